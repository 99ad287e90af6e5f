/*
 * Abstract pass-through to the shared BaseDialog: both constructors forward the context, and
 * optionally a theme resource, unchanged.
 */
package com.zenbefen.android.factory.dialog;

import android.content.Context;

/**
 * 直播模块对话框的基类（与直播 SDK 版同一个基类）
 */
public abstract class ModXXBaseDialog extends cn.zenbefen.base.ui.dialog.BaseDialog {
    public ModXXBaseDialog(Context context) {
        super(context);
    }

    public ModXXBaseDialog(Context context, int theme) {
        super(context, theme);
    }
}
