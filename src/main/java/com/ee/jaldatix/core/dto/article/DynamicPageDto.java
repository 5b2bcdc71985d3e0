/*
 * Holds one view-data entry of a dynamic page; Gson fills it through the SerializedName keys, for
 * example ViewAmountPhone into viewamountPhone. A key missing from the JSON leaves 0, false or
 * null. It is Serializable, so the whole entry, including its CategoryDataDto, can be passed
 * between components.
 */
package com.ee.jaldatix.core.dto.article;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class DynamicPageDto implements Serializable {
    @SerializedName("ID")
    public int id;
    @SerializedName("CatID")
    public int catID;
    @SerializedName("ViewType")
    public int viewType;
    @SerializedName("Sorting")
    public int sorting;
    @SerializedName("ViewAmountPhone")
    public int viewamountPhone;
    @SerializedName("ViewAmountTablet")
    public int viewamountTablet;
    @SerializedName("StartIndex")
    public int startIndex;
    @SerializedName("ArticleAmount")
    public int articleAmount;
    @SerializedName("StoreID")
    public int storeID;
    @SerializedName("ShowTitle")
    public boolean showTitle;
    @SerializedName("ShowDark")
    public boolean showDark;
    @SerializedName("CategoryData")
    public CategoryDataDto categoryDataDto;
    @SerializedName("ForDevice")
    public int ForDevice;


}
