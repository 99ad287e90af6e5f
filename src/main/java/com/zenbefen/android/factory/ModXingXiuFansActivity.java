/*
 * Shows a paged list of a user's fans in a pull-to-load RecyclerViewLayout. onCreate chooses the
 * user id and title, initViews builds the list with an empty adapter, and every onResume reloads
 * page 1. onLoadMore, called for refresh and for load-more, fetches one page through
 * XXApiUtil.getFansList, then either replaces or appends the adapter's data. page_number is the
 * shared paging state; it is reset, advanced or rolled back depending on the kind of request and
 * how it ends.
 */
package com.zenbefen.android.factory;

import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.widget.Toast;

import com.zenbefen.android.factory.adapter.ModXXFansAdapter;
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
import com.zenbefen.android.util.CustomToast;
import com.zenbefen.android.util.ResourceUtils;

import java.util.ArrayList;

/**
 * 粉丝
 */
public class ModXingXiuFansActivity extends BaseSimpleActivity implements RecyclerDataLoadListener {

    private String userId;
    private String roomId;
    private ModXXFansAdapter adapter;
    private ArrayList<XXUserBean> mUserBeanList;
    protected RecyclerViewLayout xRefreshRecycleView;
    /**
     * 1-based page index: set to 1 on refresh, raised by one on load-more, and lowered again when
     * a load-more request errors.
     */
    private int page_number = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        userId = bundle.getString("userid");
        // An empty id becomes "0" with the "my fans" title; an id equal to Variable.MOD_XX_USER_ID
        // also gets "my fans", and any other id gets the host fans title.
        if (Util.isEmpty(userId)) {
            userId = "0";
            actionBar.setTitle(ResourceUtils.getString(mContext, R.string.title_myfans));
        } else {
            if(TextUtils.equals(userId, Variable.MOD_XX_USER_ID)){
                actionBar.setTitle(ResourceUtils.getString(mContext, R.string.title_myfans));
            }else{
                actionBar.setTitle(ResourceUtils.getString(mContext, R.string.title_hostfans));
            }
        }
        initViews();
        // The list view only exists after initViews, so it must run before setContentView.
        setContentView(xRefreshRecycleView);
    }

    private void initViews() {
        xRefreshRecycleView = new RecyclerViewLayout(mContext);
        adapter = new ModXXFansAdapter(mContext,sign);
        // The adapter starts with an empty list, so item counts are 0 until the first response
        // arrives.
        adapter.appendData(new ArrayList<XXUserBean>());
        xRefreshRecycleView.setListLoadCall(this);
        xRefreshRecycleView.setAdapter(adapter);
        // Load-more stays off until a page comes back with at least 10 items.
        xRefreshRecycleView.setPullLoadEnable(false);
        xRefreshRecycleView.setItemAnimator(new DefaultItemAnimator());
        LinearLayoutManager mLinearLayoutManager = new LinearLayoutManager(mContext);
        mLinearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        xRefreshRecycleView.setLayoutManager(mLinearLayoutManager);
        xRefreshRecycleView.getRecyclerview().setHasFixedSize(true);
        xRefreshRecycleView.getRecyclerview().getItemAnimator().setAddDuration(100);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs a full refresh every time the screen resumes, so returning from another screen
        // resets the list to page 1.
        onLoadMore(xRefreshRecycleView, true);
    }

    @Override
    public void left2Right() {

    }

    @Override
    public void right2Left() {

    }

    @Override
    public void onLoadMore(RecyclerListener recyclerLayout, final boolean isRefresh) {
        if (isRefresh) {
            page_number = 1;
        } else {
            page_number += 1;
        }
        XXApiUtil.getInstance(mContext).getFansList(userId, page_number, new ResultCallback<String>() {
            @Override
            public void onSuccess(String response) {
                try {
                    // On invalid data a refresh clears the list, while a load-more shows "no more
                    // data" and turns load-more off; page_number is not rolled back on this path.
                    if (!ValidateHelper.isValidData(mActivity, response, false)) {
                        if (isRefresh) {
                            adapter.clearData();
                        }
                        if (!isRefresh) {
                            CustomToast.showToast(mContext, Util.getString(R.string.no_more_data), Toast.LENGTH_SHORT);
                            xRefreshRecycleView.setPullLoadEnable(false);
                        }
                        return;
                    }
                    mUserBeanList = JsonUtil.getJsonList(response, XXUserBean.class);
                    if (mUserBeanList != null && mUserBeanList.size() > 0) {
                        if (isRefresh) {
                            adapter.clearData();
                        }
                        adapter.appendData(mUserBeanList);
                        // Load-more is kept on only for a page of 10 or more items: 10 results
                        // allow another page, 7 turn it off.
                        xRefreshRecycleView.setPullLoadEnable(mUserBeanList.size() >= 10);
                    } else {
                        if (isRefresh) {
                            adapter.clearData();
                        } else {
                            CustomToast.showToast(mContext, Util.getString(R.string.no_more_data), Toast.LENGTH_SHORT);
                        }
                        xRefreshRecycleView.setPullLoadEnable(false);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    // Runs even when parsing throws: the list is shown, and the empty view
                    // replaces it if the adapter holds no items.
                    xRefreshRecycleView.showData(true);
                    if (adapter.getAdapterItemCount() == 0) {
                        xRefreshRecycleView.showEmpty();
                    }
                }
            }

            @Override
            public void onError(String error) {
                if (!isRefresh) {
                    // Rolling back means the next load-more asks for the same page again: a failed
                    // request for page 3 leaves page_number at 2.
                    page_number -= 1;
                }
                // Rows already loaded stay on screen; the failure view is used only when the list
                // is empty.
                if (adapter.getAdapterItemCount() > 0) {
                    xRefreshRecycleView.showData(true);
                } else {
                    xRefreshRecycleView.showFailure();
                }
                // The connection error toast appears only when the device is offline; other
                // request errors show no message.
                if (!Util.isConnected()) {
                    showToast(R.string.error_connection, 100);
                }
            }
        });
    }
}
