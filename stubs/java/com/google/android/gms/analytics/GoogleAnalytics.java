package com.google.android.gms.analytics;

import android.content.Context;

/**
 * Stand-in for Google Analytics v4's GoogleAnalytics: hands out trackers that send nothing anywhere.
 */
public class GoogleAnalytics {

    private final Logger logger = new Logger();

    public static GoogleAnalytics getInstance(Context context) {
        return new GoogleAnalytics();
    }

    public void setDryRun(boolean dryRun) {
    }

    public Logger getLogger() {
        return logger;
    }

    public Tracker newTracker(String trackingId) {
        return new Tracker();
    }
}
