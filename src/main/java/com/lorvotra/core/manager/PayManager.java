/*
 * Runs payment flows. pay() creates an order through the user REST engine and then requests WeChat
 * prepay data for that order. aliPay() hands a gold plan to an Alipay pay manager and maps its
 * outcome onto the registered XXOnPayListener. After an Alipay success the user profile is
 * reloaded through a login call, so the listener hears onSuccess only once the refreshed user is
 * stored. The shared instance from get() also holds a pay-money listener and a cost string that
 * callers set and read.
 */
package com.lorvotra.core.manager;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import cn.zenbefen.base.ui.progress.ProgressHold;
import cn.zenbefen.base.ui.toast.CustomToast;
import cn.zenbefen.utils.log.DeBugLog;

import com.zenbefen.zbsq.core.R;
import com.lorvotra.core.bean.GoldPlanBean;
import com.lorvotra.core.bean.UserBean;
import com.lorvotra.core.controller.XingXiuController;
import com.lorvotra.core.engine.UserRestEngine;
import com.lorvotra.core.http.res.NetCode;
import com.lorvotra.core.http.res.ObjectRCB;
import com.lorvotra.core.listener.XXOnPayListener;
import com.lorvotra.core.rest.UserRest;
import com.lorvotra.core.sdk.bean.XXUserBean;

import org.json.JSONException;
import org.json.JSONObject;

public class PayManager {
    private static String TAG = PayManager.class.getName();
    /**
     * Volatile so the double-checked locking in get() sees a fully built instance.
     */
    private static volatile PayManager instance;
    /**
     * Payment type strings compared against the payType argument of pay().
     */
    public static String TYPE_WECHAT_PAY = "wechatpay";
    public static String TYPE_ALIPAY_PAY = "alipay";
    private OnPayMoneyListener onPayMoneyListener;
    private UserRestEngine userRestEngine;
    private String cost;

    /**
     * Optional receiver of Alipay outcomes; every callback checks it for null before use.
     */
    private XXOnPayListener onPayListener;

    public void setOnPayListener(XXOnPayListener onPayListener) {
        this.onPayListener = onPayListener;
    }

    public PayManager() {
        if (userRestEngine == null) {
            userRestEngine = new UserRest();
        }
    }

    /**
     * The unsynchronised check skips the lock once the instance exists, and the second check
     * inside the lock stops two threads from both creating one.
     */
    public static PayManager get() {
        if (instance == null) {
            synchronized (PayManager.class) {
                if (instance == null) {
                    instance = new PayManager();
                }
            }
        }
        return instance;
    }

    public OnPayMoneyListener getOnPayMoneyListener() {
        return onPayMoneyListener;
    }

    public void setOnPayMoneyListener(OnPayMoneyListener onPayMoneyListener) {
        this.onPayMoneyListener = onPayMoneyListener;
    }

    /**
     * 支付
     */
    public void pay(final Context context, final String plan_id, final String payType) {
        // Step one creates the order; only a response carrying order_id continues to the
        // payment-info request, otherwise nothing further happens.
        userRestEngine.bugPoints(plan_id, payType, new ObjectRCB<JSONObject>() {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                if (jsonObject != null && jsonObject.has("order_id")) {
                    try {
                        String order_id = jsonObject.getString("order_id");

                        getPayInfo(context, plan_id, order_id, payType);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onError(NetCode code) {
                // Failures are only logged; no listener is told.
                DeBugLog.i("-----code:" + code + "-----msg:" + code.msg);
            }
        });
    }

    /**
     * 获取支付信息
     *
     * @param plan_id
     * @param order_id
     * @param context
     */
    private void getPayInfo(final Context context, String plan_id, String order_id, String payType) {
        //微信支付
        if (TextUtils.equals(payType, TYPE_WECHAT_PAY)) {
            userRestEngine.getWechatPayInformation(plan_id, order_id, new ObjectRCB<JSONObject>() {
                @Override
                public void onSuccess(JSONObject jsonObject) {

                    if (jsonObject != null) {
                        try {
                            // Each getString throws if its key is absent, so a response missing
                            // any prepay field ends in the catch block and shows the failure toast
                            // instead of hiding the loader.
                            JSONObject prepay_info = jsonObject.getJSONObject("prepay_info");

                            prepay_info.getString("appid");
                            prepay_info.getString("partnerid");
                            prepay_info.getString("prepayid");
                            prepay_info.getString("package");
                            prepay_info.getString("noncestr");
                            String timestamp = prepay_info.getString("timestamp");
                            prepay_info.getString("sign");
                            Log.e("timestamp:", "" + timestamp);

                            ProgressHold.hideLoading();

                        } catch (Exception e) {
                            Log.e(TAG, e.getMessage(), e);
                            CustomToast.makeText(context, R.string.paymoney_fail, Toast.LENGTH_LONG).show();
                        }
                    }
                }

                @Override
                public void onError(NetCode code) {
                    DeBugLog.i("-----code:" + code + "-----msg:" + code.msg);
                }
            });
        } else if (TextUtils.equals(payType, TYPE_ALIPAY_PAY)) {
            //支付宝支付

        }
    }


    /**
     * 支付宝支付
     *
     * @param context
     * @param goldPlanBean
     */
    public void aliPay(Context context, GoldPlanBean goldPlanBean) {
        // The controller's return value is cast to XXPayManager, so startAliPay must return that
        // type. Only success goes through updateUserInfo; the other four outcomes are passed
        // straight to onPayListener.
        XXPayManager payManager = (XXPayManager) XingXiuController.startAliPay(context, goldPlanBean, new XXOnPayListener() {
            @Override
            public void onSuccess() {
                //调接口更新用户信息
                updateUserInfo();

            }

            @Override
            public void onWaitConfirm() {
                if (onPayListener != null) {
                    onPayListener.onWaitConfirm();
                }
            }

            @Override
            public void onNetError() {
                if (onPayListener != null) {
                    onPayListener.onNetError();
                }
            }

            @Override
            public void onCancel() {
                if (onPayListener != null) {
                    onPayListener.onCancel();
                }
            }

            @Override
            public void onFail() {
                if (onPayListener != null) {
                    onPayListener.onFail();
                }
            }
        });

        payManager.pay(context, goldPlanBean);
    }

    /**
     * 支付成功后调接口更新用户信息，结果通知onPayListener
     */
    private void updateUserInfo() {
        // Rebuilds the login payload from the currently stored user, so a user must already be
        // logged in.
        XXUserBean userBean = new XXUserBean(
                UserManager.get().getUserBean().getUsername(),
                UserManager.get().getUserBean().getAvatar(),
                UserManager.get().getUserBean().getNick_name());

        // On success the returned user replaces the stored one before onSuccess fires; a failure
        // here is reported as onNetError even though the payment itself succeeded.
        userRestEngine.m2oLogin(userBean, new ObjectRCB<UserBean>() {
            @Override
            public void onSuccess(UserBean userBean) {
                UserManager.get().loginedUser(userBean);
                if (onPayListener != null) {
                    onPayListener.onSuccess();
                }
            }

            @Override
            public void onError(NetCode code) {
                if (onPayListener != null) {
                    onPayListener.onNetError();
                }
            }
        });
    }

    public String getCost() {
        return cost;
    }

    /**
     * Plain holder; nothing in this class reads cost itself.
     */
    public void setCost(String cost) {
        this.cost = cost;
    }

    /**
     * Callback that receives a plan id; this class only stores and returns it through the
     * accessors above.
     */
    public interface OnPayMoneyListener {
        void OnPaySuccess(String plan_id);
    }
}
