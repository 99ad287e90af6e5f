/*
 * Each constant carries the numeric code of its type. getName returns the constant's name, for
 * example "PRIVATE".
 */
package com.zenbefen.cn.engine.im;

/**
 * 会话类型；setValue按IM服务的会话类型编号换算（1私聊、3群组、4聊天室、6系统）
 */
public enum XXIMConversationType {
    PRIVATE(1), GROUP(3), CHATROOM(4), SYSTEM(6);

    private final int value;

    XXIMConversationType(int value) {
        this.value = value;
    }

    public String getName() {
        return name();
    }

    /** 编号对应的类型；未知编号为null */
    public static XXIMConversationType setValue(int value) {
        // Linear scan over the four constants: setValue(4) returns CHATROOM, and setValue(2)
        // returns null, so callers must check.
        for (XXIMConversationType type : values()) {
            if (type.value == value) {
                return type;
            }
        }
        return null;
    }
}
