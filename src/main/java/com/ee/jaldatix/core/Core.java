/*
 * Holds one lazily created shared Core instance that owns one navigation controller and one setup
 * object, and picks the notification icon drawable by Android version.
 */
package com.ee.jaldatix.core;

import android.os.Build;

import com.ee.jaldatix.core.manager.navigation.NavController;
import com.example.nmcore.R;

public class Core {
    private static Core mCoreInstance;
    private NavController mNavController = new NavController();
    private CoreSetup mCoreSetup = new CoreSetup();

    public static Core getInstance() {
        if (hasInstance())
            return mCoreInstance;
        else return newInstance();
    }

    /**
     * Replaces any existing instance, so a later getInstance returns a fresh NavController and
     * CoreSetup; the nested getInstance call then returns this new object.
     */
    public static Core newInstance() {
        mCoreInstance = new Core();
        return getInstance();
    }

    public static boolean hasInstance() {
        return mCoreInstance != null;
    }

    public NavController getNavController() {
        return mNavController;
    }

    public CoreSetup getCoreSetup() {
        return mCoreSetup;
    }

    public int getNotificationIcon() {
        // Lollipop and later get app_icon_notification; earlier versions get app_icon.
        boolean useWhiteIcon = (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP);
        return useWhiteIcon ? R.drawable.app_icon_notification : R.drawable.app_icon;
    }
}
