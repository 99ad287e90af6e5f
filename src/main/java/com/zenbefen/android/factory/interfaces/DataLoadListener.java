package com.zenbefen.android.factory.interfaces;

/**
 * 列表要数据时回给加载者：isRefresh 为 true 时取第一页，否则取下一页
 */
public interface DataLoadListener {
    void onLoadMore(DataListView listView, boolean isRefresh);
}
