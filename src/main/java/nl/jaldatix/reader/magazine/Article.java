/*
 * Gson-mapped article record whose fields are filled from the JSON keys named in the annotations.
 * Its text and media are carried as a list of typed Content entries. converttoArticleDTO copies
 * the numeric ID and each entry's type, field name and text into ArticleDTO objects, and marks the
 * result as coming from the reader. Equality and hashing depend solely on ID, so two articles with
 * the same ID count as one in sets and maps, and an article with a null ID equals only others
 * whose ID is null.
 */
package nl.jaldatix.reader.magazine;

import android.util.Log;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import nl.jaldatix.dto.ArticleContentDTO;
import nl.jaldatix.dto.ArticleDTO;

public class Article implements Serializable {

    @SerializedName("DateImportDate")
    public String DateImportDate;
    @SerializedName("DateImportSortDate")
    public String DateImportSortDate;
    @SerializedName("EditionID")
    public int EditionID;
    /**
     * Boxed, so it can be null when the JSON omits it; getIntID then throws.
     */
    @SerializedName("ID")
    public Long ID;
    @SerializedName("ImportDate")
    public String ImportDate;
    @SerializedName("ImportSortDate")
    public String ImportSortDate;
    @SerializedName("PageNumber")
    public int PageNumber;
    @SerializedName("Title")
    public String Title;
    @SerializedName("Version")
    public int Version;
    /**
     * Starts as an empty list, so an article that is built in code and never filled has no entries
     * rather than null.
     */
    @SerializedName("content")
    public java.util.ArrayList<Content> Content = new java.util.ArrayList<Content>();


    /**
     * Converts through the decimal string of ID. An ID above Integer.MAX_VALUE, such as
     * 3000000000, throws NumberFormatException instead of wrapping, and a null ID throws
     * NullPointerException.
     */
    public Integer getIntID() {

        Integer intValue = Integer.parseInt(ID.toString());
        return intValue;

    }

    /**
     * Codes compared with Content.isType. The numbering is not continuous: layoutModifier is 43,
     * Premium 33 and TitleKicker 32.
     */
    public static class Type {
        public static final int Title = 1;
        public static final int Story = 2;
        public static final int Image = 3;
        public static final int Date = 4;
        public static final int SubTitle = 5;
        public static final int Intro = 6;
        public static final int Author = 7;
        public static final int Category = 8;
        public static final int ID = 9;
        public static final int CopyRight = 10;
        public static final int Name = 11;
        public static final int Headline = 12;
        public static final int MediaCaption = 13;
        public static final int Length = 14;
        public static final int Video = 15;
        public static final int layoutModifier = 43;
        public static final int Premium = 33;
        public static final int TitleKicker = 32;
        public static final int ComplexImage = 49;
        public static final int ShareUrl=47;
    }

    public static class Content implements Serializable {

        @SerializedName("Content")
        public String Content;
        @SerializedName("FeedID")
        public int FeedID;
        @SerializedName("FieldName")
        public String FieldName;
        @SerializedName("ID")
        public Long ID;
        @SerializedName("InternalID")
        public long InternalID;
        @SerializedName("isDefault")
        public boolean isDefault;
        /**
         * Matched against the Article.Type constants to tell what kind of value Content holds.
         */
        @SerializedName("isType")
        public int isType;

    }

    /**
     * Builds a new list on each call. FeedID, ID, InternalID and isDefault of the entries are not
     * copied, and any exception from getIntID passes through to the caller.
     */
    public ArticleDTO converttoArticleDTO(){
        ArticleDTO articleDTO = new ArticleDTO();
        articleDTO.articleId = getIntID();
        articleDTO.isFromReader = true;
        List<ArticleContentDTO> contentDTOS = new ArrayList<>();
        for(int i = 0; i<Content.size();i++){
            ArticleContentDTO articleContentDTO = new ArticleContentDTO();
            articleContentDTO.isType = Content.get(i).isType;
            articleContentDTO.fieldName = Content.get(i).FieldName;
            articleContentDTO.content = Content.get(i).Content;
            contentDTOS.add(articleContentDTO);
        }

        articleDTO.contentList= contentDTOS;
        return  articleDTO;
    }

    /**
     * Requires an exact class match, so an instance of a subclass never equals an Article.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        Article article = (Article) o;
        boolean isArticleEquals = Objects.equals(ID, article.ID);
        Log.d("mytag", "equals: article.ID "+isArticleEquals);
        return Objects.equals(ID, article.ID);
    }

    @Override
    public int hashCode() {
        // Hashes only ID, which keeps it consistent with equals.
        return Objects.hash(ID);
    }
}
