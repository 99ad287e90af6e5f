/*
 * Holds one top-up plan as plain properties: id, cost, value, discount and description.
 */
package com.lorvotra.core.bean;

import java.io.Serializable;

/**
 * 充值方案，cost以分计
 */
public class GoldPlanBean implements Serializable {

    private String id;
    /**
     * An int in the smallest unit, e.g. 600 stands for 6.00 in the main unit.
     */
    private int cost;
    /**
     * Stored as a double, unlike cost, so it can hold fractional amounts.
     */
    private double value;
    private int discount;
    private String description;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public int getCost() {
        return cost;
    }

    public void setCost(int cost) {
        this.cost = cost;
    }

    public double getValue() {
        return value;
    }

    public void setValue(double value) {
        this.value = value;
    }

    public int getDiscount() {
        return discount;
    }

    public void setDiscount(int discount) {
        this.discount = discount;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }
}
