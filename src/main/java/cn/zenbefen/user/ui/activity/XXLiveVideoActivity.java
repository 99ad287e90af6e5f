/*
 * Shows a paged list of one user's contents and offers to open a live room when a live item
 * appears. The user comes from the "user" intent extra or, failing that, from UserManager.
 * initData builds the list and adapter and makes the first request; pull-to-refresh resets page to
 * 1 and push-to-load-more advances it. getAnchorContents is the single loader: each reply stops
 * the matching indicator, clears the list only on page 1, appends items, hides the loading dialog
 * and scans for live content. An EventBus event with key 1 also triggers the loader, so the
 * activity registers in onCreate and unregisters in onDestroy.
 */
package cn.zenbefen.user.ui.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.widget.Toast;

import cn.zenbefen.base.bean.EventBean;
import cn.zenbefen.base.ui.activity.BaseActivity;
import cn.zenbefen.base.ui.toast.CustomToast;
import cn.zenbefen.user.adapter.XXAnchorAdapter;
import cn.zenbefen.utils.log.DeBugLog;

import com.zenbefen.usermanager.R;
import com.lorvotra.core.bean.ContentBean;
import com.lorvotra.core.bean.UserBean;
import com.lorvotra.core.config.ConfigSystem;
import com.lorvotra.core.controller.XingXiuController;
import com.lorvotra.core.engine.ContentsRestEngine;
import com.lorvotra.core.http.res.ArrayRCB;
import com.lorvotra.core.http.res.NetCode;
import com.lorvotra.core.init.ConfigInit;
import com.lorvotra.core.listener.OnPullRefreshListener;
import com.lorvotra.core.listener.OnPushLoadMoreListener;
import com.lorvotra.core.manager.UserManager;
import com.lorvotra.core.rest.ContentsRest;
import com.lorvotra.core.ui.dialog.XXLoadingDialog;
import com.lorvotra.core.widget.CustomSwipeRefreshLayout;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class XXLiveVideoActivity extends BaseActivity {
    /**
     * User whose contents are listed; it stays null when neither the intent nor UserManager
     * provides one, and every load checks for that.
     */
    private UserBean mUserBean;

    /**
     * Backing list shared with the adapter by reference; the loader changes it in place and then
     * notifies the adapter.
     */
    private List<ContentBean> mContentBeanList;
    private XXAnchorAdapter mXXAnchorAdapter;
    private LinearLayoutManager mLinearLayoutManager;
    /**
     * Set only once a scan of the list finds no live item; until then each successful load
     * rescans.
     */
    private boolean isInitCheckLiving = false;
    /**
     * 1-based page number of the most recent request; page 1 means replace the list, higher pages
     * append to it.
     */
    private int page = 1;

    private XXLoadingDialog loadingDialog;
    private CustomSwipeRefreshLayout csrl_anchor_outside;
    private RecyclerView rv_anchor_content;

    private ContentsRestEngine contentsRestEngine;

    /**
     * Delivered on the main thread; key 1 reloads using the current value of page without
     * resetting it, so after two load-mores it asks for page 3 again.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(EventBean msg) {
        if (msg.getKey() == 1) {
            getAnchorContents();
        }
    }

    @Override
    protected void initFirst() {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Pairs with the unregister in onDestroy so events stop reaching a destroyed activity.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected int setContentView() {
        return R.layout.xx_user_inner_anchor_list;
    }


    @Override
    protected void initView() {
        // The loading dialog is shown before any request and is dismissed by setViewLoadingHide on
        // the success, error and no-user paths.
        setViewLoadingShow();
        findViewById();
        // getAnchorContents uses this engine and the views found above, so this setup has to
        // happen before initData makes the first request.
        contentsRestEngine = new ContentsRest();
    }


    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void initData() {
        // The "user" extra takes priority; without it the logged-in user from UserManager is
        // shown.
        if (getIntent().hasExtra("user")) {
            mUserBean = (UserBean) getIntent().getSerializableExtra("user");

        } else {
            mUserBean = UserManager.get().getUserBean();
        }
        // With no user, a toast is shown and the loading dialog is hidden. The list, adapter and
        // first request are never created.
        if (mUserBean == null) {
            CustomToast.makeText(getString(R.string.xx_user_tips_anchor_user_empty), Toast.LENGTH_SHORT).show();
            setViewLoadingHide();
        } else {
            // Comparing ids decides whether the list is the viewer's own: own videos get one
            // title, another user's get the replay title.
            if (TextUtils.equals(mUserBean.getId(), UserManager.get().getUserId())) {
                setToolbarTitle("我的视频");
            } else {
                setToolbarTitle("回看视频");
            }
            initToolbar();
            mContentBeanList = new ArrayList<ContentBean>();
            mLinearLayoutManager = new LinearLayoutManager(this);
            rv_anchor_content.setLayoutManager(mLinearLayoutManager);
            // The adapter is handed mContentBeanList itself, so later clear and addAll calls
            // change what it shows once it is notified.
            mXXAnchorAdapter = new XXAnchorAdapter(this, mUserBean, mContentBeanList);
            rv_anchor_content.setAdapter(mXXAnchorAdapter);
            mXXAnchorAdapter.setDisplayAnchorInfo(false);
            getAnchorContents();
        }
    }

    private void initToolbar() {
        setToolbarBackEnabled(true);
    }


    @Override
    protected void initListener() {
        // 下拉刷新
        csrl_anchor_outside.setOnPullRefreshListener(new OnPullRefreshListener() {

            @Override
            public void onRefresh() {
                // Refresh always restarts from the first page, which makes the loader clear the
                // list before adding results.
                page = 1;
                getAnchorContents();
            }

            @Override
            public void onPullDistance(int distance) {

            }

            @Override
            public void onPullEnable(boolean enable) {

            }
        });

        // 上拉加载
        csrl_anchor_outside.setOnPushLoadMoreListener(new OnPushLoadMoreListener() {

            @Override
            public void onLoadMore() {
                // The page advances before the request; a failed or empty later page moves it back.
                page = page + 1;
                getAnchorContents();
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

    private void findViewById() {
        csrl_anchor_outside = (CustomSwipeRefreshLayout) findViewById(R.id.csrl_anchor_outside);
        rv_anchor_content = (RecyclerView) findViewById(R.id.rv_anchor_content);
    }

    private void getAnchorContents() {
        // Guard for calls from events or listeners when no user was found: both indicators are
        // stopped and no request is sent.
        if (mUserBean == null) {
            csrl_anchor_outside.setRefreshing(false);
            csrl_anchor_outside.setLoadMore(false);
            return;
        }
        ConfigSystem mConfigSystem = ConfigInit.getmConfigSystem();
        // The configured type is sent as the status filter of the request.
        String statusType = mConfigSystem.getType();
        contentsRestEngine.getUserContents(mUserBean.getId(),page,statusType, new ArrayRCB<ContentBean>() {
            @Override
            public void onSuccess(ArrayList<ContentBean> contents) {
                // Replies that arrive after the activity starts finishing are ignored, so no views
                // or dialogs are touched.
                if (!isFinishing()) {
                    // page is read when the reply arrives and decides which indicator to stop: 1
                    // ends the pull refresh, anything higher ends load-more.
                    if (page == 1) {
                        csrl_anchor_outside.setRefreshing(false);
                    } else {
                        csrl_anchor_outside.setLoadMore(false);
                    }
                    if (contents != null && contents.size() > 0) {
                        if (page == 1) {
                            mContentBeanList.clear();
                        }
                        mContentBeanList.addAll(contents);
                        mXXAnchorAdapter.notifyDataSetChanged();
                    } else {
                        // An empty first page only notifies the adapter; an empty later page steps
                        // page back, e.g. from 3 to 2, so the next load-more asks for 3 again.
                        if (page == 1) {
                            mXXAnchorAdapter.notifyDataSetChanged();
                        } else {
                            page = page - 1;
                        }
                    }
                    setViewLoadingHide();
                    // Runs after every successful reply, including empty ones.
                    checkIsHaveLive();
                }
            }

            @Override
            public void onError(NetCode netCode) {
                if (!isFinishing()) {
                    DeBugLog.e("------get my status fail code:" + netCode.msg);
                    if (page == 1) {
                        csrl_anchor_outside.setRefreshing(false);
                    } else {
                        csrl_anchor_outside.setLoadMore(false);
                        // On failure only later pages are rolled back; page 1 has nothing to roll
                        // back to.
                        page = page - 1;
                    }
                    setViewLoadingHide();
                }
            }
        });
    }

    /**
     * 检测是否有直播中的视频内容
     */
    private void checkIsHaveLive() {
        if (!isInitCheckLiving) {
            // Stops at the first item whose type is "live": the prompt is shown and the method
            // returns without setting the flag, so the next successful load rescans and can prompt
            // again.
            for (ContentBean mContentBean : mContentBeanList) {
                if (TextUtils.equals(mContentBean.getType(), "live")) { // 如果发现有正在直播的内容，询问是否跳转至直播间
                    promptGoToLiveRoom(mContentBean);
                    return;
                }
            }
            // Reached only when no live item was found.
            isInitCheckLiving = true;
        }
    }

    /**
     * 提示进入直播间
     *
     * @param contentBean
     */
    private void promptGoToLiveRoom(final ContentBean contentBean) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.xx_user_anchor_living_title);
        builder.setMessage(R.string.xx_user_anchor_living);
        builder.setPositiveButton(R.string.xx_user_anchor_living_ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                // The positive button dismisses first and then opens the live watch screen for
                // this item through XingXiuController; the negative button only dismisses.
                goToLiveRoom(contentBean);
            }
        });
        builder.setNegativeButton(R.string.xx_user_anchor_living_cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.show();
    }

    /**
     * 跳转至直播间观看直播
     *
     * @param mContentBean
     */
    private void goToLiveRoom(ContentBean mContentBean) {
        XingXiuController.goToLiveWatch(this, mContentBean);
    }

    private void setViewLoadingShow() {
        // One dialog is created lazily and reused for later shows.
        if (loadingDialog != null) {
            loadingDialog.show();
        } else {
            loadingDialog = new XXLoadingDialog(this);
            loadingDialog.show();
        }
    }

    protected void setViewLoadingHide() {
        // Dismisses only when a dialog exists and is showing, so repeated calls do nothing.
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }
}
