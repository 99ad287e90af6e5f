package com.zenbefen.android.base.bean;

/**
 * A car in the violation query history: type, plate code, engine number.
 */
public class WeiZhangHistoryBean {
	private String type;
	private String code;
	private String drv;

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getDrv() {
		return drv;
	}

	public void setDrv(String drv) {
		this.drv = drv;
	}
}
