/*
 * Base popup that runs a fixed setup order in init(): window settings, content view creation and
 * attachment, view lookup, data, listeners, then anything else. Subclasses call init() from their
 * constructors.
 */
package com.zenbefen.android.factory.popupwindow;

import android.content.Context;
import android.support.annotation.IdRes;
import android.view.View;
import android.widget.PopupWindow;

public abstract class ModXXBasePopupWindow extends PopupWindow {
    protected View root_view;
    protected Context mContext;

    public ModXXBasePopupWindow(Context context) {
        super(context);
        mContext = context;
    }

    public void init() {
        initFirst();
        root_view = setContentView();
        setContentView(root_view);
        initView();
        initData();
        initListener();
        initOther();
    }

    protected abstract void initFirst();

    protected abstract View setContentView();

    protected abstract void initView();

    protected abstract void initData();

    protected abstract void initListener();

    protected abstract void initOther();

    protected View findViewById(@IdRes int ids) {
        // root_view is assigned only after initFirst, so lookups made there fail with this
        // exception.
        if (root_view == null)
            throw new NullPointerException("root_view is null -->class:" + getClass().getSimpleName());
        return root_view.findViewById(ids);
    }

}
