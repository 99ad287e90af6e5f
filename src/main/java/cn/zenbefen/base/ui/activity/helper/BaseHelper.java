/*
 * Base for a piece of a screen bound to root_view: init runs the five hooks in a fixed order and
 * findViewById searches below root_view.
 */
package cn.zenbefen.base.ui.activity.helper;

import android.os.Handler;
import android.os.Looper;
import android.view.View;

/**
 * 界面的一部分：由root_view找控件，init依次调用initFirst、initView、initData、initListener、initOther
 */
public abstract class BaseHelper {

    protected View root_view;
    protected Handler mHandler = new Handler(Looper.getMainLooper());

    public void init() {
        initFirst();
        initView();
        initData();
        initListener();
        initOther();
    }

    /**
     * root_view must be assigned by the subclass before any lookup, or this throws
     * NullPointerException.
     */
    protected View findViewById(int id) {
        return root_view.findViewById(id);
    }

    protected abstract void initFirst();

    protected abstract void initView();

    protected abstract void initData();

    protected abstract void initListener();

    protected abstract void initOther();
}
