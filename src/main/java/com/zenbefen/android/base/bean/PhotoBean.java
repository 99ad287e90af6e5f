/*
 * Holds one gallery picture set as plain String fields and a list of picture addresses, set and
 * read through paired accessors with no checks or conversion. Every field stays null until its
 * setter is called.
 */
package com.zenbefen.android.base.bean;

import java.util.ArrayList;

/**
 * A picture set in the gallery list: title, counts, card type ("1" three pictures, "2" cover),
 * its pictures and cover.
 */
public class PhotoBean {
	private String id;
	private String title;
	private String comment_num;
	private String child_num;
	private String type;
	/**
	 * The setter keeps the list it is given and the getter hands back that same list, so adding to
	 * or clearing it from outside changes this bean too.
	 */
	private ArrayList<String> img_urls;
	private String indexpic;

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

	public String getComment_num() {
		return comment_num;
	}

	public void setComment_num(String comment_num) {
		this.comment_num = comment_num;
	}

	public String getChild_num() {
		return child_num;
	}

	public void setChild_num(String child_num) {
		this.child_num = child_num;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public ArrayList<String> getImg_urls() {
		return img_urls;
	}

	public void setImg_urls(ArrayList<String> img_urls) {
		this.img_urls = img_urls;
	}

	public String getIndexpic() {
		return indexpic;
	}

	public void setIndexpic(String indexpic) {
		this.indexpic = indexpic;
	}
}
