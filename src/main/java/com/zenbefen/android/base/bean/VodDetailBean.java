/*
 * Holds one column item as eight String fields with plain accessors, each null until set and never
 * converted here.
 */
package com.zenbefen.android.base.bean;

/**
 * One item of a video/audio column.
 */
public class VodDetailBean {
	private String id;
	private String title;
	private String indexpic;
	/**
	 * Stored as received. This field and content_url are independent, and either may be null.
	 */
	private String video;
	/**
	 * Duration is text. It must be parsed before use as a number, and this class does not fix its
	 * unit.
	 */
	private String duration;
	private String content_url;
	private String create_time;
	private String update_time;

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

	public String getIndexpic() {
		return indexpic;
	}

	public void setIndexpic(String indexpic) {
		this.indexpic = indexpic;
	}

	public String getVideo() {
		return video;
	}

	public void setVideo(String video) {
		this.video = video;
	}

	public String getDuration() {
		return duration;
	}

	public void setDuration(String duration) {
		this.duration = duration;
	}

	public String getContent_url() {
		return content_url;
	}

	public void setContent_url(String content_url) {
		this.content_url = content_url;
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
}
