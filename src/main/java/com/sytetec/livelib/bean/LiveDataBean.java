package com.sytetec.livelib.bean;

import java.io.Serializable;

/**
 * A room's state and figures (live/room_status/, live/close_room/): whether it is still live, how
 * long it ran (seconds), its audience, likes and the coins its host received.
 */
public class LiveDataBean implements Serializable {
    private boolean living;
    private int duration;
    private int audience_num;
    private int likes;
    private int receive_coin;

    public boolean isLiving() {
        return living;
    }

    public int getDuration() {
        return duration;
    }

    public int getAudience_num() {
        return audience_num;
    }

    public int getLikes() {
        return likes;
    }

    public int getReceive_coin() {
        return receive_coin;
    }
}
