/*
 * Stacks three children in one frame: the pull list, a centred progress spinner and a full-size
 * failure text. It switches among them as loads start and end. Pull-to-refresh and
 * pull-to-load-more both go to the DataLoadListener set through setListLoadCall, with true for a
 * refresh and false for the next page. The listener then calls showData or showFailure, which hide
 * the overlays and stop the list's pull indicators.
 */
package com.zenbefen.android.factory.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.zenbefen.android.factory.adapter.DataListAdapter;
import com.zenbefen.android.factory.bean.TabData;
import com.zenbefen.android.factory.interfaces.DataListView;
import com.zenbefen.android.factory.interfaces.DataLoadListener;

/**
 * 下拉刷新、上拉加载的列表（应用的 XListView），带加载中和失败（点一下重试）两种状态
 */
public class ListViewLayout extends FrameLayout implements DataListView, com.zenbefen.android.base.xlistview.XListView.IXListViewListener {
    private final XListView listView;
    private final ProgressBar loadingView;
    private final TextView failureView;
    /**
     * The adapter as set, not the list's header-wrapped one; its isEmpty decides whether the
     * spinner or the failure text show.
     */
    private DataListAdapter adapter;
    /**
     * May be null, and then refresh and load-more do nothing.
     */
    private DataLoadListener loadListener;
    /**
     * The tab this list shows, handed back through getTab to the loader.
     */
    private TabData tab;

    public ListViewLayout(Context context) {
        this(context, null);
    }

    public ListViewLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        listView = new XListView(context);
        listView.setXListViewListener(this);
        // Load-more starts off, until the loader turns it on through setPullLoadEnable.
        listView.setPullLoadEnable(false);
        addView(listView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        loadingView = new ProgressBar(context);
        // The spinner is visible from creation, so a new layout shows loading until the first
        // showData or showFailure.
        addView(loadingView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        failureView = new TextView(context);
        failureView.setText("加载失败，点击重试");
        failureView.setGravity(Gravity.CENTER);
        failureView.setVisibility(GONE);
        failureView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap hides the failure text and shows the spinner, then reloads page 1 through
                // the same path as a pull.
                failureView.setVisibility(GONE);
                loadingView.setVisibility(VISIBLE);
                onRefresh();
            }
        });
        // Added last, so it draws above the list and the spinner when visible.
        addView(failureView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public XListView getListView() {
        return listView;
    }

    public void setListLoadCall(DataLoadListener listener) {
        loadListener = listener;
    }

    public void setAdapter(DataListAdapter adapter) {
        this.adapter = adapter;
        listView.setAdapter(adapter);
    }

    @Override
    public DataListAdapter getAdapter() {
        return adapter;
    }

    public void setHeaderView(View header) {
        listView.addHeaderView(header);
    }

    public void setTab(TabData tab) {
        this.tab = tab;
    }

    @Override
    public TabData getTab() {
        return tab;
    }

    @Override
    public boolean isLocal() {
        // Always false: this list never reports its data as local.
        return false;
    }

    /** Loads page 1, as a pull would. */
    public void firstLoad() {
        // The spinner shows only when nothing is on screen yet. With an adapter holding 5 rows it
        // stays GONE, and the reload runs quietly behind the rows.
        loadingView.setVisibility(adapter == null || adapter.isEmpty() ? VISIBLE : GONE);
        onRefresh();
    }

    @Override
    public void showData(boolean isRefresh) {
        loadingView.setVisibility(GONE);
        failureView.setVisibility(GONE);
        // Both pull indicators are stopped, whichever one started the load.
        listView.stopRefresh();
        listView.stopLoadMore();
    }

    /** The failure view when there are no rows; rows already shown stay. */
    @Override
    public void showFailure() {
        loadingView.setVisibility(GONE);
        failureView.setVisibility(adapter == null || adapter.isEmpty() ? VISIBLE : GONE);
        listView.stopRefresh();
        // Stops both indicators the same way showData does, so a failed pull doesn't leave the
        // list spinning.
        listView.stopLoadMore();
    }

    @Override
    public void setPullLoadEnable(boolean enable) {
        listView.setPullLoadEnable(enable);
    }

    @Override
    public void setRefreshTime(String time) {
        listView.setRefreshTime(time);
    }

    @Override
    public void updateRefreshTime() {
        // The label is set to the raw epoch milliseconds as text.
        listView.setRefreshTime(String.valueOf(System.currentTimeMillis()));
    }

    @Override
    public void showRefreshProgress(int height) {
        listView.showRefreshProgress(height);
    }

    @Override
    public void onRefresh() {
        if (loadListener != null) {
            // true marks a refresh from page 1; onLoadMore below passes false for the next page.
            loadListener.onLoadMore(this, true);
        }
    }

    @Override
    public void onLoadMore() {
        if (loadListener != null) {
            loadListener.onLoadMore(this, false);
        }
    }

    /** The app's pull list, with room kept free above and below the rows. */
    public static class XListView extends com.zenbefen.android.base.xlistview.XListView {
        public XListView(Context context) {
            super(context);
        }

        public void init(int top, int bottom) {
            // Only top and bottom padding change, and left and right are kept.
            setPadding(getPaddingLeft(), top, getPaddingRight(), bottom);
            // With clipping off, rows scroll into the padded room instead of being cut at its
            // edge.
            setClipToPadding(false);
        }
    }
}
