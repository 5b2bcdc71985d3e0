/*
 * Turns a text view into a tappable link for a module whose Content holds an action path such as
 * "/Action/Page/12". initModule stores the module, context and overlay, attaches the touch
 * listener and creates the gesture detector. It must run before any touch arrives, because the
 * listener reads all three fields and the detector. A single tap runs the action, and other events
 * are passed to the MuPDFReaderView three parents up so the page can still scroll.
 */
package nl.jaldatix.reader.modules;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.AttributeSet;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.artifex.mupdfdemo.MuPDFActivity;
import com.artifex.mupdfdemo.MuPDFReaderView;

import nl.jaldatix.reader.magazine.Module;
import nl.jaldatix.reader.views.OverlayView;

public class PDFLink extends TextView
{
	private Module mModule;
	private Context mContext;
	private OverlayView mParentOverlay;
	/**
	 * Gap in milliseconds that a new press must leave after the last recorded one before
	 * mLastTouchDown moves.
	 */
	private static final int DOUBLE_TAP_THRESHOLD = 400; // ms
	private long mLastTouchDown = 0;
	private String mp = "";
	private static final boolean mOpenLinksUsingBrowser = true;
	private boolean scroll =false;
	GestureDetector myG;


	public PDFLink(Context context)
	{
		super(context);

	}

	public PDFLink(Context context, AttributeSet attrs)
	{ super(context, attrs); }

	private View.OnTouchListener _onClickListener = new View.OnTouchListener()
	{
		@Override
		public boolean onTouch(View v, MotionEvent event) {


			if (event.getAction() == MotionEvent.ACTION_DOWN)
			{
				long thisTime = System.currentTimeMillis();
				// Only a press at least 400 ms after the recorded one is recorded. For example,
				// with the last press at 1000, a press at 1300 is ignored and one at 1400 becomes
				// the new value.
				if (mLastTouchDown +  DOUBLE_TAP_THRESHOLD <= thisTime)
				{
					mLastTouchDown = thisTime;
				}
			}
			// Gesture1 returns true only from onSingleTapUp, so the action runs on the finger-up
			// of a tap and not on presses, moves or flings.
			boolean temp = myG.onTouchEvent(event);
			if (temp)
			{
				// Strips the "/Action/<word>/" prefix without regard to case, leaving the
				// argument. For example, "/Action/Page/12" gives "12", which is passed on as page
				// index 11.
				String mReLink = mModule.Content.replaceAll("(?i)/Action/([A-Z]*)([a-z]*)/", "");
				if (mModule.Content.contains("/Action/Page/"))
				{
					if (mReLink.equals("TestPlay"))
						mParentOverlay.playMediaPlayer();
					else
					{
						int mPage = Integer.parseInt(mReLink);
						mParentOverlay.gotoPage(mPage-1);
					}
				}
				else if (mModule.Content.contains("/Action/Redirect/"))
				{
					if (mReLink.contains(".mp3"))
					{
						ExoMediaPlayer mp = new ExoMediaPlayer(mContext);
						ExoMediaPlayer.setURL(mReLink);
						mp.initializePlayer();

						MuPDFActivity.ll_pdf_reader_menu.setVisibility(View.VISIBLE);
						PDFLink.this.mp = mReLink;
						((MuPDFReaderView) v.getParent().getParent().getParent()).showtopbar();
						return true;
					}
					else
					{

						Intent mBrowserIntent = new Intent(Intent.ACTION_VIEW);
						mBrowserIntent.setData(Uri.parse(mReLink));
						try
						{mContext.startActivity(mBrowserIntent);} catch (ActivityNotFoundException e)
						{e.printStackTrace();}
					}
				}
				else if (mModule.Content.contains("/Action/Maps/"))
				{
					Log.d("Click", "map: " + mReLink);
					// Expects latitude, longitude and label separated by commas. "1.5,2.5,Cafe"
					// becomes "geo:1.5,2.5?q=1.5,2.5(Cafe)&z=4", and fewer than three parts
					// throws.
					String[] mSplit = mReLink.split(",");
					String uri = "geo:" + mSplit[0] + "," + mSplit[1];
					uri +="?q=" + mSplit[0] + "," + mSplit[1] + "(" + mSplit[2] + ")";
					uri +="&z=4";
					Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
					mContext.startActivity(intent);
				}
				else if (mModule.Content.contains("/Action/Player/"))
				{
					if (mReLink.equals("Toggle"))
						mParentOverlay.playMediaPlayer();
					else if (mReLink.equals("Play"))
						mParentOverlay.playMediaPlayer(true);
					else if (mReLink.equals("Stop"))
						mParentOverlay.playMediaPlayer(false);
				}else if (mModule.Content.contains("/Action/StartAnimation/"))
				{
					mParentOverlay.checkViews(Integer.parseInt(mReLink));
				}
			}
			else
			{
				scroll = false;
				Log.e("scrolllinbk", "work here");
				((MuPDFReaderView) v.getParent().getParent().getParent()).onTouchEvent(event);
			}
			// Returning false leaves the event unconsumed in every case except the mp3 branch,
			// which returns true.
			return false;
		}
	};

	private class Gesture1 extends GestureDetector.SimpleOnGestureListener
	{


		@Override
		public boolean onSingleTapUp(MotionEvent e) {
			return true;

		}

		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
			return false;
		}
	}

	public void initModule(final Module pModule, Context pContext, OverlayView pParentFrame)
	{
		mModule = pModule;
		mContext = pContext;
		mParentOverlay = pParentFrame;

		setOnTouchListener(_onClickListener);
		setLongClickable(true);

		myG = new GestureDetector(mContext, new Gesture1());
	}

	public class CustomWebView extends WebView
	{

		private int maxHeightPixels = 100;
		private int minHeightPixels = 400;

		public CustomWebView(Context context)
		{
			super(context);
		}

		public CustomWebView(Context context, AttributeSet attrs)
		{
			super(context, attrs);
		}

		public CustomWebView(Context context, AttributeSet attrs, int defStyle)
		{
			super(context, attrs, defStyle);
		}

		public CustomWebView(Context context, AttributeSet attrs, int defStyle, boolean privateBrowsing)
		{
			super(context, attrs, defStyle, privateBrowsing);
		}

		@Override
		protected void onMeasure(final int widthMeasureSpec, final int heightMeasureSpec)
		{
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
			// Any measured height under 100 px is replaced by 400 px, and taller measurements are
			// kept.
			if  (getMeasuredHeight() < maxHeightPixels)
				setMeasuredDimension(getMeasuredWidth(), minHeightPixels);
		}
	}
}
