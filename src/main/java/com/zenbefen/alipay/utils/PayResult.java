/*
 * Parses a raw payment result string into its status and result values by splitting on semicolons
 * and stripping each key's braces; the memo part is not kept.
 */
package com.zenbefen.alipay.utils;

import android.text.TextUtils;

/**
 * 支付宝的支付结果: "resultStatus={9000};memo={...};result={...}" split into its three values.
 */
public class PayResult {
    private String resultStatus;
    private String result;

    public PayResult(String rawResult) {
        // Null or empty input leaves both getters returning null.
        if (TextUtils.isEmpty(rawResult)) {
            return;
        }
        for (String part : rawResult.split(";")) {
            // resultStatus is tested first because it also starts with result; swapping the
            // branches would store the status under result.
            if (part.startsWith("resultStatus")) {
                resultStatus = value(part, "resultStatus");
            } else if (part.startsWith("result")) {
                result = value(part, "result");
            }
        }
    }

    private static String value(String part, String key) {
        // Skips the key plus the two characters "={" and then drops one trailing brace. For
        // resultStatus={9000}, 12+2=14 characters are skipped, which leaves 9000} and then 9000.
        String rest = part.substring(key.length() + "={".length());
        return rest.endsWith("}") ? rest.substring(0, rest.length() - 1) : rest;
    }

    public String getResultStatus() {
        return resultStatus;
    }

    public String getResult() {
        return result;
    }
}
