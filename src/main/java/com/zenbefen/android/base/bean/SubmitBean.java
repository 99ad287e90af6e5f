/*
 * Holds one report as sixteen String fields and one list of picture addresses, all set and read
 * through plain accessors. A list row may leave the detail fields null, so code that reads title,
 * text, media or pictures must handle null.
 */
package com.zenbefen.android.base.bean;

import java.util.ArrayList;

/**
 * A citizen report (报料): list row, and in the detail also title, text, media and pictures.
 */
public class SubmitBean {
	/**
	 * The report's key, kept as a String.
	 */
	private String dataId;
	private String userName;
	private String tel;
	private String client;
	/**
	 * Raw time text as received; formatting it for display is left to the caller.
	 */
	private String create_time;
	private String brief;
	private String name;
	private String avatarUrl;
	private String opinion;
	/**
	 * Review state is held as text, so compare it as a String; no numeric or enum conversion
	 * happens here.
	 */
	private String audit;
	private String title;
	private String text;
	/**
	 * A flag kept as text; check it for null before comparing.
	 */
	private String is_audio;
	private String videoSource;
	/**
	 * May be null when the report has no video. Nothing here checks that videoUrl and videoSource
	 * agree.
	 */
	private String videoUrl;
	private String indexPic;
	/**
	 * The setter stores the given list and the getter returns it, so both sides share one list;
	 * changing it after it is set changes this report.
	 */
	private ArrayList<String> picList;

	public String getDataId() {
		return dataId;
	}

	public void setDataId(String dataId) {
		this.dataId = dataId;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getTel() {
		return tel;
	}

	public void setTel(String tel) {
		this.tel = tel;
	}

	public String getClient() {
		return client;
	}

	public void setClient(String client) {
		this.client = client;
	}

	public String getCreate_time() {
		return create_time;
	}

	public void setCreate_time(String create_time) {
		this.create_time = create_time;
	}

	public String getBrief() {
		return brief;
	}

	public void setBrief(String brief) {
		this.brief = brief;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getAvatarUrl() {
		return avatarUrl;
	}

	public void setAvatarUrl(String avatarUrl) {
		this.avatarUrl = avatarUrl;
	}

	public String getOpinion() {
		return opinion;
	}

	public void setOpinion(String opinion) {
		this.opinion = opinion;
	}

	public String getAudit() {
		return audit;
	}

	public void setAudit(String audit) {
		this.audit = audit;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}

	public String getIs_audio() {
		return is_audio;
	}

	public void setIs_audio(String is_audio) {
		this.is_audio = is_audio;
	}

	public String getVideoSource() {
		return videoSource;
	}

	public void setVideoSource(String videoSource) {
		this.videoSource = videoSource;
	}

	public String getVideoUrl() {
		return videoUrl;
	}

	public void setVideoUrl(String videoUrl) {
		this.videoUrl = videoUrl;
	}

	public String getIndexPic() {
		return indexPic;
	}

	public void setIndexPic(String indexPic) {
		this.indexPic = indexPic;
	}

	public ArrayList<String> getPicList() {
		return picList;
	}

	public void setPicList(ArrayList<String> picList) {
		this.picList = picList;
	}
}
