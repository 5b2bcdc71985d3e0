/*
 * Gson target for one content-list entry, mapping ID, MetaID, Content, InternalID and three flags
 * from their JSON keys.
 */
package com.ee.jaldatix.core.dto.article;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class ContentListDto implements Serializable {

    @SerializedName("ID")
    public int id;

    @SerializedName("MetaID")
    public int MetaID;

    @SerializedName("Content")
    public String content;

    @SerializedName("InternalID")
    public int internalID;

    /**
     * Read from JSON like the other fields; a missing key leaves it false.
     */
    @SerializedName("isExpanded")
    public boolean isExpanded;

    @SerializedName("isType")
    public int isType;

    @SerializedName("isDefault")
    public boolean isDefault;
}
