/*
 * Lists message kinds with an integer code and a name, and looks a kind up by code only.
 */
package com.zenbefen.android.library.im.bean;

import java.io.Serializable;

public enum HGWsMessageType implements Serializable {
    TEXT(0, "text"),
    GIFT(1, "gift"),
    IMAGE(2, "image"),
    NOTIFY(3, "notify"),
    UNKNOW(4, "unknow");

    private int value = 0;
    private String name = "";

    HGWsMessageType(int value, String name) {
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
     * An unknown code falls back to TEXT rather than UNKNOW; e.g. 7 gives TEXT.
     */
    public static HGWsMessageType setValue(int value) {
        for (HGWsMessageType s : HGWsMessageType.values()) {
            if (value == s.getValue()) {
                return s;
            }
        }

        return TEXT;
    }
}
