/*
 * The loader callback: isRefresh true asks for the first page, and false asks for the next one.
 */
package com.zenbefen.android.factory.views.recyclerview.listener;

/**
 * 列表要数据：下拉刷新（isRefresh）或上拉加载下一页
 */
public interface RecyclerDataLoadListener {
    void onLoadMore(RecyclerListener recyclerLayout, boolean isRefresh);
}
