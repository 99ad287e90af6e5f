/*
 * Chat text content of a live room message. The constructor sets the type to TEXT, and chat is a
 * separate flag stored alongside the text.
 */
package com.zenbefen.android.library.im.bean;

/**
 * 文字聊天消息
 */
public class HGWsTextMessage extends HGWsMessageContent {
    private String content;
    private boolean chat;

    public HGWsTextMessage() {
        setType(HGWsMessageType.TEXT);
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public boolean isChat() {
        return chat;
    }

    public void setChat(boolean chat) {
        this.chat = chat;
    }
}
