/*
 * Broadcast receiver whose onReceive is empty, so every broadcast it receives is ignored.
 */
package com.jaldatix.storyboard5.utility;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class MagazineRemoveReciever extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
    }

}
