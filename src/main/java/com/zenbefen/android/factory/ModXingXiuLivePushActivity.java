/*
 * Lets a host start a live broadcast. The screen orientation and the push view class (horizontal
 * or vertical) come from the module setting "attrs/isHorizontalPush". After camera and audio
 * permissions are granted, a ModXingXiuPublishHelper drives the inflated setup layout; its
 * onStartLive callback starts the push view and hides that layout. The setup layout's visibility
 * then marks whether the broadcast began, and onDestroy uses it to choose between giving up the
 * room and destroying the push view. A connectivity receiver shows a toast 500 ms after network
 * changes.
 */
package com.zenbefen.android.factory;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.WindowManager;
import android.widget.Toast;

import com.zenbefen.android.factory.base.BaseSimpleActivity;
import com.zenbefen.android.factory.bean.XXNoticesBean;
import com.zenbefen.android.factory.util.ConfigureUtils;
import com.zenbefen.android.factory.util.Util;
import com.zenbefen.android.factory.util.credit.MemberCreditUtil;
import com.zenbefen.android.factory.views.ModXingXiuPushVideoViewBase;
import com.zenbefen.android.factory.views.ModXingXiuPushVideoViewHor;
import com.zenbefen.android.factory.views.ModXingXiuPushVideoViewVertical;
import com.zenbefen.android.factory.xxlivebase.R;
import com.zenbefen.android.factory.xxutil.XXUtil;
import com.zenbefen.android.util.ConvertUtils;
import com.zenbefen.android.util.CustomToast;
import com.zenbefen.android.util.ResourceUtils;
import com.zenbefen.android.util.SharedPreferenceService;
import com.zenbefen.android.util.rom.PermissionUtil;

/**
 * @Description: 主播发起直播界面
 */

public class ModXingXiuLivePushActivity extends BaseSimpleActivity {
    protected View view_root;// 根布局
    /**
     * Container that holds exactly one push view, which initPushVideoView replaces.
     */
    private ViewGroup view_preview;// 直播间快照
    /**
     * Visible while the host is still setting up; set to GONE once the broadcast starts, a state
     * onDestroy relies on.
     */
    protected View view_publish;// 发起直播界面
    private ModXingXiuPushVideoViewBase mPushVideoView;
    /**
     * Null until permissions are granted, because initData creates it only from the permission
     * callback.
     */
    private ModXingXiuPublishHelper mPublishHelper;
    private XXNoticesBean mNoticesBean;

    /**
     * Decides the screen orientation, which push view class is used, and is passed to the publish
     * helper.
     */
    private boolean isHorizontalPush;

    protected SharedPreferenceService shared;
    private NetChangeReceiver mNetChangeReceiver;
    private final static String CONNECTIVITY_CHANGE_ACTION = "android.net.conn.CONNECTIVITY_CHANGE";
    private boolean ignoredata;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 隐藏状态栏
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        getWindow().setBackgroundDrawable(null);
        // 设置屏幕方向
        isHorizontalPush = ConvertUtils.toBoolean(ConfigureUtils.getMultiValue(module_data, "attrs/isHorizontalPush", "0"));
        if (isHorizontalPush) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        setContentView(R.layout.mod_xx_host_live_push_activity);
        mContext = this;
        if (tintManager != null) {
            tintManager.setStatusBarTintColor(mContext.getResources().getColor(R.color.transparent));
        }

        initToolbar();
        initView();
        // All data setup waits for the permission result; if permissions are denied, only the
        // views from initView exist before the activity finishes.
        reqForPermissions();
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
        view_root = findViewById(R.id.view_root);
        view_preview = (ViewGroup) findViewById(R.id.view_preview);
        ViewStub viewStub = (ViewStub) view_root.findViewById(R.id.view_publish);
        // A ViewStub can be inflated only once, since it replaces itself in the layout, so this
        // runs a single time per activity.
        view_publish = viewStub.inflate();
    }


    private void reqForPermissions() {
        // Request code 18 identifies this camera and audio permission request; a denial shows a
        // toast and closes the screen.
        requestPermission(18, PermissionUtil.getCameraAudioPermission(), new PermissionUtil.IPermissionCallBack() {

            @Override
            public void permissionsGranted() {
                initData();
            }

            @Override
            public void permissionsDenied() {
                CustomToast.showToast(mActivity, R.string.live_error_permission_miss, Toast.LENGTH_SHORT);
                finish();
            }
        });
    }


    private void initData() {
        // Without a bundle, mNoticesBean stays null and the helper starts without notice details.
        if (bundle != null) {
            mNoticesBean = (XXNoticesBean) bundle.getSerializable("notice_details");
        }

        shared = SharedPreferenceService.getInstance(mContext);
        ignoredata = shared.get("IS_USE_4G", false);

        mPublishHelper = new ModXingXiuPublishHelper(this, sign, view_publish, mNoticesBean, isHorizontalPush);

        // 根据模板初始化pushVideoView
        initPushVideoView();
        initListener();
    }

    private void initListener() {
        // 直播设置前的监听
        mPublishHelper.setOnPublishListener(new ModXingXiuPublishHelper.OnPublishListener() {
            @Override
            public void onStartLive(String title, String room_id, String push_url, String screen_mode) {

                // Sets up the view with the title and the helper's cover, then starts pushing;
                // hiding view_publish at the end is what marks the broadcast as started.
                mPushVideoView.setPushVideoView(sign, title, mPublishHelper.getCover());
                mPushVideoView.startLive(title, room_id, push_url, screen_mode);
                // 赠送积分
                MemberCreditUtil.creditOpration("xx_live");
                if (mPublishHelper != null) {
                    mPublishHelper.removeCover();
                }
                // 隐藏ViewPublish
                view_publish.setVisibility(View.GONE);
            }
        });

        // Registered only after permissions are granted; unregisterNetChangeReceiver checks for
        // null if this never ran.
        registerNetChangeReceiver();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        mPublishHelper.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * 根据模板初始化pushVideoView
     */
    public void initPushVideoView() {
        if (isHorizontalPush) {
            mPushVideoView = new ModXingXiuPushVideoViewHor(mContext);
        } else {
            mPushVideoView = new ModXingXiuPushVideoViewVertical(mContext);
        }
        // Clears the container so that calling this again leaves only the new push view.
        view_preview.removeAllViews();
        view_preview.addView(mPushVideoView);
    }

    /**
     * True only after onStop paused the push because the app left the foreground; onResume resumes
     * the push only in that case.
     */
    boolean isPushStopped = false;

    @Override
    protected void onResume() {
        super.onResume();
        if (mPushVideoView != null && isPushStopped) {
            mPushVideoView.onResume();
            isPushStopped = false;
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Leaving for another screen of the same app does not stop the push; only leaving the app
        // entirely does.
        if (!XXUtil.isAppOnForeground(mContext)) {
            if (mPushVideoView != null) {
                isPushStopped = true;
                mPushVideoView.onStop();
            }
        }
    }

    @Override
    public void onBackPressed() {
        if (mPushVideoView != null) {
            // The confirmation dialog is created on first use and reused afterwards; back, like
            // goBack, only shows it and does not call super.
            if (mPushVideoView.closeDialog == null) {
                mPushVideoView.closeDialog = mPushVideoView.getCloseDialog(mContext);
            }
            mPushVideoView.closeDialog.show();
        }
    }

    @Override
    public void goBack() {
        if (mPushVideoView != null) {
            if (mPushVideoView.closeDialog == null) {
                mPushVideoView.closeDialog = mPushVideoView.getCloseDialog(mContext);
            }
            mPushVideoView.closeDialog.show();
        }
    }

    @Override
    protected void onDestroy() {
        // A visible setup layout means the broadcast never started, so the reserved room is given
        // up; a hidden one means it started, so the push view is destroyed.
        if (mPublishHelper != null && view_publish.getVisibility() == View.VISIBLE) {
            mPublishHelper.giveUpRoom();
        }
        if (mPushVideoView != null && view_publish.getVisibility() == View.GONE) {
            mPushVideoView.onDestroy();
        }


        unregisterNetChangeReceiver();
        if (handler != null) {
            // Removes a network check still waiting in its 500 ms delay so it does not run after
            // the screen is gone.
            handler.removeCallbacks(netRunnable);
        }
        super.onDestroy();
    }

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
            if (mNetChangeReceiver != null) {
                mContext.unregisterReceiver(mNetChangeReceiver);
                mNetChangeReceiver = null;
            }
        } catch (Exception e) {
            e.getStackTrace();
        }
    }

    protected Handler handler;

    private Runnable netRunnable = new Runnable() {
        @Override
        public void run() {
            // The check runs on the handler's thread after the delay and shows a toast only when
            // offline, or on 4G with ignoredata false.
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
     * Same debounce as in the play screen: only the last broadcast in a burst leads to a check,
     * 500 ms after it arrived.
     */
    private void checkNetWork() {
        if (handler == null) {
            handler = new Handler();
        }
        handler.removeCallbacks(netRunnable);
        handler.postDelayed(netRunnable, 500);
    }
}
