package com.zenbefen.android.main.bean;

/**
 * FinalDb row of a saved water bill user number; the number is the key (findById).
 */
public class WaterQueryUserNumber {
	/** 用户号 */
	private String id;
	/** 户名 */
	private String name;

	public WaterQueryUserNumber() {
	}

	public WaterQueryUserNumber(String code, String name) {
		this.id = code;
		this.name = name;
	}

	public String getCode() {
		return id;
	}

	public String getName() {
		return name;
	}
}
