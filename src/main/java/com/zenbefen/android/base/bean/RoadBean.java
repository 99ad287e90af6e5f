/*
 * Carries one road report as ten String fields with plain accessors, and can be written whole with
 * Java object serialization. The times and coordinates are Strings too, so callers must parse them
 * before doing arithmetic.
 */
package com.zenbefen.android.base.bean;

import java.io.Serializable;

/**
 * A road traffic report; updateTime in seconds, effectTime in minutes.
 */
public class RoadBean implements Serializable {
	/**
	 * Fixed at 1 so serialized copies stay readable after compatible changes to the class, such as
	 * adding a field; changing it makes older serialized copies fail to read.
	 */
	private static final long serialVersionUID = 1L;
	private String id;
	private String sort_name;
	private String color;
	private String updateTime;
	private String effectTime;
	private String content;
	private String address;
	private String imgURI;
	/**
	 * Latitude and longitude are kept as text. Turn them into numbers with a parse call, which
	 * fails on null or non-numeric text.
	 */
	private String latitude;
	private String longitude;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getSort_name() {
		return sort_name;
	}

	public void setSort_name(String sort_name) {
		this.sort_name = sort_name;
	}

	public String getColor() {
		return color;
	}

	public void setColor(String color) {
		this.color = color;
	}

	public String getUpdateTime() {
		return updateTime;
	}

	public void setUpdateTime(String updateTime) {
		this.updateTime = updateTime;
	}

	public String getEffectTime() {
		return effectTime;
	}

	public void setEffectTime(String effectTime) {
		this.effectTime = effectTime;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getImgURI() {
		return imgURI;
	}

	public void setImgURI(String imgURI) {
		this.imgURI = imgURI;
	}

	public String getLatitude() {
		return latitude;
	}

	public void setLatitude(String latitude) {
		this.latitude = latitude;
	}

	public String getLongitude() {
		return longitude;
	}

	public void setLongitude(String longitude) {
		this.longitude = longitude;
	}
}
