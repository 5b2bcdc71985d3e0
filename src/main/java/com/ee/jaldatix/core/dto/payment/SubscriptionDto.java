/*
 * Holds one subscription plan as Gson reads it from the JSON array parsed by Subscription, with
 * each @SerializedName mapping a capitalised JSON key onto a field. Keys absent from the JSON
 * leave a field at 0, false or null.
 */
package com.ee.jaldatix.core.dto.payment;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class SubscriptionDto implements Serializable{

	private static final long serialVersionUID = 1L;
	
	@SerializedName("ID")
	public long subscriptionId;
	
	@SerializedName("Title")
	public String subscriptionTitle;
	
	@SerializedName("Description")
	public String description;
	
	@SerializedName("StoreID")
	public long storeId;
	
	@SerializedName("Price")
	public float price;
	
	@SerializedName("InAppKey")
	public String inAppKey;
	
	@SerializedName("DateType")
	public int dateType;
	
	@SerializedName("Length")
	public int length;
	
	@SerializedName("StoreAmount")
	public int storeAmount;
	
	@SerializedName("CategoryAmount")
	public int categoryAmount;
	
	@SerializedName("ArticleAmount")
	public int articleAmount;
	
	/**
	 * This list is filled by Gson from the nested "Options" array, with each element read as a
	 * SubscriptionOptionDto.
	 */
	@SerializedName("Options")
	public List<SubscriptionOptionDto> options;
	
	@SerializedName("InUse")
	public boolean isInUse;

}
