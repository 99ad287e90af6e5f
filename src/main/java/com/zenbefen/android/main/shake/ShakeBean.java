/*
 * Data holder for one shake sort: id, name, brief and picture, the channels under it, status, the
 * un_start texts and icon, score settings, and the sense texts, count and icon. Every value except
 * the channel list is a string as received, so callers parse or compare status, scores, sense_num
 * and start_flag as text, literal first, so that a null value gives false rather than throwing.
 */
package com.zenbefen.android.main.shake;

import java.util.List;

/**
 * A shake (TV interaction) sort with its channels.
 */
public class ShakeBean {
	private String id;
	private String name;
	/**
	 * Null while unset. The getter and setter pass the list by reference, so changes made through
	 * it show in this bean.
	 */
	private List<ShakeChannelBean> subList;
	private String brief;
	private String indexpic;
	private String status;
	/**
	 * un_start_desc, un_start_icon and un_start_tip form one group of description, icon and tip.
	 * sense_desc, sense_tip and sense_icon form a parallel group that also has a sense_num count.
	 */
	private String un_start_desc;
	private String un_start_icon;
	private String un_start_tip;
	/**
	 * score_type and scores are separate strings, and nothing here says how one shapes the other,
	 * so they are read together.
	 */
	private String score_type;
	private String scores;
	private String sense_desc;
	/**
	 * A count kept as text; Integer.parseInt throws on null or non-digit values.
	 */
	private String sense_num;
	private String sense_tip;
	private String sense_icon;
	private String start_flag;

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

	public List<ShakeChannelBean> getSubList() {
		return subList;
	}

	public void setSubList(List<ShakeChannelBean> subList) {
		this.subList = subList;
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

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getUn_start_desc() {
		return un_start_desc;
	}

	public void setUn_start_desc(String un_start_desc) {
		this.un_start_desc = un_start_desc;
	}

	public String getUn_start_icon() {
		return un_start_icon;
	}

	public void setUn_start_icon(String un_start_icon) {
		this.un_start_icon = un_start_icon;
	}

	public String getUn_start_tip() {
		return un_start_tip;
	}

	public void setUn_start_tip(String un_start_tip) {
		this.un_start_tip = un_start_tip;
	}

	public String getScore_type() {
		return score_type;
	}

	public void setScore_type(String score_type) {
		this.score_type = score_type;
	}

	public String getScores() {
		return scores;
	}

	public void setScores(String scores) {
		this.scores = scores;
	}

	public String getSense_desc() {
		return sense_desc;
	}

	public void setSense_desc(String sense_desc) {
		this.sense_desc = sense_desc;
	}

	public String getSense_num() {
		return sense_num;
	}

	public void setSense_num(String sense_num) {
		this.sense_num = sense_num;
	}

	public String getSense_tip() {
		return sense_tip;
	}

	public void setSense_tip(String sense_tip) {
		this.sense_tip = sense_tip;
	}

	public String getSense_icon() {
		return sense_icon;
	}

	public void setSense_icon(String sense_icon) {
		this.sense_icon = sense_icon;
	}

	public String getStart_flag() {
		return start_flag;
	}

	public void setStart_flag(String start_flag) {
		this.start_flag = start_flag;
	}
}
