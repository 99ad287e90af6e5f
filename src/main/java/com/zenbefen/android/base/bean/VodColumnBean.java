/*
 * Holds one column as nine String fields with plain accessors, each null until set; none is parsed
 * or checked here.
 */
package com.zenbefen.android.base.bean;

/**
 * A video/audio column.
 */
public class VodColumnBean {
	private String id;
	private String name;
	private String brief;
	private String content;
	private String icon;
	/**
	 * A flag kept as text; check it for null before comparing it to a value.
	 */
	private String is_audio;
	/**
	 * The three time fields are raw text as received. Parse them before ordering or comparing,
	 * because comparing text is right only when every value has the same fixed-width format.
	 */
	private String create_time;
	private String update_time;
	private String content_update_time;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getBrief() {
		return brief;
	}

	public void setBrief(String brief) {
		this.brief = brief;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getIcon() {
		return icon;
	}

	public void setIcon(String icon) {
		this.icon = icon;
	}

	public String getIs_audio() {
		return is_audio;
	}

	public void setIs_audio(String is_audio) {
		this.is_audio = is_audio;
	}

	public String getCreate_time() {
		return create_time;
	}

	public void setCreate_time(String create_time) {
		this.create_time = create_time;
	}

	public String getUpdate_time() {
		return update_time;
	}

	public void setUpdate_time(String update_time) {
		this.update_time = update_time;
	}

	public String getContent_update_time() {
		return content_update_time;
	}

	public void setContent_update_time(String content_update_time) {
		this.content_update_time = content_update_time;
	}
}
