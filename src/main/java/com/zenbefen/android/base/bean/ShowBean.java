/*
 * Holds one show as eight String fields with plain accessors. A list entry may fill only some of
 * them, so code that reads the detail fields must handle null.
 */
package com.zenbefen.android.base.bean;

/**
 * A show on sale: list fields (id, title, imgUrl) and detail fields.
 */
public class ShowBean {
	private String id;
	private String title;
	private String imgUrl;
	private String venue;
	private String address;
	/**
	 * Kept as the text received, with no parsing into a date or time.
	 */
	private String show_time;
	private String content;
	/**
	 * Plain text; nothing here checks that it is a dialable number.
	 */
	private String tel;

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

	public String getImgUrl() {
		return imgUrl;
	}

	public void setImgUrl(String imgUrl) {
		this.imgUrl = imgUrl;
	}

	public String getVenue() {
		return venue;
	}

	public void setVenue(String venue) {
		this.venue = venue;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getShow_time() {
		return show_time;
	}

	public void setShow_time(String show_time) {
		this.show_time = show_time;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getTel() {
		return tel;
	}

	public void setTel(String tel) {
		this.tel = tel;
	}
}
