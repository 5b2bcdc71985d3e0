/*
 * Shows a module's images as a swipeable slideshow in one ImageView. initModule stores the module
 * and overlay and starts LazyLoadImages, which decodes every cached image file into _images in the
 * background. When the task finishes on the UI thread, the first bitmap is shown and a fling
 * listener is installed to step through the list. sendInCleanupCrew recycles the loaded bitmaps
 * and clears the view, so it belongs after the slideshow is no longer shown.
 */
package nl.jaldatix.reader.modules;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.util.AttributeSet;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.ConcurrentModificationException;

import nl.jaldatix.reader.interfaces.CleanUpListener;
import nl.jaldatix.reader.magazine.Image;
import nl.jaldatix.reader.magazine.Module;
import nl.jaldatix.reader.views.OverlayView;

public class PDFSlide extends ImageView implements CleanUpListener
{
	private Module mModule;
	private Context mContext;
	private OverlayView mParentOverlay;

    /**
     * Holds the bitmaps in module order, filled by the background task. _currentImageIndex points
     * at the one shown, and _maxImageIndex is the last valid index.
     */
    ArrayList<Bitmap> _images = new ArrayList<Bitmap>();
    int _currentImageIndex = 0;
    int _maxImageIndex = 0;

	public PDFSlide(Context context)
	{
		super(context);
	}

	public PDFSlide(Context context, AttributeSet attrs)
	{
        super(context, attrs);
	}


	@Override
	public void sendInCleanupCrew()
	{
		try
		{
			for (Bitmap bmp : _images)
			{
				bmp.recycle();
				Log.e("Cleanup crew", "PDFSlide imageview bitmap recycled.");
			}
		}
		catch (ConcurrentModificationException ex)
		{
			//Unrealistic use
			Log.e("WORKAROUND", "ConcurrentModificationException in PDFSlide - Unrealistic use");
		}

		// Clearing the view's bitmap keeps it from drawing one that was just recycled.
		setImageBitmap(null);
		Log.e("Cleanup crew", "PDFSlide imageview nulled.");
	}

	private interface OnBitmapsLoadListener
	{
	   public void onComplete();
	}

	private class LazyLoadImages extends AsyncTask<Void, Integer, Void>
	{
		private OnBitmapsLoadListener mOnBitmapLoadListener;

	    public void setImageBitmap(final OnBitmapsLoadListener listener)
	    {
	    	mOnBitmapLoadListener = listener;
		    execute();
	    }

	    /**
	     * Files that fail to decode return null and are skipped, and an OutOfMemoryError skips
	     * just that image. As a result, _images may hold fewer bitmaps than the module lists.
	     */
	    protected Void doInBackground(final Void... arg)
	    {
	    	for (final Image mImage : mModule.Images)
	    	{
	    		final String cachePath = mParentOverlay.getCachePath(mImage.getImageName(), Integer.valueOf(mModule.ID));
		    	try
		    	{
		    		final Bitmap bmp = BitmapFactory.decodeFile(cachePath);
		    		if (bmp != null)
		    			_images.add(bmp);
		    	}
		    	catch (OutOfMemoryError ex)
		    	{
		    		Log.e("OOM Catch", "Out of memory for: " + cachePath);
		    	}
	    	}
	    	return null;
	    }

	    @Override
	    protected void onPostExecute(final Void nothing)
	    {
	       super.onPostExecute(nothing);
	       if (mOnBitmapLoadListener != null)
	       	mOnBitmapLoadListener.onComplete();
	    }
	}

	/**
	 * Consumes every touch, because onTouch always returns true, and feeds it to a detector that
	 * maps a fling to one of four direction callbacks.
	 */
	public static abstract class OnFlingGestureListener implements View.OnTouchListener
	{
	    private final GestureDetector gdt = new GestureDetector(new GestureListener());

	    @Override
	    public boolean onTouch(final View v, final MotionEvent event)
	    {
	        gdt.onTouchEvent(event);
	        return true;
	    }

	    public abstract void onRightToLeft();
	    public abstract void onLeftToRight();
	    public abstract void onBottomToTop();
	    public abstract void onTopToBottom();

	    private final class GestureListener extends GestureDetector.SimpleOnGestureListener
	    {
	        private static final int SWIPE_MIN_DISTANCE = 60;
	        private static final int SWIPE_THRESHOLD_VELOCITY = 100;

	        @Override
	        public boolean onFling(final MotionEvent e1, final MotionEvent e2, final float velocityX, final float velocityY)
	        {
	            // A fling counts when it travels more than 60 px and moves faster than 100 px/s on
	            // that axis. Horizontal checks come first, so a press at x=300 released quickly at
	            // x=200 calls onRightToLeft even if it also moved vertically.
	            if (e1.getX() - e2.getX() > SWIPE_MIN_DISTANCE && Math.abs(velocityX) > SWIPE_THRESHOLD_VELOCITY)
	            {
	                onRightToLeft();
	                return true;
	            }
	            else if (e2.getX() - e1.getX() > SWIPE_MIN_DISTANCE && Math.abs(velocityX) > SWIPE_THRESHOLD_VELOCITY)
	            {
	                onLeftToRight();
	                return true;
	            }
	            else if (e1.getY() - e2.getY() > SWIPE_MIN_DISTANCE && Math.abs(velocityY) > SWIPE_THRESHOLD_VELOCITY)
	            {
	                onBottomToTop();
	                return true;
	            }
	            else if (e2.getY() - e1.getY() > SWIPE_MIN_DISTANCE && Math.abs(velocityY) > SWIPE_THRESHOLD_VELOCITY)
	            {
	                onTopToBottom();
	                return true;
	            }
	            else
	            {
	                return false;
	            }
	        }
	    }
	}

	public void initModule(final Module pModule, Context pContext, OverlayView pParentFrame)
	{
		mModule = pModule;
		mContext = pContext;
		mParentOverlay = pParentFrame;

		LazyLoadImages mLazyLoadImages = new LazyLoadImages();
		mLazyLoadImages.setImageBitmap(new OnBitmapsLoadListener(){
		    public void onComplete()
		    {
		    	// With no decoded images, nothing is shown and no swipe listener is attached.
		    	if (_images.size() > 0)
		    	{
		    		_maxImageIndex = _images.size() - 1;
	    			_currentImageIndex = 0;
	    			setImageBitmap(_images.get(_currentImageIndex));

	    			// A right-to-left fling advances and a left-to-right fling goes back, while
	    			// vertical flings are ignored.
	    			setOnTouchListener(new OnFlingGestureListener()
	    			    {
	    			        @Override
	    			        public void onRightToLeft()
	    			        {
			        			gotoNextImage();
	    			        }

	    			        @Override
	    			        public void onLeftToRight()
	    			        {
			        			gotoPreviousImage();
	    			        }

							@Override
							public void onBottomToTop() {}

							@Override
							public void onTopToBottom() {}
	    			    });
		    	}
		    }
		});
	}

	private void gotoPreviousImage()
	{
		// Stays at the first image rather than wrapping to the last.
		if (_currentImageIndex > 0)
		{
			_currentImageIndex--;
			setImageBitmap(_images.get(_currentImageIndex));
		}
	}

	private void gotoNextImage()
	{
		// Stays at the last image rather than wrapping; with three images the index stops at 2.
		if (_currentImageIndex < _maxImageIndex)
		{
			_currentImageIndex++;
			setImageBitmap(_images.get(_currentImageIndex));
		}
	}

}
