/*
 * Holds the currency's name and icon, and toJson turns the bean into a JSON string through
 * JsonUtil.
 */
package com.lorvotra.core.bean;

import java.io.Serializable;

/**
 * 平台货币
 */
public class GlobalScoreBean implements Serializable {

    private String name;
    private String icon;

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

    /**
     * How the bean is written out is up to JsonUtil; this method only passes the bean to it.
     */
    public String toJson() {
        return cn.zenbefen.utils.json.JsonUtil.toJson(this);
    }
}
