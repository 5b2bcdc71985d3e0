package com.google.android.gms.ads.initialization;

/**
 * Stand-in for Google Mobile Ads' InitializationStatus: the stand-in has no ad adapters to report on.
 */
public class InitializationStatus {
}
