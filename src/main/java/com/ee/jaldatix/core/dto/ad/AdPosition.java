/*
 * Result holder for AdManager.isAdOnPosition: match flag, position and matched ad.
 */
package com.ee.jaldatix.core.dto.ad;

public class AdPosition {
    public int position = 0;
    public boolean hasAd = false;

    public AdDTO ad = null;
}
