/*
 * Data holder for one chat room message: message and session ids, the sender's id, name and
 * avatar, the send time, and a body made of text, images, audio or a location. Every field except
 * the image list is a string, so send_time, audio_duration, longitude and latitude are converted
 * by callers. Unlike the card beans it is not Serializable, so it cannot be placed in an Intent
 * extra as it stands.
 */
package com.zenbefen.android.main.bean;

import java.util.ArrayList;

/**
 * A message of a live chat room.
 */
public class LiveInteractiveMessageBean {
	private String id;
	private String session_id;
	private String send_uid;
	private String send_uname;
	private String send_uavatar;
	private String send_time;
	private String message;
	/**
	 * Null when unset. The getter hands out the list itself, so changes made through it show in
	 * this bean.
	 */
	private ArrayList<String> imgs;
	private String audio_url;
	private String audio_duration;
	/**
	 * Coordinates are stored as text, so a caller converts them, for example with
	 * Double.parseDouble, and must handle null or malformed values.
	 */
	private String longitude;
	private String latitude;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getSession_id() {
		return session_id;
	}

	public void setSession_id(String session_id) {
		this.session_id = session_id;
	}

	public String getSend_uid() {
		return send_uid;
	}

	public void setSend_uid(String send_uid) {
		this.send_uid = send_uid;
	}

	public String getSend_uname() {
		return send_uname;
	}

	public void setSend_uname(String send_uname) {
		this.send_uname = send_uname;
	}

	public String getSend_uavatar() {
		return send_uavatar;
	}

	public void setSend_uavatar(String send_uavatar) {
		this.send_uavatar = send_uavatar;
	}

	public String getSend_time() {
		return send_time;
	}

	public void setSend_time(String send_time) {
		this.send_time = send_time;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public ArrayList<String> getImgs() {
		return imgs;
	}

	public void setImgs(ArrayList<String> imgs) {
		this.imgs = imgs;
	}

	public String getAudio_url() {
		return audio_url;
	}

	public void setAudio_url(String audio_url) {
		this.audio_url = audio_url;
	}

	public String getAudio_duration() {
		return audio_duration;
	}

	public void setAudio_duration(String audio_duration) {
		this.audio_duration = audio_duration;
	}

	public String getLongitude() {
		return longitude;
	}

	public void setLongitude(String longitude) {
		this.longitude = longitude;
	}

	public String getLatitude() {
		return latitude;
	}

	public void setLatitude(String latitude) {
		this.latitude = latitude;
	}
}
