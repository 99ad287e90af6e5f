/*
 * Holds one violation as four String fields with plain accessors, each null until set. The points
 * in pls stay text and must be parsed before they are added up.
 */
package com.zenbefen.android.base.bean;

/**
 * One traffic violation: time, place, what happened and the points.
 */
public class WeiZhangResultBean {
	private String datetime;
	private String place;
	private String memo;
	private String pls;

	public String getDatetime() {
		return datetime;
	}

	public void setDatetime(String datetime) {
		this.datetime = datetime;
	}

	public String getPlace() {
		return place;
	}

	public void setPlace(String place) {
		this.place = place;
	}

	public String getMemo() {
		return memo;
	}

	public void setMemo(String memo) {
		this.memo = memo;
	}

	public String getPls() {
		return pls;
	}

	public void setPls(String pls) {
		this.pls = pls;
	}
}
