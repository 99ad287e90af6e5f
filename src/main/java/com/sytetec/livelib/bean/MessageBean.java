package com.sytetec.livelib.bean;

import com.lorvotra.core.bean.UserBean;

import java.io.Serializable;

/**
 * A room chat line of the older chat list: its event ("normal_chat_message", "enter_room"), sender
 * and text.
 */
public class MessageBean implements Serializable {
    private String event;
    private UserBean user;
    private String text;

    public String getEvent() {
        return event;
    }

    public UserBean getUser() {
        return user;
    }

    public String getText() {
        return text;
    }
}
