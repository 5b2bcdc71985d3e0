/*
 * Takes a loaded ad list, passes it to AdManager.setAds and then calls onLoadCompleted.
 */
package com.ee.jaldatix.core.dto.ad;

import android.util.Log;

import java.util.List;

public class AdLoadedListener {


    public void onAdLoaded(List<AdDTO> ads) {
        try {
            // A null list is ignored, so neither setAds nor onLoadCompleted runs.
            if (ads != null) {
                Log.d("AdLoadedListener", "ONADLOADED: " + ads.size());
                AdManager.setAds(ads);
                onLoadCompleted();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void onLoadCompleted() {
        Log.d("AdLoadedListener", "ONLOADCOMPLETED");
    }


}
