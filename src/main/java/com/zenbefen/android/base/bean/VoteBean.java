/*
 * Holds one vote as five String fields with plain accessors and no checks.
 */
package com.zenbefen.android.base.bean;

/**
 * A vote of a list: title, picture, whether voting needs login ("1") and its state ("ing" or "over").
 */
public class VoteBean {
	private String dataID;
	private String title;
	private String picUrl;
	/**
	 * Both flags are plain text. Compare them as "1".equals(isUserLogin) and
	 * "ing".equals(status_flag); putting the constant first also treats null as no match.
	 */
	private String isUserLogin;
	private String status_flag;

	public String getDataID() {
		return dataID;
	}

	public void setDataID(String dataID) {
		this.dataID = dataID;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getPicUrl() {
		return picUrl;
	}

	public void setPicUrl(String picUrl) {
		this.picUrl = picUrl;
	}

	public String getIsUserLogin() {
		return isUserLogin;
	}

	public void setIsUserLogin(String isUserLogin) {
		this.isUserLogin = isUserLogin;
	}

	public String getStatus_flag() {
		return status_flag;
	}

	public void setStatus_flag(String status_flag) {
		this.status_flag = status_flag;
	}
}
