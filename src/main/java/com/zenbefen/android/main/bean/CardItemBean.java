/*
 * Data holder for one item of a home card: ids, module, title, brief, a link, a style id, a main
 * picture and a list of child pictures. The accessors only read and write the fields; nothing is
 * checked or derived.
 */
package com.zenbefen.android.main.bean;

import java.io.Serializable;
import java.util.List;

/**
 * One item of a home card.
 */
public class CardItemBean implements Serializable {
	/**
	 * A fixed serialVersionUID keeps serialized items readable after compatible changes to the
	 * class's fields.
	 */
	private static final long serialVersionUID = 1L;

	private String content_id;
	private String cardId;
	private String module_id;
	private String module_name;
	private String title;
	private String brief;
	private String outlink;
	private String cssid;
	/**
	 * indexpic and childs_data both use CardPicBean, so the main picture and each child picture
	 * carry their own size, title and link.
	 */
	private CardPicBean indexpic;
	/**
	 * Null while unset, since no empty list is created here. The getter returns the list itself,
	 * so any change to it shows in this item.
	 */
	private List<CardPicBean> childs_data;

	public String getContent_id() {
		return content_id;
	}

	public void setContent_id(String content_id) {
		this.content_id = content_id;
	}

	public String getCardId() {
		return cardId;
	}

	public void setCardId(String cardId) {
		this.cardId = cardId;
	}

	public String getModule_id() {
		return module_id;
	}

	public void setModule_id(String module_id) {
		this.module_id = module_id;
	}

	public String getModule_name() {
		return module_name;
	}

	public void setModule_name(String module_name) {
		this.module_name = module_name;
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

	public CardPicBean getIndexpic() {
		return indexpic;
	}

	public void setIndexpic(CardPicBean indexpic) {
		this.indexpic = indexpic;
	}

	public List<CardPicBean> getChilds_data() {
		return childs_data;
	}

	public void setChilds_data(List<CardPicBean> childs_data) {
		this.childs_data = childs_data;
	}
}
