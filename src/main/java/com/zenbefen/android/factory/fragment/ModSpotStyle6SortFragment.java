/*
 * Shows a paged list of spots for one category in a ListViewLayout backed by SpotStyle6Adapter.
 * getContentView reads the category ids from the arguments, wires the list to call back into
 * onLoadMore and triggers the first load. Each onLoadMore builds an offset-based URL, fetches it,
 * and on success either replaces or extends the rows, leaving further paging on only when a full
 * page arrives. The adapter's timers are cancelled whenever the list is refreshed and when the
 * fragment is destroyed.
 */
package com.zenbefen.android.factory.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import com.zenbefen.android.factory.adapter.DataListAdapter;
import com.zenbefen.android.factory.adapter.SpotStyle6Adapter;
import com.zenbefen.android.factory.base.BaseSimpleFragment;
import com.zenbefen.android.factory.interfaces.DataListView;
import com.zenbefen.android.factory.interfaces.DataLoadListener;
import com.zenbefen.android.factory.util.ConfigureUtils;
import com.zenbefen.android.factory.util.SpotJsonUtil;
import com.zenbefen.android.factory.util.Util;
import com.zenbefen.android.factory.util.ValidateHelper;
import com.zenbefen.android.factory.variable.Variable;
import com.zenbefen.android.factory.views.ListViewLayout;
import com.zenbefen.android.util.HGLNet;

import java.util.ArrayList;

/**
 * 一个现场分类的列表页（图文直播），按页取该分类的现场
 */
public class ModSpotStyle6SortFragment extends BaseSimpleFragment implements DataLoadListener {
    /**
     * Category id from the arguments, sent as sid in each request and handed to the adapter.
     */
    private String id;
    /**
     * Optional parent id; an empty value leaves the fid parameter out of the request.
     */
    private String fid;
    private ListViewLayout listView;
    private SpotStyle6Adapter adapter;

    /**
     * The page of category id under parent fid; the search bar flag and the bar colours are kept for a
     * search entry, and columnId is the module's own column.
     */
    public static ModSpotStyle6SortFragment newInstance(String sign, String id, String fid, boolean isShowSearch,
                                                        int actionBarBg, int actionBarTitleColor, String columnId) {
        ModSpotStyle6SortFragment fragment = new ModSpotStyle6SortFragment();
        Bundle args = new Bundle();
        args.putString("sign", sign);
        args.putString("id", id);
        args.putString("fid", fid);
        args.putBoolean("isShowSearch", isShowSearch);
        args.putInt("ActionBarBg", actionBarBg);
        args.putInt("ActionBarTitleColor", actionBarTitleColor);
        args.putString("column_id", columnId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected View getContentView(LayoutInflater inflater) {
        // The list is the whole content, so the inherited action bar is hidden.
        actionBar.setHide_actionBar(true);
        id = getArguments().getString("id");
        fid = getArguments().getString("fid");
        listView = new ListViewLayout(mContext);
        adapter = new SpotStyle6Adapter(mContext, sign, id);
        listView.setAdapter(adapter);
        listView.setListLoadCall(this);
        // firstLoad comes after the adapter and the load callback are set, so the initial load has
        // both in place.
        listView.firstLoad();
        return listView;
    }

    @Override
    public void onLoadMore(final DataListView xListLayout, final boolean isRefresh) {
        final DataListAdapter listAdapter = xListLayout.getAdapter();
        // A refresh starts at offset 0, while loading more starts after the rows already shown;
        // with 20 rows loaded the next request asks for offset=20.
        int offset = isRefresh ? 0 : listAdapter.getCount();
        // With id 3, an empty fid and offset 0 the tail is &sid=3&offset=0&count= followed by
        // Variable.DEFAULT_COUNT; a fid of 1 inserts &fid=1 after the sid.
        String url = ConfigureUtils.getUrl(api_data, "live_spot_list") + "&sid=" + id
                + (Util.isEmpty(fid) ? "" : "&fid=" + fid) + "&offset=" + offset + "&count=" + Variable.DEFAULT_COUNT;
        mDataRequestUtil.request(url, new HGLNet.SuccessResponseListener() {
            @Override
            public void successResponse(String response) {
                // An invalid response becomes an empty list rather than a failure, so the load
                // still completes and simply adds no rows.
                ArrayList items = ValidateHelper.isValidData(mContext, response, false)
                        ? SpotJsonUtil.getSpotList(response) : new ArrayList();
                if (isRefresh) {
                    // Timers are cancelled before the old data is cleared, so the cancel still
                    // reaches the rows being removed.
                    adapter.cancelAllTimer();
                    listAdapter.clearData();
                    xListLayout.updateRefreshTime();
                }
                // After a refresh this fills the emptied list; otherwise it extends the existing
                // rows.
                adapter.appendData(items);
                // A short page ends paging: a full DEFAULT_COUNT page keeps further loads enabled,
                // fewer rows turn them off, and an empty or invalid response also turns them off.
                xListLayout.setPullLoadEnable(items.size() >= Variable.DEFAULT_COUNT);
                xListLayout.showData(isRefresh);
            }
        }, new HGLNet.ErrorResponseListener() {
            @Override
            public void errorResponse(String error) {
                // Nothing is cleared on a network error, so a failed refresh leaves the previous
                // rows in place.
                xListLayout.showFailure();
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // adapter is null if the view was never created, and the check avoids a
        // NullPointerException in that case.
        if (adapter != null) {
            adapter.cancelAllTimer();
        }
    }
}
