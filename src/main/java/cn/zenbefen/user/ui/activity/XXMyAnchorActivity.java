/*
 * Lists the users that the user passed in the "user" extra follows, fifty per page, with
 * pull-to-refresh and push-to-load-more. initData finishes the activity when no user is passed;
 * otherwise it shows the loading dialog and asks for the first page. The initial load and both
 * listeners set the shared isRefresh flag and then call requestFansData. The reply handlers read
 * that flag to choose between replacing the list and appending to it, and to pick which indicator
 * to stop. page_number records the last page that loaded, and the empty view follows the list's
 * size after every reply.
 */
package cn.zenbefen.user.ui.activity;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;

import cn.zenbefen.base.ui.activity.BaseActivity;
import cn.zenbefen.user.adapter.XXMyAnchorRVAdapter;

import com.zenbefen.usermanager.R;
import com.lorvotra.core.bean.UserBean;
import com.lorvotra.core.engine.UserRestEngine;
import com.lorvotra.core.http.res.ArrayRCB;
import com.lorvotra.core.http.res.NetCode;
import com.lorvotra.core.listener.OnPullRefreshListener;
import com.lorvotra.core.listener.OnPushLoadMoreListener;
import com.lorvotra.core.rest.UserRest;
import com.lorvotra.core.ui.dialog.XXLoadingDialog;
import com.lorvotra.core.widget.CustomSwipeRefreshLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * 用户关注的主播列表
 */
public class XXMyAnchorActivity extends BaseActivity {
    private RecyclerView rv_myAnchor;
    /**
     * Last page that loaded; load-more asks for the next one, and only a non-empty reply moves
     * this forward.
     */
    int page_number = 1;
    /**
     * Page size sent with every followings request.
     */
    int size = 50;
    private View view_empty;
    private XXMyAnchorRVAdapter myAnchorAdapter;
    private List<UserBean> myAnchorList;
    private UserBean user;
    private XXLoadingDialog loadingDialog;
    private UserRestEngine userRestEngine;
    private CustomSwipeRefreshLayout csrl_myAnchor;
    /**
     * Set just before each request and read when the reply comes back: true means replace the list
     * from page 1, false means append.
     */
    private boolean isRefresh = false;

    @Override
    protected void initFirst() {

    }


    @Override
    protected int setContentView() {
        return R.layout.xx_user_activity_my_anchor;
    }

    @Override
    protected void initView() {
        rv_myAnchor = (RecyclerView) findViewById(R.id.rv_myAnchor);
        view_empty = findViewById(R.id.view_empty);
        csrl_myAnchor = (CustomSwipeRefreshLayout) findViewById(R.id.csrl_myAnchor);
        RecyclerView.LayoutManager lm = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        rv_myAnchor.setLayoutManager(lm);
        myAnchorList = new ArrayList<>();
        // The adapter shares myAnchorList, so the reply handlers change it in place and then
        // notify.
        myAnchorAdapter = new XXMyAnchorRVAdapter(this, myAnchorList);
        rv_myAnchor.setAdapter(myAnchorAdapter);
        userRestEngine = new UserRest();
    }

    @Override
    protected void initData() {
        // Only the intent extra supplies the user here.
        user = (UserBean) getIntent().getSerializableExtra("user");
        // Without a user the activity finishes and nothing is loaded.
        if (user == null) { // 为空的情况下，跳会上一个页面
            finish();
            return;
        }
        setViewLoadingShow();
        isRefresh = true;
        // page_number is still 1 here, so the first load is handled as a refresh of page 1.
        requestFansData(page_number);
    }

    @Override
    protected void initListener() {
        csrl_myAnchor.setIsLoadMore(true);
        csrl_myAnchor.setOnPullRefreshListener(new OnPullRefreshListener() {

            @Override
            public void onRefresh() {
                isRefresh = true;
                // Refresh always requests page 1; page_number is reset to 1 only when that reply
                // succeeds.
                requestFansData(1);
            }

            @Override
            public void onPullDistance(int distance) {

            }

            @Override
            public void onPullEnable(boolean enable) {

            }
        });
        csrl_myAnchor.setOnPushLoadMoreListener(new OnPushLoadMoreListener() {
            @Override
            public void onLoadMore() {
                isRefresh = false;
                // Asks for one past the last loaded page, e.g. page_number 2 requests page 3;
                // page_number itself changes only in the reply.
                requestFansData(page_number + 1);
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

    /**
     * Makes the toolbar setup in onResume run on the first resume only.
     */
    boolean isInit;

    @Override
    protected void onResume() {
        super.onResume();
        if (!isInit) {
            isInit = true;
            setToolbarBackEnabled(true);
            setToolbarTitle(getString(R.string.xx_user_my_anchor_title));
        }
    }

    private void requestFansData(int page) {
        if (user != null) {
            String userId = user.getId();
            // With an empty user id no request is sent, so neither callback runs.
            if (!TextUtils.isEmpty(userId)) {
                userRestEngine.getUserFollowings(userId, page, size, new ArrayRCB<UserBean>() {
                    @Override
                    public void onSuccess(ArrayList<UserBean> followings) {
                        if (!isFinishing()) {
                            setViewLoadingHide();
                            // isRefresh is read when the reply arrives, not when the request was
                            // sent.
                            if (!isRefresh) {
                                if (followings != null && !followings.isEmpty()) {
                                    // An empty load-more reply leaves page_number alone, so the
                                    // next load-more asks for the same page again.
                                    page_number++;
                                }
                                csrl_myAnchor.setLoadMore(false);
                            } else {
                                // A refresh reply replaces the list; when followings is null the
                                // list is left empty.
                                myAnchorList.clear();
                                page_number = 1;
                                csrl_myAnchor.setRefreshing(false);
                            }
                            if (followings != null) {
                                myAnchorList.addAll(followings);
                            }

                            myAnchorAdapter.notifyDataSetChanged();
                            // The empty view follows the list's final size, so it also appears
                            // when a refresh returns nothing.
                            if (myAnchorList.isEmpty()) {
                                view_empty.setVisibility(View.VISIBLE);
                            } else {
                                view_empty.setVisibility(View.GONE);
                            }
                        }
                    }

                    @Override
                    public void onError(NetCode netCode) {
                        if (!isFinishing()) {
                            setViewLoadingHide();
                            // On error the list and page_number are kept; only the matching
                            // indicator is stopped and the empty view is updated.
                            if (isRefresh) {
                                csrl_myAnchor.setRefreshing(false);
                            } else {
                                csrl_myAnchor.setLoadMore(false);
                            }
                            if (myAnchorList.isEmpty()) {
                                view_empty.setVisibility(View.VISIBLE);
                            } else {
                                view_empty.setVisibility(View.GONE);
                            }
                        }
                    }
                });
            }
        }
    }

    private void setViewLoadingShow() {
        // One dialog is created lazily and reused.
        if (loadingDialog != null) {
            loadingDialog.show();
        } else {
            loadingDialog = new XXLoadingDialog(this);
            loadingDialog.show();
        }
    }

    protected void setViewLoadingHide() {
        // Dismisses only a dialog that exists and is showing.
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

}
