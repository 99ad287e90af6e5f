/*
 * Serializable snapshot of one conversation as returned by XXIMEngine.getConversationList. It
 * records which conversation this is (type and target id), the other party's profile and the
 * number of unread messages. It also holds the content, send status, time and id of the last
 * message. It only holds values; nothing here keeps them in step with the messages.
 */
package com.zenbefen.cn.engine.im;

import com.zenbefen.cn.engine.bean.XXUserInfo;

import java.io.Serializable;

/**
 * 会话：对方、未读数、最后一条消息
 */
public class XXIMConversation implements Serializable {

    private XXIMConversationType conversationType;
    private String targetId;
    /**
     * Kept apart from targetId: the id names the conversation, and this object carries the name
     * and portrait for display.
     */
    private XXUserInfo targetUserInfo;
    private int unreadMessageCount;
    /**
     * A long, like sendTime in XXIMMessage.
     */
    private long sentTime;
    /**
     * Any XXIMMessageContent subclass; getType tells text, notify, gift, image and unknown apart.
     */
    private XXIMMessageContent latestMessageContent;
    /**
     * Null until set; a status produced by XXIMSentStatus.setValue is never null, because unknown
     * codes map to SENT.
     */
    private XXIMSentStatus sentStatus;
    /**
     * An int, whereas XXIMMessage identifies messages by a String msgId.
     */
    private int latestMessageId;

    public XXIMConversationType getConversationType() {
        return conversationType;
    }

    public void setConversationType(XXIMConversationType conversationType) {
        this.conversationType = conversationType;
    }

    public String getTargetId() {
        return targetId;
    }

    public void setTargetId(String targetId) {
        this.targetId = targetId;
    }

    public XXUserInfo getTargetUserInfo() {
        return targetUserInfo;
    }

    public void setTargetUserInfo(XXUserInfo targetUserInfo) {
        this.targetUserInfo = targetUserInfo;
    }

    public int getUnreadMessageCount() {
        return unreadMessageCount;
    }

    public void setUnreadMessageCount(int unreadMessageCount) {
        this.unreadMessageCount = unreadMessageCount;
    }

    public long getSentTime() {
        return sentTime;
    }

    public void setSentTime(long sentTime) {
        this.sentTime = sentTime;
    }

    public XXIMMessageContent getLatestMessageContent() {
        return latestMessageContent;
    }

    public void setLatestMessageContent(XXIMMessageContent latestMessageContent) {
        this.latestMessageContent = latestMessageContent;
    }

    public XXIMSentStatus getSentStatus() {
        return sentStatus;
    }

    public void setSentStatus(XXIMSentStatus sentStatus) {
        this.sentStatus = sentStatus;
    }

    public int getLatestMessageId() {
        return latestMessageId;
    }

    public void setLatestMessageId(int latestMessageId) {
        this.latestMessageId = latestMessageId;
    }
}
