/*
 * Holds one special item as six String fields with plain accessors, each null until set.
 */
package com.zenbefen.android.base.bean;

/**
 * One item of a special, in the column named by specialContentColumn ("null" for no column name).
 */
public class SpecialContent {
	private String id;
	private String moduleId;
	private String title;
	/**
	 * Stored as received. This class does not choose between opening the link and opening the item
	 * by id.
	 */
	private String outlink;
	private String imgUrl;
	/**
	 * The literal text "null", not a Java null, means there is no column name, so test it with
	 * equals("null") as well as a null check.
	 */
	private String specialContentColumn;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getModuleId() {
		return moduleId;
	}

	public void setModuleId(String moduleId) {
		this.moduleId = moduleId;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getOutlink() {
		return outlink;
	}

	public void setOutlink(String outlink) {
		this.outlink = outlink;
	}

	public String getImgUrl() {
		return imgUrl;
	}

	public void setImgUrl(String imgUrl) {
		this.imgUrl = imgUrl;
	}

	public String getSpecialContentColumn() {
		return specialContentColumn;
	}

	public void setSpecialContentColumn(String specialContentColumn) {
		this.specialContentColumn = specialContentColumn;
	}
}
