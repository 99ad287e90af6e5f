/*
 * Holds one piece of content as plain properties: id, type, title, cover, creation time, author
 * and extra data. The type string decides how it is shown, and ContentsAdapter passes it to the
 * component lookup for each row.
 */
package com.lorvotra.core.bean;

import java.io.Serializable;

/**
 * 内容：直播、回放、音视频等，type决定展示方式
 */
public class ContentBean implements Serializable {

    private String id;
    /**
     * ContentsAdapter uses this value as the key when it looks up the row component.
     */
    private String type;
    private String title;
    private String cover;
    /**
     * Stored as a string; nothing here parses it.
     */
    private String create_time;
    /**
     * Under Java serialization, UserBean must also be serializable for this bean to serialize.
     */
    private UserBean user;
    private Object data;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getCover() {
        return cover;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public String getCreate_time() {
        return create_time;
    }

    public void setCreate_time(String create_time) {
        this.create_time = create_time;
    }

    public UserBean getUser() {
        return user;
    }

    public void setUser(UserBean user) {
        this.user = user;
    }

    /** 内容的附加数据（按type而定） */
    public Object getData() {
        return data;
    }
}
