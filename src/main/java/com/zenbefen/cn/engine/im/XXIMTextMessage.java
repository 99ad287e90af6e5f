/*
 * Plain text content; getType reports TEXT.
 */
package com.zenbefen.cn.engine.im;

/**
 * 文字消息；chat为true时是聊天内容
 */
public class XXIMTextMessage extends XXIMMessageContent {

    private String content;
    private boolean chat;
    /**
     * Extra string carried beside the text, null unless set.
     */
    private String extra;

    @Override
    public XXIMMessageType getType() {
        return XXIMMessageType.TEXT;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getExtra() {
        return extra;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    public boolean isChat() {
        return chat;
    }

    public void setChat(boolean chat) {
        this.chat = chat;
    }
}
