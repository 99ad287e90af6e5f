package com.zenbefen.android.base.bean;

/**
 * A road traffic category: id, title and its colour (#rrggbb).
 */
public class RoadTagBean {
	private String id;
	private String title;
	private String color;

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

	public String getColor() {
		return color;
	}

	public void setColor(String color) {
		this.color = color;
	}
}
