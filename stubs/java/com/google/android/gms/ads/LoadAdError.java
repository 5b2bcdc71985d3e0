package com.google.android.gms.ads;

/**
 * Stand-in for Google Mobile Ads' LoadAdError: the error the stand-in AdView reports,
 * as no ad is ever loaded here.
 */
public class LoadAdError {
}
