/*
 * Lays out a horizontal row with one vertical icon-and-name item per share entry, rebuilding every
 * item from scratch whenever the data or sizes change. A tap on an item first notifies the
 * platform callback and the function listener, if set, then has that entry send the stored bundle.
 * Icons are looked up by each entry's platform sign, and sizes of zero or less fall back to
 * wrap-content.
 */
package com.zenbefen.android.factory;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenbefen.android.factory.utils.share.IShare;

import java.util.List;
import java.util.Map;

/**
 * 分享面板的一排：每个平台或功能一个图标和名字，点一下把分享内容交给它
 */
public class CompShareView extends LinearLayout {
    private List<IShare> plats;
    private Map<String, Integer> icons;
    private Bundle data;
    private IShareCallBack shareCallBack;
    private IShareCallBack funcListener;
    private int itemWidth, iconWidth, fontSize, fontColor = 0xff333333, itemPadding, itemTopPadding;

    public CompShareView(Context context) {
        this(context, null);
    }

    public CompShareView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    /** The share platforms; fullVideo is a share from a full-screen video (same row). */
    public void setData(Activity activity, Map<String, Integer> icons, List<IShare> plats, Bundle data, boolean fullVideo) {
        setData(icons, data, plats);
    }

    /** The function items (copy link, favourite, ...). */
    public void setData(Map<String, Integer> icons, Bundle data, List<IShare> plats) {
        this.icons = icons;
        // A null bundle becomes an empty one, so send is never handed null.
        this.data = data != null ? data : new Bundle();
        this.plats = plats;
        build();
    }

    public void setIconSize(int iconWidth, int fontSize, int itemPadding) {
        // Keeps the current item width, colour and top padding and replaces only the three given
        // values.
        setIconSize(itemWidth, iconWidth, fontSize, fontColor, itemPadding, itemTopPadding);
    }

    public void setIconSize(int itemWidth, int iconWidth, int fontSize, int fontColor, int itemPadding, int itemTopPadding) {
        this.itemWidth = itemWidth;
        this.iconWidth = iconWidth;
        this.fontSize = fontSize;
        this.fontColor = fontColor;
        this.itemPadding = itemPadding;
        this.itemTopPadding = itemTopPadding;
        // Each size change rebuilds all items, so setData followed by setIconSize builds the row
        // twice.
        build();
    }

    /** Hears which platform is tapped. */
    public void setiShareCallBack(IShareCallBack callBack) {
        shareCallBack = callBack;
    }

    /** Hears which function is tapped. */
    public void setFuncListener(IShareCallBack listener) {
        funcListener = listener;
    }

    private void build() {
        // Old items are cleared first; with no entries the row stays empty.
        removeAllViews();
        if (plats == null) {
            return;
        }
        for (final IShare plat : plats) {
            LinearLayout item = new LinearLayout(getContext());
            item.setOrientation(VERTICAL);
            item.setGravity(Gravity.CENTER_HORIZONTAL);
            item.setPadding(itemPadding, itemTopPadding, itemPadding, itemTopPadding);
            ImageView icon = new ImageView(getContext());
            // An entry with no mapped icon still gets an ImageView, just without an image.
            Integer res = icons != null ? icons.get(plat.getPlatSign()) : null;
            if (res != null) {
                icon.setImageResource(res);
            }
            // Example: iconWidth 48 gives a 48 by 48 icon, while 0 lets the image's own size
            // decide.
            int size = iconWidth > 0 ? iconWidth : LayoutParams.WRAP_CONTENT;
            item.addView(icon, new LayoutParams(size, size));
            TextView name = new TextView(getContext());
            name.setText(plat.getPlatName());
            name.setTextColor(fontColor);
            // Font size is in sp; 0 or less keeps the TextView's default size.
            if (fontSize > 0) {
                name.setTextSize(TypedValue.COMPLEX_UNIT_SP, fontSize);
            }
            name.setGravity(Gravity.CENTER);
            item.addView(name);
            item.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Callbacks run before send, so the panel's iShare already holds the tapped
                    // entry while it sends.
                    if (shareCallBack != null) {
                        shareCallBack.next(plat);
                    }
                    if (funcListener != null) {
                        funcListener.next(plat);
                    }
                    plat.send(data);
                }
            });
            addView(item, new LayoutParams(itemWidth > 0 ? itemWidth : LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        }
    }

    public interface IShareCallBack {
        void next(IShare iShare);
    }
}
