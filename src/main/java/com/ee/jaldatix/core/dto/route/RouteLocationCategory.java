/*
 * Serializable record of one categorised location, filled by Gson from JSON whose keys are given
 * by each field's SerializedName, covering address, contact details, images and coordinates.
 */
package com.ee.jaldatix.core.dto.route;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

public class RouteLocationCategory implements Serializable {

    @SerializedName("ID")
    public String id;

    @SerializedName("ClientID")
    public String clientID;

    @SerializedName("Title")
    public String name;

    @SerializedName("Category")
    public String category;

    @SerializedName("CountryName")
    public String countryName;

    @SerializedName("Street")
    public String street;

    @SerializedName("StreetNumber")
    public String streetNumber;

    @SerializedName("Zipcode")
    public String zipcode;

    @SerializedName("City")
    public String city;

    @SerializedName("Email")
    public String email;

    @SerializedName("Telephone")
    public String telephone;

    @SerializedName("Website")
    public String website;

    @SerializedName("Logo")
    public String logo;

    @SerializedName("Images")
    public ArrayList<String> Images;

    @SerializedName("AltDescription")
    public String AltDescription;

    @SerializedName("Description")
    public String Description;

    /**
     * Latitude and longitude are boxed Doubles, so they stay null when the JSON leaves out Lat or
     * Lon instead of defaulting to 0.
     */
    @SerializedName("Lat")
    public Double latitude;

    @SerializedName("Lon")
    public Double longitude;

}
