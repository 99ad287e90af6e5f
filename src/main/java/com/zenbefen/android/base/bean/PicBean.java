package com.zenbefen.android.base.bean;

/**
 * A picture of a news row.
 */
public class PicBean {
	private String url;

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}
}
