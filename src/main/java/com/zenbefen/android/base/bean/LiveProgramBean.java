/*
 * Carries one program's values as thirteen Strings with plain accessors, each null until set.
 */
package com.zenbefen.android.base.bean;

/**
 * One program of a channel's schedule.
 */
public class LiveProgramBean {
	private String id;
	/**
	 * start_time, start, end, stime and dates are separate fields; nothing here derives one from
	 * another or checks their order.
	 */
	private String start_time;
	private String toff;
	private String theme;
	private String dates;
	private String start;
	private String end;
	/**
	 * zhi_play, now_play and display are stored as the given text; no flag parsing happens here.
	 */
	private String zhi_play;
	private String now_play;
	private String display;
	private String stime;
	private String m3u8;
	/**
	 * Lets a program row carry its channel's name without any link to a channel object.
	 */
	private String channel_name;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getStart_time() {
		return start_time;
	}

	public void setStart_time(String start_time) {
		this.start_time = start_time;
	}

	public String getToff() {
		return toff;
	}

	public void setToff(String toff) {
		this.toff = toff;
	}

	public String getTheme() {
		return theme;
	}

	public void setTheme(String theme) {
		this.theme = theme;
	}

	public String getDates() {
		return dates;
	}

	public void setDates(String dates) {
		this.dates = dates;
	}

	public String getStart() {
		return start;
	}

	public void setStart(String start) {
		this.start = start;
	}

	public String getEnd() {
		return end;
	}

	public void setEnd(String end) {
		this.end = end;
	}

	public String getZhi_play() {
		return zhi_play;
	}

	public void setZhi_play(String zhi_play) {
		this.zhi_play = zhi_play;
	}

	public String getNow_play() {
		return now_play;
	}

	public void setNow_play(String now_play) {
		this.now_play = now_play;
	}

	public String getDisplay() {
		return display;
	}

	public void setDisplay(String display) {
		this.display = display;
	}

	public String getStime() {
		return stime;
	}

	public void setStime(String stime) {
		this.stime = stime;
	}

	public String getM3u8() {
		return m3u8;
	}

	public void setM3u8(String m3u8) {
		this.m3u8 = m3u8;
	}

	public String getChannel_name() {
		return channel_name;
	}

	public void setChannel_name(String channel_name) {
		this.channel_name = channel_name;
	}
}
