/*
 * Static helpers for screen metrics and view sizing, all working in pixels.
 */
package com.lorvotra.core.manager;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.view.ViewGroup;

/**
 * 屏幕尺寸与换算
 */
public class UIManager {

    public static int getScreenWidth() {
        // Reads the system resources, so the values describe the whole display rather than a
        // particular window.
        return Resources.getSystem().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight() {
        return Resources.getSystem().getDisplayMetrics().heightPixels;
    }

    public static int dpToPx(float dp) {
        // Adds 0.5 so the result rounds to the nearest pixel; for example, 10 dp at density 2.75
        // gives 27.5 + 0.5, which truncates to 28.
        return (int) (dp * Resources.getSystem().getDisplayMetrics().density + 0.5f);
    }

    public static int getStatusBarHeight(Context context) {
        int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        // Returns 0 when the platform defines no status_bar_height dimension.
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
    }

    public static void setViewLength(View view, int width, int height) {
        ViewGroup.LayoutParams params = view.getLayoutParams();
        // A view that is not yet attached has no params, so new ones are created; otherwise the
        // existing params object keeps its subclass type and margins.
        if (params == null) {
            params = new ViewGroup.LayoutParams(width, height);
        }
        params.width = width;
        params.height = height;
        view.setLayoutParams(params);
    }

    public static void setViewHeight(View view, int height) {
        ViewGroup.LayoutParams params = view.getLayoutParams();
        if (params == null) {
            // Width falls back to MATCH_PARENT only when the view had no params at all.
            params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height);
        }
        params.height = height;
        view.setLayoutParams(params);
    }

    public static void setViewSquareLength(View view, int length) {
        setViewLength(view, length, length);
    }
}
