/*
 * Shows a module's images as a swipeable HTML slideshow in a WebView. initModule enables
 * JavaScript and loads a page built by getHTMLForMagic, which inlines the jQuery Cycle script read
 * by getCycyleScripts and lists each image by name. The base URL is the module's cache directory,
 * so those names resolve to cached files. For full-screen modules a touch listener takes every
 * event, and goFullScreen opens the module in a full-screen dialog.
 */
package nl.jaldatix.reader.modules;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import nl.jaldatix.reader.interfaces.CleanUpListener;
import nl.jaldatix.reader.interfaces.OnModuleListener;
import nl.jaldatix.reader.magazine.Image;
import nl.jaldatix.reader.magazine.Module;
import nl.jaldatix.reader.objects.TempJqCycle;
import nl.jaldatix.reader.views.DialogFullScreenModule;
import nl.jaldatix.reader.views.OverlayView;

public class PDFSlideWeb extends WebView implements CleanUpListener, OnModuleListener
{
	private Module mModule;
	private Context mContext;
	private float mDownPosX;
    private float mDownPosY;
    /**
     * 20 dp expressed in pixels, for example 40 px at density 2.0.
     */
    private final float MOVE_THRESHOLD_DP = getResources().getDisplayMetrics().density * 20.0F;
    private boolean mMoveOccured;
	private OverlayView mParentOverlay;
	private static final int DOUBLE_TAP_THRESHOLD = 400; // ms
	private long mLastTouchDown = 0;

	public PDFSlideWeb(Context context)
	{
		super(context);

	}
	public PDFSlideWeb(Context context, AttributeSet attrs)
	{
        super(context, attrs);
	}

	@Override
	public void sendInCleanupCrew()
	{

	}

	public void initModule(final Module pModule, Context pContext, OverlayView pParentFrame)
	{
		mModule = pModule;
		mContext = pContext;
		mParentOverlay = pParentFrame;

		setScrollContainer(false);
		getSettings().setJavaScriptEnabled(true);
		setPadding(0, 0, 0, 0);

		setWebViewClient(new WebViewClient()
		{
			@Override
			public void onPageFinished(WebView view, String url) {



			}
		});
		loadDataWithBaseURL("file://" + pParentFrame.getCachePath(Integer.valueOf(mModule.ID)), getHTMLForMagic(mModule.Images), "text/html", "utf-8", null);
		setVerticalFadingEdgeEnabled(false);
		setHorizontalFadingEdgeEnabled(false);
		setLayerType(View.LAYER_TYPE_SOFTWARE, null);

		if (mModule.IsFullScreen)
		{
			setOnTouchListener(new View.OnTouchListener()
			{
				@Override
				public boolean onTouch(View v, MotionEvent event)
				{
					if (event.getAction() == MotionEvent.ACTION_DOWN)
					{
						long thisTime = System.currentTimeMillis();
						if (mLastTouchDown +  DOUBLE_TAP_THRESHOLD <= thisTime)
						{
							mLastTouchDown = thisTime;
						}
					}
					// Returning true consumes every event before the WebView's own touch handling
					// sees it.
					return true;
				}
			});


		}
	}

	public void goFullScreen()
	{
		final DialogFullScreenModule mfullScreenModuleView = new DialogFullScreenModule(mContext, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
		mfullScreenModuleView.setModule(mModule);
		mfullScreenModuleView.setParentOverlay(mParentOverlay);
		mfullScreenModuleView.show();
	}

	@Override
	public void onInit()
	{
		onScrollChanged(0,0,0,0);
	}

	/**
	 * Reporting no scroll in either direction tells parent containers that this view has nothing
	 * to scroll.
	 */
	@Override
	public boolean canScrollHorizontally(int direction){
		return false;
	}

	@Override
	public boolean canScrollVertically(int direction){
		return false;
	}

	private String getCycyleScripts(final Context pContext, String JQpath)
	{
		// The script text is kept in the static TempJqCycle, so every instance after the first
		// reuses it without reading the resource again.
		if (TempJqCycle.isSet && !TempJqCycle.content.isEmpty())
		{
			return TempJqCycle.content;
		}

		String string = "";
		try
		{
			ClassLoader classLoader = pContext.getClass().getClassLoader();
			InputStream inputStream = classLoader.getResourceAsStream(JQpath);

			Log.d("kjsdfh", JQpath);
			if (inputStream != null) {
				// Reads as many bytes as available() reports, in a single read, and decodes them
				// with the platform default charset. A missing resource leaves the string empty.
				int size = inputStream.available();

				byte[] buffer = new byte[size];
				inputStream.read(buffer);
				inputStream.close();
				string = new String(buffer);
			}

		} catch (IOException e) {
			e.printStackTrace();
		}

		// An empty result is stored too, but the non-empty check above makes the next call try the
		// resource again.
		TempJqCycle.isSet = true;
		TempJqCycle.content = string;

		return string;
	}

	public String getHTMLForMagic(ArrayList<Image> pImages)
	{
			String mHtml = "<html>\r\n";

			mHtml += "\t<head>\r\n";
			mHtml += "\t\t<style>\r\n";
			mHtml += "\t\tbody, html{width: 100%; height: 100%; margin: 0; border: 0; background: transparent}\r\n";
			mHtml += "\t\t.cycle-slideshow{width: 100%; height: 100%;  overflow:hidden; border: 0; background: transparent}\r\n";
			mHtml += "\t\t.cycle-slideshow img{display: block; width: 100%; height: 100%; border: 0; background: transparent}\r\n";
			mHtml += "\t\t</style>\r\n";
			mHtml += "\t\t\r\n";
			mHtml += "<script type=\"text/javascript\">\r\n";

			mHtml += getCycyleScripts(mContext, "res/raw/jquerycycle.txt");

			mHtml += "\t\t</script>\r\n";
			mHtml += "\t</head>\r\n";
			mHtml += "\t\r\n";
			mHtml += "\t<body>\r\n";
			// Cycle options: horizontal scroll transition, no timed advance, swipe enabled, and no
			// wrapping from the last slide to the first.
			mHtml += "\t\t<div class=\"cycle-slideshow\" \r\n";
			mHtml += "\t\t\tdata-cycle-fx=scrollHorz\r\n";
			mHtml += "\t\t\tdata-cycle-timeout=0\r\n";
			mHtml += "\t\t\tdata-cycle-swipe=true\r\n";
			mHtml += "\t\t\tdata-cycle-swipe-fx=scrollHorz\r\n";
			mHtml += "\t\t\tdata-cycle-allow-wrap=false>\r\n";
			mHtml += "\t\t\t\r\n";
			for (Image img : pImages)
			{
				// Names are HTML-escaped so that quotes or ampersands cannot break the src
				// attribute.
				mHtml += "<img src=\""+ TextUtils.htmlEncode(img.getImageName()) +"\" />\r\n";
			}
			mHtml += "</div>\r\n";
			mHtml += "\t</body>\r\n";
			mHtml += "</html>";

			return mHtml;

	}
}
