/*
 * Holds the user record that Subscription.parseUserDetailData builds with Gson from one JSON
 * object, each @SerializedName naming its key, and nests a SubscriptionDto under "Subscription".
 * Fields typed double need numbers in the JSON, and a quoted number also parses. Any other value
 * makes Gson throw JsonSyntaxException, which the parser turns into null for the listener.
 */
package com.ee.jaldatix.core.dto.payment;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class UserDetailDto implements Serializable{

	private static final long serialVersionUID = 1L;

	@SerializedName("ID")
	public long userId;
	
	@SerializedName("StoreID")
	public double storeId;
	
	@SerializedName("Aanhef")
	public String salutation;
	
	@SerializedName("Lastname")
	public String lastName;
	
	@SerializedName("Firstname")
	public String firstName;
	
	@SerializedName("Email")
	public String email;
	@SerializedName("BirthDate")
	public String birthDate;
	
	@SerializedName("Postcode")
	public String postCode;
	
	@SerializedName("Housenumber")
	public String housNumber;
	
	@SerializedName("Optional")
	public String optional;
	
	@SerializedName("Telephone")
	public String telephoneNumber;
	
	@SerializedName("Password")
	public double password;
	
	@SerializedName("Subscription")
	public SubscriptionDto subscription;
	
	@SerializedName("Devicename")
	public double deviceName;
	@SerializedName("ArticleAmount")
	public double articleAmount;


}
