/*
 * Sets the status bar's background colour through an instance bound to one activity, and switches
 * the status bar text between dark and light through static calls that take the activity each
 * time. Each call checks the API level first and does nothing on older releases.
 */
package com.zenbefen.android.factory.util.ui;

import android.app.Activity;
import android.os.Build;
import android.view.View;

/**
 * 状态栏：颜色，深色或浅色的状态栏文字
 */
public class SystemBarTintUtil {
    private final Activity activity;

    public SystemBarTintUtil(Activity activity) {
        this.activity = activity;
    }

    public void setStatusBarTintColor(int color) {
        // Window.setStatusBarColor exists from API 21, so below that the colour call is skipped
        // without notice.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            activity.getWindow().setStatusBarColor(color);
        }
    }

    /** Dark status bar text, for a light background. */
    public static void StatusBarDarkMode(Activity activity) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            View decor = activity.getWindow().getDecorView();
            // ORing in the flag keeps every other system UI flag already set on the decor view.
            decor.setSystemUiVisibility(decor.getSystemUiVisibility() | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
    }

    /** Light status bar text, for a dark background. */
    public static void StatusBarLightMode(Activity activity) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            View decor = activity.getWindow().getDecorView();
            // ANDing with the inverted flag clears only the light-status-bar bit and leaves the
            // other flags as they were.
            decor.setSystemUiVisibility(decor.getSystemUiVisibility() & ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
    }
}
