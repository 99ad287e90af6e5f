/*
 * Carries a news detail's text, source, times, links, picture, video and material values with
 * plain accessors; unset fields read null.
 */
package com.zenbefen.android.base.bean;

/**
 * The detail of a news item.
 */
public class NewsDetailBean {
	private String title;
	private String brief;
	private String column_name;
	private String source;
	private String publish_time;
	/**
	 * content holds text while content_url is a separate link field; neither is filled from the
	 * other.
	 */
	private String content;
	private String content_url;
	private String indexpic;
	private String video_url;
	/**
	 * The array reference is stored and returned as is, so edits to it after setMaterial or
	 * getMaterial affect this bean.
	 */
	private String[] material;
	/**
	 * A separate String alongside the material array; nothing here parses it into the array or
	 * keeps the two in step.
	 */
	private String content_material_list;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getBrief() {
		return brief;
	}

	public void setBrief(String brief) {
		this.brief = brief;
	}

	public String getColumn_name() {
		return column_name;
	}

	public void setColumn_name(String column_name) {
		this.column_name = column_name;
	}

	public String getSource() {
		return source;
	}

	public void setSource(String source) {
		this.source = source;
	}

	public String getPublish_time() {
		return publish_time;
	}

	public void setPublish_time(String publish_time) {
		this.publish_time = publish_time;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getContent_url() {
		return content_url;
	}

	public void setContent_url(String content_url) {
		this.content_url = content_url;
	}

	public String getIndexpic() {
		return indexpic;
	}

	public void setIndexpic(String indexpic) {
		this.indexpic = indexpic;
	}

	public String getVideo_url() {
		return video_url;
	}

	public void setVideo_url(String video_url) {
		this.video_url = video_url;
	}

	public String[] getMaterial() {
		return material;
	}

	public void setMaterial(String[] material) {
		this.material = material;
	}

	public String getContent_material_list() {
		return content_material_list;
	}

	public void setContent_material_list(String content_material_list) {
		this.content_material_list = content_material_list;
	}
}
