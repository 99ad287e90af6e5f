/*
 * Holds a single order id, stored as a string.
 */
package com.lorvotra.core.bean;

import java.io.Serializable;

/**
 * 订单
 */
public class OrderBean implements Serializable {

    private String order_id;

    public String getOrder_id() {
        return order_id;
    }

    public void setOrder_id(String order_id) {
        this.order_id = order_id;
    }
}
