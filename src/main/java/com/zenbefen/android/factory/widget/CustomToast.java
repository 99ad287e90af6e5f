package com.zenbefen.android.factory.widget;

import android.content.Context;

/**
 * 提示（同 com.zenbefen.android.util.CustomToast）
 */
public class CustomToast extends com.zenbefen.android.util.CustomToast {
}
