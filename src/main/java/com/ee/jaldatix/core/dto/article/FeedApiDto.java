/*
 * Maps one page of an edition from JSON via SerializedName keys. The lowercase content key fills
 * contentList, and absent keys leave 0 or null.
 */
package com.ee.jaldatix.core.dto.article;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class FeedApiDto implements Serializable {

    @SerializedName("ID")
    public int ID;
    @SerializedName("EditionID")
    public int editionID;
    @SerializedName("PageNumber")
    public int pageNumber;
    @SerializedName("Title")
    public String title;
    @SerializedName("Version")
    public int version;
    @SerializedName("content")
    public List<ContentListDto> contentList;




}
