/*
 * Loads one edition page thumbnail in the background and hands it to a listener. Call
 * setOnMagazinePageThumbLoadListener before handleRequest, because doInBackground uses the stored
 * context. handleRequest runs the task on the shared thread pool, so several loads can proceed in
 * parallel.
 */
package nl.jaldatix.reader.interfaces;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;

import nl.jaldatix.reader.magazine.Edition;

public class LoadMagazinePageThumb extends AsyncTask<Edition, Integer, Bitmap> {

	public interface OnMagazinePageThumbLoadListener {
		void onComplete(Bitmap bitmap);
	}
	private OnMagazinePageThumbLoadListener mListener;
	private int mPageNum;
	private Context mContext;

	public void setOnMagazinePageThumbLoadListener(Context context, final OnMagazinePageThumbLoadListener listener) {
		this.mListener = listener;
		this.mContext = context;
	}

	public void handleRequest(Edition magazine, int pageNum) {
		this.mPageNum = pageNum;
		executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, magazine);
	}

    @Override
	protected Bitmap doInBackground(Edition... params) {
		Bitmap thumb = params[0].getMagazinePageThumb(this.mContext, this.mPageNum);
		return thumb;
	}

	@Override
	protected void onProgressUpdate(Integer... values) {
		super.onProgressUpdate(values);
	}

	@Override
	protected void onPostExecute(Bitmap result) {
		super.onPostExecute(result);
		if (this.mListener != null) {
			// The listener also receives null when getMagazinePageThumb returns null.
			this.mListener.onComplete(result);
		}
	}
}
