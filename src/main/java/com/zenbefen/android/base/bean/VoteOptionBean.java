package com.zenbefen.android.base.bean;

/**
 * One option of a vote and its number of votes.
 */
public class VoteOptionBean {
	private String dataId;
	private String name;
	private String count;

	public String getDataId() {
		return dataId;
	}

	public void setDataId(String dataId) {
		this.dataId = dataId;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getCount() {
		return count;
	}

	public void setCount(String count) {
		this.count = count;
	}
}
