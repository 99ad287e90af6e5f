package com.sytetec.livelib.bean;

import java.io.Serializable;

/**
 * A room the server handed out (live/create_room_id/): its id and the IM group of its chat.
 */
public class LiveBean implements Serializable {
    private int room_id;
    private String group_id;

    public int getRoom_id() {
        return room_id;
    }

    public String getGroup_id() {
        return group_id;
    }
}
