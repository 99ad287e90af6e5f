/*
 * A serializable holder for one card's data, as filled by the code that builds it. Every field is
 * a String except the list of CardItemBean entries. The getters and setters only read and write
 * their fields, with no checks or conversion.
 */
package com.zenbefen.android.main.bean;

import java.io.Serializable;
import java.util.List;

public class CardBean implements Serializable {
	/**
	 * Instances serialized with one value of this number cannot be read back by a build that uses
	 * a different value, so keep it fixed unless the stored form is meant to break.
	 */
	private static final long serialVersionUID = 1L;

	private String cardId;
	private String title;
	private String is_title;
	/**
	 * Flags such as is_title and is_html, and times and counts such as validtime and
	 * contentnumber, stay as raw strings; any parsing or comparison is left to callers.
	 */
	private String validtime;
	private String contentnumber;
	private String create_time;
	private String update_time;
	/**
	 * The setter stores the caller's list reference as given and the getter returns that same
	 * reference, so changes to the list through either side show up in this bean.
	 */
	private List<CardItemBean> cardItems;
	private String is_html;
	private String htmltext;
	private String more_link;
	/**
	 * The accessors for this field and htmlheigh are spelled getHtmlWidth/setHtmlWidth and
	 * getHtmlHeigh/setHtmlHeigh, so the accessor names differ in case from the field names.
	 */
	private String htmlwidth;
	private String htmlheigh;

	public String getHtmlWidth() {
		return htmlwidth;
	}

	public void setHtmlWidth(String htmlWidth) {
		this.htmlwidth = htmlWidth;
	}

	public String getHtmlHeigh() {
		return htmlheigh;
	}

	public void setHtmlHeigh(String htmlHeigh) {
		this.htmlheigh = htmlHeigh;
	}

	public String getCardId() {
		return cardId;
	}

	public void setCardId(String cardId) {
		this.cardId = cardId;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getIs_title() {
		return is_title;
	}

	public void setIs_title(String is_title) {
		this.is_title = is_title;
	}

	public String getValidtime() {
		return validtime;
	}

	public void setValidtime(String validtime) {
		this.validtime = validtime;
	}

	public String getContentnumber() {
		return contentnumber;
	}

	public void setContentnumber(String contentnumber) {
		this.contentnumber = contentnumber;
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

	public List<CardItemBean> getCardItems() {
		return cardItems;
	}

	public void setCardItems(List<CardItemBean> cardItems) {
		this.cardItems = cardItems;
	}

	public String getIs_html() {
		return is_html;
	}

	public void setIs_html(String is_html) {
		this.is_html = is_html;
	}

	public String getHtmltext() {
		return htmltext;
	}

	public void setHtmltext(String htmltext) {
		this.htmltext = htmltext;
	}

	public String getMore_link() {
		return more_link;
	}

	public void setMore_link(String more_link) {
		this.more_link = more_link;
	}

}
