/*
 * Catalogue model of one edition, filled by Gson through SerializedName keys, with helpers that
 * classify price strings and filter by category. newPrice, isDownloading, hideMe,
 * visibilityChecked and pageNumber keep their defaults when the JSON lacks those keys. compareTo
 * orders editions by descending id.
 */
package com.ee.jaldatix.core.dto.magazine;

import android.util.Log;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

import org.apache.commons.lang3.ArrayUtils;

public class MagazineDetailDto implements Serializable,Comparable<MagazineDetailDto> {

	/**
	 * A fixed serialVersionUID keeps serialized instances readable after compatible field changes.
	 */
	private static final long serialVersionUID = 1L;
	@SerializedName("ID")
	public long id;
	@SerializedName("NumberOfPages")
	public long numberOfPages;
	@SerializedName("PromoUrl")
	public String PromoUrl;
	@SerializedName("Publisher")
	public String publisher;
	@SerializedName("Thumbnail")
	public String thumbnail; // string
	@SerializedName("Title")
	public String title;
	@SerializedName("Description")
	public String description;
	@SerializedName("Price")
	public String price;
	@SerializedName("Version")
	public int version;
	@SerializedName("StoreKey")
	public String storekey;
	@SerializedName("Categories")
	public int[] categories;
	@SerializedName("WebEnabled")
	public String webEnabled;
	@SerializedName("Storename")
	public String storename;
	@SerializedName("StoreKitIdentifier")
	public String storeKitIdentifier;
	@SerializedName("Status")
	public int status;
	@SerializedName("OrderBy")
	public int orderBy;
	@SerializedName("UrlID")
	public String urlID;
    /**
     * Starts as "-1" until a price is stored; checkNegative("-1") returns true for it.
     */
    @SerializedName("newPrice")
    public String newPrice = "-1";
    @SerializedName("dowloadedDate")
    public String dowloadedDate;
    @SerializedName("isDownloading")
    public boolean isDownloading = false;
	 @SerializedName("Children")
	 public List<EditionChildren> Children;
     @SerializedName("WebUrl")
     public String webURL;
     @SerializedName("hideMe")
     public boolean hideMe = false;
    @SerializedName("visibilityChecked")
    public boolean visibilityChecked = false;
    @SerializedName("detdata")
    public String detdata;
	@SerializedName("storeTitle")
	public String storeTitle;
  @SerializedName("pageNumber")
  public int pageNumber=0;

	/**
	 * Free means null, empty, or exactly "0" or "0.0". Because only those two strings are
	 * compared, "0.00" or " 0" count as not free.
	 */
	public boolean checkFree(String finalprice)
	{
		Log.d("mytag", "checkFree:"+"finalprice "+finalprice);
		return (finalprice == null || finalprice.isEmpty() || finalprice.equals("0.0") || finalprice.equals("0") );

	}

	/**
	 * Null or empty returns false without parsing. Otherwise the trimmed text is parsed, so "-1"
	 * gives true, " 2.5 " gives false, and non-numeric text throws NumberFormatException.
	 */
	public boolean checkNegative(String finalprice)
	{
		Log.d("mytag", "checkNegative: "+" finalprice: "+finalprice);
        return finalprice != null && !finalprice.isEmpty() && Double.parseDouble(finalprice.trim()) < 0;
	}

    /**
     * Requires categories to be set; a reply without the Categories key leaves it null.
     */
    public boolean hasCategories() {
        if(categories.length > 0) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Returns true at the first id in categoryList found in categories; an empty categoryList
     * returns false.
     */
    public boolean containsCategory(List<Integer> categoryList) {
        for(int cat : categoryList) {
            if(ArrayUtils.contains(categories, cat)) {
                return true;
            }
        }
        return false;
    }


	/**
	 * Returns other.id minus this.id, so larger ids sort first: for ids 5 and 9, the object with 5
	 * gets 9 - 5 = 4 and is placed after 9.
	 */
	public int compareTo(MagazineDetailDto other) {
		return (int)(other.id - this.id);
	}
}
