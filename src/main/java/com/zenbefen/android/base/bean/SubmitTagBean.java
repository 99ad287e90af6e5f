package com.zenbefen.android.base.bean;

/**
 * A report category: id, name and the hint shown in the text box.
 */
public class SubmitTagBean {
	private String dataId;
	private String name;
	private String brief;

	public String getDataId() {
		return dataId;
	}

	public void setDataId(String dataId) {
		this.dataId = dataId;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getBrief() {
		return brief;
	}

	public void setBrief(String brief) {
		this.brief = brief;
	}
}
