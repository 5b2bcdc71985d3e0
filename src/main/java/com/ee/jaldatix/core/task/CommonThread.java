package com.ee.jaldatix.core.task;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.ee.jaldatix.core.utility.InternetUtility;

/**
 * GET of one url on a thread of its own, started by the constructor; the response (null when the
 * request failed) reaches the listener on the main thread.
 */
public class CommonThread extends Thread {

    private final String url;
    private final CommonAsyncTask.OnAsyncTaskComplete listener;
    private final Handler handler = new Handler(Looper.getMainLooper());

    public CommonThread(String url, CommonAsyncTask.OnAsyncTaskComplete listener) {
        this(url, "CommonThread", listener);
    }

    public CommonThread(String url, String name, CommonAsyncTask.OnAsyncTaskComplete listener) {
        super(name);
        this.url = url;
        this.listener = listener;
        start();
    }

    @Override
    public void run() {
        Log.d("mytag", "CommonThread: " + url);
        final String result = InternetUtility.getServerResponse(url);
        handler.post(new Runnable() {
            @Override
            public void run() {
                listener.onTaskComplete(result);
            }
        });
    }
}
