/*
 * Serializable user record from the host app whose identity rests on username alone: isEmpty,
 * equals and hashCode read only that field. mobile has no constructor argument and must be set
 * separately.
 */
package com.lorvotra.core.sdk.bean;

import android.text.TextUtils;

import java.io.Serializable;

/**
 * 宿主应用传入的用户：用户名、昵称、头像、手机号
 */
public class XXUserBean implements Serializable {

    private String username;
    private String nick_name;
    private String avatar;
    private String mobile;

    public XXUserBean() {
    }

    /**
     * The arguments come in the order username, avatar, nick_name, which differs from the field
     * order, so swapped strings still compile.
     */
    public XXUserBean(String username, String avatar, String nick_name) {
        this.username = username;
        this.avatar = avatar;
        this.nick_name = nick_name;
    }

    /** 没有用户名时无法登录 */
    public boolean isEmpty() {
        return TextUtils.isEmpty(username);
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getNick_name() {
        return nick_name;
    }

    public void setNick_name(String nick_name) {
        this.nick_name = nick_name;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    /** 同一用户名即同一用户 */
    @Override
    public boolean equals(Object o) {
        // An instance without a username equals no object, not even itself. Otherwise two beans
        // with the same username are equal whatever their nicknames, avatars or mobiles.
        return o instanceof XXUserBean && !isEmpty() && TextUtils.equals(username, ((XXUserBean) o).username);
    }

    @Override
    public int hashCode() {
        // A null username hashes to 0; equal beans share a username and so share a hash.
        return username == null ? 0 : username.hashCode();
    }
}
