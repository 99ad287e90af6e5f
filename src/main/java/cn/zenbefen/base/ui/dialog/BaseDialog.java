/*
 * Base dialog that runs a fixed setup sequence from its constructors, leaving each step to a
 * subclass hook. Touching outside the dialog does not cancel it.
 */
package cn.zenbefen.base.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

public abstract class BaseDialog extends Dialog {
    protected View root_view;
    protected Handler mHandle = new Handler(Looper.getMainLooper());

    public BaseDialog(Context context) {
        super(context, 0);
        init();
    }

    public BaseDialog(Context context, int theme) {
        super(context, theme);
        init();
    }

    /**
     * The hooks run inside the superclass constructor, so subclass fields with initializers are
     * not yet assigned when the hooks execute; the order is first step, layout, view, data,
     * listeners, other.
     */
    private void init() {
        initFirst();
        // The hook is called twice, so it must return the same value each time; zero or a negative
        // value skips inflation and leaves root_view and the content for the subclass to set.
        if (setContentView() > 0) {
            super.setContentView(setContentView());
        }
        setCanceledOnTouchOutside(false);
        initView();
        initData();
        initListener();
        initOther();
    }

    /** 初始化操作 */
    protected abstract void initFirst();

    /** 设置 ContentView */
    protected abstract int setContentView();

    /** 初始化视图 */
    protected abstract void initView();

    /** 初始化数据 */
    protected abstract void initData();

    /** 初始化监听 */
    protected abstract void initListener();

    /** 初始化其他 */
    protected abstract void initOther();
}
