/*
 * Bottom-edge counterpart of pull refresh: load trigger, push distance and enabled state.
 */
package com.lorvotra.core.listener;

/**
 * 上拉加载更多
 */
public interface OnPushLoadMoreListener {

    void onLoadMore();

    void onPushDistance(int distance);

    void onPushEnable(boolean enable);
}
