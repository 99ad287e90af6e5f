/*
 * Lists the gifts the current user has sent, one page at a time, in a RecyclerViewLayout. onCreate
 * takes the user id from Variable.MOD_XX_USER_ID (empty becomes "0"), attaches the adapter and
 * registers itself as the load listener. It then calls onLoadMore directly with isRefresh true for
 * the first page. Each response is checked by ValidateHelper and parsed into XXSendGiftBean, and
 * its this_month items are appended before its earlier items. The page field is shared across
 * calls and is rolled back when a load-more request fails.
 */
package com.zenbefen.android.factory;

import android.os.Bundle;
import android.text.TextUtils;

import com.zenbefen.android.factory.adapter.ModXXSendGiftAdapter;
import com.zenbefen.android.factory.base.BaseSimpleActivity;
import com.zenbefen.android.factory.bean.XXSendGiftBean;
import com.zenbefen.android.factory.bean.XXSendGiftItemBean;
import com.zenbefen.android.factory.interfaces.ResultCallback;
import com.zenbefen.android.factory.util.ValidateHelper;
import com.zenbefen.android.factory.util.json.JsonUtil;
import com.zenbefen.android.factory.variable.Variable;
import com.zenbefen.android.factory.views.recyclerview.RecyclerViewLayout;
import com.zenbefen.android.factory.views.recyclerview.listener.RecyclerDataLoadListener;
import com.zenbefen.android.factory.views.recyclerview.listener.RecyclerListener;
import com.zenbefen.android.factory.xxlivebase.R;
import com.zenbefen.android.factory.xxutil.XXApiUtil;

import java.util.ArrayList;

/**
 * "送出的礼物" 页面
 */
public class ModXingXiuSendGiftActivity extends BaseSimpleActivity implements RecyclerDataLoadListener{

    private RecyclerViewLayout mRecyclerViewLayout;
    private ModXXSendGiftAdapter mAdapter;
    private String userId;
    /**
     * One-based page number: reset to 1 on refresh, incremented for each load-more call.
     */
    private int page;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        actionBar.setTitle(getString(R.string.mod_xx_send_gift_title));

        mRecyclerViewLayout = new RecyclerViewLayout(mContext);
        setContentView(mRecyclerViewLayout);
        userId = Variable.MOD_XX_USER_ID;
        if (TextUtils.isEmpty(userId)) {
            userId = "0";
        }
        initView();
        onLoadMore(mRecyclerViewLayout, true);
    }

    private void initView() {

        mAdapter = new ModXXSendGiftAdapter(this.mContext);
        mRecyclerViewLayout.setAdapter(mAdapter);

        mRecyclerViewLayout.setListLoadCall(this);
    }

    @Override
    public void onLoadMore(final RecyclerListener recyclerLayout, final boolean isRefresh) {
        if (isRefresh) {
            page = 1;
        } else {
            page++;
        }
        XXApiUtil.getInstance(mContext).getSendGiftList(userId, page, new ResultCallback<String>() {
            @Override
            public void onSuccess(String res) {
                // Invalid data shows the empty state and turns off pull loading, even during
                // load-more, and returns before the adapter is cleared.
                if (!ValidateHelper.isValidData(mActivity, res, false)) {
                    mRecyclerViewLayout.showEmpty();
                    mRecyclerViewLayout.setPullLoadEnable(false);
                    return;
                }
                if (isRefresh) {
                    mAdapter.clearData();
                }
                XXSendGiftBean sendGiftBean = JsonUtil.getJsonBean(res, XXSendGiftBean.class);
                if (sendGiftBean != null) {
                    ArrayList<XXSendGiftItemBean> this_month = sendGiftBean.getThis_month();
                    ArrayList<XXSendGiftItemBean> earlier = sendGiftBean.getEarlier();
                    // this_month is appended before earlier, so the current month's gifts always
                    // come first in the list.
                    if (this_month != null && this_month.size() > 0) {
                        mAdapter.appendData(this_month);
                    }
                    if (earlier != null && earlier.size() > 0) {
                        mAdapter.appendData(earlier);
                    }
                } else if (isRefresh) {
                    mRecyclerViewLayout.showEmpty();
                    return;
                }
                mRecyclerViewLayout.showData(true);
            }

            @Override
            public void onError(String msg) {
                if (isRefresh) {
                    mRecyclerViewLayout.showFailure();
                } else {
                    // Undoing the increment makes the next attempt ask for the same page: page 3
                    // fails, page drops back to 2, and the next load-more requests 3 again.
                    page--;
                }
            }
        });
    }
}
