/*
 * Gson maps the JSON keys ID, Name, Type, Parent and Enabled onto these fields; MagazineFilter
 * copies Name into the shared category-name array.
 */
package com.ee.jaldatix.core.dto.magazine;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class MagazineFilterDto implements Serializable {
	private static final long serialVersionUID = 1L;
	
	@SerializedName("ID")
	public int Id;
	@SerializedName("Name")
	public String Name;
	@SerializedName("Type")
	public int Type;
	@SerializedName("Parent")
	public int Parent;
	@SerializedName("Enabled")
	public boolean Enabled;

}
