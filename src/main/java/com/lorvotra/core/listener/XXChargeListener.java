/*
 * Single callback carrying the GoldPlanBean the user chose to pay for.
 */
package com.lorvotra.core.listener;

import com.lorvotra.core.bean.GoldPlanBean;

/**
 * 选中一个充值方案
 */
public interface XXChargeListener {

    void onPay(GoldPlanBean bean);
}
