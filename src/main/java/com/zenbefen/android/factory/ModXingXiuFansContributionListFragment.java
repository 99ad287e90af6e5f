/*
 * Shows a paged, vertically scrolling list of users fetched for a user id and a single-play flag
 * taken from the fragment arguments. getContentView builds the list in code, wires the adapter,
 * requests page 1 at once through onLoadMore, and registers the fragment as the load callback.
 * onLoadMore keeps page_number across calls: a refresh resets it to 1, a load-more adds one, and a
 * failed load-more takes it back. The success handler replaces or appends rows and leaves
 * load-more on only when a page of at least 10 items arrived.
 */
package com.zenbefen.android.factory;

import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Toast;

import com.zenbefen.android.factory.adapter.ModXingXiuFansContributionAdapter;
import com.zenbefen.android.factory.base.BaseSimpleFragment;
import com.zenbefen.android.factory.bean.XXUserBean;
import com.zenbefen.android.factory.interfaces.ResultCallback;
import com.zenbefen.android.factory.util.Util;
import com.zenbefen.android.factory.util.ValidateHelper;
import com.zenbefen.android.factory.util.json.JsonUtil;
import com.zenbefen.android.factory.views.recyclerview.RecyclerViewLayout;
import com.zenbefen.android.factory.views.recyclerview.listener.RecyclerDataLoadListener;
import com.zenbefen.android.factory.views.recyclerview.listener.RecyclerListener;
import com.zenbefen.android.factory.xxlivebase.R;
import com.zenbefen.android.factory.xxutil.XXApiUtil;
import com.zenbefen.android.util.CustomToast;

import java.util.ArrayList;

/**
 * description：贡献榜单
 */
public class ModXingXiuFansContributionListFragment extends BaseSimpleFragment implements RecyclerDataLoadListener {

    /**
     * Both values are read once in onCreate and sent with every page request.
     */
    private String userId;
    private boolean isSinglePlay;

    private RecyclerViewLayout mRecyclerViewLayout;
    private ModXingXiuFansContributionAdapter adapter;
    /**
     * Page last requested, counted from 1; it is changed before the request is sent, not when the
     * response arrives.
     */
    private int page_number;
    private ArrayList<XXUserBean> mUserBeanList;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getArguments() is null when the fragment was created without an arguments bundle, so it
        // must be given one holding "userid"; "isSinglePlay" defaults to false.
        userId = getArguments().getString("userid");
        isSinglePlay = getArguments().getBoolean("isSinglePlay", false);
    }

    @Override
    protected View getContentView(LayoutInflater inflater) {
        actionBar.setVisibility(View.GONE);
        mRecyclerViewLayout = new RecyclerViewLayout(mContext);
        mContentView = mRecyclerViewLayout;
        // initView must run before initData, because the first request's callback uses the adapter
        // and list that initView creates.
        initView();
        initData();
        initListener();
        return mContentView;
    }

    protected void initView() {
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
        mRecyclerViewLayout.setLayoutManager(linearLayoutManager);
        adapter = new ModXingXiuFansContributionAdapter(mContext, sign);
        mRecyclerViewLayout.setListLoadCall(this);
        mRecyclerViewLayout.setAdapter(adapter);
        // Load-more starts off and is switched on only after a page with at least 10 items
        // arrives.
        mRecyclerViewLayout.setPullLoadEnable(false);
        mRecyclerViewLayout.setItemAnimator(new DefaultItemAnimator());
    }

    protected void initData() {
        onLoadMore(mRecyclerViewLayout, true);
    }

    protected void initListener() {
        mRecyclerViewLayout.setListLoadCall(this);

    }
    @Override
    public void onLoadMore(RecyclerListener recyclerLayout, boolean isRefresh) {
        // For example, a refresh asks for page 1, and two load-mores after it ask for pages 2 and
        // 3.
        if (isRefresh) {
            page_number = 1;
        } else {
            page_number += 1;
        }
        XXApiUtil.getInstance(mContext).getFansContributeList(userId, isSinglePlay, page_number, new ResultCallback<String>() {

            @Override
            public void onSuccess(String netData) {
                try{
                    // A response that fails validation clears the rows on a refresh, or on a
                    // load-more shows the no-more-data toast and stops paging; the return still
                    // runs the finally block below.
                    if (!ValidateHelper.isValidData(mActivity, netData, false)) {
                        if (isRefresh) {
                            adapter.clearData();
                        }
                        if (!isRefresh) {
                            CustomToast.showToast(mContext, Util.getString(R.string.no_more_data), Toast.LENGTH_SHORT);
                            mRecyclerViewLayout.setPullLoadEnable(false);
                        }
                        return;
                    }
                    mUserBeanList = JsonUtil.getJsonList(netData, XXUserBean.class);
                    if (mUserBeanList != null && mUserBeanList.size() > 0) {
                        if (isRefresh) {
                            adapter.clearData();
                        }
                        adapter.appendData(mUserBeanList);
                        // A page of 10 or more keeps paging on; for example, a page of 7 is taken
                        // as the last one.
                        mRecyclerViewLayout.setPullLoadEnable(mUserBeanList.size() >= 10 ? true : false);
                    } else {
                        if (isRefresh){
                            adapter.clearData();
                        } else {
                            CustomToast.showToast(mContext, Util.getString(R.string.no_more_data), Toast.LENGTH_SHORT);
                        }
                        mRecyclerViewLayout.setPullLoadEnable(false);
                    }
                }catch(Exception e){
                    e.printStackTrace();
                }finally {
                    // The finally block runs on every path, including the early return and any
                    // exception from parsing, so the list is always shown and replaced by the
                    // empty view when the adapter holds no rows.
                    mRecyclerViewLayout.showData(true);
                    if(adapter.getAdapterItemCount()==0)
                        mRecyclerViewLayout.showEmpty();
                }
            }

            @Override
            public void onError(String message) {
                // The failed page is fetched again on the next load-more.
                if (!isRefresh) {
                    page_number -= 1;
                }
                // Rows already loaded stay visible after a failed load-more; the failure view is
                // used only when there is nothing to show.
                if (adapter.getAdapterItemCount() > 0) {
                    mRecyclerViewLayout.showData(true);
                } else {
                    mRecyclerViewLayout.showFailure();
                }
                // The connection toast is shown only when the device is offline; other errors show
                // no message.
                if (!Util.isConnected()) {
                    showToast(R.string.error_connection, 100);
                }
            }
        });
    }

}
