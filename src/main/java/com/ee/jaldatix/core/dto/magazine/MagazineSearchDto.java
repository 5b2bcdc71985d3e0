/*
 * Gson-mapped search hit giving title, store name, edition id, page number and returned content;
 * SubResults nests further hits of the same type, so results form a tree.
 */
package com.ee.jaldatix.core.dto.magazine;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class MagazineSearchDto implements Serializable {

	private static final long serialVersionUID = 1L;

	@SerializedName("Title")
	public String magazineTitle;
	@SerializedName("StoreName")
	public String storeName;
	@SerializedName("EditionID")
	public int editionId;
	@SerializedName("PageNumber")
	public int pageNumber;
	@SerializedName("ReturnContent")
	public String returnContent;
	@SerializedName("SubResults")
	public List<MagazineSearchDto> magazineSearchDto;
	

}
