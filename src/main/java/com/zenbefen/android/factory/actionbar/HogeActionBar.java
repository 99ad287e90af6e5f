package com.zenbefen.android.factory.actionbar;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

/**
 * 模块界面的导航条：应用的导航条，加上高度、返回键和标题的控制
 */
public class HogeActionBar extends com.zenbefen.android.base.actionbar.HogeActionBar {

    public HogeActionBar(Context context) {
        super(context);
    }

    /** From a layout: the bar keeps the layout's id. */
    public HogeActionBar(Context context, android.util.AttributeSet attrs) {
        super(context);
        setId(attrs.getAttributeResourceValue("http://schemas.android.com/apk/res/android", "id", NO_ID));
    }

    public void setMenuClickListener(OnMenuClickListener listener) {
        setOnMenuClickListener(listener);
    }

    public void setActionBarHeight(int height) {
        ViewGroup.LayoutParams lp = getLayoutParams();
        lp.height = height;
        setLayoutParams(lp);
    }

    /** The back button on the left; a tap reports onMenuClick(ACTION_ID, v). */
    public void setBackView(int drawableId) {
        setActionView(drawableId);
    }

    public void removeTitleViews() {
        setTitle("");
    }

    public void hideDivider() {
        setDividerColor(0);
    }

    /** Hides the bar (the screen draws its own title); a menu the screen adds after that shows it again. */
    public void setHide_actionBar(boolean hide) {
        setVisibility(hide ? GONE : VISIBLE);
    }

    @Override
    public void addMenu(int mid, View view, boolean clickable) {
        super.addMenu(mid, view, clickable);
        setVisibility(VISIBLE);
    }

    /** The bar shows no progress of its own. */
    public void hideProgress() {
    }
}
