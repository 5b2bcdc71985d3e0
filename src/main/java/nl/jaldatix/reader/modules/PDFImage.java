/*
 * Builds a horizontally scrolling strip for a module's images. initModule stores the module,
 * context and overlay, then nests a second HorizontalScrollView that holds a left-to-right
 * LinearLayout with one text label per image ("IMG 0", "IMG 1" and so on). The nested
 * LazyLoadImages task can decode a cached image file off the UI thread and hand the bitmap to a
 * listener when it completes. It reads the module and overlay fields, so initModule must run
 * first. Cleanup and onInit do nothing.
 */
package nl.jaldatix.reader.modules;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import nl.jaldatix.reader.interfaces.CleanUpListener;
import nl.jaldatix.reader.interfaces.OnModuleListener;
import nl.jaldatix.reader.magazine.Image;
import nl.jaldatix.reader.magazine.Module;
import nl.jaldatix.reader.views.OverlayView;

public class PDFImage  extends HorizontalScrollView implements CleanUpListener, OnModuleListener
{
	private Module mModule;
	private Context mContext;
	private OverlayView mParentOverlay;
	
	@SuppressWarnings("unused")
	@Override
	protected void onLayout(boolean changed, int left, int top, int right,	int bottom)
	{
		super.onLayout(changed, left, top, right, bottom);
	}

	public PDFImage(Context context) 
	{
		super(context);
	}
	
	public PDFImage(Context context, AttributeSet attrs)
	{
        super(context, attrs);
	}
		
	@Override
	public void sendInCleanupCrew()
	{
		
	}

	private interface OnBitmapLoadListener
	{
	   public void onComplete(Bitmap image);
	}

	/**
	 * Single-use background loader: setImageBitmap stores the listener and starts the task. An
	 * AsyncTask can execute only once, so each load needs a new instance.
	 */
	private class LazyLoadImages extends AsyncTask<Void, Integer, Bitmap>
	{
		private OnBitmapLoadListener mOnBitmapLoadListener;
		
	    public void setImageBitmap(OnBitmapLoadListener listener)
	    {
	       mOnBitmapLoadListener = listener;
	       execute();
	    }

	    protected Bitmap doInBackground(Void... arg)
	    {
	    	// Returns the decode of the first image that does not throw OutOfMemoryError, and a
	    	// null from an unreadable file is returned as is. On OutOfMemoryError it logs and
	    	// tries the next image's cache file. It returns null when the module has no images or
	    	// every decode runs out of memory.
	    	for (Image mImage : mModule.Images)
	    	{
	    		String cachePath = mParentOverlay.getCachePath(mImage.getImageName(), Integer.valueOf(mModule.ID));
		    	try
		    	{
		    		return BitmapFactory.decodeFile(cachePath);
		    	}
		    	catch (OutOfMemoryError ex)
		    	{
		    		Log.e("OOM Catch", "Out of memory for: " + cachePath);
		    	}
	    	}
	    	return null;
	    }
	
	    @Override
	    protected void onPostExecute(final Bitmap bitmap)
	    {
	       super.onPostExecute(bitmap);
	       if (mOnBitmapLoadListener != null)
	       	mOnBitmapLoadListener.onComplete(bitmap);
	    }
	}	

	public void initModule(final Module pModule, Context pContext, OverlayView pParentFrame)
	{
		mModule = pModule;
		mContext = pContext;
		mParentOverlay = pParentFrame;
		
		// HorizontalScrollView accepts only one child, so the labels go into a single LinearLayout
		// inside this inner scroller. The scroller is then the one child added to this view, so
		// calling initModule a second time would add a second child and throw.
		HorizontalScrollView mParentLayout =  new HorizontalScrollView(mContext);
		mParentLayout.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
		
		LinearLayout ll = new LinearLayout(mContext);
		ll.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
		ll.setLayoutDirection(LinearLayout.LAYOUT_DIRECTION_LTR);
		
		for (int currIp = 0; currIp < mModule.Images.size(); currIp++)
		{
			Log.d("EELCOIMG", mModule.ID + " :: moduleimg " + currIp);

			TextView tvTemp = new TextView(mContext);
			tvTemp.setText("IMG " + currIp);
			ll.addView(tvTemp);
		}
		
		mParentLayout.addView(ll);
		
		setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
		addView(mParentLayout);
	}

	@Override
	public void onInit()
	{
		
	}

}
