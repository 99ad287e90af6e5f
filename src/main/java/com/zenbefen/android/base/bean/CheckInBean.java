/*
 * Carries a check-in reply as two strings; both stay null until set.
 */
package com.zenbefen.android.base.bean;

/**
 * Result of a check-in (m_membersign): status "1" means done.
 */
public class CheckInBean {
	/**
	 * A String, so compare it with equals rather than ==.
	 */
	private String status;
	private String copywriting_credit;

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getCopywriting_credit() {
		return copywriting_credit;
	}

	public void setCopywriting_credit(String copywriting_credit) {
		this.copywriting_credit = copywriting_credit;
	}
}
