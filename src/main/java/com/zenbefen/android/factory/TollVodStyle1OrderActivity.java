/*
 * Lists successful purchase orders in a pull-to-refresh list, paging by item offset. Each request
 * asks the order_list API for Variable.DEFAULT_COUNT orders starting at the current offset, then
 * validates and parses the response. It then either replaces the rows (refresh) or appends them
 * (load-more). Invalid, empty and failed responses are handled differently for refresh and
 * load-more, and pull-to-load stays enabled only while full pages arrive.
 */
package com.zenbefen.android.factory;

import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;

import com.zenbefen.android.factory.adapter.TollVodStyle1OrderAdapter;
import com.zenbefen.android.factory.base.BaseSimpleActivity;
import com.zenbefen.android.factory.bean.TollVodBean;
import com.zenbefen.android.factory.util.ConfigureUtils;
import com.zenbefen.android.factory.util.TollVodUtil;
import com.zenbefen.android.factory.util.Util;
import com.zenbefen.android.factory.util.ValidateHelper;
import com.zenbefen.android.factory.variable.Variable;
import com.zenbefen.android.factory.views.recyclerview.RecyclerViewLayout;
import com.zenbefen.android.factory.views.recyclerview.listener.RecyclerDataLoadListener;
import com.zenbefen.android.factory.views.recyclerview.listener.RecyclerListener;
import com.zenbefen.android.factroy.comptollvodstyle1.R;
import com.zenbefen.android.util.CustomToast;
import com.zenbefen.android.util.HGLNet;
import com.zenbefen.android.util.ResourceUtils;

import java.util.ArrayList;

/**
 * 购买历史
 */
public class TollVodStyle1OrderActivity extends BaseSimpleActivity implements RecyclerDataLoadListener {

    private RecyclerViewLayout xRefreshRecycleView;
    private TollVodStyle1OrderAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
        // initView must run first, because it creates the layout passed here.
        setContentView(xRefreshRecycleView);
    }


    @Override
    protected void initActionBar() {
        super.initActionBar();
        actionBar.setTitle(ResourceUtils.getString(R.string.toll_vod_order_list));
    }

    private void initView() {
        xRefreshRecycleView = new RecyclerViewLayout(mContext);
        adapter = new TollVodStyle1OrderAdapter(mContext, module_data);

        // The adapter starts with an empty list of orders before any request is made.
        adapter.appendData(new ArrayList<TollVodBean>());
        xRefreshRecycleView.setEmpty_tip(ResourceUtils.getString(R.string.no_data));
        xRefreshRecycleView.setListLoadCall(this);
        xRefreshRecycleView.setAdapter(adapter);
        // Pull-to-load stays off until the first page shows whether a full page came back.
        xRefreshRecycleView.setPullLoadEnable(false);
        xRefreshRecycleView.setItemAnimator(new DefaultItemAnimator());
        // Shows the loading state, then starts the first refresh with this activity already
        // registered as the load callback.
        xRefreshRecycleView.showLoading();
        xRefreshRecycleView.startRefresh();
    }

    @Override
    public void onLoadMore(RecyclerListener recyclerLayout, final boolean isRefresh) {

        // Offset-based paging: a refresh starts at 0, and a load-more starts after the rows
        // already held, so with 20 rows the next request uses offset=20.
        int offset = 0;
        if (!isRefresh) {
            offset = adapter.getAdapterItemCount();
        }

        String orderListUrl = ConfigureUtils.getUrl(ConfigureUtils.api_map, "publish/order_list") + "&trade_status=TRADE_SUCCESS&offset=" + offset + "&count=" + Variable.DEFAULT_COUNT;
        mDataRequestUtil.request(orderListUrl, new HGLNet.SuccessResponseListener() {
            @Override
            public void successResponse(String response) {
                // Invalid data on refresh clears the list and calls showData(false) rather than
                // the empty view; on load-more it stops paging and reports that there is no more
                // data.
                if (!ValidateHelper.isValidData(mActivity, response, false)) {
                    if (isRefresh) {
                        adapter.clearData();
                        xRefreshRecycleView.showData(false);
                    } else {
                        xRefreshRecycleView.setPullLoadEnable(false);
                        showToast(ResourceUtils.getString(mContext, R.string.no_more_data));
                    }
                    return;
                }
                ArrayList<TollVodBean> orderList = null;
                try {
                    orderList = TollVodUtil.getOrderList(response);
                } catch (Exception e) {
                    // A parse failure shows the failure view only on refresh; on load-more the
                    // existing rows stay visible.
                    if (isRefresh)
                        xRefreshRecycleView.showFailure();
                    else
                        xRefreshRecycleView.showData(true);
                    return;
                }
                // For a null or empty list, a refresh shows the empty view and a load-more only
                // shows a toast; either way paging stops.
                if (null == orderList || orderList.size() <= 0) {
                    if (isRefresh) {
                        adapter.clearData();
                        xRefreshRecycleView.showEmpty();
                    } else {
                        showToast(ResourceUtils.getString(mContext, R.string.no_more_data));
                    }
                    xRefreshRecycleView.setPullLoadEnable(false);
                } else {
                    if (isRefresh) {
                        adapter.clearData();
                    }
                    adapter.appendData(orderList);
                    // A page shorter than DEFAULT_COUNT is taken as the last one.
                    xRefreshRecycleView.setPullLoadEnable(orderList.size() >= Variable.DEFAULT_COUNT);
                }
                xRefreshRecycleView.showData(true);
            }
        }, new HGLNet.ErrorResponseListener() {
            @Override
            public void errorResponse(String error) {
                // On a network error, a refresh shows the failure view, the refresh indicator is
                // stopped in both cases, and a connection toast appears only when offline.
                if(isRefresh)
                    xRefreshRecycleView.showFailure();
                xRefreshRecycleView.stopRefresh();
                if(!Util.isConnected()) {
                    CustomToast.showToast(mContext, ResourceUtils.getString(R.string.error_connection), 100);
                }
            }
        });
    }
}
