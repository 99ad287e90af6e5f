/*
 * A plain Serializable holder with an id, a display name and an int amount, which is 0 when never
 * set.
 */
package com.lorvotra.core.bean;

import java.io.Serializable;

/**
 * 礼物连送数量档
 */
public class GiftGroupBean implements Serializable {

    private String id;
    private String name;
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

    public int getAmount() {
        return amount;
    }

    public void setAmount(int amount) {
        this.amount = amount;
    }
}
