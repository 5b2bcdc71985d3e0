/*
 * Serializable model of a child edition whose public field names match the JSON keys exactly, so
 * Gson can fill it as an element of MagazineDetailDto.Children without annotations.
 */
package com.ee.jaldatix.core.dto.magazine;

import android.graphics.Bitmap;

import java.io.Serializable;
import java.util.ArrayList;

import nl.jaldatix.reader.interfaces.LoadMagazinePageThumb;
import nl.jaldatix.reader.magazine.Article;
import nl.jaldatix.reader.magazine.Page;

public class EditionChildren implements Serializable {
	
	public String ChildrenCollection;
	public int EditionType;
	public String Description;
	public String PublishDate;
	public String Publisher;
	public String Thumbnail; // string
	public String Title;
	public String TypeBasedContent;
	public int Version;
	public String StoreKitIdentifier;
	public boolean HasChildren;
	public int ID;
	public String Price;
	public int NumberOfPages;
	public String PublicationDate;
	public int AccountID;
	/**
	 * Pages, pageThumbs and Articles start as empty lists, so code can add to them before any
	 * content arrives.
	 */
	public ArrayList<Page> Pages = new ArrayList<Page>();
	
	public ArrayList<Bitmap> pageThumbs = new ArrayList<Bitmap>();
	private LoadMagazinePageThumb mLoadPageThumbTask;

	public ArrayList<Article> Articles = new ArrayList<Article>();
    /**
     * Keeps 0 when the JSON has no Status key, because Gson leaves initialised defaults in place
     * for absent keys.
     */
    public int Status = 0;
	
	private Bitmap _thumb = null;

}
