/*
 * Nothing keeps the String id and the long _id in step. _id reads 0 until set, while id and text
 * read null.
 */
package com.zenbefen.android.base.bean;

/**
 * A vote category; _id is the numeric id.
 */
public class VoteSortBean {
	private String id;
	private String text;
	private long _id;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}

	public long get_id() {
		return _id;
	}

	public void set_id(long _id) {
		this._id = _id;
	}
}
