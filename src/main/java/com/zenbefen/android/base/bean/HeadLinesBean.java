package com.zenbefen.android.base.bean;

import java.util.ArrayList;

/**
 * A column page: the headline pictures and the news list.
 */
public class HeadLinesBean {
	private ArrayList<NewsBean> topList;
	private ArrayList<NewsBean> list;

	public ArrayList<NewsBean> getTopList() {
		return topList;
	}

	public void setTopList(ArrayList<NewsBean> topList) {
		this.topList = topList;
	}

	public ArrayList<NewsBean> getList() {
		return list;
	}

	public void setList(ArrayList<NewsBean> list) {
		this.list = list;
	}
}
