/*
 * Mutable holder for one scraped image: its description, source URL, file name, ordinal position
 * and, once downloaded, the raw bytes with a flag recording that the download succeeded.
 */
package com.servlet;

public class Image {
	private String description = null;
	private String url = null;
	private String fileName = null;
	private int ordinal = 0;
	/**
	 * Set to true only after actualImage has been filled, so callers check it before reading the
	 * bytes.
	 */
	private boolean retrieved = false;
	private byte[] actualImage = null;
	public String getDescription() {
		return description;
	}
	public void setDescription(String description) {
		this.description = description;
	}
	public String getUrl() {
		return url;
	}
	public void setUrl(String url) {
		this.url = url;
	}
	public void setFileName(String fileName) {
		this.fileName = fileName;
	}
	public int getOrdinal() {
		return ordinal;
	}
	public void setOrdinal(int ordinal) {
		this.ordinal = ordinal;
	}
	public boolean isRetrieved() {
		return retrieved;
	}
	public void setRetrieved(boolean retrieved) {
		this.retrieved = retrieved;
	}
	public byte[] getActualImage() {
		return actualImage;
	}
	public void setActualImage(byte[] actualImage) {
		this.actualImage = actualImage;
	}
}
