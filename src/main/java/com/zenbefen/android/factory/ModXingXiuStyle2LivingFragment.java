/*
 * Shows a vertical list of live items, then a marker row, then playback items, filling it first
 * from a local cache and then from two network requests. A refresh, which every onResume triggers,
 * resets paging and shows cached data if the adapter is empty. It then fetches the live list and
 * only after that fetches page 1 of playback, while load-more fetches only the next playback page
 * and appends it. The live and playback callbacks share contentLists, which gathers the refresh
 * result before it replaces the adapter's data, and refreshCount, which lets callbacks from an
 * older refresh drop their result. The first visible row and its offset are recorded on scroll and
 * restored on resume.
 */
package com.zenbefen.android.factory;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;

import com.zenbefen.android.factory.adapter.XXHomeLivingAdapter;
import com.zenbefen.android.factory.base.BaseSimpleFragment;
import com.zenbefen.android.factory.bean.DBListBean;
import com.zenbefen.android.factory.bean.XXContentBean;
import com.zenbefen.android.factory.constants.ModXingXiuApi;
import com.zenbefen.android.factory.interfaces.ResultCallback;
import com.zenbefen.android.factory.manager.FixedLinearLayoutManager;
import com.zenbefen.android.factory.modxingxiustyle2.R;
import com.zenbefen.android.factory.util.Util;
import com.zenbefen.android.factory.util.json.JsonUtil;
import com.zenbefen.android.factory.views.recyclerview.RecyclerViewLayout;
import com.zenbefen.android.factory.views.recyclerview.listener.RecyclerDataLoadListener;
import com.zenbefen.android.factory.views.recyclerview.listener.RecyclerListener;
import com.zenbefen.android.factory.xxutil.XXApiUtil;

import java.util.ArrayList;

public class ModXingXiuStyle2LivingFragment extends BaseSimpleFragment implements RecyclerDataLoadListener {
    /**
     * Page of playback data to request: reset to 1 on refresh and incremented on load-more, so
     * after a refresh and two load-mores it is 3.
     */
    private int pageNumber;
    /**
     * Refresh generation counter; each refresh bumps it, and callbacks compare it with the value
     * captured when their request started.
     */
    private int refreshCount;
    private String liveUrl;
    private String recordUrl;
    private ArrayList<XXContentBean> livingList;
    private ArrayList<XXContentBean> recordList;
    /**
     * Raw list because it mixes XXContentBean items with the "reocmmendHeader" string marker
     * placed between live and playback items.
     */
    protected ArrayList contentLists = new ArrayList();
    private RecyclerViewLayout mRecyclerViewLayout;
    private XXHomeLivingAdapter mAdapter;
    /**
     * Top offset in pixels and adapter position of the first visible row; -1 means nothing is
     * recorded yet, so scrollToPosition does nothing before the first scroll.
     */
    private int lastOffset = -1;
    private int lastPosition = -1;

    @Override
    protected View getContentView(LayoutInflater inflater) {
        // initView must run first, because initListener attaches its scroll listener to the
        // RecyclerView created there.
        initView();
        initListener();
        return mRecyclerViewLayout;
    }

    @Override
    protected void initActionBar() {
        actionBar.setHide_actionBar(true);
        actionBar.setVisibility(View.GONE);
        super.initActionBar();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Restores the saved scroll position before the refresh reloads the list.
        scrollToPosition();
        // Every resume, not only the first, triggers a full refresh.
        onLoadMore(mRecyclerViewLayout, true);
    }

    private void initView() {
        FixedLinearLayoutManager manager = new FixedLinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
        mRecyclerViewLayout = new RecyclerViewLayout(mContext);
        mRecyclerViewLayout.setLayoutManager(manager);
        mRecyclerViewLayout.setListLoadCall(this);
        mAdapter = new XXHomeLivingAdapter(mContext, sign);
        mRecyclerViewLayout.setAdapter(mAdapter);
    }

    private void initListener() {
        mRecyclerViewLayout.getRecyclerview().addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                if (recyclerView.getLayoutManager() != null) {
                    // Records the position on every scroll state change, for example when a fling
                    // settles, so the latest resting place is kept.
                    getPositionAndOffset();
                }
            }
        });
    }

    /**
     * 获取列表视图的偏移位置
     */
    private void getPositionAndOffset() {
        LinearLayoutManager layoutManager = (LinearLayoutManager) mRecyclerViewLayout.getRecyclerview().getLayoutManager();
        //获取可视的第一个view
        View topView = layoutManager.getChildAt(0);
        // With no children laid out, the previous values are kept.
        if (topView != null) {
            //获取与该view的顶部的偏移量
            lastOffset = topView.getTop();
            //得到该View的数组位置
            lastPosition = layoutManager.getPosition(topView);
        }
    }

    /**
     * 让列表滚动到指定位置
     */
    private void scrollToPosition() {
        // Needs a recorded position; the offset passed with it keeps that row at the same pixel
        // distance from the top it had before.
        if (mRecyclerViewLayout.getRecyclerview().getLayoutManager() != null && lastPosition >= 0) {
            ((LinearLayoutManager) mRecyclerViewLayout.getRecyclerview().getLayoutManager()).scrollToPositionWithOffset(lastPosition, lastOffset);
        }
    }

    @Override
    public void onLoadMore(RecyclerListener recyclerLayout, boolean isRefresh) {
        if (isRefresh) {
            pageNumber = 1;
        } else {
            pageNumber++;
        }

        liveUrl = ModXingXiuApi.XX_LIVE_CONTENTS;
        // The page size of 10 here matches the threshold of 10 later used to decide whether more
        // pages may exist.
        recordUrl = ModXingXiuApi.XX_COLUMN_CONTENTS + "?api.page=" + pageNumber + "&api.size=10";

        // Runs before contentLists is cleared below, so the cached rows it builds reach the
        // adapter only, and contentLists is then rebuilt from network data.
        setLocalData(isRefresh);

        if (isRefresh) {
            contentLists.clear();
            // Bumping the counter makes any still-pending callbacks from an earlier refresh ignore
            // their responses.
            refreshCount++;
        }

        if (!isRefresh) {
            loadRecommendData(isRefresh);//加载更多只获取录播
        } else {
            loadLivingData(isRefresh);//刷新先获取直播再获取录播
        }
    }

    /**
     * 设置本地数据
     *
     * @param isRefresh
     */
    private void setLocalData(boolean isRefresh) {
        // The cache is shown only on a refresh into an empty adapter; on refresh recordUrl is the
        // page 1 URL, the same key the network save uses.
        if (isRefresh && mAdapter.getAdapterItemCount() == 0) {
            contentLists.clear();
            DBListBean bean01 = (DBListBean) Util.find(fdb, DBListBean.class, liveUrl);
            DBListBean bean02 = (DBListBean) Util.find(fdb, DBListBean.class, recordUrl);
            if (bean01 != null) {
                String data01 = bean01.getData();
                if (!Util.isEmpty(data01)) {
                    ArrayList<XXContentBean> newItems01 = JsonUtil.getJsonList(data01, XXContentBean.class);
                    if (newItems01 != null && newItems01.size() > 0) {
                        contentLists.addAll(newItems01);
                        // The marker row is added only when there is at least one live item, as in
                        // the network path.
                        contentLists.add("reocmmendHeader");
                    }
                }
            }

            if (bean02 != null) {
                String data02 = bean02.getData();
                if (!Util.isEmpty(data02)) {
                    ArrayList<XXContentBean> newItems02 = JsonUtil.getJsonList(data02, XXContentBean.class);
                    if (newItems02 != null && newItems02.size() > 0) {
                        contentLists.addAll(newItems02);
                    }
                }
            }

            mAdapter.clearData();
            mAdapter.appendData(contentLists);
            // showData is skipped when both caches are empty, leaving whatever state the layout
            // had.
            if (mAdapter.getAdapterItemCount() > 0) {
                mRecyclerViewLayout.showData(true);
            }
        }
    }

    /**
     * 获取直播中数据
     *
     * @param isRefresh
     */
    private void loadLivingData(boolean isRefresh) {
        // Captured generation; if another refresh starts before this response arrives, refresh no
        // longer equals refreshCount and the result is dropped.
        final int refresh = refreshCount;
        XXApiUtil.getInstance(mContext).getMainLivingData(liveUrl, new ResultCallback<String>() {
            @Override
            public void onSuccess(String response) {
                if (refresh != refreshCount) {
                    return;
                }
                try {
                    if (isRefresh) {
                        // The raw response is cached under liveUrl so setLocalData can show it the
                        // next time the list starts empty.
                        Util.save(fdb, DBListBean.class, response, liveUrl);
                    }
                    livingList = JsonUtil.getJsonList(response, XXContentBean.class);
                    if (isRefresh && livingList != null && livingList.size() > 0) {
                        contentLists.addAll(livingList);
                        contentLists.add("reocmmendHeader");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    // Placed in finally so playback loading goes ahead even if saving or parsing
                    // throws; on refresh, playback is requested only after the live request
                    // finishes.
                    loadRecommendData(isRefresh);
                }
            }

            @Override
            public void onError(String e) {
                if (refresh != refreshCount) {
                    return;
                }
                // A failed live request still goes on to playback, so the list can show playback
                // items alone.
                loadRecommendData(isRefresh);
            }
        });
    }

    /**
     * 获取推荐回看的数据
     *
     * @param isRefresh
     */
    private void loadRecommendData(boolean isRefresh) {
        final int refresh = refreshCount;
        XXApiUtil.getInstance(mContext).getMainPlaybackData(recordUrl, new ResultCallback<String>() {
            @Override
            public void onSuccess(String response) {
                // The generation check applies only to refreshes; a load-more response is used
                // even if a refresh started meanwhile.
                if (isRefresh && refresh != refreshCount) {
                    return;
                }
                try {
                    if (isRefresh) {
                        Util.save(fdb, DBListBean.class, response, recordUrl);
                    }
                    recordList = JsonUtil.getJsonList(response, XXContentBean.class);
                    if (isRefresh && recordList != null && recordList.size() > 0) {
                        contentLists.addAll(recordList);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    // Refresh replaces the adapter content with the gathered live items, marker
                    // and playback page, while load-more appends just the new playback page.
                    if (isRefresh) {
                        mAdapter.clearData();
                        mAdapter.appendData(contentLists);
                    } else {
                        mAdapter.appendData(recordList);
                    }

                    if (recordList != null && recordList.size() > 0) {
                        // A full page of 10 suggests more may exist; 9 or fewer turns pull-to-load
                        // off.
                        mRecyclerViewLayout.setPullLoadEnable(recordList.size() >= 10);
                    } else {
                        mRecyclerViewLayout.setPullLoadEnable(false);
                    }

                    mRecyclerViewLayout.showData(true);
                    if (mAdapter.getAdapterItemCount() == 0) {
                        mRecyclerViewLayout.showEmpty();
                    }
                }
            }

            @Override
            public void onError(String e) {
                // The error path shows whatever data is present, shows the empty view if there is
                // none, and stops further paging.
                mRecyclerViewLayout.showData(true);
                if (mAdapter.getAdapterItemCount() == 0) {
                    mRecyclerViewLayout.showEmpty();
                }
                mRecyclerViewLayout.setPullLoadEnable(false);
                if (!Util.isConnected()) {
                    showToast(R.string.error_connection, 100);
                }
            }
        });
    }
}
