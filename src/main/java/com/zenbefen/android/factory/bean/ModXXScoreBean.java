/*
 * Serializable holder of a currency's name, icon and value, all strings; XXGiftBean carries one as
 * its score.
 */
package com.zenbefen.android.factory.bean;

import java.io.Serializable;

/**
 * 礼物的计价货币
 */
public class ModXXScoreBean implements Serializable {
    private String name;
    private String icon;
    /**
     * Kept as text, unlike XXGiftBean's int value, so it needs a parse before any arithmetic.
     */
    private String value;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
