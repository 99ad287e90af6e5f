/*
 * Keeps the signed-in account as one mutable object: a numeric id, the access token, profile text,
 * third-party account names, a binding map and a reminder list, each with a plain getter and
 * setter. Nothing is validated or derived, so values read back are exactly those last set, and an
 * unset String stays null. Because the class is Serializable, the whole object, including both
 * collections, can be written out as one piece.
 */
package com.zenbefen.android.base.bean;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

/**
 * FinalDb row of the logged-in user (access_token) and its profile.
 */
public class SettingBean implements Serializable {
	/**
	 * Fixed version number. Keeping it at 1 lets previously serialized instances still be read
	 * after compatible changes, such as adding fields.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * The only int field. It reads 0 until set, while the String fields start as null.
	 */
	private int id;
	/**
	 * Stored and returned exactly as given; nothing here tells an empty token from a null one.
	 */
	private String access_token;
	private String member_id;
	private String member_name;
	private String name;
	private String password;
	private String mark;
	private String type;
	private String avatar;
	private String phone;
	private String email;
	private String extensionTel;
	private String groupname;
	/**
	 * Flag-like values such as this one and is_exist_password are kept as Strings, so compare them
	 * as text and check for null before calling equals on them.
	 */
	private String isSign;
	private String myjifen;
	private String copywriting_credit;
	private String is_exist_password;
	private String about;
	private String sina_name;
	private String sina_avatar_url;
	private String tencent_openid;
	private String tencent_nick;
	private String tencent_head;
	/**
	 * Serializing this object needs the map passed to the setter to be serializable at run time,
	 * because the declared Map type does not guarantee it. A map that is not serializable makes
	 * writing fail with NotSerializableException.
	 */
	private Map<String, String> bindMap;
	/**
	 * Same rule as the map: when this object is written out, the list and every MineRemindBean in
	 * it must be serializable.
	 */
	private List<MineRemindBean> myDate;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getAccess_token() {
		return access_token;
	}

	public void setAccess_token(String access_token) {
		this.access_token = access_token;
	}

	public String getMember_id() {
		return member_id;
	}

	public void setMember_id(String member_id) {
		this.member_id = member_id;
	}

	public String getMember_name() {
		return member_name;
	}

	public void setMember_name(String member_name) {
		this.member_name = member_name;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public String getMark() {
		return mark;
	}

	public void setMark(String mark) {
		this.mark = mark;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getAvatar() {
		return avatar;
	}

	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getExtensionTel() {
		return extensionTel;
	}

	public void setExtensionTel(String extensionTel) {
		this.extensionTel = extensionTel;
	}

	public String getGroupname() {
		return groupname;
	}

	public void setGroupname(String groupname) {
		this.groupname = groupname;
	}

	public String getIsSign() {
		return isSign;
	}

	public void setIsSign(String isSign) {
		this.isSign = isSign;
	}

	public String getMyjifen() {
		return myjifen;
	}

	public void setMyjifen(String myjifen) {
		this.myjifen = myjifen;
	}

	public String getCopywriting_credit() {
		return copywriting_credit;
	}

	public void setCopywriting_credit(String copywriting_credit) {
		this.copywriting_credit = copywriting_credit;
	}

	public String getIs_exist_password() {
		return is_exist_password;
	}

	public void setIs_exist_password(String is_exist_password) {
		this.is_exist_password = is_exist_password;
	}

	public String getAbout() {
		return about;
	}

	public void setAbout(String about) {
		this.about = about;
	}

	public String getSina_name() {
		return sina_name;
	}

	public void setSina_name(String sina_name) {
		this.sina_name = sina_name;
	}

	public String getSina_avatar_url() {
		return sina_avatar_url;
	}

	public void setSina_avatar_url(String sina_avatar_url) {
		this.sina_avatar_url = sina_avatar_url;
	}

	public String getTencent_openid() {
		return tencent_openid;
	}

	public void setTencent_openid(String tencent_openid) {
		this.tencent_openid = tencent_openid;
	}

	public String getTencent_nick() {
		return tencent_nick;
	}

	public void setTencent_nick(String tencent_nick) {
		this.tencent_nick = tencent_nick;
	}

	public String getTencent_head() {
		return tencent_head;
	}

	public void setTencent_head(String tencent_head) {
		this.tencent_head = tencent_head;
	}

	public Map<String, String> getBindMap() {
		return bindMap;
	}

	public void setBindMap(Map<String, String> bindMap) {
		this.bindMap = bindMap;
	}

	public List<MineRemindBean> getMyDate() {
		return myDate;
	}

	public void setMyDate(List<MineRemindBean> myDate) {
		this.myDate = myDate;
	}
}
