/*
 * Serializable store record filled by Gson from the JSON keys ID, Title, Thumbnail, StoreItems and
 * StoreKey.
 */
package com.ee.jaldatix.core.dto.store;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class StoreDto implements Serializable {

    /**
     * A fixed serialVersionUID keeps Java serialization from deriving one from the class shape.
     */
    private static final long serialVersionUID = 1L;

    @SerializedName("ID")
    public String storeId;

    @SerializedName("Title")
    public String storeTitle;

    @SerializedName("Thumbnail")
    public String thumbnail;

    @SerializedName("StoreItems")
    public String storeItems;

    @SerializedName("StoreKey")
    public String storeKey;
}
