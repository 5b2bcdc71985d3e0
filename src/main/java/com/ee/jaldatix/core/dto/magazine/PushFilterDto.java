/*
 * Gson-mapped pair of a store id, from key StoreID, and whether that store is Enabled.
 */
package com.ee.jaldatix.core.dto.magazine;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class PushFilterDto implements Serializable {
	private static final long serialVersionUID = 1L;
	@SerializedName("Enabled")
	public boolean Enabled;
	@SerializedName("StoreID")
	public int StoreID;

}
