/*
 * Carries one news row as eight Strings plus a list of picture items; the accessors store and
 * return values as given.
 */
package com.zenbefen.android.base.bean;

import java.util.List;

/**
 * A row of a news list.
 */
public class NewsBean {
	/**
	 * id and module_id are separate keys, and content_fromId is a third id field; none is derived
	 * from another.
	 */
	private String id;
	private String module_id;
	private String content_fromId;
	private String title;
	private String brief;
	private String outlink;
	private String cssid;
	private String imgUrl;
	/**
	 * The setter keeps the caller's list and the getter returns that same list, so changes made
	 * through either show in this bean; it is null until set.
	 */
	private List<PicBean> childs_data;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getModule_id() {
		return module_id;
	}

	public void setModule_id(String module_id) {
		this.module_id = module_id;
	}

	public String getContent_fromId() {
		return content_fromId;
	}

	public void setContent_fromId(String content_fromId) {
		this.content_fromId = content_fromId;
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

	public String getCssid() {
		return cssid;
	}

	public void setCssid(String cssid) {
		this.cssid = cssid;
	}

	public String getImgUrl() {
		return imgUrl;
	}

	public void setImgUrl(String imgUrl) {
		this.imgUrl = imgUrl;
	}

	public List<PicBean> getChilds_data() {
		return childs_data;
	}

	public void setChilds_data(List<PicBean> childs_data) {
		this.childs_data = childs_data;
	}
}
