/*
 * Runs the live page for both the broadcaster and viewers, choosing the role from a boolean launch
 * extra. That role decides which bean is read and which group the IM helper binds to. Only the
 * host builds a close-confirmation dialog and sends heartbeats, which start in onResume and stop
 * in onPause through a Timer. Back presses, including the raw back key, open the dialog for hosts
 * and use normal back handling for viewers. A pair of translate animations hides the
 * panorama-scale control and brings it back, toggling alpha and clickability instead of
 * visibility.
 */
package com.sytetec.livelib.ui.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.LinearLayout;

import cn.zenbefen.utils.manager.UIManager;

import com.zenbefen.zbsq.live.R;
import com.sytetec.livelib.bean.ContentLiveBean;
import com.sytetec.livelib.bean.LiveBean;
import com.sytetec.livelib.engine.LiveRestEngine;
import com.sytetec.livelib.rest.IMRest;
import com.sytetec.livelib.rest.LiveRest;
import com.lorvotra.core.bean.UserBean;
import com.lorvotra.core.manager.UserManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 直播页，含主播和观众
 */
public class LiveActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Set only on the host path; the heartbeat task sends nothing while this is null.
     */
    public LiveBean mLiveBean;//主播自己发起时使用
    /**
     * Set only for viewers, from the bean EnterRoomActivity passes along.
     */
    public ContentLiveBean contentLiveBean;//观众进入时使用

    public View rootView;
    public View locationView;

    //全景缩放WIDGET
    public ImageView iv_scale_control_on;
    public ImageView iv_scaleControl;
    /**
     * Pixel bounds that both scale animations read (left and top) when they are first built.
     */
    public Rect scale_location;
    private TranslateAnimation animation_start;
    private TranslateAnimation animation_restore;
    public LinearLayout ll_scaleControl;

    public List<View> changeStatusViewList;

    //IM
    private IMRest imRest;

    private LiveRestEngine liveRestEngine;

    /**
     * Fixed once in initData and checked before every host-only step: dialog, heartbeat and
     * destroy.
     */
    public boolean isHostView;

    private boolean isBackPressed;
    //SoftInput
    public InputMethodManager imm;

    private ArrayList<UserBean> mUserBeanList;

    private AlertDialog mCloseRoomDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setToolbarHide();
    }

    @Override
    protected int setContentView() {
        return R.layout.xx_live_activity_live;
    }

    @Override
    protected void initFirst() {

    }

    @Override
    protected void initView() {

        // Inflated without a parent, so it is not attached to the activity window here.
        rootView = LayoutInflater.from(this).inflate(R.layout.xx_live_live_popupwindow, null);
        locationView = findViewById(R.id.rl_parent);

        liveRestEngine = new LiveRest();

        initScaleAnimation();

    }

    @Override
    protected void initData() {

        mUserBeanList = new ArrayList<UserBean>();

        Intent mIntent = this.getIntent();
        Bundle mBundle = mIntent.getExtras();
        // A missing key yields false, so an intent without the flag is treated as a viewer.
        // getExtras must not return null here.
        isHostView = mBundle.getBoolean(LiveActivity.class.getName() + "_is_host");
        if (isHostView) {
            //自己发起的直播房间
            mLiveBean = (LiveBean) mBundle.getSerializable("com.sytetec.livelib.ui.activity.PublishLiveActivity");

            // In both branches the IM helper is bound to the room's group id taken from that
            // branch's bean.
            imRest = IMRest.getIMRest(mLiveBean.getGroup_id());

            Log.e("---------anchorid:", UserManager.get().getUserBean().getId() + "");
            Log.e("---------roomid:", mLiveBean.getRoom_id() + "");
            Log.e("---------groupid:", mLiveBean.getGroup_id());


        } else {
            //观众
            contentLiveBean = (ContentLiveBean) mBundle.getSerializable(LiveActivity.class.getName() + "_content_bean");
            imRest = IMRest.getIMRest(contentLiveBean.getGroup_id());
        }

        changeStatusViewList = new ArrayList<View>();

        // Viewers never get a dialog, which is why onBackPressed and onDestroy check isHostView
        // before touching it.
        if (isHostView)
            initcloseRoomDialog();

    }

    //主播关闭直播的确认对话框
    private void initcloseRoomDialog() {
        mCloseRoomDialog = new AlertDialog.Builder(this).create();
        mCloseRoomDialog.setTitle("提示");
        // The viewer count is written into the text when the dialog is built and again each time
        // it is shown. The list was created empty just before, so it reads 0 here.
        mCloseRoomDialog.setMessage("有" + mUserBeanList.size() + "个粉丝正在看您的直播\n确定结束直播吗？");
        // Both buttons close the dialog. The positive one calls dismiss itself, and the negative
        // one relies on AlertDialog's default dismissal.
        mCloseRoomDialog.setButton(DialogInterface.BUTTON_POSITIVE, "确定",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface arg0, int arg1) {
                        mCloseRoomDialog.dismiss();
                    }
                });
        mCloseRoomDialog.setButton(DialogInterface.BUTTON_NEGATIVE, "取消",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface arg0, int arg1) {

                    }
                });
    }

    @Override
    protected void initListener() {
        findViewById(R.id.live_qav_video_layer_ui).setOnClickListener(this);
    }

    @Override
    protected void initOther() {
        imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        Log.i("-----------", "onWindowFocusChanged222222");
    }

    @Override
    public void onBackPressed() {
        // Hosts get the confirmation dialog; viewers leave the page through super.
        if (isHostView) {
            //提示是否关闭房间
            hostCloseAlertDialog();
        } else {
            super.onBackPressed();
        }

    }

    private void hostCloseAlertDialog() {
        mCloseRoomDialog.setMessage("有" + mUserBeanList.size() + "个粉丝正在看您的直播\n确定结束直播吗？");
        mCloseRoomDialog.show();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Heartbeats run only while a host's page is in the foreground; onPause stops them again.
        if (isHostView) {
            startSendHeartBeat();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (isHostView) {
            stopSendHeartBeat();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {

        // Only the host path created the dialog, so viewers skip this to avoid dereferencing null.
        if (isHostView)
            mCloseRoomDialog.dismiss();

        Log.i("--------", "退出房间");
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning true consumes the back key after routing it through onBackPressed, so the role
        // check runs once and default key handling is skipped.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            onBackPressed();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    public void initScaleAnimation() {
        ll_scaleControl = (LinearLayout) findViewById(R.id.ll_controlScale);
        iv_scale_control_on = (ImageView) findViewById(R.id.iv_scale_control_on);

        iv_scaleControl = (ImageView) findViewById(R.id.iv_scale_control);
        // Both control images start fully transparent. The animations switch alpha rather than
        // visibility, so the views keep their layout space throughout.
        iv_scaleControl.setAlpha(0.0F);

        iv_scale_control_on.setAlpha(0.0F);
        // Tapping the revealed button plays the restore animation.
        iv_scale_control_on.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                animationRestore();
            }
        });


    }

    /**
     * 隐藏全景缩放控制按钮
     */
    public void animationStart() {
        // Built once and cached, so scale_location is read only on the first call. Later changes
        // to it do not move the animation.
        if (animation_start == null) {
            int offset = UIManager.get().dip2px(10.0F);
            //变化：左移
            animation_start = new TranslateAnimation(0, -scale_location.left + offset, scale_location.top, scale_location.top);
            animation_start.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    // At the end the controls swap roles: the reveal button becomes opaque and
                    // tappable while iv_scaleControl turns transparent.
                    iv_scale_control_on.setClickable(true);
                    iv_scale_control_on.setAlpha(1.0F);
                    iv_scaleControl.setAlpha(0.0F);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
            animation_start.setDuration(250);
            // Without fill-after, the view snaps back to its layout position when the animation
            // ends; only the alpha changes made in the listener persist.
            animation_start.setFillAfter(false);
        }

        iv_scaleControl.startAnimation(animation_start);

    }


    /**
     * 恢复全景缩放控制按钮
     */
    public void animationRestore() {

        if (animation_restore == null) {

            int offset = UIManager.get().dip2px(10.0F);
            //变化：右移
            animation_restore = new TranslateAnimation(0, scale_location.left - offset, scale_location.top, scale_location.top);
            animation_restore.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {

                    // After sliding back, the reveal button is hidden and disabled, and
                    // setPanorama(true) leaves iv_scaleControl transparent and unclickable.
                    iv_scale_control_on.setClickable(false);
                    iv_scale_control_on.setAlpha(0.0F);
                    setPanorama(true);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
            animation_restore.setDuration(250);
            animation_restore.setFillAfter(false);
        }

        // Made opaque before the animation starts so the button is visible during the slide.
        iv_scale_control_on.setAlpha(1.0F);
        iv_scale_control_on.startAnimation(animation_restore);
    }

    /**
     * Passing false shows, selects and enables the scale control. Passing true hides and disables
     * it without touching its selected state.
     */
    public void setPanorama(boolean afterClick) {

        if (!afterClick) {
            iv_scaleControl.setAlpha(1.0F);
            iv_scaleControl.setSelected(true);
            iv_scaleControl.setClickable(true);
        } else {
            iv_scaleControl.setAlpha(0.0F);
            iv_scaleControl.setClickable(false);

        }
    }

    private Timer mTimer;
    private SendBeatHeartTask mSendBeatHeartTask;

    public void startSendHeartBeat() {
        // Any earlier task and timer are cancelled first, so repeated onResume calls never leave
        // two timers sending.
        if (mSendBeatHeartTask != null) {
            mSendBeatHeartTask.cancel();
            stopSendHeartBeat();
        }

        mSendBeatHeartTask = new SendBeatHeartTask();
        mTimer = new Timer();
        // The first heartbeat goes out after 10 s and then every 10 s (10 * 1000 ms), on the
        // Timer's own background thread.
        mTimer.schedule(mSendBeatHeartTask, 10 * 1000, 10 * 1000);
    }

    public void stopSendHeartBeat() {
        // cancel stops future runs and purge drops cancelled tasks from the queue. The null reset
        // matters because a cancelled Timer cannot schedule again, so the next start needs a fresh
        // one.
        if (mTimer != null) {
            mTimer.cancel();
            mTimer.purge();
            mTimer = null;
        }
    }

    class SendBeatHeartTask extends TimerTask {
        @Override
        public void run() {
            // Runs off the main thread and skips sending once the activity is finishing or when no
            // host bean exists. The null callback means the response is not handled here.
            if (mLiveBean != null && !isFinishing()) {
                liveRestEngine.sendHeartBeat(String.valueOf(mLiveBean.getRoom_id()),
                        null);
            }
        }
    }

}
