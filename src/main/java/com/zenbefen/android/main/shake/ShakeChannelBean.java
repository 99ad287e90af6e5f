/*
 * Holds one shake channel as three string fields, id, name and fid, each read and set through its
 * own getter and setter with no checks.
 */
package com.zenbefen.android.main.shake;

/**
 * A channel of a shake sort.
 */
public class ShakeChannelBean {
	private String id;
	private String name;
	private String fid;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getFid() {
		return fid;
	}

	public void setFid(String fid) {
		this.fid = fid;
	}
}
