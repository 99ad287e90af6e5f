/*
 * Adds load-more to a SwipeRefreshLayout by watching the scrolls of its first direct RecyclerView
 * child, and routes pull-to-refresh to OnPullRefreshListener. When a downward scroll reaches the
 * bottom, a load starts, and mLoadingMore blocks further loads until the owner passes false to
 * setLoadMore. The RecyclerView is looked up on each layout and when the load-more listener is
 * set, and once found it is kept.
 */
package com.lorvotra.core.widget;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;

import com.lorvotra.core.listener.OnPullRefreshListener;
import com.lorvotra.core.listener.OnPushLoadMoreListener;

/**
 * 下拉刷新，并在内部的RecyclerView滑到底时加载更多
 */
public class CustomSwipeRefreshLayout extends SwipeRefreshLayout {

    private OnPullRefreshListener mPullRefreshListener;
    private OnPushLoadMoreListener mPushLoadMoreListener;
    private boolean mIsLoadMore = true;
    private boolean mLoadingMore;
    private RecyclerView mRecyclerView;

    public CustomSwipeRefreshLayout(Context context) {
        super(context);
    }

    public CustomSwipeRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnPullRefreshListener(OnPullRefreshListener listener) {
        mPullRefreshListener = listener;
        // The wrapper reads the field at refresh time, so a later listener replaces the earlier
        // one.
        setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh() {
                if (mPullRefreshListener != null) {
                    mPullRefreshListener.onRefresh();
                }
            }
        });
    }

    public void setOnPushLoadMoreListener(OnPushLoadMoreListener listener) {
        mPushLoadMoreListener = listener;
        // Tries to attach at once in case layout has already run; otherwise onLayout does it.
        attachRecyclerView();
    }

    /** 是否允许下拉刷新 */
    public void setIsPullRefresh(boolean isPullRefresh) {
        setEnabled(isPullRefresh);
    }

    /** 是否允许加载更多 */
    public void setIsLoadMore(boolean isLoadMore) {
        mIsLoadMore = isLoadMore;
    }

    /** 加载更多是否进行中；结束时传false */
    public void setLoadMore(boolean loadMore) {
        mLoadingMore = loadMore;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        attachRecyclerView();
    }

    private void attachRecyclerView() {
        // Returns early once a RecyclerView is held, so the scroll listener is never added twice.
        if (mRecyclerView != null) {
            return;
        }
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child instanceof RecyclerView) {
                mRecyclerView = (RecyclerView) child;
                mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                    @Override
                    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                        // A load starts only if all of these hold: the scroll moved down,
                        // load-more is allowed, no load or refresh is running, a listener is set,
                        // and canScrollVertically(1) is false, which means the bottom is reached.
                        if (dy > 0 && mIsLoadMore && !mLoadingMore && !isRefreshing() && mPushLoadMoreListener != null
                                && !recyclerView.canScrollVertically(1)) {
                            // Set before calling the listener, so the later onScrolled calls of
                            // the same gesture cannot start a second load.
                            mLoadingMore = true;
                            mPushLoadMoreListener.onLoadMore();
                        }
                    }
                });
                return;
            }
        }
    }
}
