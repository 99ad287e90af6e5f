/*
 * Shows a short toast with the given text, built from the caller's context.
 */
package com.zenbefen.android.factory.util.ui;

import android.content.Context;
import android.widget.Toast;

/**
 * 提示
 */
public class ToastUtil {
    public static void showToast(Context context, String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }
}
