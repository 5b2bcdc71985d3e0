/*
 * Represents one entry of a SubscriptionDto's Options array, filled by Gson from the keys named in
 * each @SerializedName; absent keys leave 0, false or null.
 */
package com.ee.jaldatix.core.dto.payment;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class SubscriptionOptionDto implements Serializable{

	private static final long serialVersionUID = 1L;
	

	@SerializedName("ID")
	public long id;
	
	@SerializedName("Title")
	public String optionTitle;
	
	@SerializedName("BackIssue")
	public boolean isBackIssue;
	
	@SerializedName("StoreID")
	public long StoreID;
}
