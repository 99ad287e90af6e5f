/*
 * Builds and shows a two-button confirmation dialog, and keeps a single static progress dialog.
 * Only one progress dialog exists at a time: showProgress always dismisses the current one before
 * opening a new one, and dismissProgress clears the shared reference.
 */
package com.zenbefen.android.factory.util.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * 确认对话框：标题、内容和两个按钮
 */
public class DialogUtil {

    public interface OnDialogClickListener {
        void onClick();
    }

    public static AlertDialog showCustomDialog(Context context, boolean cancelable, String title, String message,
                                               String okText, final OnDialogClickListener okListener,
                                               String cancelText, final OnDialogClickListener cancelListener) {
        // The short form always shows the cancel button and passes theme 0.
        return showCustomDialog(context, cancelable, title, message, okText, okListener, true, cancelText, cancelListener, 0);
    }

    /** As above; showCancel hides the cancel button when false, and theme 0 is the default dialog theme. */
    public static AlertDialog showCustomDialog(Context context, boolean cancelable, String title, String message,
                                               String okText, final OnDialogClickListener okListener, boolean showCancel,
                                               String cancelText, final OnDialogClickListener cancelListener, int theme) {
        // Nothing is shown yet; the builder only collects the title, message, cancelable flag and
        // OK button here.
        AlertDialog.Builder builder = new AlertDialog.Builder(context, theme).setTitle(title).setMessage(message).setCancelable(cancelable)
                .setPositiveButton(okText, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        // A null listener still lets the button close the dialog, because
                        // AlertDialog buttons dismiss it after their click handler runs.
                        if (okListener != null) okListener.onClick();
                    }
                });
        if (showCancel) {
            builder.setNegativeButton(cancelText, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface d, int which) {
                    if (cancelListener != null) cancelListener.onClick();
                }
            });
        }
        // The dialog is shown before it is returned, so the caller gets a live dialog it can
        // dismiss.
        AlertDialog dialog = builder.create();
        dialog.show();
        return dialog;
    }

    /**
     * Static, so it outlives the screen that opened it, and any caller's dismissProgress closes
     * whichever dialog is current.
     */
    private static android.app.ProgressDialog progress;

    /** A progress dialog with the message, one at a time; dismissProgress closes it. */
    public static void showProgress(Context context, String message, boolean cancelable) {
        dismissProgress();
        // The fourth argument makes the progress indeterminate, so it shows a spinner rather than
        // a percentage.
        progress = android.app.ProgressDialog.show(context, null, message, true, cancelable);
    }

    public static void dismissProgress() {
        if (progress != null) {
            progress.dismiss();
            progress = null;
        }
    }
}
