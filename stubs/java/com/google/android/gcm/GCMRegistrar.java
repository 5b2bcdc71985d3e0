package com.google.android.gcm;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Stand-in for the registrar of the retired Google Cloud Messaging library (gcm.jar), with the members
 * core's push code calls. It registers nothing with any outside service: the device never gets a
 * registration id (""), so push messages only come from what delivers them to the app itself. Whether
 * the app's own server knows the device is kept in the app's preferences.
 */
public final class GCMRegistrar {

    private static final String PREFERENCES = "com.google.android.gcm";
    private static final String ON_SERVER = "onServer";

    private GCMRegistrar() {
    }

    public static void checkDevice(Context context) {
    }

    public static String getRegistrationId(Context context) {
        return "";
    }

    public static void unregister(Context context) {
    }

    public static boolean isRegisteredOnServer(Context context) {
        return preferences(context).getBoolean(ON_SERVER, false);
    }

    public static void setRegisteredOnServer(Context context, boolean flag) {
        preferences(context).edit().putBoolean(ON_SERVER, flag).apply();
    }

    private static SharedPreferences preferences(Context context) {
        return context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
    }
}
