/*
 * Gson-mapped, Serializable record of one subscription held by a device: activation code, start
 * and end dates, public flag, title, numeric id and store key.
 */
package com.ee.jaldatix.core.dto.payment;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class DeviceSubscriptionDetailDto implements Serializable {

    @SerializedName("ActivationCode")
    public String activationCode;


    /**
     * Start and end dates stay as the raw JSON strings and are not parsed here.
     */
    @SerializedName("StartDate")
    public String startDate;



    @SerializedName("EndDate")
    public String endDate;


    @SerializedName("IsPublic")
    public boolean isPublic;


    @SerializedName("Title")
    public String subscribeTitle;


    @SerializedName("ID")
    public long subscribeId;


    @SerializedName("StoreKey")
    public String storeKey;



    private static final long serialVersionUID = 1L;
}
