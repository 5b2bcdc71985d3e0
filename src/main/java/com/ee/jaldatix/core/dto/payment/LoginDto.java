/*
 * Gson-mapped, Serializable result of a login call, holding a status flag and an output string.
 */
package com.ee.jaldatix.core.dto.payment;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class LoginDto implements Serializable{


    @SerializedName("status")
    public boolean status;


    @SerializedName("output")
    public String output;


    private static final long serialVersionUID = 1L;
}
