/*
 * Envelope of one live room message: a content object, its creation and receipt times, and the
 * online count. content is typed as the base class, so a reader checks getType before casting to
 * the gift, notify, text or unknown subtype.
 */
package com.zenbefen.android.library.im.bean;

import java.io.Serializable;

/**
 * 直播间一条消息：内容、创建和收到的时间、在线人数
 */
public class HGWsMessage implements Serializable {
    private HGWsMessageContent content;
    private long createTime;
    private long receivedTime;
    private int onlineNum;

    public HGWsMessageContent getContent() {
        return content;
    }

    public void setContent(HGWsMessageContent content) {
        this.content = content;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public long getReceivedTime() {
        return receivedTime;
    }

    public void setReceivedTime(long receivedTime) {
        this.receivedTime = receivedTime;
    }

    public int getOnlineNum() {
        return onlineNum;
    }

    public void setOnlineNum(int onlineNum) {
        this.onlineNum = onlineNum;
    }
}
