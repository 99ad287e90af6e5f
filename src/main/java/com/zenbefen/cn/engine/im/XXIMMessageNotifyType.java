/*
 * Maps each chat-room notice to the event string written into custom group messages.
 */
package com.zenbefen.cn.engine.im;

/**
 * 直播间通知的种类；setValue按通知消息里的event换算
 */
public enum XXIMMessageNotifyType {
    LIKE("room_like"), ENTER_ROOM("room_enter"), LEAVE_ROOM("room_leave"), CLOSE_ROOM("room_close"),
    HOST_PAUSE("room_pause"), HOST_RESUME("room_resume"), FORCE_CLOSE("room_force_close");

    private final String event;

    XXIMMessageNotifyType(String event) {
        this.event = event;
    }

    /**
     * XXLiveIMEngine.sendNotify writes this value into the "event" key of the JSON it sends.
     */
    public String getEvent() {
        return event;
    }

    /** event对应的种类；未知的event为null */
    public static XXIMMessageNotifyType setValue(String event) {
        for (XXIMMessageNotifyType type : values()) {
            // The constant's event is the receiver of equals, so a null argument returns null
            // rather than throwing; setValue("room_enter") gives ENTER_ROOM.
            if (type.event.equals(event)) {
                return type;
            }
        }
        return null;
    }
}
