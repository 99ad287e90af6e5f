/*
 * Posts an unsigned order string with sign_type RSA to alipaysign/. The callback receives an
 * AliPayBean whose en_words carries the signature.
 */
package com.zenbefen.alipay.rest;

import com.zenbefen.alipay.bean.AliPayBean;
import com.lorvotra.core.http.res.ObjectRCB;
import com.lorvotra.core.rest.Rest;

import org.json.JSONException;
import org.json.JSONObject;

public class AliPayRest extends Rest {

    public static final String SIGN_TYPE_RSA = "RSA";

    public static void getAliPaySign(String orderInfo, ObjectRCB<AliPayBean> orcb) {
        JSONObject params = new JSONObject();
        try {
            params.put("sign_type", SIGN_TYPE_RSA);
            params.put("words", orderInfo);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Rest.POST("alipaysign/", params, orcb);
    }
}
