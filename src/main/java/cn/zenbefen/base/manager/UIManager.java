/*
 * Static helpers that read the system display metrics for screen size and dp conversion, and set a
 * view's size through its layout params.
 */
package cn.zenbefen.base.manager;

import android.content.res.Resources;
import android.view.View;
import android.view.ViewGroup;

/**
 * 屏幕尺寸与换算
 */
public class UIManager {

    public static int getScreenWidth() {
        return Resources.getSystem().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight() {
        return Resources.getSystem().getDisplayMetrics().heightPixels;
    }

    /**
     * Rounds by adding 0.5 before truncating: 10 dp at density 2.75 gives 27.5 + 0.5, so 28.
     */
    public static int dpToPx(float dp) {
        return (int) (dp * Resources.getSystem().getDisplayMetrics().density + 0.5f);
    }

    public static void setViewWidth(View view, int width) {
        ViewGroup.LayoutParams params = view.getLayoutParams();
        // A view not yet given layout params gets a plain ViewGroup.LayoutParams so the size can
        // still be set.
        if (params == null) {
            params = new ViewGroup.LayoutParams(width, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        params.width = width;
        view.setLayoutParams(params);
    }

    public static void setViewLength(View view, int width, int height) {
        ViewGroup.LayoutParams params = view.getLayoutParams();
        if (params == null) {
            params = new ViewGroup.LayoutParams(width, height);
        }
        params.width = width;
        params.height = height;
        view.setLayoutParams(params);
    }
}
