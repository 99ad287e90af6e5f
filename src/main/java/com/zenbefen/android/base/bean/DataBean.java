/*
 * Carries nine independent String fields with plain getters and setters. Nothing converts,
 * validates or links them, and unset fields read null.
 */
package com.zenbefen.android.base.bean;

/**
 * A detail item with title, brief, picture and link; bus rows use name, type, save_time (time) and
 * dates (price).
 */
public class DataBean {
	private String title;
	private String brief;
	private String indexpic;
	private String outlink;
	/**
	 * content_url and outlink are separate fields; setting one does not fill the other.
	 */
	private String content_url;
	private String name;
	private String type;
	/**
	 * Stored exactly as set, with no date parsing.
	 */
	private String save_time;
	/**
	 * Also plain text; no number conversion is done here.
	 */
	private String dates;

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

	public String getOutlink() {
		return outlink;
	}

	public void setOutlink(String outlink) {
		this.outlink = outlink;
	}

	public String getContent_url() {
		return content_url;
	}

	public void setContent_url(String content_url) {
		this.content_url = content_url;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getSave_time() {
		return save_time;
	}

	public void setSave_time(String save_time) {
		this.save_time = save_time;
	}

	public String getDates() {
		return dates;
	}

	public void setDates(String dates) {
		this.dates = dates;
	}
}
