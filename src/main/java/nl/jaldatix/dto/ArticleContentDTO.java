/*
 * One content item of an article as Gson reads it, with ids, text, field name and flags taken as
 * delivered; ArticleDTO holds a list of these. Children arrives as a single string, not as a
 * nested list.
 */
package nl.jaldatix.dto;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class ArticleContentDTO implements Serializable {
    private static final long serialVersionUID = 1L;

    @SerializedName("ID")
    public long id;

    @SerializedName("Content")
    public String content;

    @SerializedName("FeedID")
    public int feedId;

    @SerializedName("InternalID")
    public long internalId;

    @SerializedName("Children")
    public String children;

    @SerializedName("isDefault")
    public boolean isDefault;

    @SerializedName("FieldName")
    public String fieldName;

    @SerializedName("MetaID")
    public int metaId;

    @SerializedName("isType")
    public int isType;

    @SerializedName("isExpanded")
    public boolean isExpanded;


}
