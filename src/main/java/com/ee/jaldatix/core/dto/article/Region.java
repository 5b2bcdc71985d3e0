/*
 * Holds a region's display name, store key and selection flag. Both strings stay null until their
 * setters run.
 */
package com.ee.jaldatix.core.dto.article;

public class Region {

    private String regionName,regionStoreKey;
    /**
     * Selection starts false and changes only through setSelected.
     */
    private boolean selected=false;

    public String getRegionName() {
        return regionName;
    }

    public void setRegionName(String regionName) {
        this.regionName = regionName;
    }

    public String getRegionStoreKey() {
        return regionStoreKey;
    }

    public void setRegionStoreKey(String regionStoreKey) {
        this.regionStoreKey = regionStoreKey;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
