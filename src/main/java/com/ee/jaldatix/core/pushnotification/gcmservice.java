/*
 * A JobIntentService whose work handler only writes one error-level log line per intent.
 */
package com.ee.jaldatix.core.pushnotification;

import android.content.Intent;
import android.util.Log;

import androidx.core.app.JobIntentService;

public class gcmservice extends JobIntentService {


    @Override
    protected void onHandleWork(Intent intent) {
        Log.e("onHandleWork","onHandleWork");
    }
}
