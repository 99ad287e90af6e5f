/*
 * Shows a paged list of live notices with pull to refresh and push to load more. requestData
 * fetches one page through ContentsRest. Its callbacks read the shared isRefresh flag to decide
 * whether the result replaces the list or is appended to it. page_number holds the last page that
 * delivered data. The list object is the one handed to LiveNoticeAdapter, so the callbacks change
 * it in place and then notify the adapter; the empty view shows whenever the list ends up empty.
 */
package cn.zenbefen.xingxiu.main.ui.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;

import cn.zenbefen.xingxiu.main.adapter.LiveNoticeAdapter;

import com.zenbefen.xingxiuui.R;
import com.lorvotra.core.bean.NoticesBean;
import com.lorvotra.core.engine.ContentsRestEngine;
import com.lorvotra.core.http.res.ArrayRCB;
import com.lorvotra.core.http.res.NetCode;
import com.lorvotra.core.listener.OnPullRefreshListener;
import com.lorvotra.core.listener.OnPushLoadMoreListener;
import com.lorvotra.core.rest.ContentsRest;
import com.lorvotra.core.ui.dialog.XXLoadingDialog;
import com.lorvotra.core.widget.CustomSwipeRefreshLayout;
import com.lorvotra.core.widget.XXNoMoreDataView;

import java.util.ArrayList;
import java.util.List;

/**
 * 直播公告的fragment
 */
public class LiveNoticeFragment extends cn.zenbefen.base.ui.fragment.BaseFragment {
    private ContentsRestEngine contentsRestEngine;

    private RecyclerView rv_livingBespeak;
    private LinearLayout view_empty;
    private LiveNoticeAdapter livingBespeakRVAdapter;
    private CustomSwipeRefreshLayout csrl_livingBespeak;
    private List<NoticesBean>  noticesBeanList;
    /**
     * Last page that returned data; load more requests page_number + 1, and a refresh resets it to
     * 1.
     */
    int page_number = 1;
    private XXLoadingDialog loadingDialog;

    /**
     * Set before each request and read when that request's response arrives, to choose between
     * refresh handling and append handling.
     */
    private boolean isRefresh = false;

    /**
     * False here, so initListener turns load more on.
     */
    private boolean isPerson = false;


    // region 初始化该Fragment
    public static Fragment newInstance() {
        return new LiveNoticeFragment();
    }
    // endregion

    @Override
    protected void initOnCreate(Bundle savedInstanceState) {

    }

    @Override
    protected void initActivityCreated(Bundle savedInstanceState) {

    }

    @Override
    protected int setContentView() {
        return R.layout.fragment_live_notice;
    }

    @Override
    protected void initView() {
        rv_livingBespeak = (RecyclerView) findViewById(R.id.rv_livingBespeak);
        view_empty = (LinearLayout) findViewById(R.id.view_empty);
        csrl_livingBespeak = (CustomSwipeRefreshLayout) findViewById(R.id.csrl_livingBespeak);
        contentsRestEngine = new ContentsRest();
    }

    @Override
    protected void initData() {
        // The loading dialog is shown only for this first load; pull to refresh relies on the
        // swipe spinner instead.
        setViewLoadingShow();
        // Marked as a refresh so that the first response takes the refresh branch, which resets
        // the page to 1 and removes the footer.
        isRefresh = true;
        RecyclerView.LayoutManager lm = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
        rv_livingBespeak.setLayoutManager(lm);

        noticesBeanList = new ArrayList<>();
        livingBespeakRVAdapter = new LiveNoticeAdapter(getContext(),noticesBeanList);
        rv_livingBespeak.setAdapter(livingBespeakRVAdapter);
        requestData(page_number);

    }

    @Override
    protected void initListener() {
        if (!isPerson) {
            csrl_livingBespeak.setIsLoadMore(true);
        } else {
            csrl_livingBespeak.setIsLoadMore(false);
        }
        csrl_livingBespeak.setIsPullRefresh(true);
        csrl_livingBespeak.setOnPullRefreshListener(new OnPullRefreshListener() {
            @Override
            public void onRefresh() {
                isRefresh = true;
                requestData(1);
            }

            @Override
            public void onPullDistance(int distance) {

            }

            @Override
            public void onPullEnable(boolean enable) {

            }
        });
        csrl_livingBespeak.setOnPushLoadMoreListener(new OnPushLoadMoreListener() {
            @Override
            public void onLoadMore() {
                isRefresh = false;
                requestData(page_number + 1);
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
     * Takes the page number to fetch; the callbacks, not this method, update page_number.
     */
    public void requestData( int page){
        contentsRestEngine.getNoticesList(page, new ArrayRCB<NoticesBean>(){

            @Override
            public void onSuccess(ArrayList<NoticesBean> notices){
                setViewLoadingHide();
                // In the load more branch, an empty page adds the no-more footer and keeps
                // page_number, while a non-empty page advances it. For example, with page_number
                // 2, load more asks for page 3; ten results make page_number 3, and none leaves it
                // at 2.
                if(!isRefresh){
                            if(notices != null){
                                if(notices.isEmpty()){
                                    livingBespeakRVAdapter.addFootView(new XXNoMoreDataView(getContext()));
                                }else{
                                    page_number ++;
                                }
                            }
                            csrl_livingBespeak.setLoadMore(false);
                }else{
                    // In the refresh branch, old items are dropped and paging restarts at 1 before
                    // the new page is added.
                    noticesBeanList.clear();
                    page_number = 1;
                    csrl_livingBespeak.setRefreshing(false);
                    livingBespeakRVAdapter.removeFootView();
                }

                if(notices != null){
                    noticesBeanList.addAll(notices);
                }
                // Load more stays enabled only after a non-empty page, so an empty or null result
                // stops further paging until the next refresh.
                csrl_livingBespeak.setIsLoadMore(notices != null && !notices.isEmpty());
                livingBespeakRVAdapter.notifyDataSetChanged();

                if(noticesBeanList.isEmpty()){
                    view_empty.setVisibility(View.VISIBLE);
                }else{
                    view_empty.setVisibility(View.GONE);
                }
            }

            @Override
            public void onError(NetCode netCode){
                setViewLoadingHide();
                // isRefresh decides which indicator to stop: the refresh spinner for a refresh,
                // otherwise the load-more one.
                if(isRefresh){
                    csrl_livingBespeak.setRefreshing(false);
                }else{
                    csrl_livingBespeak.setLoadMore(false);
                }
                if(noticesBeanList.isEmpty()){
                    view_empty.setVisibility(View.VISIBLE);
                }else{
                    view_empty.setVisibility(View.GONE);
                }
            }
        });
    }

    // region 显示加载条
    private void setViewLoadingShow() {
        // Keeps one dialog per fragment, created on first use.
        if(loadingDialog != null){
            loadingDialog.show();
        }else{
            loadingDialog = new XXLoadingDialog(getContext());
            loadingDialog.show();
        }
    }
    // endregion

    // region 隐藏加载条
    protected void setViewLoadingHide() {
        // The guard lets both callbacks call this even after a refresh or load more, where no
        // dialog was shown.
        if(loadingDialog != null && loadingDialog.isShowing()){
            loadingDialog.dismiss();
        }
    }
    // endregion
}
