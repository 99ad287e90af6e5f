/*
 * Serializable holder for the newest message of one kind plus its unread count.
 */
package com.zenbefen.cn.engine.system;

import java.io.Serializable;

/**
 * 某类系统消息（sys_msg、notice、comment）的最新一条和未读数
 */
public class XXSystemLatestMessage implements Serializable {

    private String id;
    private String type;
    private String content;
    private int unread_count;
    private long created_ts;

    public String getId() {
        return id;
    }

    public String getType() {
        return type;
    }

    public String getContent() {
        return content;
    }

    public int getUnread_count() {
        return unread_count;
    }

    /**
     * The only setter, so the unread count can be changed in place while the other fields stay as
     * they were filled.
     */
    public void setUnread_count(int unread_count) {
        this.unread_count = unread_count;
    }

    public long getCreated_ts() {
        return created_ts;
    }
}
