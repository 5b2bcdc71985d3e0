/*
 * Decodes an image file on a background thread and puts the result into an ImageView that is held
 * only weakly, so a discarded view is not kept alive. setImageBitmap stores the target, the sample
 * size and the listener, then starts the task. An AsyncTask can execute only once, so each
 * instance serves one request.
 */
package nl.jaldatix.reader.interfaces;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.ImageView;

import java.lang.ref.WeakReference;

public class LazyLoadImage extends AsyncTask<String, Integer, Bitmap> {

	public interface OnBitmapLoadListener {
		public void onComplete();
	}

	private WeakReference<ImageView> mImageViewRef;
	private int mInSampleSize = 0;
	private OnBitmapLoadListener mOnBitmapLoadListener;

	public void setImageBitmap(final Context context, final ImageView imageView, final String fileLocation, final int inSampleSize, final OnBitmapLoadListener onLoadListener) {
			Log.e("LazyLoadImage", "Request to async set(" + inSampleSize + ") for " + fileLocation);
			mImageViewRef = new WeakReference<ImageView>(imageView);
			// set the onLoadListener
			mOnBitmapLoadListener = onLoadListener;
			mInSampleSize = inSampleSize;
			execute(fileLocation);
	}

	@Override
	protected Bitmap doInBackground(String... params) {
		BitmapFactory.Options op = new BitmapFactory.Options();
		// A sample size of 4 yields a bitmap a quarter of the width and height, while the default
		// 0, like 1, decodes at full size.
		op.inSampleSize = mInSampleSize;

		try {
			return BitmapFactory.decodeFile(params[0], op);
		} catch (OutOfMemoryError e) {
			Log.e("Out of Memory", "Just went out of memory for: " + params[0]);
			return null;
		}
	}

	@Override
	protected void onPostExecute(Bitmap result) {
		super.onPostExecute(result);
		final ImageView imageView = mImageViewRef.get();
		// If the view was collected, the bitmap is discarded and the listener is not called. A
		// null result from a failed decode is still set on a live view.
		if (imageView != null) {
			imageView.setImageBitmap(result);
			// let the adapter know we've got it
			if (mOnBitmapLoadListener != null) {
				mOnBitmapLoadListener.onComplete();
			}
		}
	}
}
