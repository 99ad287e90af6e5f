package com.zenbefen.android.base.bean;

/**
 * FinalDb row marking a content item as read; id is module + "_" + item id.
 */
public class DBReadedBean {
	private String id;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}
}
