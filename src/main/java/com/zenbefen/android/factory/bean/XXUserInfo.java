/*
 * Keeps the local identity of a user: two separate ids, a display name, a portrait and a token,
 * all strings with plain accessors.
 */
package com.zenbefen.android.factory.bean;

import java.io.Serializable;

/**
 * 直播用户的本地资料（IM 身份）
 */
public class XXUserInfo implements Serializable {
    private String id;
    /**
     * xxuserid is separate from id, and XXUserBean holds its id as an int, so matching records
     * across them needs one side converted.
     */
    private String xxuserid;
    private String name;
    private String portrait;
    private String token;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getXxuserid() {
        return xxuserid;
    }

    public void setXxuserid(String xxuserid) {
        this.xxuserid = xxuserid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPortrait() {
        return portrait;
    }

    public void setPortrait(String portrait) {
        this.portrait = portrait;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }
}
