package com.zenbefen.android.base.bean;

/**
 * FinalDb table of read magazines.
 */
public class ReadMagazineBean {
	private int id;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}
}
