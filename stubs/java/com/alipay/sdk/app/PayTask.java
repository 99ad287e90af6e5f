// Stand-in for the Alipay SDK's payment call: no cashier here, every payment comes back unpaid (cancelled by the user).
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {

    public PayTask(Activity activity) {
    }

    /** Blocks like the real cashier, then reports the order unpaid in Alipay's result format. */
    public String pay(String orderInfo) {
        return "resultStatus={6001};memo={用户中途取消};result={}";
    }
}
