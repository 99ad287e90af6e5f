/*
 * Serializable user profile for the user center, with every field a String and no checks, so any
 * field is null until set.
 */
package com.zenbefen.android.factory.bean;

import java.io.Serializable;

/**
 * 用户中心的用户资料
 */
public class UserBean implements Serializable {
    private String mobile;
    private String nick_name;
    /**
     * credit1 is text, so any point total must be parsed before arithmetic, and a null value fails
     * at that parse.
     */
    private String credit1;
    private String graicon;
    private String graname;
    /**
     * isSign is a string flag, not a boolean, so compare its text.
     */
    private String isSign;
    /**
     * avatar and nick_avatar are separate fields; neither is derived from the other here.
     */
    private String avatar;
    /**
     * type is a raw string; no set of allowed values is checked here.
     */
    private String type;
    private String nick_avatar;

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getNick_name() {
        return nick_name;
    }

    public void setNick_name(String nick_name) {
        this.nick_name = nick_name;
    }

    public void setNick_avatar(String nick_avatar) {
        this.nick_avatar = nick_avatar;
    }

    public String getCredit1() {
        return credit1;
    }

    public void setCredit1(String credit1) {
        this.credit1 = credit1;
    }

    public String getGraicon() {
        return graicon;
    }

    public void setGraicon(String graicon) {
        this.graicon = graicon;
    }

    public String getGraname() {
        return graname;
    }

    public void setGraname(String graname) {
        this.graname = graname;
    }

    public String getIsSign() {
        return isSign;
    }

    public void setIsSign(String isSign) {
        this.isSign = isSign;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }
}
