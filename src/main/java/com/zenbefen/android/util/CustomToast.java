package com.zenbefen.android.util;

import android.content.Context;
import android.widget.Toast;

/**
 * 提示
 */
public class CustomToast {
    /** Shows the string resId; duration as for Toast (0 is short). */
    public static void showToast(Context context, int resId, int duration) {
        Toast.makeText(context, resId, duration).show();
    }
}
