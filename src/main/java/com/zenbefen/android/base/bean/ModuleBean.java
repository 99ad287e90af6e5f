/*
 * Carries a module's ids, title, type, link, icon and two class-name strings with plain accessors;
 * nothing here loads or checks those classes.
 */
package com.zenbefen.android.base.bean;

/**
 * A module: its link fields, and the class names that show it (normal: fragment, detail: activity).
 */
public class ModuleBean {
	/**
	 * id and module_id are separate fields; setting one leaves the other unchanged.
	 */
	private String id;
	private String title;
	private String module_id;
	private String type;
	private String outlink;
	private String icon;
	/**
	 * Stored as text like every other field; nothing here interprets it.
	 */
	private String force;
	private String normal;
	private String detail;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getModule_id() {
		return module_id;
	}

	public void setModule_id(String module_id) {
		this.module_id = module_id;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getOutlink() {
		return outlink;
	}

	public void setOutlink(String outlink) {
		this.outlink = outlink;
	}

	public String getIcon() {
		return icon;
	}

	public void setIcon(String icon) {
		this.icon = icon;
	}

	public String getForce() {
		return force;
	}

	public void setForce(String force) {
		this.force = force;
	}

	public String getNormal() {
		return normal;
	}

	public void setNormal(String normal) {
		this.normal = normal;
	}

	public String getDetail() {
		return detail;
	}

	public void setDetail(String detail) {
		this.detail = detail;
	}
}
