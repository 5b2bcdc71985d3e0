package com.google.android.gms.analytics;

/**
 * Stand-in for Google Analytics v4's Logger: nothing is logged.
 */
public class Logger {

    public void setLogLevel(int level) {
    }

    public static class LogLevel {
        public static final int VERBOSE = 0;
    }
}
