/*
 * Creates a charge order by posting the plan id as id and the payment platform as platform, and
 * returns the reply through an OrderBean callback.
 */
package com.lorvotra.core.rest;

import com.lorvotra.core.bean.OrderBean;
import com.lorvotra.core.engine.PayRestEngine;
import com.lorvotra.core.http.HttpParameter;
import com.lorvotra.core.http.res.ObjectRCB;

/**
 * 充值下单：id为充值方案，type为支付平台
 */
public class PayRest extends Rest implements PayRestEngine {

    @Override
    public void getOrder(String id, String type, ObjectRCB<OrderBean> rcb) {
        HttpParameter parameter = new HttpParameter();
        parameter.add("id", id);
        parameter.add("platform", type);
        POST("order/", parameter, rcb);
    }
}
