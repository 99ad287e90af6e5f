/*
 * Base of every message content type. Each subclass fixes getType to its own XXIMMessageType.
 */
package com.zenbefen.cn.engine.im;

import com.zenbefen.cn.engine.bean.XXUserInfo;

import java.io.Serializable;

/**
 * 消息内容：类型和发送者
 */
public abstract class XXIMMessageContent implements Serializable {

    /**
     * The sender's profile travels inside the content, apart from senderId on XXIMMessage.
     */
    private XXUserInfo userInfo;

    public abstract XXIMMessageType getType();

    public XXUserInfo getUserInfo() {
        return userInfo;
    }

    public void setUserInfo(XXUserInfo userInfo) {
        this.userInfo = userInfo;
    }
}
