/*
 * Serializable with no declared serialVersionUID, so changing its fields changes the derived
 * version and older serialized copies then fail to read.
 */
package com.zenbefen.android.base.bean;

import java.io.Serializable;

/**
 * A column tag: id and name.
 */
public class TagBean implements Serializable {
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
