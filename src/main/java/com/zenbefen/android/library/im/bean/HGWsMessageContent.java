/*
 * Base of every live room message content. It holds the type tag that each shown subclass sets in
 * its constructor, the sender's info and a free extra string.
 */
package com.zenbefen.android.library.im.bean;

import java.io.Serializable;

/**
 * 消息内容：类型、发送者和未解析的其余字段
 */
public class HGWsMessageContent implements Serializable {
    private HGWsMessageType type;
    private HGWsUserInfo userInfo;
    private String extra;

    public HGWsMessageType getType() {
        return type;
    }

    public void setType(HGWsMessageType type) {
        this.type = type;
    }

    public HGWsUserInfo getUserInfo() {
        return userInfo;
    }

    public void setUserInfo(HGWsUserInfo userInfo) {
        this.userInfo = userInfo;
    }

    public String getExtra() {
        return extra;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }
}
