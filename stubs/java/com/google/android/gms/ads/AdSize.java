package com.google.android.gms.ads;

/**
 * Stand-in for Google Mobile Ads' AdSize: the banner sizes the app picks from; the stand-in AdView
 * shows no ad, so a size carries nothing.
 */
public class AdSize {

    public static final AdSize INVALID = new AdSize();
    public static final AdSize BANNER = new AdSize();
    public static final AdSize LARGE_BANNER = new AdSize();
    public static final AdSize MEDIUM_RECTANGLE = new AdSize();
    public static final AdSize FULL_BANNER = new AdSize();
    public static final AdSize LEADERBOARD = new AdSize();
    public static final AdSize SMART_BANNER = new AdSize();
}
