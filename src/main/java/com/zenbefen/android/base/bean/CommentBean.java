/*
 * Carries one comment's author, time and text as plain strings, each null until set.
 */
package com.zenbefen.android.base.bean;

/**
 * One comment of a comment list.
 */
public class CommentBean {
	private String userName;
	/**
	 * Kept as text; nothing here parses or formats the time.
	 */
	private String pubTime;
	private String content;

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getPubTime() {
		return pubTime;
	}

	public void setPubTime(String pubTime) {
		this.pubTime = pubTime;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}
}
