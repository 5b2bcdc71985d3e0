/*
 * Gson-mapped, Serializable description of a device. It holds horizontal and vertical dimensions,
 * a rotation flag, a type code, id, title, device key and GUID, push key, a list of item strings
 * and the device's subscription details. Each field is filled from the JSON key named in its
 * SerializedName annotation.
 */
package com.ee.jaldatix.core.dto.payment;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class DeviceSubscriptionDto implements Serializable{

    @SerializedName("HorizontalWidth")
    public int horizontalWidth;

    @SerializedName("HorizontalHeight")
    public int horizontalHeight;

    @SerializedName("VerticalHeight")
    public int verticalHeight;

    @SerializedName("VerticalWidth")
    public int verticalWidth;

    @SerializedName("AllowRotation")
    public boolean allowRotation;

    @SerializedName("DeviceType")
    public int deviceType;


    /**
     * The id is a boxed Long, so it stays null when the JSON has no ID, while primitive fields
     * default to zero or false.
     */
    @SerializedName("ID")
    public Long deviceId;




    @SerializedName("Title")
    public String deviceTitle;

    @SerializedName("DeviceKey")
    public String DeviceKey;

    @SerializedName("DeviceGuid")
    public String deviceGUId;

    @SerializedName("PushKey")
    public String pushKey;


    @SerializedName("Items")
    public List<String> Items;

    /**
     * Each entry is a DeviceSubscriptionDetailDto parsed from the Subscriptions array.
     */
    @SerializedName("Subscriptions")
    public List<DeviceSubscriptionDetailDto> subscriptions;




    private static final long serialVersionUID = 1L;
}
