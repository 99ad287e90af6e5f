/*
 * Runs the anchor side of a live stream. It lays out a camera preview and a function area, starts
 * a session through XXLiveEngine, and connects a websocket channel to the room that results.
 * startLive shows the loading view and builds the anchor identity from the Variable fields. On
 * engine success it stores room_id and push_url, adds the subclass function view, registers the
 * socket and looks up the activity id. Engine and stream failures open dialogs whose close buttons
 * lead to onDestroy and then closeLive. closeLive stops the pusher, sends the close notice, closes
 * the room on the server when an id exists, and opens the summary screen before finishing the
 * activity.
 */
package com.zenbefen.android.factory.views;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.zenbefen.android.factory.bean.XXContentBean;
import com.zenbefen.android.factory.bean.XXLiveCloseDataBean;
import com.zenbefen.android.factory.bean.XXUserBean;
import com.zenbefen.android.factory.bean.XXUserInfo;
import com.zenbefen.android.factory.comptencentplayer.Interface.TencentLivePusher;
import com.zenbefen.android.factory.comptencentplayer.TencentLiveCallback;
import com.zenbefen.android.factory.dialog.XXCloseLiveDialog;
import com.zenbefen.android.factory.engine.XXLiveEngine;
import com.zenbefen.android.factory.engine.XXWSManager;
import com.zenbefen.android.factory.interfaces.ResultCallback;
import com.zenbefen.android.factory.util.ConfigureUtils;
import com.zenbefen.android.factory.util.Go2Util;
import com.zenbefen.android.factory.util.Util;
import com.zenbefen.android.factory.util.ValidateHelper;
import com.zenbefen.android.factory.util.json.JsonUtil;
import com.zenbefen.android.factory.util.ui.DialogUtil;
import com.zenbefen.android.factory.variable.Variable;
import com.zenbefen.android.factory.xxlivebase.R;
import com.zenbefen.android.factory.xxutil.XXApiUtil;
import com.zenbefen.android.factory.xxutil.XXUtil;
import com.zenbefen.android.library.im.HGIMCallback;
import com.zenbefen.android.library.im.bean.HGWsMessage;
import com.zenbefen.android.util.ResourceUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * Subclasses provide the function view, the keyboard watchers and message handling;
 * addFunctionView is called only from the engine success callback, so the function area appears
 * once a room exists.
 */
public abstract class ModXingXiuPushVideoViewBase extends ModXingXiuBaseView {

    protected ViewGroup mView_push;
    protected RelativeLayout mView_root;
    protected RelativeLayout mView_live_function;

    private static final String TAG = "ModAnchorShowStyle1";

    public XXCloseLiveDialog closeDialog;
    protected View view_loading;
    /**
     * Supplies the preview for addLiveView and receives onStopPush in closeLive, which then nulls
     * it so a second close skips the stop call.
     */
    protected TencentLivePusher xxLivePusher;
    /**
     * Filled by setPushVideoView from the sign; startLive's success path reads the socket host
     * from it, so setPushVideoView should be called before startLive.
     */
    protected Map<String, String> module_data;

    /**
     * Created in initView; showLoading and hideLoading skip while it is null, so calls made before
     * initView do nothing.
     */
    protected ModXXLiveLoading mLoading;
    protected LinearLayout mRequestLayout;
    protected boolean isBeauty = true;
    protected boolean isMirror = true;
    protected boolean isMute = false;
    protected int keyBoardHeight = 0;
    protected boolean shouldAdjustKeyboard = false;
    /**
     * Set from the engine result on success; closeLive treats an empty value as no room to close
     * on the server.
     */
    protected String room_id;
    protected String push_url;
    protected String cover;
    protected String title;
    protected String sign;
    protected String mActivityId;
    protected XXUserInfo xxUserInfo;
    /**
     * Arguments of the last startLive call, kept so the create-room-error dialog can retry with
     * the same values.
     */
    private String mTitle, mRoomId, mPushUrl, mScreenMode;

    /**
     * Keeps the enter-room notice to one successful send per view: it turns true only when
     * sendEnterRoomNotify reports success, so a failed send is tried again on the next onOpen.
     */
    private boolean isEnterRoom = false;

    /**
     * Only this constructor calls init(); the two attribute-based constructors just call the
     * parent.
     */
    public ModXingXiuPushVideoViewBase(Context context) {
        super(context);
        init();
    }

    public ModXingXiuPushVideoViewBase(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ModXingXiuPushVideoViewBase(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * cover is later passed to the engine in startLive, and sign selects the close screen in
     * changeToLiveEnd.
     */
    public void setPushVideoView(String sign, String title, String cover) {
        this.sign = sign;
        this.title = title;
        this.cover = cover;

        module_data = ConfigureUtils.getModuleData(sign);
    }

    protected abstract void addFunctionView();

    protected abstract void addKeyboardLayoutWatcher();

    protected abstract void removeKeyboardLayoutWatcher();

    protected abstract void onLiveNewMessage(HGWsMessage hgWsMessage);

    /**
     * Socket listener installed in startLive. Only the open and message events do anything;
     * closing, closed, failure and reconnect are ignored.
     */
    public HGIMCallback mXXIMListener = new HGIMCallback() {

        @Override
        public void onClosing(int code, String reason) {

        }

        @Override
        public void onClosed(int code, String reason) {

        }

        @Override
        public void onFailure(String t) {

        }

        @Override
        public void onOpen() {
            if (!isEnterRoom) {
                boolean isSend = XXWSManager.get().sendEnterRoomNotify();
                if (isSend) {
                    isEnterRoom = true;
                    Log.d(TAG, "sendEnterRoomNotify 成功");
                } else {
                    Log.d(TAG, "sendEnterRoomNotify 失败");
                }
            }
        }

        @Override
        public void onReconnect() {

        }

        @Override
        public void onReceiveMessage(HGWsMessage im) {
            // Null messages are dropped here, so the subclass handler only ever receives non-null
            // messages.
            if (im != null) {
                onLiveNewMessage(im);
            }
        }

    };


    /**
     * initView looks up view_root, view_push, view_live_function, view_loading and request_layout
     * from this layout.
     */
    @Override
    protected int setContentView() {
        return R.layout.mod_xx_live_push_layout;
    }

    /**
     * The loading helper starts hidden. The request layout gets the loading gif, a transparent
     * background, and is then hidden. The preview is attached last, once mView_push is known.
     */
    @Override
    protected void initView() {
        mView_root = root_view.findViewById(R.id.view_root);
        mView_push = root_view.findViewById(R.id.view_push);
        mView_live_function = root_view.findViewById(R.id.view_live_function);
        view_loading = root_view.findViewById(R.id.view_loading);
        mLoading = new ModXXLiveLoading(mContext.getApplicationContext(), view_loading);
        mLoading.dismiss();
        mRequestLayout = root_view.findViewById(R.id.request_layout);
        mRequestLayout.setBackgroundColor(mContext.getResources().getColor(R.color.transparent));
        ConfigureUtils.getLoadingGifView(mContext, mRequestLayout);
        mRequestLayout.setVisibility(View.GONE);
        addLiveView();
    }

    /**
     * Does nothing until a pusher exposing a preview view exists. Otherwise it centres the preview
     * in mView_push and applies the beauty filter values shown.
     */
    public void addLiveView() {
        View view = null;
        if (xxLivePusher != null) {
            view = xxLivePusher.getPreviewView();
        }
        if (view != null) {
            // A view can have only one parent, and addView throws if it already has one, so the
            // preview is first removed from any earlier container.
            if (view.getParent() != null) {
                ((ViewGroup) view.getParent()).removeView(view);
            }
            FrameLayout.LayoutParams lps = null;
            // Existing size settings are copied into FrameLayout params; otherwise MATCH_PARENT fills
            // the parent in both directions.
            if (view.getLayoutParams() != null) {
                lps = new FrameLayout.LayoutParams(view.getLayoutParams());
            } else {
                lps = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            }
            lps.gravity = Gravity.CENTER;
            view.setLayoutParams(lps);
            mView_push.addView(view);
            xxLivePusher.beautyFilter(0, 7, 7, 7);
        }
    }

    @Override
    protected void initData() {
        if (!XXUtil.checkPermission(mActivity)) {
        }
    }


    @Override
    protected void initListener() {

    }

    @Override
    protected void initOther() {

    }

    /**
     * The socket listener is set before the engine starts, so an onOpen after register in the
     * success callback can send the enter-room notice.
     */
    public void startLive(String title, String roomId, String pushUrl, String screen_mode) {
        mTitle = title;
        mRoomId = roomId;
        mPushUrl = pushUrl;
        mScreenMode = screen_mode;
        showLoading();

        // A new identity is built on every call from the global Variable fields as they are at
        // that moment; the success path passes it to register along with the room id.
        xxUserInfo = new XXUserInfo();
        xxUserInfo.setId(Variable.MOD_XX_USER_ID);
        xxUserInfo.setName(Variable.MOD_XX_USER_NAME);
        xxUserInfo.setPortrait(Variable.MOD_XX_USER_AVATAR);
        xxUserInfo.setToken(Variable.MOD_XX_IM_TOKEN);

        XXWSManager.get().init(mContext);
        XXWSManager.get().setEventListener(mXXIMListener);
        XXLiveEngine.startLive(mContext, title, cover, roomId, pushUrl, screen_mode,
                new TencentLiveCallback<String>() {

                    @Override
                    public void onSuccess() {
                        hideLoading();
                        // The engine result is cast to a String map. Its room_id and push_url
                        // replace any earlier values, and room_id then decides whether closeLive
                        // calls the server.
                        HashMap<String, String> hashMap = (HashMap<String, String>) getResult();
                        room_id = hashMap.get("room_id");
                        push_url = hashMap.get("push_url");
                        addFunctionView();
                        // The host comes from the module data key api/socket_xxlive, defaulting to
                        // empty, and is set on the manager before register is called.
                        String wsServiceHost = ConfigureUtils.getMultiValue(module_data, "api/socket_xxlive", "");
                        XXWSManager.get().setWssServerHost(wsServiceHost);
                        XXWSManager.get().register(mContext, xxUserInfo, room_id);
                        //获取直播间的id
                        XXApiUtil.getInstance(mContext).getLiveContentById(String.valueOf(Util.getFinalDb().findAll(XXUserBean.class).get(0).getZhubo_number()), new ResultCallback<String>() {
                            @Override
                            public void onSuccess(String s) {
                                // The activity id is taken only when the response passes
                                // validation, parses to a bean and carries a non-empty audience
                                // count; in every other case mActivityId keeps its previous value.
                                if (ValidateHelper.isHogeValidData(mContext, s)) {
                                    XXContentBean contentBean = JsonUtil.getJsonBean(s, XXContentBean.class);
                                    if (contentBean != null && !Util.isEmpty(contentBean.getAudience_num())) {
                                        mActivityId = contentBean.getId();
                                    }
                                }
                            }

                            // A failed lookup is ignored: mActivityId stays unchanged and nothing
                            // is shown.
                            @Override
                            public void onError(String s) {
                            }

                        });
                    }

                    @Override
                    public void onError(Exception e) {
                        hideLoading();
                        // An exception whose message is exactly createRoomError offers a retry.
                        // Any other message, including null (TextUtils.equals tolerates it), shows
                        // the disconnect dialog.
                        if (TextUtils.equals("createRoomError", e.getMessage())) {
                            showCreateRoomErrorDialog();
                        } else {
                            showDisconnectDialog();
                        }
                    }

                    @Override
                    public void onStreamError(int errorCode) {
                        // Loading is hidden for every code, but codes other than the three below
                        // show no dialog.
                        hideLoading();
                        // pusher error codes: network disconnect, video encode, audio encode
                        if (errorCode == -1307) {
                            showDisconnectDialog();
                        } else if (errorCode == -1303) {
                            showVideoEncodeDialog();
                        } else if (errorCode == -1304) {
                            showAudioEncodeDialog();
                        }
                    }
                });
    }

    /**
     * Every close button in the dialogs below ends up here, so all of them run the same shutdown
     * as closeLive.
     */
    public void onDestroy() {
        closeLive();
    }

    /**
     * The push is stopped before the close notice is sent and before any server call, so no stream
     * runs while the room is being closed.
     */
    public void closeLive() {
        if (xxLivePusher != null) {
            xxLivePusher.onStopPush();
            xxLivePusher = null;
        }

        //停止,发消息通知关闭直播
        XXWSManager.get().sendLiveCloseNotify();

        // With no room id there is nothing to close on the server, so the activity finishes
        // directly and no summary screen opens.
        if (Util.isEmpty(room_id)) {
            if (!mActivity.isFinishing()) {
                mActivity.finish();
            }
        } else {

            // A parsed response is handed to the summary. On an HTTP error the summary gets null
            // and builds default data. Either way it opens only if the activity is not already
            // finishing, and finish follows it.
            XXApiUtil.getInstance(mContext).closeRoom(room_id, new ResultCallback<String>() {
                @Override
                public void onSuccess(String s) {
                    XXLiveCloseDataBean closeDataBean = JsonUtil.getJsonBean(s, XXLiveCloseDataBean.class);
                    if (!mActivity.isFinishing()) {
                        changeToLiveEnd(closeDataBean);
                        mActivity.finish();
                    }
                }

                @Override
                public void onError(String s) {
                    //http错误，需要使用默认数据
                    if (!mActivity.isFinishing()) {
                        changeToLiveEnd(null);
                        mActivity.finish();
                    }
                }
            });
        }
    }

    /**
     * With null input, default close data is built whose duration comes from getLivingDuration,
     * which is 0 unless overridden. The anchor's name, sex and avatar come from Variable, and both
     * beans are passed under the keys colse_content and colse_info, spelled as used.
     */
    private void changeToLiveEnd(XXLiveCloseDataBean closeDataBean) {
        if (closeDataBean == null) {
            //使用默认数据
            closeDataBean = new XXLiveCloseDataBean();
            closeDataBean.setDuration(getLivingDuration());
        }
        XXContentBean livebean = new XXContentBean();
        XXUserBean userBean = new XXUserBean();
        userBean.setUsername(Variable.MOD_XX_USER_NAME);
        userBean.setSex(Variable.MOD_XX_USER_SEX);
        userBean.setAvatar(Variable.MOD_XX_USER_AVATAR);
        livebean.setUser(userBean);
        Bundle bundle = new Bundle();
        bundle.putSerializable("colse_content", livebean);
        bundle.putSerializable("colse_info", closeDataBean);
        Go2Util.startDetailActivity(mContext, sign, "ModXingXiuPushClose", null, bundle);
    }

    /**
     * Retry calls startLive again with the cached arguments, so loading shows again and a fresh
     * identity and engine start follow. Cancel tears everything down through onDestroy.
     */
    public void showCreateRoomErrorDialog() {
        DialogUtil.showCustomDialog(mContext,
                false,
                ResourceUtils.getString(R.string.xx_push_create_room_error_title),
                ResourceUtils.getString(R.string.xx_push_create_room_error_message),
                ResourceUtils.getString(R.string.xx_push_create_room_error_ok),
                new DialogUtil.OnDialogClickListener() {

                    @Override
                    public void onClick() {
                        startLive(mTitle, mRoomId, mPushUrl, mScreenMode);
                    }
                },
                ResourceUtils.getString(R.string.xx_push_create_room_error_cancel),
                new DialogUtil.OnDialogClickListener() {

                    @Override
                    public void onClick() {
                        onDestroy();
                    }
                });
    }

    /**
     * Confirm calls XXLiveEngine.startRecord; cancel runs onDestroy.
     */
    public void showDisconnectDialog() {
        DialogUtil.showCustomDialog(mContext,
                false,
                ResourceUtils.getString(R.string.xx_push_disconnect_remind_title),
                ResourceUtils.getString(R.string.xx_push_disconnect_remind_message),
                ResourceUtils.getString(R.string.xx_push_disconnect_remind_ok),
                new DialogUtil.OnDialogClickListener() {

                    @Override
                    public void onClick() {
                        XXLiveEngine.startRecord();
                    }
                },
                ResourceUtils.getString(R.string.xx_push_disconnect_remind_cancel),
                new DialogUtil.OnDialogClickListener() {

                    @Override
                    public void onClick() {
                        onDestroy();
                    }
                });
    }

    /**
     * Uses the same message and buttons as the disconnect dialog; only the title differs.
     */
    public void showVideoEncodeDialog() {
        DialogUtil.showCustomDialog(mContext,
                false,
                ResourceUtils.getString(R.string.xx_push_video_encode_remind_title),
                ResourceUtils.getString(R.string.xx_push_disconnect_remind_message),
                ResourceUtils.getString(R.string.xx_push_disconnect_remind_ok),
                new DialogUtil.OnDialogClickListener() {

                    @Override
                    public void onClick() {
                        XXLiveEngine.startRecord();
                    }
                },
                ResourceUtils.getString(R.string.xx_push_disconnect_remind_cancel),
                new DialogUtil.OnDialogClickListener() {

                    @Override
                    public void onClick() {
                        onDestroy();
                    }
                });
    }

    /**
     * Uses the same message and buttons as the disconnect dialog; only the title marks the audio
     * case.
     */
    public void showAudioEncodeDialog() {
        DialogUtil.showCustomDialog(mContext,
                false,
                ResourceUtils.getString(R.string.xx_push_audio_encode_remind_title),
                ResourceUtils.getString(R.string.xx_push_disconnect_remind_message),
                ResourceUtils.getString(R.string.xx_push_disconnect_remind_ok),
                new DialogUtil.OnDialogClickListener() {

                    @Override
                    public void onClick() {
                        XXLiveEngine.startRecord();
                    }
                },
                ResourceUtils.getString(R.string.xx_push_disconnect_remind_cancel),
                new DialogUtil.OnDialogClickListener() {

                    @Override
                    public void onClick() {
                        onDestroy();
                    }
                });
    }

    /**
     * Shows the network-error variant from getCloseDialogType2, not getCloseDialog, and only while
     * the activity is not finishing.
     */
    public void showCloseDialog() {
        if (!mActivity.isFinishing()) {
            XXCloseLiveDialog dialog = getCloseDialogType2(mContext);

            if (dialog != null) {
                dialog.show();
            }
        }
    }

    public void showLoading() {
        if (mLoading != null) {
            mLoading.show();
        }
    }

    public void hideLoading() {
        if (mLoading != null) {
            mLoading.dismiss();
        }
    }


    /**
     * Builds the host-exit confirmation but leaves showing it to the caller. The texts and
     * listener are applied in onShow, so they are set again each time it appears. Submit closes
     * the live; cancel does nothing.
     */
    public XXCloseLiveDialog getCloseDialog(final Context mContext) {
        XXCloseLiveDialog mCloseDialog = new XXCloseLiveDialog(mContext, R.style.ObjectInformationActivityDialog);
        mCloseDialog.setOnShowListener(new DialogInterface.OnShowListener() {

            @Override
            public void onShow(DialogInterface dialog) {
                String message = ResourceUtils.getString(mContext, R.string.xx_live_dialog_host_exit);
                String tvcancel = ResourceUtils.getString(mContext, R.string.xx_live_dialog_cancel);
                String tvsubmit = ResourceUtils.getString(mContext, R.string.xx_live_dialog_submit);
                mCloseDialog.initCloseDialog(message, tvcancel, tvsubmit, new XXCloseLiveDialog.DialogEventClickListener() {

                    @Override
                    public void onSubmit() {
                        onDestroy();
                    }


                    @Override
                    public void onCancel() {
                    }
                });
            }
        });
        return mCloseDialog;
    }

    /**
     * Built the same way as getCloseDialog but with error text. The retry label sits in the cancel
     * slot, wired to an empty onCancel, and the close label in the submit slot, which runs
     * onDestroy.
     */
    private XXCloseLiveDialog getCloseDialogType2(final Context mContext) {
        XXCloseLiveDialog mCloseDialog = new XXCloseLiveDialog(mContext, R.style.ObjectInformationActivityDialog);
        mCloseDialog.setOnShowListener(new DialogInterface.OnShowListener() {

            @Override
            public void onShow(DialogInterface dialog) {
                String message = ResourceUtils.getString(mContext, R.string.xx_live_dialog_onerror);
                String tvcancel = ResourceUtils.getString(mContext, R.string.xx_live_neterror_retry);
                String tvsubmit = ResourceUtils.getString(mContext, R.string.xx_live_neterror_close);
                mCloseDialog.initCloseDialog(message, tvcancel, tvsubmit, new XXCloseLiveDialog.DialogEventClickListener() {

                    @Override
                    public void onSubmit() {
                        onDestroy();
                    }


                    @Override
                    public void onCancel() {
                    }
                });
            }
        });
        return mCloseDialog;
    }

    /**
     * Supplies the duration for the fallback close data; it returns 0 unless a subclass overrides
     * it.
     */
    protected int getLivingDuration() {
        return 0;
    }

    /**
     * Forwards the foreground change to the engine; nothing else in this class calls it.
     */
    public void onResume() {
        XXLiveEngine.didEnterForeground();
    }

    /**
     * Forwards the background change to the engine; nothing else in this class calls it.
     */
    public void onStop() {
        XXLiveEngine.didEnterBackground();
    }

}
