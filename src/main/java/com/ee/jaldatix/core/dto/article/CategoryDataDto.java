/*
 * Gson target for one category record, each field bound by @SerializedName to a capitalized JSON
 * key such as ID or SearchParams.
 */
package com.ee.jaldatix.core.dto.article;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class CategoryDataDto implements Serializable {

    @SerializedName("ID")
    public int id;

    @SerializedName("Type")
    public int type;

    @SerializedName("Parent")
    public int parent;

    @SerializedName("Name")
    public String name;

    @SerializedName("Color")
    public String color;

    @SerializedName("Image")
    public String image;

    @SerializedName("ViewType")
    public int viewType;

    /**
     * Kept as a raw string; this class does not interpret it.
     */
    @SerializedName("SearchParams")
    public String searchParams;
    
    
}
