/*
 * Lists the hosts followed by the user whose id is in Variable.MOD_XX_USER_ID, using "0" when that
 * id is empty. The list view is built in code by initViews before it becomes the content view, and
 * every onResume reloads page 1, so coming back to the screen refreshes it. onLoadMore keeps
 * page_number across requests: a refresh sets it to 1, a load-more adds one, and a failed
 * load-more takes it back. A successful page replaces or appends rows and leaves load-more on only
 * when at least 20 items arrived.
 */
package com.zenbefen.android.factory;

import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;

import com.zenbefen.android.factory.adapter.ModXingXiuFollowingsAnchorAdapter;
import com.zenbefen.android.factory.base.BaseSimpleActivity;
import com.zenbefen.android.factory.bean.XXUserBean;
import com.zenbefen.android.factory.interfaces.ResultCallback;
import com.zenbefen.android.factory.util.Util;
import com.zenbefen.android.factory.util.ValidateHelper;
import com.zenbefen.android.factory.util.json.JsonUtil;
import com.zenbefen.android.factory.variable.Variable;
import com.zenbefen.android.factory.views.recyclerview.RecyclerViewLayout;
import com.zenbefen.android.factory.views.recyclerview.listener.RecyclerDataLoadListener;
import com.zenbefen.android.factory.views.recyclerview.listener.RecyclerListener;
import com.zenbefen.android.factory.xxlivebase.R;
import com.zenbefen.android.factory.xxutil.XXApiUtil;
import com.zenbefen.android.util.ResourceUtils;

import java.util.ArrayList;

/**
 * description：关注的主播
 */
public class ModXingXiuFollowsAnchorActivity extends BaseSimpleActivity implements RecyclerDataLoadListener {

    protected RecyclerViewLayout xRefreshRecycleView;
    private ModXingXiuFollowingsAnchorAdapter adapter;

    private int page_number;
    private ArrayList<XXUserBean> mUserBeanList;
    /**
     * 用户id
     */
    private String userId;
    /**
     * 房间ID
     */
    private String roomId;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The id is read once here, so a change to Variable.MOD_XX_USER_ID after onCreate is not
        // picked up.
        if (Util.isEmpty(Variable.MOD_XX_USER_ID)) {
            userId = "0";
        } else {
            userId = Variable.MOD_XX_USER_ID;
        }
        initViews();
        // setContentView takes the view that initViews creates, so initViews must run first.
        setContentView(xRefreshRecycleView);
        actionBar.setTitle(ResourceUtils.getString(mContext,R.string.title_following_anchor));
    }

    private void initViews() {
        xRefreshRecycleView = new RecyclerViewLayout(mContext);
        adapter = new ModXingXiuFollowingsAnchorAdapter(mContext, sign);
        // The adapter is given an empty list before any request returns.
        adapter.appendData(new ArrayList<>());
        xRefreshRecycleView.setListLoadCall(this);
        xRefreshRecycleView.setAdapter(adapter);
        xRefreshRecycleView.setPullLoadEnable(false);
        xRefreshRecycleView.setItemAnimator(new DefaultItemAnimator());
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, including the first one after onCreate, so the initial load
        // happens here and not in onCreate.
        onLoadMore(xRefreshRecycleView, true);
    }

    /**
     * Left empty, so this base-class callback and right2Left do nothing on this screen.
     */
    @Override
    public void left2Right() {

    }

    @Override
    public void right2Left() {

    }

    @Override
    public void onLoadMore(RecyclerListener recyclerLayout, boolean isRefresh) {
        if (isRefresh) {
            page_number = 1;
        } else {
            page_number += 1;
        }
        XXApiUtil.getInstance(mContext).getFollowingAnchors(userId, page_number, new ResultCallback<String>() {

            @Override
            public void onSuccess(String netData) {
                // A response that fails validation shows the empty view and stops paging on both
                // refresh and load-more, without clearing rows already in the adapter.
                if (!ValidateHelper.isValidData(mActivity, netData, false)) {
                    xRefreshRecycleView.showEmpty();
                    xRefreshRecycleView.setPullLoadEnable(false);
                    return;
                }
                mUserBeanList = JsonUtil.getJsonList(netData, XXUserBean.class);
                if (mUserBeanList != null && mUserBeanList.size() > 0) {
                    if (isRefresh) {
                        adapter.clearData();
                    }
                    adapter.appendData(mUserBeanList);
                    // A page of 20 or more keeps paging on; for example, a page of 12 is taken as
                    // the last one.
                    xRefreshRecycleView.setPullLoadEnable(mUserBeanList.size() >= 20 ? true : false);
                } else {
                    // An empty refresh clears the rows and shows the empty view, then returns
                    // before showData; an empty load-more shows a toast and falls through to stop
                    // paging and show the rows it already has.
                    if (isRefresh) {
                        adapter.clearData();
                        xRefreshRecycleView.showEmpty();
                        xRefreshRecycleView.setPullLoadEnable(false);
                        return;
                    } else {
                        showToast(Util.getString(mContext, R.string.no_more_data));
                    }
                    xRefreshRecycleView.setPullLoadEnable(false);
                }
                xRefreshRecycleView.showData(true);
            }

            @Override
            public void onError(String message) {
                if (!isRefresh) {
                    page_number -= 1;
                }
                // The failure view is shown even when rows from earlier pages are loaded.
                xRefreshRecycleView.showFailure();
            }
        });
    }

}
