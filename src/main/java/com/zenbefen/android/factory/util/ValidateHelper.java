package com.zenbefen.android.factory.util;

import android.content.Context;
import android.widget.Toast;

import org.json.JSONObject;

import java.util.regex.Pattern;

/**
 * 校验服务端返回的数据和用户的输入
 */
public class ValidateHelper {

    public static boolean isValidData(Context context, String data) {
        return isValidData(context, data, true);
    }

    /**
     * Usable data: not empty, not "null", not "[]" and no error body ({"ErrorCode":..,"ErrorText":..}).
     * With showToast the server's error text is shown.
     */
    public static boolean isValidData(Context context, String data, boolean showToast) {
        if (Util.isEmpty(data) || "null".equals(data.trim()) || "[]".equals(data.trim())) {
            return false;
        }
        if (data.contains("ErrorCode") || data.contains("ErrorText")) {
            if (showToast && context != null) {
                String text = null;
                try {
                    text = new JSONObject(data).optString("ErrorText", null);
                } catch (Exception e) {
                }
                if (!Util.isEmpty(text)) {
                    Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
                }
            }
            return false;
        }
        return true;
    }

    public static boolean isHogeValidData(Context context, String data) {
        return isHogeValidData(context, data, true);
    }

    /** As isValidData; the live backend's errors come as {"error_code":..,"error_message":..}. */
    public static boolean isHogeValidData(Context context, String data, boolean showToast) {
        if (!isValidData(context, data, showToast)) {
            return false;
        }
        try {
            JSONObject obj = new JSONObject(data);
            if (obj.has("error_code") && obj.optInt("error_code") != 0) {
                if (showToast && context != null && !Util.isEmpty(obj.optString("error_message"))) {
                    Toast.makeText(context, obj.optString("error_message"), Toast.LENGTH_SHORT).show();
                }
                return false;
            }
        } catch (Exception e) {
            // an array or a plain value
        }
        return true;
    }

    /** A mainland mobile number: 11 digits starting with 1. */
    public static boolean isMobileNO(String mobile) {
        return mobile != null && Pattern.matches("^1\\d{10}$", mobile);
    }
    /** Tells why a request failed: no network, or the connection or server failed. */
    public static void showFailureError(Context context, String error) {
        if (context != null) {
            Toast.makeText(context, Util.isConnected() ? com.garriza.android.changzhou.R.string.error_connection
                    : com.garriza.android.changzhou.R.string.no_connection, Toast.LENGTH_SHORT).show();
        }
    }
}
