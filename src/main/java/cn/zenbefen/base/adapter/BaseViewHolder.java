/*
 * Base for list item holders: the constructor runs the five init hooks on the item view in a fixed
 * order, and findViewById searches that item view.
 */
package cn.zenbefen.base.adapter;

import android.os.Handler;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * 列表项：创建时依次调用initFirst、initView、initData、initListener、initOther
 */
public abstract class BaseViewHolder extends RecyclerView.ViewHolder {

    protected Handler mHandler = new Handler(Looper.getMainLooper());

    /**
     * Hooks run inside the super constructor, so subclass field initializers and subclass
     * constructor arguments are not yet assigned when they execute.
     */
    public BaseViewHolder(View itemView) {
        super(itemView);
        initFirst();
        initView();
        initData();
        initListener();
        initOther();
    }

    protected View findViewById(int id) {
        return itemView.findViewById(id);
    }

    protected abstract void initFirst();

    protected abstract void initView();

    protected abstract void initData();

    protected abstract void initListener();

    protected abstract void initOther();
}
