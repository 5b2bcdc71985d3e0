/*
 * Serializable route entry holding id, name and image, mapped to the ID, Name and Image JSON keys.
 */
package com.ee.jaldatix.core.dto.route;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class RouteLocation implements Serializable {

    @SerializedName("ID")
    public String id;

    @SerializedName("Name")
    public String name;

    @SerializedName("Image")
    public String image;

}
