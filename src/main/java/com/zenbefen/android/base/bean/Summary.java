package com.zenbefen.android.base.bean;

/**
 * One guide paragraph of a special: title and text.
 */
public class Summary {
	private String title;
	private String content;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}
}
