/*
 * Provides the shared lifecycle and visibility handling for the page components. The constructor
 * wraps each component in a FrameLayout, which getView returns, and runs initFirst. It then
 * inflates the layout from setRootViewRes and calls initView, initData, initListener and initOther
 * in that order. These hooks run inside the base constructor, before a subclass's own field
 * initializers. setAllChildGone and setAllChildVisibility detach and re-attach the inflated root
 * inside the wrapper. So the host keeps one stable view whose content appears only when a subclass
 * has data.
 */
package com.lorvotra.core.component;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.IdRes;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.lorvotra.core.bean.NoticesBean;
import com.lorvotra.core.config.ConfigComponent;
import com.lorvotra.core.listener.ComponentListener;

/**
 * 碎片基类的封装
 */

public abstract class ComponentBase {

    /**
     * Bound to the main looper, so posted work runs on the UI thread; it already exists when the
     * init hooks run.
     */
    protected Handler mHandler = new Handler(Looper.getMainLooper());
    protected View rootView;// 根view
    protected Context mContext;
    protected LinearLayout.LayoutParams layoutParams;
    protected FrameLayout.LayoutParams params;
    protected int imagewidth;
    /**
     * Empty until setAllChildVisibility first adds rootView to it.
     */
    private FrameLayout outerView;//最外层的view
    protected ComponentListener.ComponentItemInfoListner mComponentItemInfoListner;
    protected ConfigComponent mConfigComponent;

    public onNotifyListListener notifyListListener;
    protected String url;
    protected Object data;

    public interface onNotifyListListener {
        void notifyList(NoticesBean value);
    }

    public ComponentBase(Context context) {
        this.mContext = context;
        outerView = new FrameLayout(mContext);
        initFirst();
        rootView = initRootView();
        initComponent();
    }

    public void release() {

    }

    public View getView() {
        return outerView;
    }

    protected abstract void initFirst();

    protected abstract int setRootViewRes();


    protected View initRootView() {
        int res = setRootViewRes();
        // A resource id of zero or less leaves rootView null, and findViewById then throws.
        return res > 0 ? LayoutInflater.from(mContext).inflate(res, null) : null;
    }

    public abstract void refresh();

    /**
     * 初始化碎片实现过程
     */
    public void initComponent() {
        initView();
        initData();
        initListener();
        initOther();
    }

    /**
     * 初始化相关view
     */
    protected abstract void initView();

    //初始化Data
    protected abstract void initData();

    //初始化相应监听
    protected abstract void initListener();

    /**
     * 用于初始化其他不能分开的
     */
    protected abstract void initOther();

    /**
     * 碎片的暂停和不可见的方法
     */
    public void onPause() {

    }

    public void setLayoutWidth(int width) {
        // Builds square params: a width of 200 gives 200 × 200 params, and imagewidth keeps the
        // same 200.
        params = new FrameLayout.LayoutParams(width, width);
        imagewidth = width;
    }

    public void setLinearLayoutParameter(LinearLayout.LayoutParams params) {
        layoutParams = params;
    }

    public boolean isVisible() {
        return true;
    }

    public void setData(Object obj) {
        data = obj;
    }

    public void setNotifyListener(onNotifyListListener notifyListListener) {
        this.notifyListListener = notifyListListener;
    }

    public void notifyList(NoticesBean value) {
        // With no listener set, the notice is ignored.
        if (notifyListListener != null) {
            notifyListListener.notifyList(value);
        }
    }

    public void setComponentConfig(ConfigComponent configComponent) {
        this.mConfigComponent = configComponent;
    }

    public void setOnComponentItemInfoListner(ComponentListener.ComponentItemInfoListner listner) {
        mComponentItemInfoListner = listner;
    }

    public void setAllChildGone() {
        if (rootView != null) {
            rootView.setVisibility(View.GONE);
            // Removing the root from its parent, as well as hiding it, leaves the wrapper empty so
            // it takes no space.
            if (rootView.getParent() != null) {
                ((ViewGroup) rootView.getParent()).removeView(rootView);
            }
        }


    }

    public void setAllChildVisibility() {
        if (rootView != null) {
            rootView.setVisibility(View.VISIBLE);
            // Adds the root only when it has no parent, so repeated calls do not add it twice.
            if (rootView.getParent() == null) {
                outerView.addView(rootView);
            }
        }

    }

    protected View findViewById(@IdRes int id) {
        if (rootView == null) {
            throw new RuntimeException("root_view is null!!class:" + this.getClass().getSimpleName());
        } else {
            return rootView.findViewById(id);
        }
    }
}
