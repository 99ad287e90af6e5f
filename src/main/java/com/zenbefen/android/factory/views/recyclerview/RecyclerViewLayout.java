/*
 * A frame that stacks a RecyclerView, wrapped in a SwipeRefreshLayout, with a spinner and with
 * empty and failure texts, and shows one state at a time through show. A RecyclerDataLoadListener
 * does the loading. A pull, a tap on the failure text or startRefresh asks it for page one, and
 * scrolling to the bottom asks it for the next page. The loader answers through the
 * RecyclerListener methods. The outcomes showData, showEmpty and showFailure clear the
 * pending-page flag and stop the pull indicator. A header view reaches the adapter whether it is
 * set before or after it.
 */
package com.zenbefen.android.factory.views.recyclerview;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.zenbefen.android.factory.views.recyclerview.adapter.BaseSimpleRecycleAdapter;
import com.zenbefen.android.factory.views.recyclerview.listener.RecyclerDataLoadListener;
import com.zenbefen.android.factory.views.recyclerview.listener.RecyclerListener;

/**
 * 下拉刷新、上拉加载的列表，带加载中、空和失败（点一下重试）三种状态
 */
public class RecyclerViewLayout extends FrameLayout implements RecyclerListener {
    private final SwipeRefreshLayout refreshLayout;
    private final RecyclerView recyclerView;
    private final ProgressBar loadingView;
    private final TextView emptyView;
    private final TextView failureView;
    private BaseSimpleRecycleAdapter adapter;
    private RecyclerDataLoadListener loadListener;
    /**
     * Kept so a later adapter still gets the header, and so empty or failure leaves the list
     * showing when a header exists.
     */
    private View headerView;
    /**
     * Off until the loader turns it on, and it gates next-page requests.
     */
    private boolean pullLoadEnable;
    /**
     * Set when a next-page request goes out and cleared by showData, showEmpty or showFailure, so
     * a burst of scroll events asks only once.
     */
    private boolean loadingMore;

    public RecyclerViewLayout(Context context) {
        this(context, null);
    }

    public RecyclerViewLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        refreshLayout = new SwipeRefreshLayout(context);
        recyclerView = new RecyclerView(context);
        // A default vertical list; setLayoutManager can replace it.
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        refreshLayout.addView(recyclerView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        addView(refreshLayout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        loadingView = new ProgressBar(context);
        addView(loadingView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        emptyView = stateText(context, "暂无数据");
        failureView = stateText(context, "加载失败，点击重试");
        failureView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The spinner shows first, then page one is asked for again.
                showLoading();
                startRefresh();
            }
        });
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A pull asks for a refresh, with isRefresh set to true.
                if (loadListener != null) {
                    loadListener.onLoadMore(RecyclerViewLayout.this, true);
                }
            }
        });
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView rv, int dx, int dy) {
                // This fires only while scrolling down, once the list cannot scroll further down,
                // when next-page loading is on and nothing is pending. A fling that reaches the
                // end sends a single request even though onScrolled keeps firing.
                if (pullLoadEnable && !loadingMore && dy > 0 && loadListener != null && !rv.canScrollVertically(1)) {
                    loadingMore = true;
                    loadListener.onLoadMore(RecyclerViewLayout.this, false);
                }
            }
        });
        // The layout starts in the loading state until the loader reports an outcome.
        showLoading();
    }

    private TextView stateText(Context context, String text) {
        TextView view = new TextView(context);
        view.setText(text);
        view.setGravity(Gravity.CENTER);
        view.setVisibility(GONE);
        // Each state text fills the frame and starts hidden. Because these texts are added after
        // the spinner, they draw above it.
        addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        return view;
    }

    public void setAdapter(BaseSimpleRecycleAdapter adapter) {
        this.adapter = adapter;
        // A header set earlier is passed to the new adapter before the adapter is attached.
        if (headerView != null) {
            adapter.setHeaderView(headerView);
        }
        recyclerView.setAdapter(adapter);
    }

    @Override
    public BaseSimpleRecycleAdapter getAdapter() {
        return adapter;
    }

    public void setHeaderView(View headerView) {
        this.headerView = headerView;
        // With an adapter already set, the header reaches it at once; otherwise setAdapter passes
        // it along later.
        if (adapter != null) {
            adapter.setHeaderView(headerView);
        }
    }

    public void setListLoadCall(RecyclerDataLoadListener listener) {
        loadListener = listener;
    }

    public void setLayoutManager(RecyclerView.LayoutManager layoutManager) {
        recyclerView.setLayoutManager(layoutManager);
    }

    public void setItemAnimator(RecyclerView.ItemAnimator animator) {
        recyclerView.setItemAnimator(animator);
    }

    public void setDivider(RecyclerView.ItemDecoration decoration) {
        recyclerView.addItemDecoration(decoration);
    }

    public RecyclerView getRecyclerview() {
        return recyclerView;
    }

    public void setEmpty_tip(String tip) {
        emptyView.setText(tip);
    }

    /** Whether a pull down refreshes. */
    public void setPullRefreshEnable(boolean enable) {
        refreshLayout.setEnabled(enable);
    }

    @Override
    public void setPullLoadEnable(boolean enable) {
        pullLoadEnable = enable;
    }

    /** The list with its rows; the header alone counts as content too. */
    @Override
    public void showData(boolean isRefresh) {
        // isRefresh is not used here: any outcome shows the list and allows the next page.
        loadingMore = false;
        stopRefresh();
        show(refreshLayout);
    }

    @Override
    public void showEmpty() {
        loadingMore = false;
        stopRefresh();
        // With a header, the list stays visible so the header is not hidden behind the empty text.
        show(headerView != null ? refreshLayout : emptyView);
    }

    @Override
    public void showFailure() {
        loadingMore = false;
        stopRefresh();
        // As with empty, a header keeps the list showing, so the retry text appears only when
        // there is no header.
        show(headerView != null ? refreshLayout : failureView);
    }

    @Override
    public void showLoading() {
        show(loadingView);
    }

    private void show(View view) {
        // The list stays visible during loading too, so the spinner sits over any existing rows.
        // Empty and failure hide it.
        refreshLayout.setVisibility(view == refreshLayout ? VISIBLE : (view == loadingView ? VISIBLE : GONE));
        loadingView.setVisibility(view == loadingView ? VISIBLE : GONE);
        emptyView.setVisibility(view == emptyView ? VISIBLE : GONE);
        failureView.setVisibility(view == failureView ? VISIBLE : GONE);
    }

    /** Loads page 1 again, as a pull would. */
    @Override
    public void startRefresh() {
        if (loadListener != null) {
            // isRefresh true tells the loader to start over from the first page.
            loadListener.onLoadMore(this, true);
        }
    }

    @Override
    public void stopRefresh() {
        // Every outcome method calls this, so the pull indicator stops whatever the result.
        refreshLayout.setRefreshing(false);
    }
}
