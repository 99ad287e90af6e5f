package com.zenbefen.cn.engine.im;

import java.io.Serializable;

/**
 * 一条消息：发送者、内容
 */
public class XXIMMessage implements Serializable {

    private String senderId;
    private XXIMMessageContent content;

    public String getSenderId() {
        return senderId;
    }

    public void setSenderId(String senderId) {
        this.senderId = senderId;
    }

    public XXIMMessageContent getContent() {
        return content;
    }

    public void setContent(XXIMMessageContent content) {
        this.content = content;
    }
}
