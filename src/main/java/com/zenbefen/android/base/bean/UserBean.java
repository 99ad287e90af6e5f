package com.zenbefen.android.base.bean;

/**
 * FinalDb table of the user.
 */
public class UserBean {
	private int id;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}
}
