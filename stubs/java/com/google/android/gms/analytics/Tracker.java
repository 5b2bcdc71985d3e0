package com.google.android.gms.analytics;

import java.util.Map;

/**
 * Stand-in for Google Analytics v4's Tracker: hits are dropped, nothing is sent anywhere.
 */
public class Tracker {

    public void enableAdvertisingIdCollection(boolean enabled) {
    }

    public void setScreenName(String screenName) {
    }

    public void send(Map<String, String> hit) {
    }
}
