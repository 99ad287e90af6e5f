/*
 * Keeps at most one non-cancelable loading dialog in a static field: each showLoading first
 * dismisses the current one, then shows a new dialog on the given activity unless it is null or
 * finishing.
 */
package cn.zenbefen.base.ui.progress;

import android.app.Activity;
import android.app.ProgressDialog;

/**
 * 全局唯一的加载框
 */
public class ProgressHold {

    private static ProgressDialog sDialog;

    public static void showLoading(Activity activity) {
        showLoading(activity, null);
    }

    public static void showLoading(Activity activity, int messageRes) {
        // Resolves the string through activity, so activity must not be null for this overload.
        showLoading(activity, activity.getString(messageRes));
    }

    public static void showLoading(Activity activity, String message) {
        hideLoading();
        if (activity == null || activity.isFinishing()) {
            return;
        }
        sDialog = new ProgressDialog(activity);
        sDialog.setCancelable(false);
        if (message != null) {
            sDialog.setMessage(message);
        }
        sDialog.show();
    }

    public static void hideLoading() {
        if (sDialog != null) {
            try {
                sDialog.dismiss();
            } catch (RuntimeException ignored) {
                // 所在界面已销毁
            }
            // Cleared even when dismiss throws, so the next showLoading starts from no dialog.
            sDialog = null;
        }
    }
}
