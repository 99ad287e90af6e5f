/*
 * Passes dip conversion and view visibility calls straight through to Util, so share panel code in
 * this package can call them.
 */
package com.zenbefen.android.factory.utils;

import android.view.View;

import com.zenbefen.android.factory.util.Util;

/**
 * 分享面板的常用方法
 */
public class ShareCommonUtil {
    public static int toDip(float dip) {
        return Util.toDip(dip);
    }

    public static void setVisibility(View view, int visibility) {
        Util.setVisibility(view, visibility);
    }
}
