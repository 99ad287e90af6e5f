/*
 * Stores one bus route plan as String fields with plain accessors and can be serialized whole. The
 * leg fields are numbered: three lines, two stations and three distances. A plan with fewer legs
 * leaves the higher-numbered fields null unless they are set.
 */
package com.zenbefen.android.base.bean;

import java.io.Serializable;

/**
 * FinalDb row of a saved bus transfer plan; type "0" direct, "1"/"2" transfers.
 */
public class TransitChangeBean implements Serializable {
	/**
	 * Kept at 1 so stored serialized plans stay readable after compatible changes to this class.
	 */
	private static final long serialVersionUID = 1L;
	/** 数据库主键 */
	private int id;
	private String position;
	/**
	 * Held as text, so compare the String with equals rather than parsing it.
	 */
	private String type;
	private String line_name;
	private String distance;
	private String start;
	private String end;
	private String station1;
	private String station2;
	private String line1;
	private String line2;
	private String line3;
	/**
	 * Each distance is text. Code that totals the legs must parse each one, and must skip a null
	 * leg first.
	 */
	private String distance1;
	private String distance2;
	private String distance3;

	public String getPosition() {
		return position;
	}

	public void setPosition(String position) {
		this.position = position;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getLine_name() {
		return line_name;
	}

	public void setLine_name(String line_name) {
		this.line_name = line_name;
	}

	public String getDistance() {
		return distance;
	}

	public void setDistance(String distance) {
		this.distance = distance;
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

	public String getStation1() {
		return station1;
	}

	public void setStation1(String station1) {
		this.station1 = station1;
	}

	public String getStation2() {
		return station2;
	}

	public void setStation2(String station2) {
		this.station2 = station2;
	}

	public String getLine1() {
		return line1;
	}

	public void setLine1(String line1) {
		this.line1 = line1;
	}

	public String getLine2() {
		return line2;
	}

	public void setLine2(String line2) {
		this.line2 = line2;
	}

	public String getLine3() {
		return line3;
	}

	public void setLine3(String line3) {
		this.line3 = line3;
	}

	public String getDistance1() {
		return distance1;
	}

	public void setDistance1(String distance1) {
		this.distance1 = distance1;
	}

	public String getDistance2() {
		return distance2;
	}

	public void setDistance2(String distance2) {
		this.distance2 = distance2;
	}

	public String getDistance3() {
		return distance3;
	}

	public void setDistance3(String distance3) {
		this.distance3 = distance3;
	}
}
