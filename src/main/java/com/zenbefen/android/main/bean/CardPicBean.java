/*
 * Data holder for one picture of a card item: its address, its size, and the title, brief and link
 * of what it opens. Width and height are strings, so callers parse them before sizing a view and
 * must handle null or non-numeric values.
 */
package com.zenbefen.android.main.bean;

import java.io.Serializable;

/**
 * A picture of a card item, with its own link fields.
 */
public class CardPicBean implements Serializable {
	/**
	 * Being Serializable lets a serialized CardItemBean include its pictures, and the fixed id
	 * keeps them readable after compatible field changes.
	 */
	private static final long serialVersionUID = 1L;

	private String url;
	private String imgwidth;
	private String imgheight;
	private String id;
	private String title;
	private String brief;
	private String outlink;

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getImgwidth() {
		return imgwidth;
	}

	public void setImgwidth(String imgwidth) {
		this.imgwidth = imgwidth;
	}

	public String getImgheight() {
		return imgheight;
	}

	public void setImgheight(String imgheight) {
		this.imgheight = imgheight;
	}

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

	public String getOutlink() {
		return outlink;
	}

	public void setOutlink(String outlink) {
		this.outlink = outlink;
	}
}
