package com.zenbefen.android.base.bean;

import java.io.Serializable;

/**
 * An entry of the user's reminder grid: title, target url and count.
 */
public class MineRemindBean implements Serializable {
	private static final long serialVersionUID = 1L;

	private String title;
	private String url;
	private String total;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getTotal() {
		return total;
	}

	public void setTotal(String total) {
		this.total = total;
	}
}
