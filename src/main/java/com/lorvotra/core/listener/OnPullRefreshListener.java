/*
 * Reports the refresh trigger, the pull distance as it changes, and whether pulling is enabled.
 */
package com.lorvotra.core.listener;

/**
 * 下拉刷新
 */
public interface OnPullRefreshListener {

    void onRefresh();

    void onPullDistance(int distance);

    void onPullEnable(boolean enable);
}
