/*
 * Mirrors a nested result: the outer bean holds one Order, which holds the trade_number string.
 */
package com.zenbefen.android.factory.bean;

import java.io.Serializable;

/**
 * 下单的结果：{"order": {"trade_number": ..}}
 */
public class TollVodOrderBean implements Serializable {
    private Order order;

    /**
     * Null when no order was set, so check it before reading trade_number.
     */
    public Order getOrder() {
        return order;
    }

    public void setOrder(Order order) {
        this.order = order;
    }

    /**
     * Static nested class, so it is created and serialized without an outer instance.
     */
    public static class Order implements Serializable {
        private String trade_number;

        public String getTrade_number() {
            return trade_number;
        }

        public void setTrade_number(String trade_number) {
            this.trade_number = trade_number;
        }
    }
}
