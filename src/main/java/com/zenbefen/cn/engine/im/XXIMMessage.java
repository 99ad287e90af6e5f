/*
 * One message as the IM layer passes it around: the conversation it belongs to (type and target
 * id), who sent it, its id, send status and timestamps, plus its typed content. Instances are
 * Serializable, though an image content loses its Uris on the way.
 */
package com.zenbefen.cn.engine.im;

import java.io.Serializable;

/**
 * 一条消息：会话、发送者、状态、时间和内容
 */
public class XXIMMessage implements Serializable {

    /**
     * For chat-room messages this is the group id; XXLiveIMEngine.onNewMessage drops any message
     * whose target does not equal its current group.
     */
    private String targetId;
    private XXIMConversationType conversationType;
    /**
     * Null until set; XXIMSentStatus.setValue never produces null.
     */
    private XXIMSentStatus sentStatus;
    /**
     * A String here, while XXIMConversation stores the latest message id as an int.
     */
    private String msgId;
    private String senderId;
    /**
     * Send and receive times are kept separately.
     */
    private long sendTime;
    private long receivedTime;
    /**
     * Check getType on the content before casting it to a subclass.
     */
    private XXIMMessageContent content;

    public String getTargetId() {
        return targetId;
    }

    public void setTargetId(String targetId) {
        this.targetId = targetId;
    }

    public XXIMConversationType getConversationType() {
        return conversationType;
    }

    public void setConversationType(XXIMConversationType conversationType) {
        this.conversationType = conversationType;
    }

    public XXIMSentStatus getSentStatus() {
        return sentStatus;
    }

    public void setSentStatus(XXIMSentStatus sentStatus) {
        this.sentStatus = sentStatus;
    }

    public String getMsgId() {
        return msgId;
    }

    public void setMsgId(String msgId) {
        this.msgId = msgId;
    }

    public String getSenderId() {
        return senderId;
    }

    public void setSenderId(String senderId) {
        this.senderId = senderId;
    }

    public long getSendTime() {
        return sendTime;
    }

    public void setSendTime(long sendTime) {
        this.sendTime = sendTime;
    }

    public long getReceivedTime() {
        return receivedTime;
    }

    public void setReceivedTime(long receivedTime) {
        this.receivedTime = receivedTime;
    }

    public XXIMMessageContent getContent() {
        return content;
    }

    public void setContent(XXIMMessageContent content) {
        this.content = content;
    }
}
