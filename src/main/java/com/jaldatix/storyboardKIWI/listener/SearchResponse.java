/*
 * Holds one search result: id, title, publisher, page count, status, thumbnail, store identifier,
 * description, version and price. Every field is a String, including the page count and the price,
 * so callers convert them as needed.
 */
package com.jaldatix.storyboardKIWI.listener;

public class SearchResponse {

	private String ID;
	private String Title;
	private String Publisher;
	private String NumberOfPages;
	private String Status;
	private String Thumbnail;
	private String StoreKitIdentifier;
	private String Description;
	private String Version;
	private String Price;

	public String getID() {
		return ID;
	}

	public void setID(String ID) {
		this.ID = ID;
	}

	public String getTitle() {
		return Title;
	}

	public void setTitle(String title) {
		Title = title;
	}

	public String getPublisher() {
		return Publisher;
	}

	public void setPublisher(String publisher) {
		Publisher = publisher;
	}

	public String getNumberOfPages() {
		return NumberOfPages;
	}

	public void setNumberOfPages(String numberOfPages) {
		NumberOfPages = numberOfPages;
	}

	public String getStatus() {
		return Status;
	}

	public void setStatus(String status) {
		Status = status;
	}

	public String getThumbnail() {
		return Thumbnail;
	}

	public void setThumbnail(String thumbnail) {
		Thumbnail = thumbnail;
	}

	public void setStoreKitIdentifier(String storeKitIdentifier) {
		StoreKitIdentifier = storeKitIdentifier;
	}

	public void setDescription(String description) {
		Description = description;
	}

	public void setVersion(String version) {
		Version = version;
	}

	public void setPrice(String price) {
		Price = price;
	}
}
