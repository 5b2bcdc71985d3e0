package com.ee.jaldatix.core.pushnotification;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.preference.PreferenceManager;
import android.util.Log;

import com.ee.jaldatix.core.utility.CommonUtility;
import com.google.android.gcm.GCMRegistrar;

/**
 * Saves the push settings for GCMIntentService, then registers the current GCM ID with the app
 * server.
 */
public class PushController {

    // Context for this JaldaTix SDK
    private Context context = null;
    // Push Settings
    public static final String PREF_APP_ID      = "appid";
    public static final String PREF_SENDER_ID = "senderid";
    /**
     * Holds the value passed to setServerURL.
     */
    public static final String PREF_SERVER_ID = "serverid";
    public static final String PREF_INTENT_ACTION = "iaction";
    // To store app id
    private String appID        = null;
    private String senderID     = null;
    private String serverURL    = null;
    // To store action-intent id
    private String intentAction = null;

    // Intent for broadcasting
    public static final String INTENT_ACTION    = "nl.jaldatix.push.RECEIVED_MESSAGE";
    public static final String EXTRA_TYPE       = "type";
    public static final String EXTRA_APPID      = "appid";
    public static final String EXTRA_MESSAGE    = "message";
    public static final String EXTRA_TITLE      = "title";

    public static final int RECEIVE_SUCCESS     = 1;
    public static final int RECEIVE_DELETED     = 2;
    public static final int RECEIVE_ERROR       = 3;

    // Register with server task
    AsyncTask<Void, Void, Void> mRegisterTask;

    public PushController(Context pContext)
    {
        // Store context
        context = pContext;
    }

    public void setAppID(String pAppID) {
        // Store AppID
        appID = pAppID;
    }

    public void setSenderID(String pSenderID) {
        // Store SenderID
        senderID = pSenderID;
    }

    public void setServerURL(String pServerURL) {
        // Store ServerURL
        serverURL = pServerURL;
    }

    /**
     * The setters must be called first. Unset fields are stored as null.
     */
    public void registerWithServer() {
        Log.d("DOINBACK", "registerWithServer? ");

        // store app id in shared prefs
        final SharedPreferences.Editor edit = PreferenceManager.getDefaultSharedPreferences(context).edit();

        edit.putString(PREF_APP_ID, appID);
        edit.putString(PREF_SENDER_ID, senderID);
        edit.putString(PREF_SERVER_ID, serverURL);
        edit.putString(PREF_INTENT_ACTION, INTENT_ACTION);

        // commit() writes synchronously, so the values are in place before any GCM callback reads
        // them.
        edit.commit();

        // Make sure the device has the proper dependencies.
        GCMRegistrar.checkDevice(context);

        // Default Posters ID
        final String regId = GCMRegistrar.getRegistrationId(context);

        Log.d("DOINBACK", "registerWithServer? regId: "+regId);

        // Register on the server in the background, not in the UI thread.
        try {
            // The server call makes network requests, so it runs off the UI thread.
            mRegisterTask = new AsyncTask<Void, Void, Void>() {
                @Override
                protected Void doInBackground(Void... params) {
                    // Register on our server
                    boolean registered = ServerUtilities.register(context, regId, appID, serverURL);
                    Log.d("DOINBACK", "registered? " + registered + " srvr: " + serverURL );
                    // At this point all attempts to register with the app
                    // server failed, so we need to unregister the device
                    // from GCM. Note that GCM will send an
                    // unregistered callback upon completion, but
                    // GCMIntentService.onUnregistered() will ignore it.
                    if (!registered) {
                        GCMRegistrar.unregister(context);
                    }
                    return null;
                }

                @Override
                protected void onPostExecute(Void result) {
                    // Drops the reference once the task has finished.
                    mRegisterTask = null;
                    CommonUtility.showLog("Push Notificatio Resp:::"+result);
                }
            };
            mRegisterTask.execute(null, null, null);

        }
        catch (Exception e)
        {
            e.printStackTrace();
            Log.d("mytag", "registerWithServer: Exc:"+e);
        }
    }
}
