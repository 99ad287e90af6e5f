/*
 * Carries one favourite's keys, title, up to three picture values and a save time; the getters and
 * setters do no checks.
 */
package com.zenbefen.android.base.bean;

/**
 * FinalDb row of a favourite, keyed by data_id and module_id.
 */
public class FavorBean {
	/**
	 * A primitive int, so an unset id reads 0 rather than null, unlike the String fields.
	 */
	private int id;
	private String data_id;
	private String module_id;
	private String title;
	/**
	 * Three separate picture fields; any that are not set stay null.
	 */
	private String pic1;
	private String pic2;
	private String pic3;
	private String save_time;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getData_id() {
		return data_id;
	}

	public void setData_id(String data_id) {
		this.data_id = data_id;
	}

	public String getModule_id() {
		return module_id;
	}

	public void setModule_id(String module_id) {
		this.module_id = module_id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getPic1() {
		return pic1;
	}

	public void setPic1(String pic1) {
		this.pic1 = pic1;
	}

	public String getPic2() {
		return pic2;
	}

	public void setPic2(String pic2) {
		this.pic2 = pic2;
	}

	public String getPic3() {
		return pic3;
	}

	public void setPic3(String pic3) {
		this.pic3 = pic3;
	}

	public String getSave_time() {
		return save_time;
	}

	public void setSave_time(String save_time) {
		this.save_time = save_time;
	}
}
