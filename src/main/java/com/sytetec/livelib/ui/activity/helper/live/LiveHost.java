/*
 * Runs the broadcaster side of a live room. Construction seeds a fresh ContentLiveBean with the
 * signed-in user, and LivePerson.init then inflates the publish panel, wires the preview and
 * publish helpers, and lets PublishHelper's start request drive startLive. A successful start sets
 * isStartLive, stores room id, title and cover, registers the IM listener and starts a ten-second
 * heartbeat on a Timer thread. Pause stops the heartbeat, and resume restarts it and checks
 * whether the room is still live. Closing goes through a confirmation dialog into onDestroy, which
 * stops the stream, shows the end screen and finishes the activity.
 */
package com.sytetec.livelib.ui.activity.helper.live;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.FrameLayout;
import android.widget.Toast;

import cn.zenbefen.base.ui.progress.ProgressHold;
import cn.zenbefen.utils.json.JsonUtil;

import com.zenbefen.cn.engine.callback.XXCallback;
import com.zenbefen.cn.engine.exception.XXException;
import com.zenbefen.zbsq.live.R;
import com.sytetec.livelib.bean.ContentLiveBean;
import com.sytetec.livelib.bean.LiveDataBean;
import com.sytetec.livelib.ui.activity.LiveEndHostActivity;
import com.sytetec.livelib.ui.activity.helper.publish.PublishHelper;
import com.sytetec.livelib.ui.dialog.XXCloseLiveDialog;
import com.lorvotra.core.context.XXApplication;
import com.lorvotra.core.manager.UserManager;
import com.lorvotra.core.manager.XXStartLiveManager;

import java.util.Timer;
import java.util.TimerTask;

public class LiveHost extends LivePerson {

    private static final String TAG = "LiveHost";
    /**
     * Heartbeat interval in milliseconds: 10 * 1000 gives one beat every 10 seconds.
     */
    protected static final long HEART_BEAT_PERIOD = 10 * 1000;
    private Activity mActivity;
    protected PublishHelper mPublishHelper;
    protected View view_publish;
    protected LivePreviewHelper mLivePreviewHelper;
    /**
     * Set true only by a successful startLive and false on its error or after the stream is
     * stopped; onResume uses it to decide whether to restart heartbeats and re-check the room.
     */
    protected boolean isStartLive;
    protected Timer mTimer;
    protected SendBeatHeartTask mSendBeatHeartTask;
    protected XXCloseLiveDialog mCloseDialog;

    /**
     * 主播
     * 初始化数据
     *
     * @param context
     * @param view_root
     */
    public LiveHost(Activity context, View view_root) {
        super(context, view_root);
        mActivity = context;
        userInfo = UserManager.get().getUserBean();
        mContentLiveBean = new ContentLiveBean();
        mContentLiveBean.setUser(userInfo);
    }

    @Override
    protected void initLiveView() {
        // The publish panel sits in a ViewStub, which can be inflated only once, so this hook must
        // run a single time per layout.
        ViewStub viewStub = (ViewStub) view_root.findViewById(R.id.view_publish);
        view_publish = viewStub.inflate();
        view_publish.setVisibility(View.VISIBLE);
        // view_preview is found by LivePerson.initView just before this hook runs, so the preview
        // helper receives a ready view group here.
        mLivePreviewHelper = new LivePreviewHelper(mContext, mActivity, view_preview, view_publish);
        mLivePreviewHelper.addLiveView(mXXLiveEngine);
        mLivePreviewHelper.init();
        // initLiveListener uses mPublishHelper, which only exists after this line; that is why
        // init calls initView before initListener.
        mPublishHelper = new PublishHelper(mContext, view_publish, mLivePreviewHelper);
        if (mXXLiveEngine != null) {
            mXXLiveEngine.initPlayer(mContext);
        }
    }

    @Override
    protected void initLiveListener() {
        mPublishHelper.setOnPublishListener(new PublishHelper.OnPublishListener() {
            @Override
            public void onStartLive(String title, String roomId, boolean isImage, String screen_mode) {
                startLive(title, roomId, isImage, screen_mode);
            }
        });
    }

    @Override
    public boolean isHost() {
        return true;
    }

    @Override
    protected void onPause() {
        // When an app redirection was flagged, the whole pause is skipped: the engine is not sent
        // to the background and the heartbeat keeps running.
        if (!isAppRedirection) {
            super.onPause();
            stopSendHeartBeat();
        }
    }

    @Override
    protected void onResume() {
        if (!isAppRedirection) {
            super.onResume();
            if (mPublishHelper != null) {
                mPublishHelper.onResume();
            }
            // Only an active broadcast needs the heartbeat back and a status check, since
            // getRoomStatus opens the end screen if the room is no longer live.
            if (isStartLive) {
                startSendHeartBeat();
                getRoomStatus();
            }

        } else {
            // The flag covers exactly one pause/resume pair and is cleared on the matching resume,
            // so the next lifecycle round is handled normally.
            isAppRedirection = false;
        }
    }

    @Override
    protected void onDestroy() {
        // The superclass step dismisses the chat dialog and removes the IM listener before the
        // stream is stopped.
        super.onDestroy();
        if (mPublishHelper != null) {
            mPublishHelper.onDestroy();
        }
        if (mXXLiveEngine != null) {
            mXXLiveEngine.stopLive(new XXCallback<String>() {
                @Override
                public void onSuccess() {
                    // After the stream stops, a non-empty result is parsed into LiveDataBean and
                    // shown on LiveEndHostActivity; the current activity is finished either way.
                    isStartLive = false;
                    String result = getResult();
                    if (!TextUtils.isEmpty(result)) {
                        LiveDataBean liveDataBean = JsonUtil.parseBean(result, LiveDataBean.class);
                        Intent intent = new Intent(mContext, LiveEndHostActivity.class);
                        intent.putExtra("live_data", liveDataBean);
                        mContext.startActivity(intent);
                    }
                    if (!mContext.isFinishing()) {
                        mContext.finish();
                    }
                    // Nulling the engine under the same lock SendBeatHeartTask takes means a
                    // heartbeat tick either finishes its send first or sees null and skips.
                    synchronized (LiveHost.this) {
                        mXXLiveEngine = null;
                    }
                }

                @Override
                public void onError(XXException e) {
                    // Even when stopping fails the activity is closed, but the engine reference is
                    // kept.
                    if (!mContext.isFinishing()) {
                        mContext.finish();
                    }
                }
            });
        }
    }

    private void captureCurrentFrame() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    currentFramePath = mXXLiveEngine.captureCurrentFrame();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    @Override
    protected void start() {
    }

    private void restart() {
        mXXLiveEngine.stopPreview();
        mContext.finish();
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                XXStartLiveManager.getInstance().startLive(XXApplication.getApp());
            }
        }, 200);
    }

    public void startLive(String title, String roomId, boolean isImage, String screen_mode) {
        if (mXXLiveEngine != null) {
            showLoading();
            // The cover is read before the async call, so the same value goes to the engine and
            // later into mContentLiveBean.
            final String cover = mLivePreviewHelper.getCover();
            mXXLiveEngine.startLive(title, cover, roomId, isImage, screen_mode, new XXCallback<String>() {
                @Override
                public void onSuccess() {
                    Log.e("startLive", "=====================onSuccess==================");
                    if (mLivePreviewHelper != null) {
                        mLivePreviewHelper.removeCover();
                    }
                    isStartLive = true;
                    String result = getResult();
                    // The first beat is sent at once, since startSendHeartBeat schedules with no
                    // delay.
                    startSendHeartBeat();
                    if (!TextUtils.isEmpty(result)) {
                        // The room id is stored only when the start call returned a result;
                        // Integer.parseInt throws NumberFormatException if the engine's id string
                        // is not a whole number.
                        mContentLiveBean.setRoom_id(Integer.parseInt(mXXLiveEngine.getRoomId()));
                    }
                    mContentLiveBean.setTitle(title);
                    mContentLiveBean.setCover(cover);
                    hideLoading();
                    // The dialog switches to live mode before the IM listener is attached, so
                    // incoming messages find it ready.
                    mXXLiveDialog.startLive();
                    if (mXXLiveEngine != null) {
                        mXXLiveEngine.addIMListener(mXXIMListener);
                    }
                    mXXLiveEngine.startFilter();
                }

                @Override
                public void onError(XXException e) {
                    Log.e("startLive", "=====================onError==================");
                    isStartLive = false;
                    hideLoading();
                    Log.d(TAG, "onError() called with: e = [" + e + "]");
                    // A failed start shows a toast and finishes the host activity instead of
                    // returning to the preview.
                    Toast.makeText(mContext, "开启直播失败", Toast.LENGTH_SHORT).show();
                    if (mContext instanceof Activity) {
                        mContext.finish();
                    }
                }

                @Override
                public void onStreamError(boolean isConnect) {
                    // A true flag offers to end the live through the error dialog; false shows
                    // reconnect progress, but only while the activity is not finishing.
                    if (isConnect) {
                        closeLive();
                    } else {
                        if (mContext instanceof Activity && !mContext.isFinishing()) {
                            ProgressHold.showLoading(mContext, "网络连接中断,正在重连...");
                        }
                    }
                }
            });
        }
    }

    @Override
    public void closeRoom() {
    }

    @Override
    public void backPressed(int visitorCount) {
        // Back press asks for confirmation; confirming runs onDestroy, which stops the stream and
        // finishes the activity.
        XXCloseLiveDialog dialog = getCloseDialog(visitorCount);
        if (dialog != null) {
            dialog.show();
        }
    }

    public void closeLive() {

        // Same flow as the back-press dialog but with the stream-error message; confirming
        // likewise runs onDestroy.
        XXCloseLiveDialog dialog = getCloseDialogType2();
        if (dialog != null) {
            dialog.show();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (mLivePreviewHelper != null) {
            mLivePreviewHelper.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (mLivePreviewHelper != null) {
            mLivePreviewHelper.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    private XXCloseLiveDialog getCloseDialog(int visitorCount) {
        // A new dialog replaces mCloseDialog on every call, and its title, text and buttons are
        // filled in from onShow, so they exist only once it is shown.
        mCloseDialog = new XXCloseLiveDialog(mContext , R.style.ObjectInformationActivityDialog);
        mCloseDialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                String message = mContext.getString(R.string.xx_live_dialog_host_exit);

                mCloseDialog.initCloseDialog(
                        mContext.getString(R.string.xx_live_dialog_title),
                        message,
                        new XXCloseLiveDialog.DialogEventClickListener() {
                            @Override
                            public void onSubmit() {
                                onDestroy();
                            }

                            @Override
                            public void onCancel() {

                            }
                        }
                );
            }
        });
        return mCloseDialog;
    }

    private XXCloseLiveDialog getCloseDialogType2() {
        mCloseDialog = new XXCloseLiveDialog(mContext , R.style.ObjectInformationActivityDialog);
        mCloseDialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                String message = mContext.getString(R.string.xx_live_dialog_onerror);

                mCloseDialog.initCloseDialog(
                        mContext.getString(R.string.xx_live_dialog_title),
                        message,
                        new XXCloseLiveDialog.DialogEventClickListener() {
                            @Override
                            public void onSubmit() {
                                onDestroy();
                            }

                            @Override
                            public void onCancel() {

                            }
                        }
                );
            }
        });
        return mCloseDialog;
    }

    public void startSendHeartBeat() {
        // Cancelling the old task and timer first keeps a single heartbeat timer alive, so
        // repeated calls from startLive and onResume do not stack beats.
        if (mSendBeatHeartTask != null) {
            mSendBeatHeartTask.cancel();
            stopSendHeartBeat();
        }
        mSendBeatHeartTask = new SendBeatHeartTask();
        mTimer = new Timer();
        // The first beat fires immediately, then once every HEART_BEAT_PERIOD, on the Timer's own
        // background thread.
        mTimer.schedule(mSendBeatHeartTask, 0, HEART_BEAT_PERIOD);
    }

    public void stopSendHeartBeat() {
        if (mTimer != null) {
            // A cancelled Timer cannot take new tasks, so the reference is dropped and
            // startSendHeartBeat always builds a new one; purge clears the cancelled task.
            mTimer.cancel();
            mTimer.purge();
            mTimer = null;
        }
    }

    private void getRoomStatus() {
        if (mXXLiveEngine != null) {
            mXXLiveEngine.getRoomStatus(new XXCallback<String>() {
                @Override
                public void onSuccess() {
                    String result = getResult();
                    if (!TextUtils.isEmpty(result)) {
                        LiveDataBean liveDataBean = JsonUtil.parseBean(result , LiveDataBean.class);
                        // Only a room reported as not living leads to the end screen; an empty
                        // result or an error leaves the host screen as it is.
                        if (!liveDataBean.isLiving()) {
                            Intent intent = new Intent(mContext, LiveEndHostActivity.class);
                            intent.putExtra("live_data", liveDataBean);
                            mContext.startActivity(intent);
                            if (!mContext.isFinishing()) {
                                mContext.finish();
                            }
                        }
                    }
                }

                @Override
                public void onError(XXException e) {

                }
            });
        }
    }

    public void setSubView() {
        // Plays a stream into the sub-preview; on success the player view is detached from any old
        // parent, given centered FrameLayout params (copying its existing size, or match_parent
        // both ways if none) and added to view_sub_preview.
        mXXLiveEngine.playUrlForHost("rtmp://stream.example/live/10712", new XXCallback() {
            @Override
            public void onSuccess() {
                View view = mXXLiveEngine.getPlayerView();
                if (view != null) {
                    // A view can have only one parent, and addView throws IllegalStateException if
                    // it still has one.
                    if (view.getParent() != null) {
                        ((ViewGroup) view.getParent()).removeView(view);
                    }
                    FrameLayout.LayoutParams lps;
                    if (view.getLayoutParams() != null) {
                        lps = new FrameLayout.LayoutParams(view.getLayoutParams());
                    } else {
                        lps = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
                    }
                    lps.gravity = Gravity.CENTER;
                    view.setLayoutParams(lps);
                    view_sub_preview.addView(view);
                }
            }

            @Override
            public void onError(XXException e) {

            }
        });
    }

    /**
     * Runs on the Timer thread, not the main thread; it sends a beat only while the activity is
     * not finishing and the engine is still set, holding the LiveHost lock shared with onDestroy.
     */
    class SendBeatHeartTask extends TimerTask {

        @Override
        public void run() {
            synchronized (LiveHost.this) {
                if (!mContext.isFinishing() && mXXLiveEngine != null) {
                    mXXLiveEngine.sendHeartBeat();
                }
            }
        }
    }
}
