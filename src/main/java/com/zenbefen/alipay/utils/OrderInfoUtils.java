/*
 * Builds the Alipay order strings. getOrderInfo makes the unsigned list of key="value" pairs
 * joined by &, and getPayInfo appends the URL-encoded signature and the sign type. The server
 * signs the unsigned string, so that same text must later be passed unchanged to getPayInfo. The
 * lazily created singleton holds no mutable state.
 */
package com.zenbefen.alipay.utils;

import cn.zenbefen.utils.log.DeBugLog;

import com.lorvotra.core.bean.GoldPlanBean;
import com.lorvotra.core.bean.OrderBean;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.DecimalFormat;

public class OrderInfoUtils {


    private static volatile OrderInfoUtils mOrderInfoUtils;

    private OrderInfoUtils() {

    }

    public static OrderInfoUtils getInstance() {
        if (mOrderInfoUtils == null) {
            synchronized (OrderInfoUtils.class) {
                if (mOrderInfoUtils == null) {
                    mOrderInfoUtils = new OrderInfoUtils();
                }
            }
        }
        return mOrderInfoUtils;
    }


    // 合作商户ID
    public static final String PARTNER = "YOUR_ALIPAY_PARTNER_ID";
    // 商户收款账号
    public static final String SELLER = "seller@shop.example";
    // 支付宝回调地址
    public static final String NOTIFY_URL = "http://pay.shop.example/alipay_callback/";


    /**
     * get order info
     * <p>
     * 固定参数：service、payment_type、_input_charset、it_b_pay
     */
    public String getOrderInfo(GoldPlanBean goldPlanBean, OrderBean orderBean) {
        // Each variable value is wrapped in double quotes by getMarker, and descriptions are
        // inserted unescaped. For example, a cost of 1999 gives total_fee="19.99".
        return "partner=" + getMarker() + PARTNER + getMarker() +
                "&seller_id=" + getMarker() + SELLER + getMarker() +
                "&out_trade_no=" + getMarker() + orderBean.getOrder_id() + getMarker() +
                "&subject=" + getMarker() + goldPlanBean.getDescription() + getMarker() +
                "&body=" + getMarker() + goldPlanBean.getDescription() + getMarker() +
                "&total_fee=" + getMarker() + getCost(goldPlanBean) + getMarker() +
                "&notify_url=" + getMarker() + NOTIFY_URL + getMarker() +
                "&service=\"mobile.securitypay.pay\"" +
                "&payment_type=\"1\"" +
                "&_input_charset=\"utf-8\"" +
                "&it_b_pay=\"30m\"";
    }

    /**
     * @param orderInfo 原始未签名的订单信息
     * @param sign      rsa签名之后的订单信息
     * @return 返回可用来支付的订单信息
     */
    public String getPayInfo(String orderInfo, String sign) {
        // For example, with orderInfo X and signature S the result is X&sign="<S
        // URL-encoded>"&sign_type="RSA".
        return orderInfo + "&sign=" + "\"" + getURLEncoderSign(sign) + "\"&" + getSignType();
    }

    /**
     * URL encode the sign
     */
    private String getURLEncoderSign(String sign) {
        String result;
        try {
            // Encoding keeps reserved characters in the signature from breaking the &-separated
            // list.
            result = URLEncoder.encode(sign, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            result = null;
            DeBugLog.e("alipay getURLEncoderSign error!!! + \tclass " + getClass().getSimpleName());
        }
        return result;
    }

    /**
     * sign_type="RSA"
     */
    private String getSignType() {
        return "sign_type=\"RSA\"";
    }

    /**
     * 订单的价格，单位由分转为元
     */
    private String getCost(GoldPlanBean goldPlanBean) {
        // Cost is in cents and is divided as a float. For example, 150 becomes 1.5, and the "0.00"
        // pattern formats it as "1.50".
        float money = goldPlanBean.getCost() / (float) 100;
        DecimalFormat df = new DecimalFormat("0.00");
        return df.format(money);
    }

    private String getMarker() {
        return "\"";
    }
}
