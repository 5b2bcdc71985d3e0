/*
 * Plain data holder for one questionnaire as returned by APIService.getQuestionaries: its id, the
 * edition it belongs to, a title, a thumbnail string and its sections. The sections list is stored
 * and returned as given.
 */
package com.jaldatix.storyboardKIWI.model;

import java.util.List;

public class TestObject {

	private int ID;
	private long EditionID;
	private String Title;
	private String Thumb;
	private List<SectionObj> Sections;

	public int getID() {
		return ID;
	}

	public void setID(int ID) {
		this.ID = ID;
	}

	public long getEditionID() {
		return EditionID;
	}

	public void setEditionID(long editionID) {
		EditionID = editionID;
	}

	public String getTitle() {
		return Title;
	}

	public void setTitle(String title) {
		Title = title;
	}

	public String getThumb() {
		return Thumb;
	}

	public void setThumb(String thumb) {
		Thumb = thumb;
	}

	public List<SectionObj> getSections() {
		return Sections;
	}

	public void setSections(List<SectionObj> sections) {
		Sections = sections;
	}
}
