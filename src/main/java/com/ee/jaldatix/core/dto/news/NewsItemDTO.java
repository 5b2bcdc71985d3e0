/*
 * Holds one news entry's fields and derives an ID from its title and a tag-stripped, optionally
 * shortened description.
 */
package com.ee.jaldatix.core.dto.news;

import java.io.Serializable;

public class NewsItemDTO implements Serializable
{
	public String category;
	public String title;
	public String description;
	public String link;
	public String image;
	public String pubDate;
	
	public String getUniqueID()
	{
		// Removes non-word characters and underscores, so "Hi, there_2!" becomes "Hithere2".
		return this.title.replaceAll("[\\W]|_", "");
	}
	
	public String getDesc(int maxcharcount)
	{
		String desc = this.description.replaceAll("<[^>]*>", "").trim();
		// A limit of zero or below, as getDesc() passes with -1, keeps the full text.
		if(maxcharcount>0 && maxcharcount<desc.length())
			desc = desc.substring(0,maxcharcount);
		
		return desc;
	}
	
	public String getDesc()
	{
		return getDesc(-1);
	}
	
	public NewsItemDTO()
	{
		
	}
}
