/*
 * Catch-all content; getType reports UNKNOW.
 */
package com.zenbefen.cn.engine.im;

/**
 * 其他消息，只带一段说明文字
 */
public class XXIMUnknownMessage extends XXIMMessageContent {

    /**
     * Descriptive text only; the original content is not kept.
     */
    private String message;

    @Override
    public XXIMMessageType getType() {
        return XXIMMessageType.UNKNOW;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
