/*
 * Shows a paged vertical list of content items whose endpoint, title and extra query parameters
 * come from a ConfigComponent passed in the launching intent. Pull-to-refresh resets page_number
 * to 1 and push-to-load-more increments it, and both then call requestUserData, which sends the
 * page and size along with the configured parameters. The callback replaces mContentBeanList on
 * page 1 and appends on later pages; the adapter reads that same list. A failed or empty later
 * page rolls page_number back, so the next load-more asks for the same page again. With no config
 * or an empty api no request is ever made.
 */
package com.lorvotra.core.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.widget.Toast;

import cn.zenbefen.base.ui.activity.BaseActivity;
import cn.zenbefen.base.ui.toast.CustomToast;
import cn.zenbefen.utils.log.DeBugLog;

import com.zenbefen.zbsq.core.R;
import com.lorvotra.core.adapter.ContentsAdapter;
import com.lorvotra.core.bean.ContentBean;
import com.lorvotra.core.config.ConfigComponent;
import com.lorvotra.core.engine.ContentsRestEngine;
import com.lorvotra.core.http.res.ArrayRCB;
import com.lorvotra.core.http.res.NetCode;
import com.lorvotra.core.listener.OnPullRefreshListener;
import com.lorvotra.core.listener.OnPushLoadMoreListener;
import com.lorvotra.core.rest.ContentsRest;
import com.lorvotra.core.widget.CustomSwipeRefreshLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 内容列表页
 */
public class ContentListActivity extends BaseActivity {

    private CustomSwipeRefreshLayout csrl_contents_refresh;
    private RecyclerView rv_contents_content;

    private ContentsRestEngine contentsRestEngine;
    /**
     * One list instance is shared with the adapter; callbacks clear and fill it in place and then
     * notify, so it must not be reassigned.
     */
    private List<ContentBean> mContentBeanList;
    private ContentsAdapter mContentsAdapter;
    /**
     * Stays null unless the intent carries it under the expected key, in which case the toolbar
     * title and every request are skipped.
     */
    protected ConfigComponent mConfigComponent;

    /**
     * One-based page counter read by the response callbacks to decide between replacing and
     * appending.
     */
    private int page_number = 1;
    /**
     * Sent as api.size with every request.
     */
    private int page_size = 20;

    @Override
    protected void initFirst() {

    }

    @Override
    protected int setContentView() {
        return R.layout.xx_core_activity_content_list;
    }

    @Override
    protected void initView() {
        csrl_contents_refresh = (CustomSwipeRefreshLayout) findViewById(R.id.csrl_contents_refresh);
        rv_contents_content = (RecyclerView) findViewById(R.id.rv_contents_content);

        LinearLayoutManager llm = new LinearLayoutManager(this);
        rv_contents_content.setLayoutManager(llm);

        mContentBeanList = new ArrayList<ContentBean>();
        // The adapter gets the same list object that the callbacks later mutate.
        mContentsAdapter = new ContentsAdapter(this, mContentBeanList);
        rv_contents_content.setAdapter(mContentsAdapter);

        contentsRestEngine = new ContentsRest();
    }

    @Override
    protected void initData() {
        // Must run before setToolbar and requestUserData, because both read mConfigComponent,
        // which is set here.
        getBundleData();

        setToolbar();

        requestUserData();
    }

    @Override
    protected void initListener() {
        csrl_contents_refresh.setOnPullRefreshListener(new OnPullRefreshListener() {
            @Override
            public void onRefresh() {
                // Resetting to 1 makes onSuccess clear the old items instead of appending to them.
                page_number = 1;
                requestUserData();
            }

            @Override
            public void onPullDistance(int distance) {

            }

            @Override
            public void onPullEnable(boolean enable) {

            }
        });
        csrl_contents_refresh.setOnPushLoadMoreListener(new OnPushLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // Incremented before the request; the callbacks undo it if this page fails or
                // comes back empty.
                page_number++;
                requestUserData();
            }

            @Override
            public void onPushDistance(int distance) {

            }

            @Override
            public void onPushEnable(boolean enable) {

            }
        });
    }

    @Override
    protected void initOther() {

    }

    private void getBundleData() {
        Intent mIntent = getIntent();
        if (mIntent != null) {
            Bundle mBundle = mIntent.getExtras();
            // The presence check and the read use the same key; the stored value must be a
            // ConfigComponent or the cast throws ClassCastException.
            if (mBundle != null && mBundle.containsKey("*->com.lorvotra.core.ui.activity.ContentListActivity")) {
                mConfigComponent = (ConfigComponent) mBundle.getSerializable("*->com.lorvotra.core.ui.activity.ContentListActivity");
            }
        }
    }

    private void setToolbar() {
        setToolbarBackEnabled(true);
        if (mConfigComponent != null) {
            setToolbarTitle(mConfigComponent.getTitle());
        }
    }

    private void requestUserData() {
        if (mConfigComponent != null) {
            String api = mConfigComponent.getApi();
            if (!TextUtils.isEmpty(api)) {
                // The map returned by getParams is written to directly. For example, with
                // page_number 3 it gets "api.page"="3" and "api.size"="20" on top of its
                // configured entries.
                Map<String, String> params = mConfigComponent.getParams();
                if (params == null) {
                    params = new HashMap<>();
                }
                params.put("api.page", String.valueOf(page_number));
                params.put("api.size", String.valueOf(page_size));
                contentsRestEngine.getContents(api, params, new ArrayRCB<ContentBean>() {
                    @Override
                    public void onSuccess(ArrayList<ContentBean> t) {
                        // A response can arrive after the activity has started finishing; in that
                        // case no view or list is touched.
                        if (isFinishing()) {
                            return;
                        }
                        // Page 1 replaces the list and stops the pull spinner; any later page only
                        // stops the load-more indicator and appends.
                        if (page_number == 1) {
                            mContentBeanList.clear();
                            csrl_contents_refresh.setRefreshing(false);
                        } else {
                            csrl_contents_refresh.setLoadMore(false);
                            if (t.isEmpty()) {
                                // Example: page_number is 4 and page 4 comes back empty, so it
                                // drops to 3 and the next load-more asks for page 4 again.
                                page_number--;
                            }
                        }
                        mContentBeanList.addAll(t);
                        mContentsAdapter.notifyDataSetChanged();
                    }

                    @Override
                    public void onError(NetCode netCode) {
                        if (isFinishing()) {
                            return;
                        }

                        if (page_number == 1) {
                            csrl_contents_refresh.setRefreshing(false);
                        } else {
                            csrl_contents_refresh.setLoadMore(false);
                            // A failed load-more rolls the counter back; a failed first page keeps
                            // whatever items were already shown.
                            page_number--;
                        }

                        DeBugLog.e("code:" + netCode.code + "\tmsg:" + netCode.msg + "\tmyclass:" + ContentListActivity.class.getSimpleName());
                        // Shows the server message to the user after logging it with the code.
                        CustomToast.makeText(netCode.msg, Toast.LENGTH_SHORT).show();
                    }
                });
            }
        }
    }
}
