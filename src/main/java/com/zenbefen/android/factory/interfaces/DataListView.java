package com.zenbefen.android.factory.interfaces;

import com.zenbefen.android.factory.adapter.DataListAdapter;
import com.zenbefen.android.factory.bean.TabData;

/**
 * 分页列表回给加载者的操作
 */
public interface DataListView {
    DataListAdapter getAdapter();

    /** The tab the list belongs to. */
    TabData getTab();

    /** A list that holds local data only and never asks the network. */
    boolean isLocal();

    void showData(boolean isRefresh);

    void showFailure();

    void setPullLoadEnable(boolean enable);

    void setRefreshTime(String time);

    void updateRefreshTime();

    void showRefreshProgress(int height);
}
