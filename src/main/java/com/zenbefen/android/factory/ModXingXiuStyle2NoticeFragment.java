/*
 * Shows a paged vertical list of notices, each spaced 10 dp from the next. A refresh resets to
 * page 1, shows cached notices for that page URL if the adapter is empty, then requests the page
 * from the network, caching the raw response on refresh. Load-more requests the next page and
 * appends it, and pull-to-load stays enabled only while pages come back with at least 10 items.
 */
package com.zenbefen.android.factory;

import android.graphics.Rect;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Toast;

import com.zenbefen.android.factory.adapter.LiveNoticeAdapter;
import com.zenbefen.android.factory.base.BaseSimpleFragment;
import com.zenbefen.android.factory.bean.DBListBean;
import com.zenbefen.android.factory.bean.XXNoticesBean;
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
import com.zenbefen.android.util.CustomToast;

import java.util.ArrayList;

public class ModXingXiuStyle2NoticeFragment extends BaseSimpleFragment implements RecyclerDataLoadListener {
    private RecyclerViewLayout mRecyclerViewLayout;
    private LiveNoticeAdapter livingBespeakRVAdapter;
    /**
     * Current page; a refresh sets it to 1, and each load-more adds one.
     */
    private int pageNumber = 1;
    /**
     * Page URL built for the current request, which is also the key under which the cache is saved
     * and read.
     */
    private String mainNoticeUrl;
    private ArrayList<XXNoticesBean> noticesBeanList;

    public static Fragment newInstance() {
        return new ModXingXiuStyle2NoticeFragment();
    }

    @Override
    protected View getContentView(LayoutInflater inflater) {
        initView();
        return mRecyclerViewLayout;
    }

    @Override
    protected void initActionBar() {
        super.initActionBar();
        actionBar.setHide_actionBar(true);
        actionBar.setVisibility(View.GONE);
    }

    private void initView() {
        FixedLinearLayoutManager manager = new FixedLinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
        mRecyclerViewLayout = new RecyclerViewLayout(mContext);
        mRecyclerViewLayout.setLayoutManager(manager);
        mRecyclerViewLayout.setListLoadCall(this);
        // Starts as an empty list; onLoadMore replaces it with each parsed response.
        noticesBeanList = new ArrayList<>();
        livingBespeakRVAdapter = new LiveNoticeAdapter(getContext());
        mRecyclerViewLayout.setAdapter(livingBespeakRVAdapter);
        mRecyclerViewLayout.getRecyclerview().addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                // Adds 10 dp below every item, including the last.
                outRect.bottom = Util.dip2px(10.0f);
            }
        });
        // Starts the first refresh once the layout, adapter and load callback are all set.
        mRecyclerViewLayout.startRefresh();
    }

    @Override
    public void onLoadMore(RecyclerListener recyclerLayout, boolean isRefresh) {
        if (isRefresh) {
            pageNumber = 1;
        } else {
            pageNumber++;
        }
        // Built before showLocalData so that on refresh the cache lookup uses the page 1 URL.
        mainNoticeUrl = ModXingXiuApi.getMainNoticeUrl(pageNumber);
        showLocalData(isRefresh);
        XXApiUtil.getInstance(mContext).getMainNoticeData(mainNoticeUrl, new ResultCallback<String>() {
            @Override
            public void onSuccess(String response) {
                try {
                    // The inner catch swallows save and parse errors, and the outer finally still
                    // updates the layout in every case.
                    try {
                        if (isRefresh) {
                            Util.save(fdb, DBListBean.class, response, mainNoticeUrl);
                        }
                        noticesBeanList = JsonUtil.getJsonList(response, XXNoticesBean.class);
                        if (noticesBeanList != null && noticesBeanList.size() > 0) {
                            // On refresh, old rows, including any shown from cache, are replaced
                            // rather than added to.
                            if (isRefresh) {
                                livingBespeakRVAdapter.clearData();
                            }
                            livingBespeakRVAdapter.appendData(noticesBeanList);
                            // Fewer than 10 items is taken as the last page.
                            mRecyclerViewLayout.setPullLoadEnable(noticesBeanList.size() >= 10);
                        } else {
                            // An empty refresh clears the list so the empty view can appear, while
                            // an empty load-more keeps the rows and tells the user there is
                            // nothing more.
                            if (isRefresh) {
                                livingBespeakRVAdapter.clearData();
                            } else {
                                CustomToast.showToast(mContext, Util.getString(R.string.no_more_data), Toast.LENGTH_SHORT);
                            }
                            mRecyclerViewLayout.setPullLoadEnable(false);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } finally {
                    mRecyclerViewLayout.showData(true);
                    // The empty view appears only when no rows remain after this response.
                    if (livingBespeakRVAdapter.getAdapterItemCount() == 0) {
                        mRecyclerViewLayout.showEmpty();
                    }
                }
            }

            @Override
            public void onError(String s) {
                // On error the current rows stay, paging stops, and a connection message appears
                // only when the device is offline.
                mRecyclerViewLayout.showData(true);
                if (livingBespeakRVAdapter.getAdapterItemCount() == 0) {
                    mRecyclerViewLayout.showEmpty();
                }
                mRecyclerViewLayout.setPullLoadEnable(false);
                if (!Util.isConnected()) {
                    showToast(R.string.error_connection, 100);
                }
            }
        });
    }

    /**
     * 设置本地数据
     *
     * @param isRefresh
     */
    private void showLocalData(boolean isRefresh) {
        // Runs only for a refresh into an empty list; otherwise the existing rows stay until the
        // network answer arrives.
        if (isRefresh && livingBespeakRVAdapter.getAdapterItemCount() == 0) {
            DBListBean bean = (DBListBean) Util.find(fdb, DBListBean.class, mainNoticeUrl);
            if (bean != null) {
                String data = bean.getData();
                if (!Util.isEmpty(data)) {
                    ArrayList<XXNoticesBean> noticesSaveList = JsonUtil.getJsonList(data, XXNoticesBean.class);
                    if (noticesSaveList != null && noticesSaveList.size() > 0) {
                        livingBespeakRVAdapter.clearData();
                        livingBespeakRVAdapter.appendData(noticesSaveList);
                        // Nothing is shown when the cache is missing, empty or unparsable, and the
                        // layout waits for the network result.
                        mRecyclerViewLayout.showData(true);
                    }
                }
            }
        }
    }
}
