/*
 * What a list control gives its loader: its adapter for adding rows, state switches for reporting
 * the outcome, and refresh and next-page control.
 */
package com.zenbefen.android.factory.views.recyclerview.listener;

import com.zenbefen.android.factory.views.recyclerview.adapter.BaseSimpleRecycleAdapter;

/**
 * 列表控件回给加载者的操作：显示数据、空、失败，是否还能加载下一页
 */
public interface RecyclerListener {
    BaseSimpleRecycleAdapter getAdapter();

    void showData(boolean isRefresh);

    void showEmpty();

    void showFailure();

    void showLoading();

    void setPullLoadEnable(boolean enable);

    void startRefresh();

    void stopRefresh();
}
