/*
 * Builds toasts from a custom layout that span the screen width and sit at the top of the screen,
 * optionally pushed down by the shared offset top. The overloads without a Context use the
 * application object, the resource-id overloads resolve text first, and the overloads without
 * isTipTop default it to true before all paths reach the CharSequence builder.
 */
package cn.zenbefen.base.ui.toast;

import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.TextView;
import android.widget.Toast;

import cn.zenbefen.base.BaseApplication;
import cn.zenbefen.base.manager.UIManager;

import com.zenbefen.base.R;

public class CustomToast extends Toast {
    public CustomToast(Context context) {
        super(context);
    }

    /**
     * Vertical offset in pixels applied when isTipTop is true; being static and public, a change
     * affects every toast built afterwards.
     */
    public static int top = 0;

    public static Toast makeText(String text, int duration, boolean isTipTop)
            throws Resources.NotFoundException {
        return makeText(BaseApplication.getApp(), text, duration, isTipTop);
    }

    public static Toast makeText(String text, int duration) throws Resources.NotFoundException {
        return makeText(BaseApplication.getApp(), text, duration);
    }

    public static Toast makeText(Context context, int resId, int duration, boolean isTipTop)
            throws Resources.NotFoundException {
        // getText throws Resources.NotFoundException when resId does not name a string resource.
        return makeText(context, context.getResources().getText(resId), duration, isTipTop);
    }

    /**
     * Null or empty text gives a toast whose show() does nothing.
     */
    public static Toast makeText(Context context, CharSequence text, int duration, boolean isTipTop) {
        // Starts as a toast whose show is empty, so callers can call show unconditionally; it is
        // replaced by a real toast only when there is text.
        Toast result = new Toast(context) {
            @Override
            public void show() {
            }
        };
        if (!TextUtils.isEmpty(text)) {
            result = new Toast(context);
            LayoutInflater inflate = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View v = inflate.inflate(R.layout.xx_base_view_toast, null);
            TextView tv = (TextView) v.findViewById(R.id.tv_message);
            tv.setText(text);
            // The message view is stretched to the full screen width while its height wraps the
            // text.
            UIManager.setViewLength(tv, UIManager.getScreenWidth(), LayoutParams.WRAP_CONTENT);
            // Top gravity is always set; with isTipTop the y offset becomes top, otherwise it
            // stays 0, so both cases anchor to the top edge.
            result.setGravity(Gravity.TOP, 0, 0);
            result.setView(v);
            result.setDuration(duration);
            if (isTipTop) {
                result.setGravity(Gravity.TOP, 0, top);
            }
        }
        return result;
    }

    public static Toast makeText(Context context, int resId, int duration)
            throws Resources.NotFoundException {
        return makeText(context, context.getResources().getText(resId), duration);
    }

    /**
     * Defaults isTipTop to true, so these toasts use the shared top offset.
     */
    public static Toast makeText(Context context, CharSequence text, int duration) {
        return makeText(context, text, duration, true);
    }
}
