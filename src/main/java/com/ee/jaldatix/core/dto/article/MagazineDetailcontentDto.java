/*
 * Maps one magazine content entry from JSON keys. ID and EditionID are read as long values, while
 * PageNumber stays an int.
 */
package com.ee.jaldatix.core.dto.article;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class MagazineDetailcontentDto implements Serializable{
    @SerializedName("ID")
    public long id;
    @SerializedName("Category")
    public String category;
    @SerializedName("Title")
    public String title;
    @SerializedName("PageNumber")
    public int pagenumber;
    @SerializedName("EditionID")
    public long editionid;
    @SerializedName("Thumbnail")
    public String thumbnail;




}
