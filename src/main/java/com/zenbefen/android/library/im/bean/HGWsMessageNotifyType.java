/*
 * Lists the kinds of notify message, each with an integer code and a wire name, and looks a kind
 * up from either one, falling back to NONE.
 */
package com.zenbefen.android.library.im.bean;

import android.text.TextUtils;

import java.io.Serializable;

public enum HGWsMessageNotifyType implements Serializable {
    NONE(-1, "none"),
    ENTER_ROOM(0, "enter_room"),
    LEAVE_ROOM(1, "leave_room"),
    CLOSE_ROOM(2, "close_room"),
    ROOM_PRESENT(3, "room_present"),
    SET_ROOM_ADMIN(4, "set_room_admin"),
    ROOM_FOLLOW(5, "room_follow"),
    SHARE(6, "share"),
    LIKE(7, "like"),
    HOST_PAUSE(8, "host_pause"),
    HOST_RESUME(9, "host_resume"),
    FORCE_CLOSE(10, "force_close"),
    SCENE_EFFECT(11, "scene_effect"),
    LIVE_CLOSE(12, "live_close"),
    PUBLISH_NOTICE(13, "publish_notice"),
    /**
     * The name has no underscore, so a name lookup must use "onlinenum".
     */
    ONLINE_NUM(14, "onlinenum"),
    SEND_GIFT(15, "send_gift"),
    CLOSE_COMMENT(16, "close_comment");

    private int value = -1;
    private String name = "";

    HGWsMessageNotifyType(int value, String name) {
        this.value = value;
        this.name = name;
    }

    public int getValue() {
        return value;
    }

    public String getName() {
        return name;
    }

    /**
     * Linear scan over the constants; e.g. 7 gives LIKE, while 99 gives NONE.
     */
    public static HGWsMessageNotifyType setValue(int value) {
        for (HGWsMessageNotifyType s : HGWsMessageNotifyType.values()) {
            if (value == s.getValue()) {
                return s;
            }
        }

        return NONE;
    }

    /**
     * TextUtils.equals compares by content; no constant has a null name, so a null name, like any
     * unknown one, gives NONE.
     */
    public static HGWsMessageNotifyType setValue(String name) {
        for (HGWsMessageNotifyType s : HGWsMessageNotifyType.values()) {
            if (TextUtils.equals(name, s.getName())) {
                return s;
            }
        }

        return NONE;
    }
}
