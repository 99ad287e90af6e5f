/*
 * Shows a vertical, auto-scrolling strip of notices and opens the booking screen when its cover is
 * tapped. initData creates the adapter over noticesBeans, starts loading notices and builds the
 * looping task. A non-empty load refills the list in place and calls startLooper, which runs the
 * task on this class's own Handler, first after three seconds. onPause removes the pending task,
 * and refresh reloads the notices, which restarts the loop when the load succeeds.
 */
package com.lorvotra.core.component;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.zenbefen.zbsq.core.R;
import com.lorvotra.core.adapter.XXVerticalADAdapter;
import com.lorvotra.core.bean.NoticesBean;
import com.lorvotra.core.controller.XingXiuController;
import com.lorvotra.core.engine.ContentsRestEngine;
import com.lorvotra.core.http.res.ArrayRCB;
import com.lorvotra.core.http.res.NetCode;
import com.lorvotra.core.recyclerviewcomponent.XXVerticalADLinearManager;
import com.lorvotra.core.rest.ContentsRest;

import java.util.ArrayList;
import java.util.List;

/**
 * 直播预约展示
 *
 */
public class XXComponentVerticalAD extends ComponentBase {

    private RecyclerView rv_ad;
    private List<NoticesBean> noticesBeans;
    private XXVerticalADAdapter adAdapter;
    private XXVerticalADLinearManager manager;
    /**
     * Index the looper last scrolled to; it is reset only when it reaches the list size, not when
     * new data is loaded.
     */
    private int currentPosition = 0;
    /**
     * Milliseconds between scroll steps.
     */
    private static final int DEFAULT_AD_CHANGE_MOMENT = 3000;//默认滚动时间
    /**
     * Created lazily by startLooper, so it stays null until the first non-empty load, which is why
     * onPause checks it.
     */
    private Handler mHandler;
    private View v_cover;
    private Runnable task;
    private ContentsRestEngine contentsRestEngine;


        public XXComponentVerticalAD(Context context) {
        super(context);

    }

    @Override
    protected void initFirst() {

    }

    @Override
    protected int setRootViewRes() {
        return R.layout.xx_core_component_vertical_ad;
    }

    @Override
    protected void initView() {
        rv_ad = (RecyclerView) findViewById(R.id.rv_ad);
        v_cover = findViewById(R.id.v_cover);
        manager = new XXVerticalADLinearManager(mContext);
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        rv_ad.setLayoutManager(manager);
        contentsRestEngine = new ContentsRest();
    }

    @Override
    protected void initData() {
        setAllChildGone();
        noticesBeans = new ArrayList<>();
        adAdapter = new XXVerticalADAdapter(mContext, noticesBeans);
        rv_ad.setAdapter(adAdapter);
        // getNotices runs before initADLooper builds task; startLooper, called from the load
        // callback, later posts that task.
        getNotices();
        initADLooper();
    }

    @Override
    protected void initListener() {
    }

    @Override
    protected void initOther() {
    }

    /**
     * 初始化轮播
     */
    public void initADLooper() {
        task = new Runnable() {
            @Override
            public void run() {
                // With two or fewer notices the task does nothing and posts nothing more, so the
                // loop stops until startLooper runs again.
                if (noticesBeans.size() > 2) {
                    // Example with 4 notices: each run steps currentPosition to 1, 2, 3 and then
                    // 4, with smooth scrolls 3000 ms apart; once it is 4 the task jumps back to 0
                    // and reposts at once, so the next smooth step follows without a wait.
                    if (currentPosition < noticesBeans.size() ) {
                        currentPosition++;
                        rv_ad.smoothScrollToPosition(currentPosition);
                        mHandler.postDelayed(task, DEFAULT_AD_CHANGE_MOMENT);
                    } else {
                        currentPosition = 0;
                        rv_ad.scrollToPosition(currentPosition);
                        mHandler.postDelayed(task, 0);
                    }
                }
            }
        };
        v_cover.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putString("from", "home");
                XingXiuController.goToLivingBespeak(mContext,bundle);
            }
        });
    }

    /**
     * 获取预约数据
     */
    public void getNotices() {
        contentsRestEngine.getNoticesList(1, new ArrayRCB<NoticesBean>() {
            @Override
            public void onSuccess(ArrayList<NoticesBean> t) {
                if (t != null && t.size() > 0) {
                    noticesBeans.clear();
                    noticesBeans.addAll(t);
                    // The adapter already holds noticesBeans, so refilling the list in place and
                    // notifying is enough.
                    adAdapter.notifyDataSetChanged();
                    setAllChildVisibility();
                    startLooper();
                } else {
                    setAllChildGone();
                }
            }

            @Override
            public void onError(NetCode netCode) {
                setAllChildGone();
            }
        });
    }

    /**
     * 离开界面时停止轮播
     */
    @Override
    public void onPause() {
        super.onPause();
        if (mHandler != null)
            if (task != null)
                mHandler.removeCallbacks(task);
    }

    /**
     * 开始轮播
     */
    public void startLooper() {
        if (mHandler == null) {
            mHandler = new Handler();
        }
        // Removing the task first keeps at most one pending, so repeated loads do not speed up the
        // loop.
        mHandler.removeCallbacks(task);
        mHandler.postDelayed(task, DEFAULT_AD_CHANGE_MOMENT);
    }

    @Override
    public void refresh() {
        getNotices();
    }

}
