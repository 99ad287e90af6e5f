/*
 * Holds a gift's id, name, value, two image urls and an amount as plain properties.
 */
package com.lorvotra.core.bean;

import java.io.Serializable;

/**
 * 礼物
 */
public class GiftBean implements Serializable {

    private String id;
    private String name;
    private int value;
    private String medium_image;
    private String mini_image;
    /**
     * A plain int, so it is 0 when never set.
     */
    private int amount;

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

    public int getValue() {
        return value;
    }

    public void setValue(int value) {
        this.value = value;
    }

    public String getMedium_image() {
        return medium_image;
    }

    public void setMedium_image(String medium_image) {
        this.medium_image = medium_image;
    }

    /**
     * Returns mini_image under a camel-case getter name, while the setter keeps the field's
     * underscore spelling.
     */
    public String getMiniImage() {
        return mini_image;
    }

    public void setMini_image(String mini_image) {
        this.mini_image = mini_image;
    }

    public int getAmount() {
        return amount;
    }

    public void setAmount(int amount) {
        this.amount = amount;
    }
}
