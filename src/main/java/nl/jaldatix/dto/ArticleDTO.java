/*
 * An article as Gson reads it: id, title, edition and page number, plus its content items. Fields
 * without @SerializedName are matched by their Java names.
 */
package nl.jaldatix.dto;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class ArticleDTO implements Serializable {
    private static final long serialVersionUID = 1L;

    @SerializedName("ID")
    public int articleId;

    @SerializedName("Title")
    public String articleTitle;

    @SerializedName("EditionID")
    public int editionId;

    @SerializedName("PageNumber")
    public int pageNumber;

    /**
     * Lowercase key, unlike the other capitalised keys. The list is null when the JSON has no such
     * key.
     */
    @SerializedName("content")
    public List<ArticleContentDTO> contentList;

    /**
     * Local flag
     */
    public boolean isFromReader = false;

    /**
     * Local object which hold reading time object
     */
    public ArticleRemainingTimeDto remainingTimeDto;
}
