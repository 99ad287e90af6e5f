/*
 * Plays one of three kinds of video (a live stream, a recorded replay, or a preview of an upcoming
 * broadcast), chosen by the "live_type" string in the launch bundle. initData builds a
 * ModXingXiuPlayVideoView for that kind, attaches it to the root layout and starts it; lifecycle
 * callbacks then forward pause, resume and destroy to that view. For replays only, the audience
 * count is reported once at start and then polled every minute between onResume and onPause. A
 * connectivity receiver, registered for the life of the activity, waits 500 ms after each network
 * change and toasts when the device is offline or on 4G.
 */
package com.zenbefen.android.factory;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.zenbefen.android.factory.base.BaseSimpleActivity;
import com.zenbefen.android.factory.bean.XXContentBean;
import com.zenbefen.android.factory.bean.XXNoticesBean;
import com.zenbefen.android.factory.constants.ModXingXiuApi;
import com.zenbefen.android.factory.interfaces.ResultCallback;
import com.zenbefen.android.factory.util.DataRequestUtil;
import com.zenbefen.android.factory.util.Util;
import com.zenbefen.android.factory.util.ValidateHelper;
import com.zenbefen.android.factory.util.credit.MemberCreditUtil;
import com.zenbefen.android.factory.util.json.JsonUtil;
import com.zenbefen.android.factory.views.ModXingXiuPlayVideoView;
import com.zenbefen.android.factory.xxlivebase.R;
import com.zenbefen.android.factory.xxutil.XXApiUtil;
import com.zenbefen.android.util.CustomToast;
import com.zenbefen.android.util.HGLNet;
import com.zenbefen.android.util.ResourceUtils;
import com.zenbefen.android.util.SharedPreferenceService;
import com.zenbefen.android.util.ThreadPoolUtil;

import java.util.HashMap;
import java.util.concurrent.ScheduledExecutorService;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @Description: 直播，录播，预告播放页面，通过传值定义页面状态
 */

public class ModXingXiuLivePlayActivity extends BaseSimpleActivity {
    /**
     * Filled for the "live" and "live_record" types; stays null for previews, so code that reads
     * its id only runs for those two types.
     */
    private XXContentBean mContentBean = null;
    /**
     * Filled only for the "live_notice" type, from the bundle key "notice_content".
     */
    private XXNoticesBean mNoticesBean;
    /**
     * Created in exactly one initData branch; it stays null when live_type matches none of the
     * three values, which is why every lifecycle method checks for null.
     */
    private ModXingXiuPlayVideoView mPlayVideoView;
    /**
     * Used by replay and preview, which get a URL through setPlayUrl; live playback passes the
     * whole bean to startPlaying instead.
     */
    private String mPlayUrl;
    private int mUrlPlayType = 0;

    /**
     * Matched with TextUtils.equals, so a null or unknown value simply selects no branch here, in
     * onResume or in onPause.
     */
    private String liveType;    // 直播/录播/预告
    /**
     * Read from "notice_host" (default false) and passed unchanged to startNotice.
     */
    private boolean noticeHost;
    /**
     * Root container of this activity; set in onCreate.
     */
    private FrameLayout mRoot_view;
    protected Context mContext;
    protected SharedPreferenceService shared;
    /**
     * Copy of the "IS_USE_4G" preference taken once in initData; when true, netRunnable skips the
     * 4G reminder, and later changes to the preference are not seen by this instance.
     */
    private boolean ignoredata;

    private boolean playIsEnd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 隐藏状态栏
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // Keeps the display awake while video plays, since there may be no touch input to reset
        // the screen timeout.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        getWindow().setBackgroundDrawable(null);
        setContentView(R.layout.mod_xx_live_play_activity_layout);
        mContext = this;
        if (tintManager != null) {
            tintManager.setStatusBarTintColor(mContext.getResources().getColor(R.color.transparent));
        }

        // initView has to run before initData, because initData adds the video view to mRoot_view.
        initToolbar();
        initView();
        initData();
        initListener();
    }

    @Override
    protected void left2Right() {
    }

    @Override
    protected void right2Left() {
    }

    private void initToolbar() {
        actionBar.setHide_actionBar(true);
        actionBar.setVisibility(View.GONE);
    }

    private void initView() {
        mRoot_view = (FrameLayout) findViewById(R.id.root_view);
    }

    private void initData() {
        // finish() does not end onCreate, so initListener still runs afterwards and registers the
        // network receiver, which onDestroy later removes.
        if (bundle == null) {
            finish();
        } else {

            shared = SharedPreferenceService.getInstance(mContext);
            ignoredata = shared.get("IS_USE_4G", false);

            liveType = bundle.getString("live_type");
            if (TextUtils.equals(liveType, "live")) {
                // 直播
                mContentBean = (XXContentBean) bundle.getSerializable("live_content");
                if (mContentBean == null) {
                    CustomToast.showToast(this, R.string.xx_live_toast_live_data_error, Toast.LENGTH_SHORT);
                    finish();
                    return;
                }
                // The second constructor argument is true only for live playback; replay and
                // preview both pass false.
                mPlayVideoView = new ModXingXiuPlayVideoView(mContext, true);
                mPlayVideoView.setPlayBg(mContentBean.getCover());

                mRoot_view.addView(mPlayVideoView);
                // Layout params are set after addView so they apply to a view that already has a
                // parent.
                mPlayVideoView.setVideoLayoutParams(sign, module_data, android.view.ViewGroup.LayoutParams.MATCH_PARENT, android.view.ViewGroup.LayoutParams.MATCH_PARENT);
                mPlayVideoView.startPlaying(sign, mContentBean);

            } else if (TextUtils.equals(liveType, "live_record")) {
                // 录播
                mContentBean = (XXContentBean) bundle.getSerializable("live_content");
                if (mContentBean == null) {
                    CustomToast.showToast(this, R.string.xx_live_toast_live_data_error, Toast.LENGTH_SHORT);
                    finish();
                    return;
                }
                mPlayVideoView = new ModXingXiuPlayVideoView(mContext, false);
                mPlayVideoView.setPlayBg(mContentBean.getCover());

                try {
                    // getVideo() may return null or fail in other ways; any exception is treated
                    // as bad data, and the screen shows the error toast and closes.
                    mPlayUrl = mContentBean.getVideo().getPlayVideo();
                } catch (Exception e) {
                    CustomToast.showToast(this, R.string.xx_live_toast_live_data_error, Toast.LENGTH_SHORT);
                    finish();
                    return;
                }
                mPlayVideoView.setPlayUrl(mPlayUrl);

                mRoot_view.addView(mPlayVideoView);
                mPlayVideoView.startRecord(sign, mContentBean);
                playIsEnd = false;
                // Only replays report a new viewer here; live and preview do not call this.
                addAudience();
            } else if (TextUtils.equals(liveType, "live_notice")) {
                // 预告
                noticeHost = bundle.getBoolean("notice_host", false);
                mNoticesBean = (XXNoticesBean) bundle.getSerializable("notice_content");
                if (mNoticesBean == null) {
                    CustomToast.showToast(this, R.string.xx_live_toast_live_data_error, Toast.LENGTH_SHORT);
                    finish();
                    return;
                }
                mPlayVideoView = new ModXingXiuPlayVideoView(mContext, false);
                mPlayVideoView.setPlayBg(mNoticesBean.getCover());

                try {
                    mPlayUrl = mNoticesBean.getCover_video();
                } catch (Exception e) {
                    CustomToast.showToast(this, R.string.xx_live_toast_live_data_error, Toast.LENGTH_SHORT);
                    finish();
                }
                mPlayVideoView.setPlayUrl(mPlayUrl);

                mRoot_view.addView(mPlayVideoView);
                mPlayVideoView.startNotice(sign, noticeHost, mNoticesBean);
                playIsEnd = false;
            }

            // 赠送积分
            MemberCreditUtil.creditOpration("watch_xx_live");
        }
    }

    /**
     * Posts content_id to the add-audience endpoint and, if the JSON reply has a non-empty
     * "audience_num", shows it on the player; the error listener is null, so a failed request
     * leaves the count unchanged.
     */
    private void addAudience() {
        HashMap<String, Object> params = new HashMap<>();
        params.put("content_id", mContentBean.getId());

        DataRequestUtil.getInstance(mContext).xxpost(ModXingXiuApi.getAddAudienceUrl(), new HGLNet.SuccessResponseListener() {
            @Override
            public void successResponse(String response) {
                try {
                    String audience_num = JsonUtil.parseJsonBykey(new JSONObject(response), "audience_num");
                    if (!Util.isEmpty(audience_num)) {
                        mPlayVideoView.setAudienceCount(audience_num);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, null, params);
    }

    private void initListener() {
        registerNetChangeReceiver();
    }

    @Override
    protected void onUserLeaveHint() {
        super.onUserLeaveHint();
    }

    @Override
    protected void onDestroy() {
        if (mPlayVideoView != null) {
            mPlayVideoView.onDestroy();
        }
        unregisterNetChangeReceiver();
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // Only releases the player; super is not called, so the default back handling of finishing
        // the activity does not run from here.
        if (mPlayVideoView != null) {
            mPlayVideoView.onDestroy();
        }
    }

    @Override
    public void goBack() {
        if (mPlayVideoView != null) {
            mPlayVideoView.onDestroy();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (mPlayVideoView != null) {
            mPlayVideoView.onPause();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (mPlayVideoView != null) {
            mPlayVideoView.onResume();
        }

        // The first poll runs 60 000 ms after resuming and then every 60 000 ms; each resume
        // creates a new schedule, which onPause releases.
        if (TextUtils.equals(liveType, "live_record")) {
            //录播时每分钟刷新一次在线人数
            scheduledExecutorService = ThreadPoolUtil.executeScheduleAtFixedRate(new Runnable() {
                @Override
                public void run() {
                    getAudienceCount();
                }
            }, 60 * 1000L, 60 * 1000L);
        }
    }

    private void getAudienceCount() {
        // Fetches the content again by id and uses only its audience_num; invalid data, a null
        // bean or an empty count leaves the display as it was, and errors are ignored.
        XXApiUtil.getInstance(mContext).getNewsContents(mContentBean.getId(), new ResultCallback<String>() {
            @Override
            public void onSuccess(String data) {

                if (ValidateHelper.isHogeValidData(mContext, data)) {
                    XXContentBean bean = JsonUtil.getJsonBean(data, XXContentBean.class);
                    if (bean != null && !Util.isEmpty(bean.getAudience_num())) {
                        mPlayVideoView.setAudienceCount(bean.getAudience_num());
                    }
                }
            }

            @Override
            public void onError(String msg) {

            }
        });
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (TextUtils.equals(liveType, "live_record")) {
            // Pairs with the schedule started in onResume, so polling runs only while the screen
            // is in the foreground.
            ThreadPoolUtil.releaseThreadPool(scheduledExecutorService);
        }
    }

    /**
     * The request code whose result refreshes the gift balance; resultCode is not checked, so
     * returning from that screen refreshes the balance even when the recharge was cancelled.
     */
    private static final int REQCODE_BALANCE_RECHARGE = 0x1025;
    ScheduledExecutorService scheduledExecutorService;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case REQCODE_BALANCE_RECHARGE://余额充值成功后
                if (mPlayVideoView != null) {
                    mPlayVideoView.updateGiftBalance();
                }
                break;
            default:
                break;
        }
    }


    private NetChangeReceiver mNetChangeReceiver;
    /**
     * Broadcast action sent by the platform when connectivity changes; the receiver matches it
     * again in onReceive.
     */
    private final static String CONNECTIVITY_CHANGE_ACTION = "android.net.conn.CONNECTIVITY_CHANGE";

    // 注册网络状态监听
    private void registerNetChangeReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction(CONNECTIVITY_CHANGE_ACTION);
        filter.setPriority(IntentFilter.SYSTEM_HIGH_PRIORITY); // 广播优先级
        mNetChangeReceiver = new NetChangeReceiver();
        mContext.registerReceiver(mNetChangeReceiver, filter);
    }

    // 注销
    private void unregisterNetChangeReceiver() {
        try {
            // Clearing the field makes a second call a no-op, and any exception from
            // unregisterReceiver is caught and discarded.
            if (mNetChangeReceiver != null) {
                mContext.unregisterReceiver(mNetChangeReceiver);
                mNetChangeReceiver = null;
            }
        } catch (Exception e) {
            e.getStackTrace();
        }
    }

    /**
     * Created lazily in checkNetWork, on the thread that delivers the broadcast.
     */
    protected Handler handler;

    /**
     * Toasts only for offline, or for 4G when ignoredata is false; every other network state stays
     * silent.
     */
    private Runnable netRunnable = new Runnable() {
        @Override
        public void run() {
            Util.NetState state = Util.getNetState(mContext);
            if (state == Util.NetState.OffLine) {
                CustomToast.showToast(mContext, ResourceUtils.getString(R.string.video_network_error), Toast.LENGTH_SHORT);
            } else if (state == Util.NetState.G4 && !ignoredata) {
                CustomToast.showToast(mContext, ResourceUtils.getString(R.string.xx_video_network_4g_remind), Toast.LENGTH_SHORT);
            }
        }
    };

    private class NetChangeReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (TextUtils.equals(action, CONNECTIVITY_CHANGE_ACTION)) {
                // 网络变化
                checkNetWork();

            }
        }
    }

    /**
     * Debounces bursts of broadcasts: each one cancels the pending check and schedules a new one
     * 500 ms later, so broadcasts at 0, 200 and 400 ms produce a single check at 900 ms.
     */
    private void checkNetWork() {
        if (handler == null) {
            handler = new Handler();
        }
        handler.removeCallbacks(netRunnable);
        handler.postDelayed(netRunnable, 500);
    }
}
