package com.zenbefen.android.base.bean;

/**
 * FinalDb table of read article lists.
 */
public class ReadArticleListBean {
	private int id;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}
}
