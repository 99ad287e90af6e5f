/*
 * Reports that the logged-in member performed an operation by sending a GET to the credit-rules
 * endpoint on the shared Volley queue. Nothing is sent when no user token is set.
 */
package com.zenbefen.android.factory.util.credit;

import com.android.volley.Request;
import com.android.volley.toolbox.StringRequest;
import com.zenbefen.android.base.BaseApplication;
import com.zenbefen.android.base.util.BaseUtil;
import com.zenbefen.android.base.util.VolleyRequestUtil;
import com.zenbefen.android.factory.util.Util;
import com.zenbefen.android.factory.variable.Variable;

/**
 * 会员积分：登录会员做了某件事（operation，如 "xx_live"），按应用的积分规则加分
 */
public class MemberCreditUtil {
    public static void creditOpration(String operation) {
        if (Util.isEmpty(Variable.SETTING_USER_TOKEN)) {
            return;
        }
        // The operation is appended to the URL as given, without encoding, and app_uniqueid is
        // fixed.
        String url = BaseUtil.getUrl("m_member_credit_rules_update.php?access_token=" + Variable.SETTING_USER_TOKEN
                + "&operation=" + operation + "&app_uniqueid=xxlive", null);
        // Both listeners are null, so the response and any error are discarded: the call is
        // fire-and-forget.
        VolleyRequestUtil.getInstance(BaseApplication.getInstance()).getRequestQueue()
                .add(new StringRequest(Request.Method.GET, url, null, null));
    }
}
