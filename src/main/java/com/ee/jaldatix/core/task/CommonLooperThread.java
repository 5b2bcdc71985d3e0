package com.ee.jaldatix.core.task;

import android.os.Handler;
import android.os.HandlerThread;

/**
 * A started thread with a looper: work posted to {@link #mHandler} runs on it, one after the other.
 */
public class CommonLooperThread extends HandlerThread {

    public Handler mHandler;

    public CommonLooperThread() {
        super("CommonLooperThread");
        start();
        mHandler = new Handler(getLooper());
    }
}
