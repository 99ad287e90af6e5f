/*
 * Holds an entry's title, brief, picture and link, its status, and the switches for login,
 * verification code and credit, all as strings exactly as received. A flag such as is_login is
 * checked by comparing text, with the literal first, so that a null value gives false instead of
 * throwing.
 */
package com.zenbefen.android.main.bean;

/**
 * An entry of a sign-up or feedback list.
 */
public class RegisterBean {
	private String id;
	private String title;
	private String brief;
	private String indexpic;
	private String status;
	private String is_login;
	private String is_verifycode;
	private String is_credit;
	private String url;
	/**
	 * process and process_status are stored as given; nothing here ties one to the other.
	 */
	private String process;
	private String process_status;
	/**
	 * A count in text form: Integer.parseInt turns it into a number and throws on null or
	 * non-digit text.
	 */
	private String admin_reply_count;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getBrief() {
		return brief;
	}

	public void setBrief(String brief) {
		this.brief = brief;
	}

	public String getIndexpic() {
		return indexpic;
	}

	public void setIndexpic(String indexpic) {
		this.indexpic = indexpic;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getIs_login() {
		return is_login;
	}

	public void setIs_login(String is_login) {
		this.is_login = is_login;
	}

	public String getIs_verifycode() {
		return is_verifycode;
	}

	public void setIs_verifycode(String is_verifycode) {
		this.is_verifycode = is_verifycode;
	}

	public String getIs_credit() {
		return is_credit;
	}

	public void setIs_credit(String is_credit) {
		this.is_credit = is_credit;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getProcess() {
		return process;
	}

	public void setProcess(String process) {
		this.process = process;
	}

	public String getProcess_status() {
		return process_status;
	}

	public void setProcess_status(String process_status) {
		this.process_status = process_status;
	}

	public String getAdmin_reply_count() {
		return admin_reply_count;
	}

	public void setAdmin_reply_count(String admin_reply_count) {
		this.admin_reply_count = admin_reply_count;
	}
}
