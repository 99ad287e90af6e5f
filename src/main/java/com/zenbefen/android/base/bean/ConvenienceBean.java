package com.zenbefen.android.base.bean;

/**
 * A convenience phone entry: a column (id, title) or a number (title, phone_num).
 */
public class ConvenienceBean {
	private String id;
	private String title;
	private String phone_num;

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

	public String getPhone_num() {
		return phone_num;
	}

	public void setPhone_num(String phone_num) {
		this.phone_num = phone_num;
	}
}
