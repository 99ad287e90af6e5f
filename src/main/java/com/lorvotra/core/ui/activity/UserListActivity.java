/*
 * Shows a paged vertical list of users whose endpoint, title and extra query parameters come from
 * a ConfigComponent passed in the launching intent. Pull-to-refresh sets page_number to 1 and
 * push-to-load-more increments it. Both then call requestUserData, which sends the page and size
 * with the configured parameters. The response replaces mUserBeanList on page 1 or appends to it
 * on later pages, and InteractionRVAdapter displays that same list. A failed or empty later page
 * moves page_number back, so the next push asks for the same page. With no config or an empty api
 * nothing is requested.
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
import com.lorvotra.core.adapter.InteractionRVAdapter;
import com.lorvotra.core.bean.UserBean;
import com.lorvotra.core.config.ConfigComponent;
import com.lorvotra.core.engine.UserRestEngine;
import com.lorvotra.core.http.res.ArrayRCB;
import com.lorvotra.core.http.res.NetCode;
import com.lorvotra.core.listener.OnPullRefreshListener;
import com.lorvotra.core.listener.OnPushLoadMoreListener;
import com.lorvotra.core.rest.UserRest;
import com.lorvotra.core.widget.CustomSwipeRefreshLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 用户列表
 */
public class UserListActivity extends BaseActivity {


    private CustomSwipeRefreshLayout csrl_user_refresh;
    private RecyclerView rv_user_content;

    private UserRestEngine userRestEngine;
    /**
     * This instance is handed to the adapter in initView and only ever cleared and refilled in
     * place.
     */
    private ArrayList<UserBean> mUserBeanList;
    private InteractionRVAdapter mInteractionRVAdapter;
    /**
     * Remains null when the intent lacks the expected key; the toolbar title and all requests are
     * then skipped.
     */
    protected ConfigComponent mConfigComponent;

    /**
     * One-based page counter that both listeners change and both callbacks read.
     */
    private int page_number=1;
    private int page_size = 20;

    @Override
    protected void initFirst() {

    }

    @Override
    protected int setContentView() {
        return R.layout.xx_core_activity_user_list;
    }

    @Override
    protected void initView() {

        csrl_user_refresh = (CustomSwipeRefreshLayout) findViewById(R.id.csrl_user_refresh);
        rv_user_content = (RecyclerView) findViewById(R.id.rv_user_content);

        LinearLayoutManager llm = new LinearLayoutManager(this);
        rv_user_content.setLayoutManager(llm);
        mUserBeanList = new ArrayList<UserBean>();
        // The adapter shares mUserBeanList with the response callbacks.
        mInteractionRVAdapter = new InteractionRVAdapter(this,mUserBeanList, false);
        rv_user_content.setAdapter(mInteractionRVAdapter);

        userRestEngine = new UserRest();

    }

    @Override
    protected void initData() {
        // Reads the config first, since setToolbar and requestUserData both depend on it.
        getBundleData();

        setToolbar();

        requestUserData();
    }

    @Override
    protected void initListener() {
        // Load-more stays enabled throughout; pushing past the last page keeps re-requesting the
        // same page because of the rollback in the callbacks.
        csrl_user_refresh.setIsLoadMore(true);
        csrl_user_refresh.setOnPullRefreshListener(new OnPullRefreshListener() {
            @Override
            public void onRefresh() {
                // Back to page 1 so the next success clears the list rather than appending to it.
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
        csrl_user_refresh.setOnPushLoadMoreListener(new OnPushLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // Advanced before the request and undone by the callback when the page is empty or
                // fails.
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

    private void getBundleData(){
        Intent mIntent = getIntent();
        if (mIntent != null){
            Bundle mBundle = mIntent.getExtras();
            // The read below uses the same key; its value must be a ConfigComponent or the cast
            // throws ClassCastException.
            if (mBundle != null && mBundle.containsKey("com.lorvotra.core.component.ComponentHotAnchor->com.lorvotra.core.ui.activity.UserListActivity")){
                mConfigComponent = (ConfigComponent) mBundle.getSerializable("com.lorvotra.core.component.ComponentHotAnchor->com.lorvotra.core.ui.activity.UserListActivity");
            }
        }
    }

    private void setToolbar(){
        setToolbarBackEnabled(true);
        if (mConfigComponent != null){
            setToolbarTitle(mConfigComponent.getTitle());
        }
    }

    private void requestUserData(){
        if (mConfigComponent != null){
            String api = mConfigComponent.getApi();
            if (!TextUtils.isEmpty(api)){
                // Page and size are written into the map getParams returns. For example,
                // page_number 2 adds "api.page"="2" and "api.size"="20".
                Map<String,String> params = mConfigComponent.getParams();
                if (params == null){
                    params = new HashMap<>();
                }
                params.put("api.page",String.valueOf(page_number));
                params.put("api.size",String.valueOf(page_size));
                userRestEngine.getUserBeans(api, params, new ArrayRCB<UserBean>() {
                    @Override
                    public void onSuccess(ArrayList<UserBean> t) {
                        // Skips view and list updates when the response arrives while the activity
                        // is finishing.
                        if (isFinishing()){
                            return;
                        }
                        if (page_number == 1){
                            mUserBeanList.clear();
                            csrl_user_refresh.setRefreshing(false);
                        }else{
                            csrl_user_refresh.setLoadMore(false);
                            // Example: page_number is 5 and page 5 is empty, so it returns to 4
                            // and the next push requests 5 again.
                            if (t.isEmpty()){
                                page_number--;
                            }
                        }
                        // On page 1 this refills the cleared list; on later pages it appends, and
                        // an empty result adds nothing.
                        mUserBeanList.addAll(t);
                        mInteractionRVAdapter.notifyDataSetChanged();
                    }

                    @Override
                    public void onError(NetCode netCode) {
                        if (isFinishing()){
                            return;
                        }

                        if (page_number == 1){
                            csrl_user_refresh.setRefreshing(false);
                        }else{
                            csrl_user_refresh.setLoadMore(false);
                            // Only a failed later page moves the counter back; a failed refresh
                            // keeps the items already shown.
                            page_number--;
                        }

                        DeBugLog.e("code:" + netCode.code + "\tmsg:" + netCode.msg + "\tmyclass:" + UserListActivity.class.getSimpleName());
                        // Shows the server's message to the user after it has been logged.
                        CustomToast.makeText(netCode.msg, Toast.LENGTH_SHORT).show();
                    }
                });
            }
        }
    }
}
