/*
 * Gives the screen size and pixel conversions from the system display metrics, and sizes views
 * against a design that is 750 units wide so that they scale with the screen width.
 */
package cn.zenbefen.utils.manager;

import android.content.res.Resources;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;

/**
 * 屏幕尺寸与换算；设计稿宽度为750
 */
public class UIManager {

    private static final float DESIGN_WIDTH = 750f;
    private static final int MAX_CUT_IMAGE_WIDTH = 720;
    private static UIManager sInstance;

    public static synchronized UIManager get() {
        if (sInstance == null) {
            sInstance = new UIManager();
        }
        return sInstance;
    }

    private DisplayMetrics metrics() {
        // Resources.getSystem reads the system's metrics rather than those of an app context, and
        // they are read fresh on every call.
        return Resources.getSystem().getDisplayMetrics();
    }

    public int getScreenWidth() {
        return metrics().widthPixels;
    }

    public int getScreenHeight() {
        return metrics().heightPixels;
    }

    public int dip2px(float dp) {
        // Adding 0.5 before the cast rounds the result; for example, 10.2 dp at density 3 gives
        // 30.6 + 0.5, which becomes 31.
        return (int) (dp * metrics().density + 0.5f);
    }

    /** 裁剪图片的输出边长 */
    public int getCutImageWidth() {
        // Uses the screen width, but never more than 720.
        return Math.min(getScreenWidth(), MAX_CUT_IMAGE_WIDTH);
    }

    /**
     * 按设计稿比例设置宽高；宽为-1时占满屏幕宽度
     */
    public void setViewScaleLength(View view, int width, int height) {
        if (view == null) {
            return;
        }
        // For example, on a screen 1080 pixels wide the scale is 1.44, so a design width of 100
        // becomes 144 pixels.
        float scale = getScreenWidth() / DESIGN_WIDTH;
        ViewGroup.LayoutParams params = view.getLayoutParams();
        // A view not yet placed in a layout has no params, so plain ViewGroup params are made for
        // it.
        if (params == null) {
            params = new ViewGroup.LayoutParams(0, 0);
        }
        params.width = width < 0 ? getScreenWidth() : (int) (width * scale);
        params.height = height < 0 ? ViewGroup.LayoutParams.WRAP_CONTENT : (int) (height * scale);
        view.setLayoutParams(params);
    }
}
