/*
 * Base popup window whose constructor runs initFirst, takes the content view from the abstract
 * setContentView, installs it, then runs the view, data, listener and other hooks. Like any hook
 * called from a super constructor, these run before subclass field initializers and subclass
 * constructor code.
 */
package cn.zenbefen.base.ui.popupwindow;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.PopupWindow;

/**
 * 弹窗：构造时依次调用initFirst、setContentView、initView、initData、initListener、initOther
 */
public abstract class BasePopupWindow extends PopupWindow {

    protected Context mContext;
    protected View root_view;
    protected Handler mHandler = new Handler(Looper.getMainLooper());

    public BasePopupWindow(Context context) {
        super(context);
        mContext = context;
        initFirst();
        // The no-argument abstract overload supplies the view; the next call is PopupWindow's own
        // setContentView(View).
        root_view = setContentView();
        setContentView(root_view);
        initView();
        initData();
        initListener();
        initOther();
    }

    protected View findViewById(int id) {
        return root_view.findViewById(id);
    }

    protected abstract void initFirst();

    protected abstract View setContentView();

    protected abstract void initView();

    protected abstract void initData();

    protected abstract void initListener();

    protected abstract void initOther();
}
