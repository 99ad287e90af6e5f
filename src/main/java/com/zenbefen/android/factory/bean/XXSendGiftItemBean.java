/*
 * Describes one sent gift: its id, name, image, value, amount and time as strings, plus a nested
 * XXUserBean.
 */
package com.zenbefen.android.factory.bean;

import java.io.Serializable;

/**
 * 送出礼物的一条
 */
public class XXSendGiftItemBean implements Serializable {
    private String id;
    private String name;
    private String image;
    /**
     * Value and amount are both text, so any arithmetic needs them parsed first, and either may be
     * null if never set.
     */
    private String value;
    private String amount;
    private String create_time;
    /**
     * The nested user is kept by reference and is null until setUser is called.
     */
    private XXUserBean user;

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

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public String getCreate_time() {
        return create_time;
    }

    public void setCreate_time(String create_time) {
        this.create_time = create_time;
    }

    public XXUserBean getUser() {
        return user;
    }

    public void setUser(XXUserBean user) {
        this.user = user;
    }
}
