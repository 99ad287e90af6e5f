/*
 * Holds one points entry as five independent String fields with plain accessors. Nothing ties the
 * fields together or checks them, and each is null until set.
 */
package com.zenbefen.android.base.bean;

/**
 * A points record, or the points a user action earned.
 */
public class ScoreBean {
	private String copywriting;
	private String copywriting_credit;
	private String credit1;
	/**
	 * Kept as the raw text received; no date parsing or format check happens here.
	 */
	private String dateline;
	private String remark;

	public String getCopywriting() {
		return copywriting;
	}

	public void setCopywriting(String copywriting) {
		this.copywriting = copywriting;
	}

	public String getCopywriting_credit() {
		return copywriting_credit;
	}

	public void setCopywriting_credit(String copywriting_credit) {
		this.copywriting_credit = copywriting_credit;
	}

	public String getCredit1() {
		return credit1;
	}

	public void setCredit1(String credit1) {
		this.credit1 = credit1;
	}

	public String getDateline() {
		return dateline;
	}

	public void setDateline(String dateline) {
		this.dateline = dateline;
	}

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}
}
