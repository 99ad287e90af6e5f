/*
 * Serializable profile of one user as the engine passes it around. XXDatabaseEngine stores these
 * by id, and message content and rooms carry them to name a sender or host.
 */
package com.zenbefen.cn.engine.bean;

import java.io.Serializable;

/**
 * 引擎里的用户：id、昵称、头像、IM令牌
 */
public class XXUserInfo implements Serializable {

    private String id;
    private String name;
    private String portrait;
    /**
     * Stored beside the profile fields but kept separate from them when printed.
     */
    private String token;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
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

    /** IM服务的登录令牌 */
    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    @Override
    public String toString() {
        // The token is left out, so logging a user does not print the IM login token.
        return "XXUserInfo{id=" + id + ", name=" + name + ", portrait=" + portrait + "}";
    }
}
