/*
 * Shows recommended anchors in a two-column grid under a header view, loading ten per page from
 * ModXingXiuApi.XX_COLUMN_USERS. getContentView inflates the layout, then runs initView to build
 * the grid and adapter and initData to register this fragment as the load listener and start a
 * refresh. Each onLoadMore first builds the page URL, shows any cached copy of that page, then
 * requests it through XXApiUtil. A successful first page is stored in fdb under its URL, which
 * serves as the cache key. showData ends every response by switching between the list with its
 * header and the empty view.
 */
package com.zenbefen.android.factory;

import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.zenbefen.android.factory.adapter.OrderHostAdaper;
import com.zenbefen.android.factory.base.BaseSimpleFragment;
import com.zenbefen.android.factory.bean.DBListBean;
import com.zenbefen.android.factory.bean.XXUserBean;
import com.zenbefen.android.factory.constants.ModXingXiuApi;
import com.zenbefen.android.factory.interfaces.ResultCallback;
import com.zenbefen.android.factory.manager.FixedGridLayoutManager;
import com.zenbefen.android.factory.modxingxiustyle2.R;
import com.zenbefen.android.factory.util.Util;
import com.zenbefen.android.factory.util.json.JsonUtil;
import com.zenbefen.android.factory.views.RecyclerViewItemSpaces;
import com.zenbefen.android.factory.views.recyclerview.RecyclerViewLayout;
import com.zenbefen.android.factory.views.recyclerview.listener.RecyclerDataLoadListener;
import com.zenbefen.android.factory.views.recyclerview.listener.RecyclerListener;
import com.zenbefen.android.factory.xxutil.XXApiUtil;
import com.zenbefen.android.util.CustomToast;

import java.util.ArrayList;

/**
 * 功能：风格二的主播Fragment
 */
public class ModXingXiuStyle2HostFragment extends BaseSimpleFragment implements RecyclerDataLoadListener {

    private OrderHostAdaper mInteractionRVAdapter;
    private RecyclerViewLayout mRecyclerViewLayout;
    private ArrayList<XXUserBean> mUserBeanList;
    /**
     * One-based page counter, reset on refresh and rolled back when a load-more request fails.
     */
    private int pageNumber;
    private LinearLayout view_orderhost_empty;
    /**
     * Serves as both the request URL and the cache key, and is shared by onLoadMore and
     * showLocalData, so it must be built before showLocalData runs.
     */
    private String xxColumnUsersUrl;

    private RecyclerViewItemSpaces recyclerViewItemSpacesTwo = null;
    private FixedGridLayoutManager glm;
    private View mHeaderView;


    public static Fragment newInstance() {
        return new ModXingXiuStyle2HostFragment();
    }

    @Override
    protected View getContentView(LayoutInflater inflater) {
        mContentView = inflater.inflate(R.layout.mod_xx_fragment_orderhost, null);
        // initView must run before initData, because initData registers the listener on the layout
        // that initView looks up.
        initView();
        initData();
        return mContentView;
    }

    @Override
    protected void initActionBar() {
        super.initActionBar();
        actionBar.setHide_actionBar(true);
        actionBar.setVisibility(View.GONE);
    }

    protected void initView() {
        // Inflated without a parent; showData shows it only while the adapter holds items.
        mHeaderView = LayoutInflater.from(getContext()).inflate(R.layout.mod_xx_anchor_list_header, null);

        view_orderhost_empty = (LinearLayout) mContentView.findViewById(R.id.view_orderhost_empty);
        mRecyclerViewLayout = (RecyclerViewLayout) mContentView.findViewById(R.id.recycler_view);
        //RecyclerView配置:两列
        glm = new FixedGridLayoutManager(getContext(), 2);
        recyclerViewItemSpacesTwo = new RecyclerViewItemSpaces(Util.dip2px(10));
        mRecyclerViewLayout.setDivider(recyclerViewItemSpacesTwo);
        mRecyclerViewLayout.getRecyclerview().setLayoutManager(glm);

        mUserBeanList = new ArrayList<>();
        mInteractionRVAdapter = new OrderHostAdaper(getContext(), sign);
        mRecyclerViewLayout.setHeaderView(mHeaderView);
        mRecyclerViewLayout.setAdapter(mInteractionRVAdapter);
    }

    protected void initData() {
        mRecyclerViewLayout.setListLoadCall(this);
        mRecyclerViewLayout.startRefresh();
    }

    @Override
    public void onLoadMore(final RecyclerListener recyclerLayout, final boolean isRefresh) {
        if (isRefresh) {
            pageNumber = 1;
        } else {
            pageNumber++;
        }
        // For page 2 this gives XX_COLUMN_USERS followed by "?api.page=2&api.size=10".
        xxColumnUsersUrl = ModXingXiuApi.XX_COLUMN_USERS + "?api.page=" + pageNumber + "&api.size=10";
        // Cached data appears before the network reply, so a first refresh can show the last saved
        // page at once.
        showLocalData(isRefresh);
        XXApiUtil.getInstance(mContext).getRecommendAnchors(xxColumnUsersUrl, new ResultCallback<String>() {
            @Override
            public void onSuccess(String res) {
                try {
                    if (isRefresh) {
                        // Only refresh responses are saved, so the cache holds the first page,
                        // keyed by its URL.
                        Util.save(fdb, DBListBean.class, res, xxColumnUsersUrl);
                    }
                    mUserBeanList = JsonUtil.getJsonList(res, XXUserBean.class);
                    if (mUserBeanList != null && mUserBeanList.size() > 0) {
                        if (isRefresh) {
                            mInteractionRVAdapter.clearData();
                        }
                        mInteractionRVAdapter.appendData(mUserBeanList);
                        // Pull loading stays on only after a full page of 10; a reply of 7 items
                        // marks the last page and disables it.
                        mRecyclerViewLayout.setPullLoadEnable(mUserBeanList.size() >= 10);
                    } else {
                        // An empty reply clears the list on refresh, but on load-more keeps the
                        // existing items and shows a no-more-data toast.
                        if (isRefresh) {
                            mInteractionRVAdapter.clearData();
                        } else {
                            CustomToast.showToast(mContext, Util.getString(R.string.no_more_data), Toast.LENGTH_SHORT);
                        }
                        mRecyclerViewLayout.setPullLoadEnable(false);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    // Runs even when parsing throws, so the empty view and header always match the
                    // adapter's final item count.
                    showData();
                }
            }

            @Override
            public void onError(String msg) {
                if (!isRefresh) {
                    // Reverting the increment lets the next load-more request the same page again.
                    pageNumber--;
                }
                showData();
                // The toast tells a lost connection apart from a server or request error.
                if (!Util.isConnected()) {
                    showToast(R.string.error_connection, 100);
                } else {
                    showToast(R.string.xx_order_host_error, 100);
                }
            }
        });
    }

    /**
     * 显示本地数据
     *
     * @param isRefresh 是否为刷新数据
     */
    private void showLocalData(boolean isRefresh) {
        // Cached data is used only on refresh while the adapter is still empty, so it never
        // replaces items already on screen.
        if (isRefresh && mInteractionRVAdapter.getAdapterItemCount() == 0) {
            DBListBean bean = (DBListBean) Util.find(fdb, DBListBean.class, xxColumnUsersUrl);
            if (bean != null) {
                String data = bean.getData();
                if (!Util.isEmpty(data)) {
                    ArrayList<XXUserBean> saveUserList = JsonUtil.getJsonList(data, XXUserBean.class);
                    if (saveUserList != null && saveUserList.size() > 0) {
                        mInteractionRVAdapter.clearData();
                        mInteractionRVAdapter.appendData(saveUserList);
                        if (mInteractionRVAdapter.getAdapterItemCount() > 0) {
                            mRecyclerViewLayout.showData(true);
                        }
                    }
                }
            }
        }
    }

    /**
     * With no items the empty view is shown, the adapter is cleared and the header is hidden;
     * otherwise the list and header are shown and the empty view hidden.
     */
    private void showData() {
        if (mInteractionRVAdapter.getAdapterItemCount() > 0) {
            Util.setVisibility(view_orderhost_empty, View.GONE);
            mRecyclerViewLayout.showData(true);
            Util.setVisibility(mHeaderView, View.VISIBLE);
        } else {
            Util.setVisibility(view_orderhost_empty, View.VISIBLE);
            mInteractionRVAdapter.clearData();
            Util.setVisibility(mHeaderView, View.GONE);
        }
    }

}
