/*
 * Lists scene effects, each with an integer code and a name, and finds an effect by either,
 * returning NONE when nothing matches.
 */
package com.zenbefen.android.library.im.bean;

import android.text.TextUtils;

import java.io.Serializable;

public enum HGWsSceneEffectType implements Serializable {
    NONE(-1, "none"),
    HANDSHAKE(0, "handshake"),
    LAUGH(1, "laugh"),
    BIRD(2, "bird"),
    HEART(3, "heart");

    private int value = -1;
    private String name = "";

    HGWsSceneEffectType(int value, String name) {
        this.value = value;
        this.name = name;
    }

    public int getValue() {
        return value;
    }

    public String getName() {
        return name;
    }

    public static HGWsSceneEffectType setValue(int value) {
        for (HGWsSceneEffectType s : HGWsSceneEffectType.values()) {
            if (value == s.getValue()) {
                return s;
            }
        }

        return NONE;
    }

    /**
     * Compared by content through TextUtils.equals; e.g. "bird" gives BIRD, while "Bird" or null
     * gives NONE.
     */
    public static HGWsSceneEffectType setValue(String name) {
        for (HGWsSceneEffectType s : HGWsSceneEffectType.values()) {
            if (TextUtils.equals(name, s.getName())) {
                return s;
            }
        }

        return NONE;
    }
}
