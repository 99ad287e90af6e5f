package com.zenbefen.android.factory.interfaces;

import android.view.View;

import com.zenbefen.android.factory.bean.TabData;

import java.util.ArrayList;

/**
 * 带页签的分页列表：每个页签一个列表，数据由 DataLoadListener 加载
 */
public interface BaseDataList {
    void setDataLoadListener(DataLoadListener listener);

    void enableTabBar(boolean enable);

    View getView();

    /** Redraws the lists, e.g. when the screen comes back. */
    void reinit();

    /** Shows the selected tab's list and loads it when it is empty. */
    void show(boolean fromCache);

    void setTabs(ArrayList<TabData> tabs);

    void destory();
}
