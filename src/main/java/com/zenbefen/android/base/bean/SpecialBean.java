/*
 * Holds one special as four String fields and an array of Summary paragraphs, set and read through
 * plain accessors with no checks.
 */
package com.zenbefen.android.base.bean;

/**
 * A special (topic): its list picture, its banner and guide paragraphs.
 */
public class SpecialBean {
	private String id;
	private String title;
	private String pic;
	private String imgUrl;
	/**
	 * The array itself is stored and returned. It is null until set, and changes made to its
	 * elements through the getter show in this bean.
	 */
	private Summary[] summary;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getPic() {
		return pic;
	}

	public void setPic(String pic) {
		this.pic = pic;
	}

	public String getImgUrl() {
		return imgUrl;
	}

	public void setImgUrl(String imgUrl) {
		this.imgUrl = imgUrl;
	}

	public Summary[] getSummary() {
		return summary;
	}

	public void setSummary(Summary[] summary) {
		this.summary = summary;
	}
}
