/*
 * Declares a single request that fetches an order by id and type as an OrderBean.
 */
package com.lorvotra.core.engine;

import com.lorvotra.core.bean.OrderBean;
import com.lorvotra.core.http.res.ObjectRCB;

public interface PayRestEngine {

    void getOrder(String id, String type, ObjectRCB<OrderBean> rcb);

}
