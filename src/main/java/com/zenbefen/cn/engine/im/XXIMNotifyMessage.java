/*
 * Chat-room notice content; getType reports NOTIFY.
 */
package com.zenbefen.cn.engine.im;

/**
 * 直播间通知：种类和显示的文字
 */
public class XXIMNotifyMessage extends XXIMMessageContent {

    /**
     * May be null when the notice came from XXIMMessageNotifyType.setValue with an unknown event.
     */
    private XXIMMessageNotifyType notifyType;
    /**
     * Empty for likes, which XXLiveIMEngine.sendLike sends with an empty string.
     */
    private String message;

    @Override
    public XXIMMessageType getType() {
        return XXIMMessageType.NOTIFY;
    }

    public XXIMMessageNotifyType getNotifyType() {
        return notifyType;
    }

    public void setNotifyType(XXIMMessageNotifyType notifyType) {
        this.notifyType = notifyType;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
