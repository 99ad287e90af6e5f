package com.zenbefen.android.base.bean;

/**
 * FinalDb row caching a detail response; id is its key, mostly the request URL.
 */
public class DBDetailBean {
	private String id;
	private String data;
	private String save_time;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getData() {
		return data;
	}

	public void setData(String data) {
		this.data = data;
	}

	public String getSave_time() {
		return save_time;
	}

	public void setSave_time(String save_time) {
		this.save_time = save_time;
	}
}
