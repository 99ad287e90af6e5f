/*
 * Carries a channel's identity, stream and picture values and the names and times of its current
 * and next programs. All of them are Strings with plain accessors, and unset fields read null.
 */
package com.zenbefen.android.base.bean;

/**
 * A live channel with its current and next program.
 */
public class LiveChannelBean {
	private String id;
	private String name;
	/**
	 * A String, not a boolean, so it holds whatever text was set.
	 */
	private String audio_only;
	private String save_time;
	/**
	 * Kept as text; nothing here validates it.
	 */
	private String m3u8;
	private String snap;
	private String logo;
	/**
	 * The current and next program each use a time field and a name field; nothing here keeps the
	 * pairs in step or orders them.
	 */
	private String cur_program_time;
	private String cur_program_name;
	private String next_program_time;
	private String next_program_name;
	/**
	 * Same field name as in CheckInBean; here too the value is only stored and returned.
	 */
	private String copywriting_credit;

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

	public String getAudio_only() {
		return audio_only;
	}

	public void setAudio_only(String audio_only) {
		this.audio_only = audio_only;
	}

	public String getSave_time() {
		return save_time;
	}

	public void setSave_time(String save_time) {
		this.save_time = save_time;
	}

	public String getM3u8() {
		return m3u8;
	}

	public void setM3u8(String m3u8) {
		this.m3u8 = m3u8;
	}

	public String getSnap() {
		return snap;
	}

	public void setSnap(String snap) {
		this.snap = snap;
	}

	public String getLogo() {
		return logo;
	}

	public void setLogo(String logo) {
		this.logo = logo;
	}

	public String getCur_program_time() {
		return cur_program_time;
	}

	public void setCur_program_time(String cur_program_time) {
		this.cur_program_time = cur_program_time;
	}

	public String getCur_program_name() {
		return cur_program_name;
	}

	public void setCur_program_name(String cur_program_name) {
		this.cur_program_name = cur_program_name;
	}

	public String getNext_program_time() {
		return next_program_time;
	}

	public void setNext_program_time(String next_program_time) {
		this.next_program_time = next_program_time;
	}

	public String getNext_program_name() {
		return next_program_name;
	}

	public void setNext_program_name(String next_program_name) {
		this.next_program_name = next_program_name;
	}

	public String getCopywriting_credit() {
		return copywriting_credit;
	}

	public void setCopywriting_credit(String copywriting_credit) {
		this.copywriting_credit = copywriting_credit;
	}
}
