/*
 * Shows a paged list of content in a RecyclerView inside a pull-to-refresh layout. Pulling down
 * resets to page 1 and pulling up asks for the next page. Both go through getContentList, which
 * asks the content engine for the current type, id, order and page. The result callbacks use
 * currentStatus to decide how to stop the matching indicator, whether to clear old items and
 * whether to roll back the page number. All of this works on the single items list that the
 * adapter also holds.
 */
package com.lorvotra.core.ui.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.zenbefen.utils.log.DeBugLog;

import com.zenbefen.zbsq.core.R;
import com.lorvotra.core.adapter.ContentListAdapter_New;
import com.lorvotra.core.bean.ContentBean;
import com.lorvotra.core.engine.ContentsRestEngine;
import com.lorvotra.core.http.res.ArrayRCB;
import com.lorvotra.core.http.res.NetCode;
import com.lorvotra.core.listener.OnPullRefreshListener;
import com.lorvotra.core.listener.OnPushLoadMoreListener;
import com.lorvotra.core.rest.ContentsRest;
import com.lorvotra.core.widget.CustomSwipeRefreshLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * 文章列表页面
 */
@SuppressLint("ValidFragment")
public class FragmentContentList extends Fragment implements OnPullRefreshListener, OnPushLoadMoreListener {


    // 自定义下拉刷新控件
    CustomSwipeRefreshLayout csrl;
    // 列表控件
    RecyclerView recyclerView;
    //内容列表
    ContentListAdapter_New contentListAdapter;
    private ContentsRestEngine contentsRestEngine;
    List<ContentBean> items;

    String type, order;
    String contentId;

    /*当前页码*/
    private int currentPage = 1;
    private static final int STATUS_REFRESH = 1;
    private static final int STATUS_LOAD_MORE = 2;
    private int currentStatus = 0;

    /**
     * The arguments are kept in fields rather than in a Bundle. The ValidFragment suppression
     * above covers this non-default constructor.
     */
    public FragmentContentList(String contentId, String type, String order) {
        super();
        this.type = type;
        this.order = order;
        this.contentId = contentId;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.xx_core_fragment_contentlist, null);
        csrl = (CustomSwipeRefreshLayout) view.findViewById(R.id.csrl);
        recyclerView = (RecyclerView) view.findViewById(R.id.rv_contentList);
        LinearLayoutManager manager = new LinearLayoutManager(getActivity());
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(manager);
        items = new ArrayList<>();
        contentListAdapter = new ContentListAdapter_New(getActivity(), items);
        recyclerView.setAdapter(contentListAdapter);

        // Enables pull-up loading. Because this fragment is both listeners, the layout calls
        // onRefresh and onLoadMore on it.
        csrl.setIsLoadMore(true);
        csrl.setOnPushLoadMoreListener(this);
        csrl.setOnPullRefreshListener(this);
        this.contentsRestEngine = new ContentsRest();
        // The first page loads as soon as the view is built, with currentStatus reset to 0.
        currentPage = 1;
        currentStatus = 0;
        getContentList();

        return view;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onRefresh() {
        // A refresh always restarts from page 1. The old items stay until a non-empty page
        // arrives, because only the success path clears them.
        currentPage = 1;
        currentStatus = STATUS_REFRESH;
        getContentList();
    }

    @Override
    public void onPullDistance(int distance) {

    }

    @Override
    public void onPullEnable(boolean enable) {

    }

    @Override
    public void onLoadMore() {
        // The page number is raised before the request. If the request fails or returns empty,
        // autoControlCSRL_Error takes it back: page 3 failing returns to 2, so the next pull asks
        // for 3 again.
        currentPage += 1;
        currentStatus = STATUS_LOAD_MORE;
        getContentList();
    }

    @Override
    public void onPushDistance(int distance) {

    }

    @Override
    public void onPushEnable(boolean enable) {

    }

    /**
     * 获取内容列表
     */
    public void getContentList() {
        contentsRestEngine.getContentList_ContentListPage(type, contentId, order, currentPage, new ArrayRCB<ContentBean>() {
            @Override
            public void onSuccess(ArrayList<ContentBean> t) {
                // A null or empty page adds no items; it stops the indicator like an error does.
                if (t != null && t.size() > 0) {
                    // Must run before addAll, because on refresh it clears the list. A refresh
                    // with 20 old items and 10 new ones therefore ends with 10 items, not 30.
                    autoControlCSRL_Success();
                    items.addAll(t);
                    contentListAdapter.notifyDataSetChanged();
                } else {
                    autoControlCSRL_Error();
                }
            }

            @Override
            public void onError(NetCode netCode) {
                autoControlCSRL_Error();
                DeBugLog.i(netCode.toString() + "--------");
            }
        });
    }

    public void autoControlCSRL_Success() {
        // With currentStatus 0, as on the first load, neither case matches, so no indicator is
        // touched and nothing is cleared.
        switch (currentStatus) {
            case STATUS_REFRESH:
                items.clear();
                csrl.setRefreshing(false);
                break;
            case STATUS_LOAD_MORE:
                csrl.setLoadMore(false);
                break;
        }
    }

    /**
     * Only load-more undoes its page step. A refresh has already set page 1, and the first load
     * stays at 1.
     */
    public void autoControlCSRL_Error() {
        switch (currentStatus) {
            case STATUS_REFRESH:
                csrl.setRefreshing(false);
                break;
            case STATUS_LOAD_MORE:
                currentPage -= 1;
                csrl.setLoadMore(false);
                break;
        }
    }


}
