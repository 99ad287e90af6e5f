/*
 * Provides the shared part of a payment flow for subclasses. getOrderInfo shows a loading
 * indicator and requests an order for a module and platform. On success it stores the order in
 * mOrderBean and posts GET_ORDER_INFO_SUCCESS to a main-looper handler, which hands the message to
 * the subclass's payHandleMessage. On error it hides the indicator and shows a failure toast.
 * Subclasses supply pay and the message handling.
 */
package com.lorvotra.core.manager;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.Toast;

import cn.zenbefen.base.ui.progress.ProgressHold;
import cn.zenbefen.base.ui.toast.CustomToast;
import cn.zenbefen.utils.log.DeBugLog;

import com.zenbefen.zbsq.core.R;
import com.lorvotra.core.bean.GoldPlanBean;
import com.lorvotra.core.bean.OrderBean;
import com.lorvotra.core.engine.PayRestEngine;
import com.lorvotra.core.http.res.NetCode;
import com.lorvotra.core.http.res.ObjectRCB;
import com.lorvotra.core.listener.XXOnPayListener;
import com.lorvotra.core.rest.PayRest;

public abstract class XXPayManager {

    protected Context mContext;

    protected OrderBean mOrderBean;

    protected static final String PLATFORM_ALIPAY = "alipay";

    protected static final String PLATFORM_WECHATPAY = "wechatpay";

    protected XXOnPayListener mXXOnPayListener;

    protected static final int GET_ORDER_INFO_SUCCESS = 0x00000008;

    private PayRestEngine payRestEngine;


    /**
     * Bound to the main looper, so payHandleMessage runs on the UI thread whatever thread delivers
     * the network callback.
     */
    protected Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            payHandleMessage(msg);
        }
    };



    /**
     * context is cast to Activity, so it must be one. Results are dropped once that activity is
     * finishing. The loading indicator is not hidden here on success.
     */
    protected void getOrderInfo(final Context context, String module_id, String platform) {
        mContext = context;
        ProgressHold.showLoading((Activity) context, R.string.xx_core_ali_pay_loding);
        // Created lazily, once per instance.
        if(payRestEngine == null){
            payRestEngine = new PayRest();
        }
        payRestEngine.getOrder(module_id, platform, new ObjectRCB<OrderBean>() {
            @Override
            public void onSuccess(OrderBean orderBean) {
                if (!((Activity) mContext).isFinishing()) {
                    mOrderBean = orderBean;
                    mHandler.sendEmptyMessage(GET_ORDER_INFO_SUCCESS);
                }
            }

            @Override
            public void onError(NetCode code) {
                DeBugLog.e("class:" + getClass().getSimpleName() + "\tcore:" + code.toString());
                if (!((Activity) mContext).isFinishing()) {
                    onPayFailTips(context);
                }

            }
        });
    }

    /**
     * Hides the loading indicator even when context is null; only the toast needs a context.
     */
    protected void onPayFailTips(Context context) {
        ProgressHold.hideLoading();
        if (context != null) {
            CustomToast.makeText(context.getString(R.string.xx_core_ali_pay_fail), Toast.LENGTH_SHORT).show();
        }
    }

    public void setXXOnPayListener(XXOnPayListener xxOnPayListener) {
        mXXOnPayListener = xxOnPayListener;
    }

    protected abstract void payHandleMessage(Message msg);

    protected abstract void pay(Context context, GoldPlanBean mGoldPlanBean);
}
