package com.zenbefen.android.base.bean;

/**
 * A car type for the violation query.
 */
public class CarStyleBean {
	private String id;
	private String name;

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
}
