/*
 * Gives the GCM receiver the full class name of GCMIntentService to hand intents to, and on
 * Android O and later also starts gcmservice first.
 */
package com.ee.jaldatix.core.pushnotification;

import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.google.android.gcm.GCMBroadcastReceiver;

public class PushBroadcastReceiver extends GCMBroadcastReceiver {

    @Override
    protected String getGCMIntentServiceClassName(Context context){
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            context.startService(new Intent(context, gcmservice.class));
        }
        return "com.ee.jaldatix.core.pushnotification.GCMIntentService";
    }
}
