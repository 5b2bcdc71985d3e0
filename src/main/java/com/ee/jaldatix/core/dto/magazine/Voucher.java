/*
 * Gson-mapped voucher response with items, status and response text; vouchers order by status
 * string.
 */
package com.ee.jaldatix.core.dto.magazine;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Voucher implements Serializable, Comparable<Voucher> {

	@SerializedName("Items")
	public String[] items;
	@SerializedName("Status")
	public String status;
	@SerializedName("Response")
	public String response;

	@Override
	public int compareTo(Voucher another) {
		if (status.equals(another.status))
			return 0;
		return status.compareTo(another.status);
	}

	/**
	 * Only the exact string "false" gives false; "true", "FALSE" or any other value counts as
	 * positive.
	 */
	public boolean isVaucherIsPositive() {
		if (status.equals("false"))
			return false;
		return true;
	}

}
