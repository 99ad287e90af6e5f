/*
 * Content for a message of no known type. The constructor tags it UNKNOW, and it carries only a
 * message string.
 */
package com.zenbefen.android.library.im.bean;

/**
 * 未知类型的消息，只显示一行提示
 */
public class HGWsUnknownMessage extends HGWsMessageContent {
    private String message;

    public HGWsUnknownMessage() {
        setType(HGWsMessageType.UNKNOW);
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
