/*
 * Handles push callbacks from the GCM library. On registration it reads the app and server IDs
 * saved in default shared preferences and reports the registration ID to the server through
 * ServerUtilities, retrying on a delay if that fails. On unregistration it tells the server only
 * when the device is marked as registered there. Each incoming message is reduced to a message and
 * a title, then broadcast with the action and extras defined in PushController; on Android O and
 * later it is also shown as a notification on a fixed channel.
 */
package com.ee.jaldatix.core.pushnotification;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Build;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.util.Log;

import androidx.core.app.NotificationCompat;
import androidx.core.app.TaskStackBuilder;

import com.example.nmcore.R;
import com.google.android.gcm.GCMBaseIntentService;
import com.google.android.gcm.GCMRegistrar;

public class GCMIntentService extends GCMBaseIntentService
{
    private static final String TAG = "GCMIntentService";

    /**
     * Limits the retry counter, not the total number of calls. onRegistered starts it at 1, so
     * after the first failure at most two delayed retries run (counter 1 and 2), and the call with
     * counter 3 only logs and stops.
     */
    private static final int MAX_ATTEMPTS = 3;
    public static NotificationChannel notificationChannel;
    /**
     * The same ID goes to the channel and to each notification, because on Android O and later a
     * notification appears only on an existing channel.
     */
    public static final String NOTIFICATION_CHANNEL_ID = "0001";

    @Override
    protected void onRegistered(Context context, String regId) {
        Log.i(TAG, "Device registered: regId = " + regId);

        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);

        // Both fall back to empty strings if PushController.registerWithServer has not stored
        // these keys.
        String appID    = prefs.getString(PushController.PREF_APP_ID, "");
        String serverID = prefs.getString(PushController.PREF_SERVER_ID, "");

        // Each ServerUtilities.register call already makes up to five request attempts, so
        // retryRegistering adds further delayed rounds on top of those.
        if(!ServerUtilities.register(context, regId, appID, serverID)) {
            // Try again;
            retryRegistering(context, regId, appID, serverID, 1);
        }
    }

    /**
     * The Thread is never started. It is only posted as a Runnable to a Handler bound to the
     * calling thread's Looper, so each retry runs one second later on that same thread, which must
     * have a Looper. Each failed retry calls back in with the counter raised by one.
     */
    private void retryRegistering(final Context context, final String registrationId, final String appID, final String serverID, final int retries)
    {
        if(retries >= MAX_ATTEMPTS) {
            Log.v(TAG, "Max Registration failed ("+retries+"x), never trying again!");
            return;
        }

        // Inform that we're trying again
        Log.v(TAG, "Registration failed ("+retries+"x), trying again!");

        // Instantiate thread:
        Thread retryRegisteringThread = new Thread() {
            @Override
            public void run() {
                if(!ServerUtilities.register(context, registrationId, appID, serverID)) {
                    retryRegistering(context, registrationId, appID, serverID, retries + 1);
                }
            }
        };
        // Create a handler for this thread:
        Handler intentHandler = new Handler();
        // Post handler after one second:
        intentHandler.postDelayed(retryRegisteringThread, 1000);
    }

    /**
     * Method called on device un registred
     * */
    @Override
    protected void onUnregistered(Context context, String regId) {

        Log.i(TAG, "Device unregistered");

        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);

        String serverID = prefs.getString(PushController.PREF_SERVER_ID, "");

        // ServerUtilities.register sets this flag to true on success and unregister sets it to
        // false, so the server is only asked to drop a registration it accepted.
        if (GCMRegistrar.isRegisteredOnServer(context)) {
            ServerUtilities.unregister(context, regId, serverID);
        } else {
            // This callback results from the call to unregister made on
            // ServerUtilities when the registration to the server failed.
            Log.i(TAG, "Ignoring unregister callback");
        }
    }


    /**
     * Method called on Receiving a new message
     * */
    @Override
    protected void onMessage(Context context, Intent intent)
    {
        Log.i(TAG, "Received message");

        String message = getResources().getString(R.string.from_gcm_new_message_received);
        String title = "";

        Log.d(TAG, "MESSAGE RECEIVED ("+message+") : "+ intent.getExtras().toString());
        // A payload with a "custom" extra takes its text from "alert" and "title". Otherwise a
        // "message" extra replaces the default text and the title stays empty.
        if(intent.hasExtra("custom"))
        {
            if(intent.hasExtra("alert"))
                message = intent.getStringExtra("alert");
            if(intent.hasExtra("title"))
                title   = intent.getStringExtra("title");
        }
        else if(intent.hasExtra("message"))
        {
            message = intent.getStringExtra("message");
        }


        callIntent(context, PushController.RECEIVE_SUCCESS, message, title);

    }

    /**
     * Method called on receiving a deleted message
     * */
    @Override
    protected void onDeletedMessages(Context context, int total) {
        super.onDeletedMessages(context, total);
    }

    /**
     * Method called on Error
     * */
    @Override
    protected void onError(Context context, String errorId) {
    }

    @Override
    protected boolean onRecoverableError(Context context, String errorId) {
        return super.onRecoverableError(context, errorId);
    }

    /**
     * Broadcasts the message for in-app receivers of INTENT_ACTION on every Android version; only
     * on O and later does it also post a notification.
     */
    private void callIntent(Context context, int type, String message, String title) {
        // Update the USER with a notification
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        String appID = sharedPreferences.getString(PushController.PREF_APP_ID, "");

        // Create a intent (BROADCAST => CUSTOM => VIA SYSTEM )
        Intent pushIntent = new Intent();
        pushIntent.setAction(PushController.INTENT_ACTION);
        pushIntent.putExtra(PushController.EXTRA_TYPE, PushController.RECEIVE_SUCCESS);
        pushIntent.putExtra(PushController.EXTRA_MESSAGE, message);
        pushIntent.putExtra(PushController.EXTRA_TITLE, title);
        pushIntent.putExtra(PushController.EXTRA_APPID, appID);
        // Send the intent
        context.sendBroadcast(pushIntent);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

            // ID for notification:
            int notificationID = (int)(System.currentTimeMillis()-1389353981000L);
            // Create notification
            NotificationCompat.Builder notification = new NotificationCompat.Builder(context)
                    .setStyle(new NotificationCompat.BigTextStyle().bigText(message))
                    .setSmallIcon(R.drawable.app_icon)
                    .setContentTitle(title)
                    .setDefaults(Notification.DEFAULT_ALL)
                    .setContentText(message);

            // The tap target is found by name as SplashActivity in the app's package. If that
            // class is missing, the stack trace is printed and the notification is still posted,
            // just without a content intent.
            try {
                Intent resultIntent = new Intent(context, Class.forName(context.getPackageName() + ".SplashActivity"));
                TaskStackBuilder stackBuilder = TaskStackBuilder.create(context);
                stackBuilder.addParentStack(Class.forName(context.getPackageName() + ".SplashActivity"));
                stackBuilder.addNextIntent(resultIntent);
                // The notification ID doubles as the request code, so FLAG_UPDATE_CURRENT does not
                // overwrite the PendingIntent of a notification posted earlier.
                PendingIntent resultPendingIntent = stackBuilder.getPendingIntent(notificationID, PendingIntent.FLAG_UPDATE_CURRENT);
                notification.setContentIntent(resultPendingIntent);
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            }

            notification.setChannelId(NOTIFICATION_CHANNEL_ID);


            // Calling createNotificationChannel again with an ID that already exists does not add
            // a second channel.
            notificationChannel = new NotificationChannel(NOTIFICATION_CHANNEL_ID,"name",NotificationManager.IMPORTANCE_LOW);
            notificationChannel.enableLights(true);
            notificationChannel.setLightColor(Color.RED);
            notificationChannel.enableVibration(true);
            NotificationManager manager = (NotificationManager) context.getSystemService(NOTIFICATION_SERVICE);
            manager.createNotificationChannel(notificationChannel);
            // The ID comes from the current time, so notifications posted in different
            // milliseconds stay visible side by side instead of replacing each other.
            manager.notify(notificationID, notification.build());
        }
    }
}
