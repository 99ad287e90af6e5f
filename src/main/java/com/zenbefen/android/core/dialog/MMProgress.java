/*
 * Wraps ProgressDialog.show so callers get the shown dialog back in one static call.
 */
package com.zenbefen.android.core.dialog;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * 进度框
 */
public class MMProgress {

    public static ProgressDialog showProgressDlg(Context context, String title, String message, boolean indeterminate,
                                                 boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        // The dialog is already showing on return; the caller keeps the result to dismiss it
        // later.
        return ProgressDialog.show(context, title, message, indeterminate, cancelable, cancelListener);
    }
}
