/*
 * Runs one Alipay payment as a singleton. pay() stores the gold plan and calls the inherited
 * getOrderInfo with "alipay". A GET_ORDER_INFO_SUCCESS message then triggers a sign request, and
 * the signed string is passed to the Alipay SDK on a background thread. The SDK result returns
 * through mHandler as SDK_PAY_FLAG, and its status code picks a toast and a listener callback. The
 * steps share mGoldPlanBean and the inherited mContext, mOrderBean, mHandler and mXXOnPayListener,
 * so a second payment started before the first finishes overwrites that state.
 */
package com.zenbefen.alipay.manager;

import android.app.Activity;
import android.content.Context;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import cn.zenbefen.base.ui.progress.ProgressHold;
import cn.zenbefen.base.ui.toast.CustomToast;
import cn.zenbefen.utils.log.DeBugLog;

import com.alipay.sdk.app.PayTask;
import com.zenbefen.alipay.bean.AliPayBean;
import com.zenbefen.alipay.rest.AliPayRest;
import com.zenbefen.alipay.utils.OrderInfoUtils;
import com.zenbefen.alipay.utils.PayResult;
import com.zenbefen.android.xxlivebase.R;
import com.lorvotra.core.bean.GoldPlanBean;
import com.lorvotra.core.http.res.NetCode;
import com.lorvotra.core.http.res.ObjectRCB;
import com.lorvotra.core.manager.XXPayManager;

public class XXAliPayManager extends XXPayManager {

    /**
     * This is the Message.what value for SDK results; it must stay distinct from
     * GET_ORDER_INFO_SUCCESS, because payHandleMessage switches on what.
     */
    private static final int SDK_PAY_FLAG = 8 * 10;

    /**
     * 支付场景码
     * 9000 请求处理成功
     * 6001 中途取消
     * 6002 网络连接出错
     * 6004 支付结果未知
     * 4000 订单支付失败
     * 8000 正在处理中
     */
    private static final String FLAG_SDK_PAY_SUCCESS = "9000";
    private static final String FLAG_SDK_PAY_WAIT = "8000";
    private static final String FLAG_SDK_PAY_FAIL = "4000";
    private static final String FLAG_SDK_PAY_CANCEL = "6001";
    private static final String FLAG_SDK_PAY_NET_ERROR = "6002";
    private static final String FLAG_SDK_PAY_UNKNOWN = "6004";


    /**
     * volatile keeps the double-checked locking in getInstance from publishing a partly built
     * instance to another thread.
     */
    private static volatile XXAliPayManager mXXAliPayManager;

    private XXAliPayManager() {

    }

    public static XXAliPayManager getInstance() {
        if (mXXAliPayManager == null) {
            synchronized (XXAliPayManager.class) {
                if (mXXAliPayManager == null) {
                    mXXAliPayManager = new XXAliPayManager();
                }
            }
        }
        return mXXAliPayManager;
    }


    /**
     * 处理订单信息和支付结果的消息
     */
    @Override
    protected void payHandleMessage(Message msg) {
        // Any other what value is ignored.
        switch (msg.what) {
            case GET_ORDER_INFO_SUCCESS://订单信息请求到了之后
                handleOrderInfo();
                break;
            case SDK_PAY_FLAG://支付SDK返回结果之后
                handleSdkPayResult(msg);
                break;
        }
    }

    /**
     * 根据支付宝返回的状态码提示并回调
     */
    private void handleSdkPayResult(Message msg) {

        // PayResult parses the raw string that PayTask.pay returned, as posted by startPay.
        PayResult payResult = new PayResult((String) msg.obj);
        // 返回的上游支付状态码
        payResult.getResult();
        // 判断resultStatus 为9000则代表支付成功
        String resultStatus = payResult.getResultStatus();
        // The loading indicator is hidden before the context check, so it is dismissed even when
        // no toast or callback follows.
        ProgressHold.hideLoading();
        if (mContext == null) {
            return;
        }
        if (TextUtils.equals(resultStatus, FLAG_SDK_PAY_SUCCESS)) {//支付成功的回调
            String suceess = mContext.getString(R.string.xx_ali_pay_success);
            CustomToast.makeText(mContext, suceess, Toast.LENGTH_SHORT).show();
            if (mXXOnPayListener != null) {
                mXXOnPayListener.onSuccess();
            }
        } else if (TextUtils.equals(resultStatus, FLAG_SDK_PAY_WAIT)) {//支付等待的回调
            String wait = mContext.getString(R.string.xx_ali_pay_wait);
            CustomToast.makeText(mContext, wait, Toast.LENGTH_SHORT).show();
            if (mXXOnPayListener != null) {
                mXXOnPayListener.onWaitConfirm();
            }
        } else if (TextUtils.equals(resultStatus, FLAG_SDK_PAY_FAIL)) {//支付失败的回调
            String fail = mContext.getString(R.string.xx_ali_pay_fail);
            CustomToast.makeText(mContext, fail, Toast.LENGTH_SHORT).show();
            if (mXXOnPayListener != null) {
                mXXOnPayListener.onFail();
            }
        } else if (TextUtils.equals(resultStatus, FLAG_SDK_PAY_CANCEL)) {//支付取消
            String cancle = mContext.getString(R.string.xx_ali_pay_cancel);
            CustomToast.makeText(mContext, cancle, Toast.LENGTH_SHORT).show();
            if (mXXOnPayListener != null) {
                mXXOnPayListener.onCancel();
            }
        } else if (TextUtils.equals(resultStatus, FLAG_SDK_PAY_NET_ERROR)) {//net error
            String error = mContext.getString(R.string.xx_ali_pay_net_error);
            CustomToast.makeText(mContext, error, Toast.LENGTH_SHORT).show();
            if (mXXOnPayListener != null) {
                mXXOnPayListener.onNetError();
            }
        } else if (TextUtils.equals(resultStatus, FLAG_SDK_PAY_UNKNOWN)) {
            String unknow = mContext.getString(R.string.xx_ali_pay_unknown);
            CustomToast.makeText(mContext, unknow, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 进行支付
     */
    @Override
    protected void pay(Context context, GoldPlanBean goldPlanBean) {
        // A null plan fails at once. Otherwise the plan is kept because requestSign needs it
        // later, after the order info arrives.
        if (goldPlanBean != null) {
            mGoldPlanBean = goldPlanBean;
            getOrderInfo(context, goldPlanBean.getId(), "alipay");
        } else {
            if (mXXOnPayListener != null) {
                mXXOnPayListener.onFail();
            }
            DeBugLog.e("支付宝支付pay()中的bean为null!");
        }
    }

    /**
     * 处理订单信息
     */
    private void handleOrderInfo() {
        // mOrderBean is inherited and read here after the order-info message; null means no usable
        // order came back.
        if (mOrderBean == null) {
            onPayFailTips(mContext);
        } else {
            requestSign();
        }
    }

    /**
     * Set in pay() and read in requestSign to build the order string, so it must be assigned
     * before the order-info message is handled.
     */
    private GoldPlanBean mGoldPlanBean;


    /**
     * 再次请求sign
     */
    private void requestSign() {
        // The exact string sent for signing is captured and reused in startPay, because the
        // returned signature matches only that text.
        final String orderInfo = OrderInfoUtils.getInstance().getOrderInfo(mGoldPlanBean, mOrderBean);
        Log.e("orderInfo2", "" + OrderInfoUtils.getInstance().getOrderInfo(mGoldPlanBean, mOrderBean));
        AliPayRest.getAliPaySign(orderInfo, new ObjectRCB<AliPayBean>() {
            @Override
            public void onSuccess(AliPayBean o) {
                // The callback casts mContext to Activity, so mContext must be an Activity.
                // Results arriving after the activity starts finishing are dropped.
                if (!((Activity) mContext).isFinishing()) {
                    if (o == null) {
                        onPayFailTips(mContext);
                    } else {
                        startPay(orderInfo, o);
                    }
                }
            }

            @Override
            public void onError(NetCode code) {
                if (!((Activity) mContext).isFinishing()) {
                    DeBugLog.e("class:" + getClass().getSimpleName() + "\tcore:" + code.toString());
                    onPayFailTips(mContext);
                }
            }
        });
    }

    /**
     * 在子线程中调起支付宝支付，结果通过 mHandler 返回
     */
    private void startPay(final String orderInfo, AliPayBean bean) {
        // This joins the unsigned order string with the server's signature, as described in
        // OrderInfoUtils.getPayInfo.
        final String payInfo = OrderInfoUtils.getInstance().getPayInfo(orderInfo, bean.getEn_words());
        Log.e("Pay", payInfo);
        Runnable payRunnable = new Runnable() {
            @Override
            public void run() {
                // PayTask.pay blocks until the Alipay flow ends, which is why it runs on a new
                // thread rather than the caller's.
                PayTask alipay = new PayTask((Activity) mContext);
                String result = alipay.pay(payInfo);

                // Posting through mHandler hands the result back to the handler's thread, where
                // payHandleMessage routes it to handleSdkPayResult.
                Message msg = mHandler.obtainMessage();
                msg.what = SDK_PAY_FLAG;
                msg.obj = result;
                mHandler.sendMessage(msg);
            }
        };
        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }
}
