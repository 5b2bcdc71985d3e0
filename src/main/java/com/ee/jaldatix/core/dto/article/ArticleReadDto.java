/*
 * Holds the status and output fields Gson fills from a mark-as-read reply through
 * parseArtilceReadData.
 */
package com.ee.jaldatix.core.dto.article;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class ArticleReadDto implements Serializable{

private static final long serialVersionUID = 1L;
	@SerializedName("status")
    public boolean status;

    @SerializedName("output")
    public String output;
    
}
