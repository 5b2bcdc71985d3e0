package com.google.android.gms.ads;

/**
 * Stand-in for Google Mobile Ads' AdListener (the served 19.0.1 lacks onAdFailedToLoad(LoadAdError)).
 * Callbacks the app's listeners override; the stand-in AdView only ever calls onAdFailedToLoad.
 */
public abstract class AdListener {

    public void onAdClicked() {
    }

    public void onAdClosed() {
    }

    public void onAdFailedToLoad(LoadAdError adError) {
    }

    public void onAdImpression() {
    }

    public void onAdLoaded() {
    }

    public void onAdOpened() {
    }
}
