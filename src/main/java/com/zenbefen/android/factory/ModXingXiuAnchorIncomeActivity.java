/*
 * Shows a paged list of income entries for the user id passed in the launch bundle. The title
 * depends on whether that id equals Variable.MOD_XX_USER_ID. onCreate makes a RecyclerViewLayout
 * the whole content view, attaches the adapter and registers this activity as the layout's load
 * listener, then starts the first load. onLoadMore asks XXApiUtil for one page and waits for the
 * callback. A success parses the JSON into the adapter and decides whether more pages may be
 * pulled. A failure steps the page back and shows either the rows already loaded or a failure
 * view.
 */
package com.zenbefen.android.factory;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Toast;

import com.zenbefen.android.factory.adapter.ModXXAnchorIncomeAdapter;
import com.zenbefen.android.factory.base.BaseSimpleActivity;
import com.zenbefen.android.factory.bean.XXInComeBean;
import com.zenbefen.android.factory.interfaces.ResultCallback;
import com.zenbefen.android.factory.util.Util;
import com.zenbefen.android.factory.util.ValidateHelper;
import com.zenbefen.android.factory.util.json.JsonUtil;
import com.zenbefen.android.factory.variable.Variable;
import com.zenbefen.android.factory.views.recyclerview.RecyclerViewLayout;
import com.zenbefen.android.factory.views.recyclerview.listener.RecyclerDataLoadListener;
import com.zenbefen.android.factory.views.recyclerview.listener.RecyclerListener;
import com.zenbefen.android.factory.xxlivebase.R;
import com.zenbefen.android.factory.xxutil.XXApiUtil;
import com.zenbefen.android.util.CustomToast;
import com.zenbefen.android.util.ResourceUtils;

import java.util.ArrayList;

/**
 * 主播收益
 */
public class ModXingXiuAnchorIncomeActivity extends BaseSimpleActivity implements RecyclerDataLoadListener{

    /**
     * Pages are 1-based. A refresh resets to 1 and a load-more increments before the request is
     * sent and steps back if that request fails, so page holds the page last loaded or requested.
     */
    private int page;
    private RecyclerViewLayout mRecyclerViewLayout;
    private ModXXAnchorIncomeAdapter mAdapter;
    private String userId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mRecyclerViewLayout = new RecyclerViewLayout(mContext);
        setContentView(mRecyclerViewLayout);
        // bundle is a field inherited from the base activity; userId is passed unchanged to every
        // income request.
        userId = bundle.getString("userid");
        if (TextUtils.equals(userId, Variable.MOD_XX_USER_ID)) {
            actionBar.setTitle(ResourceUtils.getString(mContext, R.string.title_myincome));
        } else {
            actionBar.setTitle(ResourceUtils.getString(mContext, R.string.title_hostincome));
        }
        initView();
        // The first load goes through the refresh path, so it requests page 1.
        onLoadMore(mRecyclerViewLayout, true);
    }

    private void initView() {
        mAdapter = new ModXXAnchorIncomeAdapter(mContext);
        mRecyclerViewLayout.setAdapter(mAdapter);
        // Hands this activity to the layout as its RecyclerDataLoadListener, whose onLoadMore
        // receives the refresh flag.
        mRecyclerViewLayout.setListLoadCall(this);
    }

    @Override
    public void onLoadMore(RecyclerListener recyclerLayout, final boolean isRefresh) {
        if (isRefresh) {
            page = 1;
        } else {
            page ++;
        }
        XXApiUtil.getInstance(mContext).getAnchorIncome(userId, page, new ResultCallback<String>() {
            @Override
            public void onSuccess(String response) {
                try {
                    // For a response that fails validation, a refresh empties the list, while a
                    // load-more shows the no-more-data toast and stops further pull-loading.
                    if (!ValidateHelper.isValidData(mActivity, response, false)) {
                        if (isRefresh) {
                            mAdapter.clearData();
                        }
                        if (!isRefresh) {
                            CustomToast.showToast(mContext, Util.getString(R.string.no_more_data), Toast.LENGTH_SHORT);
                            mRecyclerViewLayout.setPullLoadEnable(false);
                        }
                        return;
                    }

                    ArrayList<XXInComeBean> list = JsonUtil.getJsonList(response, XXInComeBean.class);
                    // A non-empty page is appended, after clearing on refresh. Pull-load stays on
                    // only for full pages: 10 rows gives true, 7 gives false, so a short page
                    // counts as the last.
                    if (list != null && list.size() > 0) {
                        if (isRefresh) {
                            mAdapter.clearData();
                        }
                        mAdapter.appendData(list);
                        mRecyclerViewLayout.setPullLoadEnable(list.size() >= 10);
                    } else {
                        if (isRefresh) {
                            mAdapter.clearData();
                        } else {
                            CustomToast.showToast(mContext, Util.getString(R.string.no_more_data), Toast.LENGTH_SHORT);
                        }
                        // An empty list ends pull-loading for both refresh and load-more.
                        mRecyclerViewLayout.setPullLoadEnable(false);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    // The finally block runs after every path, including the early return and a
                    // parse exception. It shows the list, then swaps in the empty view if the
                    // adapter holds no rows, for example after a refresh cleared it.
                    mRecyclerViewLayout.showData(true);
                    if (mAdapter.getAdapterItemCount() == 0) {
                        mRecyclerViewLayout.showEmpty();
                    }
                }
            }

            @Override
            public void onError(String error) {
                // Only load-more moved page forward, so only it steps back. A failed refresh
                // leaves page at 1.
                if (!isRefresh) {
                    page--;
                }
                // Rows that are already loaded stay on screen after a failure. The failure view
                // appears only when nothing has been loaded.
                if (mAdapter.getAdapterItemCount() > 0) {
                    mRecyclerViewLayout.showData(true);
                } else {
                    mRecyclerViewLayout.showFailure();
                }
                // The connection toast is shown only when offline. Other errors produce no
                // message.
                if (!Util.isConnected()) {
                    showToast(R.string.error_connection, 100);
                }
            }
        });
    }
}
