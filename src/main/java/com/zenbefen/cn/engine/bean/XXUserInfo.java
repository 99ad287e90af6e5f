package com.zenbefen.cn.engine.bean;

import java.io.Serializable;

/**
 * 引擎里的用户：id、昵称、头像
 */
public class XXUserInfo implements Serializable {

    private String id;
    private String name;
    private String portrait;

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

    @Override
    public String toString() {
        return "XXUserInfo{id=" + id + ", name=" + name + ", portrait=" + portrait + "}";
    }
}
