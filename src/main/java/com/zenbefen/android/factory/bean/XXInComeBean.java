/*
 * Holds one income record as plain string fields with getters and setters and no logic. Every
 * field is null until its setter runs, and Serializable lets the whole record be stored or passed
 * as one value.
 */
package com.zenbefen.android.factory.bean;

import java.io.Serializable;

/**
 * 主播收入的一条
 */
public class XXInComeBean implements Serializable {
    private String id;
    private String name;
    private String avatar;
    /**
     * The value is kept as text, so any arithmetic needs it parsed first, and a null or
     * non-numeric value would fail that parse.
     */
    private String value;
    private String create_time;
    private String gift_name;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public String getCreate_time() {
        return create_time;
    }

    public void setCreate_time(String create_time) {
        this.create_time = create_time;
    }

    public String getGift_name() {
        return gift_name;
    }

    public void setGift_name(String gift_name) {
        this.gift_name = gift_name;
    }
}
