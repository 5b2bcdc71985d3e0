package com.ee.jaldatix.core.task;

import android.os.AsyncTask;
import android.util.Log;

import com.ee.jaldatix.core.utility.InternetUtility;

/**
 * GET of one url in the background; the response (null when the request failed) reaches the
 * listener on the main thread.
 */
public class CommonAsyncTask extends AsyncTask<Void, Void, String> {

    public interface OnAsyncTaskComplete {
        void onTaskComplete(String result);
    }

    private final String url;
    private final OnAsyncTaskComplete listener;

    public CommonAsyncTask(String url, OnAsyncTaskComplete listener) {
        this.url = url;
        this.listener = listener;
    }

    @Override
    protected String doInBackground(Void... params) {
        Log.d("mytag", "CommonAsyncTask: " + url);
        return InternetUtility.getServerResponse(url);
    }

    @Override
    protected void onPostExecute(String result) {
        listener.onTaskComplete(result);
    }
}
