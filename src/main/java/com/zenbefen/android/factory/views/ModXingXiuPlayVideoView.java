/*
 * A viewer screen for live rooms and recorded replays. It checks the stream URL, hands it to an
 * HgAliVodPlayerImpl, mounts the player view in a play frame and then stacks overlay views on a
 * function layer. For a live room, startPlaying builds room and user info, registers with the
 * XXWSManager socket and enters the room through XXLiveEngine. Only once the player reports a
 * start are the overlays attached and socket messages routed to onLiveNewMessage. Gifts go from
 * the gift window through a balance check into sendGiftData, which calls the server, updates
 * counters and animations and broadcasts over the socket. A global layout listener watches the
 * keyboard to swap the chat box and bottom bar, and onDestroy releases the player, leaves a live
 * room and finishes the activity.
 */
package com.zenbefen.android.factory.views;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.zenbefen.android.factory.aliplayer.HgAliVodPlayerImpl;
import com.zenbefen.android.factory.aliplayer.bean.HgAliPlayerError;
import com.zenbefen.android.factory.aliplayer.bean.HgAliPlayerInfo;
import com.zenbefen.android.factory.aliplayer.listener.HgAliPlayListener;
import com.zenbefen.android.factory.aliplayer.listener.HgAliPlayerCallback;
import com.zenbefen.android.factory.bean.XXContentBean;
import com.zenbefen.android.factory.bean.XXGiftBean;
import com.zenbefen.android.factory.bean.XXNoticesBean;
import com.zenbefen.android.factory.bean.XXRoomInfo;
import com.zenbefen.android.factory.bean.XXUserBean;
import com.zenbefen.android.factory.bean.XXUserInfo;
import com.zenbefen.android.factory.constants.ModXingXiuApi;
import com.zenbefen.android.factory.dialog.XXCloseLiveDialog;
import com.zenbefen.android.factory.dialog.XXObjectInformationDialog;
import com.zenbefen.android.factory.dialog.XXSendGiftNoMoneyDialog;
import com.zenbefen.android.factory.engine.XXLiveEngine;
import com.zenbefen.android.factory.engine.XXWSManager;
import com.zenbefen.android.factory.interfaces.ResultCallback;
import com.zenbefen.android.factory.listeners.OnSendGiftListener;
import com.zenbefen.android.factory.listeners.XXRecordControListener;
import com.zenbefen.android.factory.listeners.XXTopInformationListener;
import com.zenbefen.android.factory.popupwindow.ModXXSelectReportPopupWindow;
import com.zenbefen.android.factory.popupwindow.ModXingXiuGiftWindow;
import com.zenbefen.android.factory.util.ConfigureUtils;
import com.zenbefen.android.factory.util.Go2Util;
import com.zenbefen.android.factory.util.Util;
import com.zenbefen.android.factory.util.ValidateHelper;
import com.zenbefen.android.factory.util.json.JsonUtil;
import com.zenbefen.android.factory.util.ui.DialogUtil;
import com.zenbefen.android.factory.util.ui.ImageLoaderUtil;
import com.zenbefen.android.factory.variable.Variable;
import com.zenbefen.android.factory.views.giftAnim.ModXingXiuGiftAnimView;
import com.zenbefen.android.factory.xxlivebase.R;
import com.zenbefen.android.factory.xxutil.XXApiUtil;
import com.zenbefen.android.factory.xxutil.XXUtil;
import com.zenbefen.android.library.im.HGIMCallback;
import com.zenbefen.android.library.im.bean.HGWsGiftMessage;
import com.zenbefen.android.library.im.bean.HGWsMessage;
import com.zenbefen.android.library.im.bean.HGWsMessageNotifyType;
import com.zenbefen.android.library.im.bean.HGWsMessageType;
import com.zenbefen.android.library.im.bean.HGWsNotifyMessage;
import com.zenbefen.android.library.im.bean.HGWsTextMessage;
import com.zenbefen.android.library.im.bean.HGWsUserInfo;
import com.zenbefen.android.util.ConvertUtils;
import com.zenbefen.android.util.CustomToast;
import com.zenbefen.android.util.ResourceUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 播放信息也页面
 */
public class ModXingXiuPlayVideoView extends ModXingXiuBaseView implements ModXingXiuLiveBottomView.OnButtonBarListener, ModXingXiuChatEditBox.ChatMessageSendListener, ModXXSelectReportPopupWindow.OnSelectedListener, XXTopInformationListener, XXRecordControListener {
    /**
     * Root container; the keyboard watcher reads its visible window frame and scrolls it so the
     * chat box stays above the keyboard.
     */
    private RelativeLayout mView_root;
    /**
     * Frame that holds the player's view; setVideoLayoutParams gives it its size.
     */
    private FrameLayout mView_play;
    /**
     * Layer that every overlay is added to; its own click listener is set in initListener and
     * handled in onClick.
     */
    private RelativeLayout mView_live_function;
    /**
     * Cover image made visible by setPlayBg and hidden again when the player reports onPlay or
     * when onDestroy runs.
     */
    private ImageView mIv_view_play_bg;
    /**
     * Hidden in initView and again on play, on player error, on host leave, on entry error and on
     * destroy; no shown code makes it visible.
     */
    private LinearLayout mRequestLayout;    // 请求进度条

    /**
     * Created in initFirst from XXLiveEngine according to mIsLivePlay; onDestroy sets it to null,
     * so later calls check it for null first.
     */
    private HgAliVodPlayerImpl mXXLivePlayer;
    /**
     * Set by setPlayUrl for notice and replay playback, or taken from the live content in
     * startPlaying; checkPlayUrl validates it before any start.
     */
    private String mPlayUrl;            // 视频url
    /**
     * Set true in onCompletion and cleared by startRecord and by the restart branch of
     * recordContro, which uses it to choose between toggling and restarting.
     */
    private boolean playIsEnd = false;  //播放是否播放结束
    /**
     * Left at true unless the boolean constructor sets it; it picks the player in initFirst, the
     * URL rules in checkPlayUrl and the live-only branches throughout.
     */
    protected boolean mIsLivePlay = true;  //是否直播 true:直播，false：录播
    /**
     * Written by checkPlayUrl: 0 for rtmp live, 1 for http(s) flv live, 2 for flv replay, 3 for
     * m3u8 replay and 4 for mp4 replay; a rejected URL leaves the previous value.
     */
    private int mUrlPlayType = 0;

    /**
     * module_sign and module_data are stored by setVideoLayoutParams; module_data supplies the
     * socket host in startPlaying.
     */
    protected String module_sign;
    protected int videoWidth = 0;
    protected int videoHeight = 0;
    /**
     * Despite its name, the layout watcher overwrites this with a quarter of Variable.HEIGHT and
     * uses it as the threshold for deciding whether the keyboard is open.
     */
    protected int keyBoardHeight = 0;  // 键盘高度
    protected Map<String, String> module_data;

    /**
     * The overlay fields stay null until the matching add method runs, so which ones exist depends
     * on whether notice, replay or live mode started; most uses check for null.
     */
    private ModXingXiuLiveTopView modXingXiuLiveTopView;//直播间上方功能浮层
    private ModXingXiuLiveBottomView mBottomView;//直播间底部功能浮层
    private ModXingXiuLiveRecordTopView mRecordTopView;//直播间回看顶部功能浮层
    private ModXingXiuLiveChatView modXingXiuLiveChatView;
    private ModXingXiuLiveFavorView modXingXiuLiveFavorView;//直播间点赞
    private ModXingXiuEffectSvgaView modEffectView;// svga特效
    private ModXingXiuGiftAnimView modXingXiuGiftAnimView;
    private ModXingXiuChatEditBox modXingXiuChatEditBox;//聊天
    private XXCloseLiveDialog mCloseDialog;
    /**
     * Built on the first showGiftWindow and rebuilt when the cached gift list differs from the one
     * the window last loaded.
     */
    private ModXingXiuGiftWindow mGiftWindow;//礼物
    private ModXingXiuRecordControlView mControlView;//回看控制条
    /**
     * Built lazily on the first report request and reused after that.
     */
    private ModXXSelectReportPopupWindow mSelectReportPopupWindow;

    /**
     * Host of the current live or replay content, set by startRecord and startPlaying; its
     * receive_coin grows as gifts arrive or are sent.
     */
    private XXUserBean hostUserBean;
    /**
     * Opaque sign string passed to child views and to Go2Util navigation.
     */
    private String sign;
    /**
     * String form of the live room id; sent as room_id when gifting in live mode.
     */
    private String roomId = "";
    /**
     * Non-null from startPlaying until exitLive; exitLive uses it as the sign that the room is
     * entered and clears it, so a second exit does nothing.
     */
    private XXRoomInfo mXXRoomInfo;//更新房间正在观看的人数
    private XXUserInfo mXXUserInfo;//更新房间正在观看的人的信息
    /**
     * Content of the live room or replay; it supplies the share title, text, URL and cover, and
     * the payload of the close page.
     */
    private XXContentBean mContentLivingBean;
    private String mUserId;
    /**
     * Filled only by the asynchronous getLiveContentById reply; while empty, history loading in
     * onOpen and chat persistence in sendMessage are skipped.
     */
    private String mActivityId;
    /**
     * Replaced with a fresh list each time the socket opens and the history reply is parsed.
     */
    private ArrayList<HGWsMessage> mHistoryMessageList;

    private boolean isHostLeave;
    /**
     * Message strings loaded once in initData.
     */
    private String errorTips, completeTips, liveDateErrorTips;
    /**
     * Captured when the gift window is built; used both to read the balance and to deduct the cost
     * after a successful gift.
     */
    private String currencyType;
    /**
     * Set by showChatView and consumed once by the layout watcher, which then scrolls the root so
     * the chat box clears the keyboard.
     */
    private boolean shouldAdjustKeyboard = false;

    /**
     * Live mode, since mIsLivePlay keeps its default true.
     */
    public ModXingXiuPlayVideoView(Context context) {
        super(context);
        init();
    }

    /**
     * Keeps mIsLivePlay at true and, unlike the other constructors, makes no call to init() in its
     * own body.
     */
    public ModXingXiuPlayVideoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public ModXingXiuPlayVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Assigns mIsLivePlay before calling init(), so init sees the chosen mode rather than the
     * default true.
     */
    public ModXingXiuPlayVideoView(Context context, boolean isLivePlay) {
        super(context);
        mIsLivePlay = isLivePlay;
        init();
    }

    @Override
    protected void initFirst() {
        // Live and replay players come from the same engine call, chosen by the flag.
        mXXLivePlayer = XXLiveEngine.getAliyunLivePlayer(mContext, mIsLivePlay);
    }

    @Override
    protected int setContentView() {
        return R.layout.mod_xx_live_play_video_layout;
    }

    @Override
    protected void initView() {
        mView_root = (RelativeLayout) root_view.findViewById(R.id.view_root);
        mView_play = (FrameLayout) root_view.findViewById(R.id.view_play);
        mView_live_function = (RelativeLayout) root_view.findViewById(R.id.view_live_function);
        mIv_view_play_bg = (ImageView) root_view.findViewById(R.id.iv_view_play_bg);
        mRequestLayout = (LinearLayout) root_view.findViewById(R.id.request_layout);
        // The loading area is made transparent, given the loading gif and then hidden until
        // needed.
        mRequestLayout.setBackgroundColor(mContext.getResources().getColor(R.color.transparent));
        ConfigureUtils.getLoadingGifView(mContext, mRequestLayout);
        mRequestLayout.setVisibility(View.GONE);
    }

    @Override
    protected void initData() {
        errorTips = ResourceUtils.getString(mContext, R.string.xx_live_record_play_error);
        completeTips = ResourceUtils.getString(mContext, R.string.xx_live_record_play_complete);
        liveDateErrorTips = ResourceUtils.getString(mContext, R.string.xx_live_toast_live_data_error);
    }

    @Override
    protected void initListener() {
        // Player events: a start hides the loader and cover, progress drives the replay control
        // bar, completion marks the end and an error offers a retry dialog.
        mXXLivePlayer.setPlayListener(new HgAliPlayListener() {
            @Override
            public void onPlay(HgAliPlayerInfo playerInfo) {
                // The cast requires mContext to be an Activity; nothing is touched once it is
                // finishing.
                if (!((Activity) mContext).isFinishing()) {
                    if (mRequestLayout != null) {
                        mRequestLayout.setVisibility(View.GONE);
                    }
                    if (mIv_view_play_bg != null) {
                        mIv_view_play_bg.setVisibility(View.GONE);
                    }
                }
            }

            @Override
            public void onPause(HgAliPlayerInfo playerInfo) {

            }

            @Override
            public void onStop(HgAliPlayerInfo playerInfo) {

            }

            @Override
            public void onUpdateProgress(HgAliPlayerInfo playerInfo) {
                // Player times are in milliseconds and the bar works in whole seconds through
                // integer division: 125500 ms gives max 125, and 61999 ms gives progress 61.
                int max = playerInfo.getDuration() / 1000;
                int progress = playerInfo.getCurrentPosition() / 1000;
                if (mControlView != null) {
                    mControlView.setMax(max);
                    mControlView.setProgress(progress);
                    mControlView.setTimeProgress(max, progress);
                }
            }

            @Override
            public void onCompletion(HgAliPlayerInfo playerInfo) {
                CustomToast.showToast(mContext, completeTips, Toast.LENGTH_SHORT);
                if (mControlView != null) {
                    // A tag of false marks the paused state that onResume and recordContro read
                    // back.
                    mControlView.tv_control.setTag(false);
                    mControlView.tv_control.setImageResource(R.mipmap.xx_live_player_pause);
                }
                //录播播放结束
                playIsEnd = true;
                if (mXXLivePlayer != null) {
                    // The player is stopped explicitly once the replay ends.
                    mXXLivePlayer.onStopPlay();
                }

            }

            @Override
            public void onError(HgAliPlayerError playerError) {
                if (!((Activity) mContext).isFinishing()) {
                    if (mRequestLayout != null) {
                        mRequestLayout.setVisibility(View.GONE);
                    }
                    // Not cancelable: OK retries through tryPlay, while cancel runs onDestroy,
                    // which releases the player, leaves a live room and finishes the activity.
                    DialogUtil.showCustomDialog(mContext, false,
                            ResourceUtils.getString(R.string.xx_play_disconnect_remind_title),
                            ResourceUtils.getString(R.string.xx_play_disconnect_remind_message),
                            ResourceUtils.getString(R.string.xx_play_disconnect_remind_ok),
                            new DialogUtil.OnDialogClickListener() {
                                @Override
                                public void onClick() {
                                    if (mXXLivePlayer != null) {
                                        mXXLivePlayer.tryPlay();
                                    }
                                }
                            }, true,
                            ResourceUtils.getString(R.string.xx_play_disconnect_remind_cancel),
                            new DialogUtil.OnDialogClickListener() {
                                @Override
                                public void onClick() {
                                    onDestroy();
                                }
                            }, 0);
                }
            }
        });

        // Taps on the overlay layer reach onClick below.
        mView_live_function.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // A tap on the layer first closes an open chat box and the keyboard and restores the
        // bottom bar; otherwise it sends a like. mBottomView is not checked for null because both
        // overlay sets add the bottom bar before the chat box.
        if (view.getId() == R.id.view_live_function) {
            if (modXingXiuChatEditBox != null && modXingXiuChatEditBox.getVisibility() == View.VISIBLE) {
                mBottomView.setVisibility(View.VISIBLE);
                modXingXiuChatEditBox.setVisibility(View.GONE);
                XXUtil.hideViewSoftkeyboard(mActivity);
            } else {
                if (modXingXiuLiveFavorView != null)
                    modXingXiuLiveFavorView.sendLike();
            }
        }
    }

    @Override
    protected void initOther() {

    }

    /**
     * 播放器高度和宽度
     *
     * @param width
     * @param height
     */
    public void setVideoLayoutParams(String module_sign, Map<String, String> module_data, int width, int height) {
        // module_data must be set here before startPlaying, which reads the socket host from it;
        // the play frame gets the exact pixel size passed in.
        this.module_data = module_data;
        this.module_sign = module_sign;
        videoWidth = width;
        videoHeight = height;
        mView_play.setLayoutParams(new RelativeLayout.LayoutParams(videoWidth, videoHeight));
    }

    /**
     * Lets the caller know whether the replay has reached its end.
     */
    public boolean getPlayIsEnd() {
        return playIsEnd;
    }

    /**
     * Resumes or pauses the player; does nothing once onDestroy has cleared the player.
     */
    public void setPlayStatus(boolean isplay) {
        if (mXXLivePlayer != null) {
            if (isplay) {
                mXXLivePlayer.onResumePlay();
            } else {
                mXXLivePlayer.onPausePlay();
            }
        }
    }

    /**
     * Must be called before startNotice or startRecord, since both validate mPlayUrl and do
     * nothing on a rejected URL.
     */
    public void setPlayUrl(String playUrl) {
        this.mPlayUrl = playUrl;
    }

    /**
     * 开始播放通知
     *
     * @param sign
     * @param isNoticeHost 是否是主播开始通知，且不是直播状态
     */
    public void startNotice(String sign, boolean isNoticeHost, XXNoticesBean noticesBean) {
        // Notice playback proceeds only for a URL that checkPlayUrl accepts; the player view is
        // attached before playback starts and the notice overlays after it.
        boolean isPlay = checkPlayUrl(mPlayUrl);
        if (isPlay) {
            this.sign = sign;
            View playerView = mXXLivePlayer.getPlayerView();
            mView_play.addView(playerView);
            startPlay();
            addNoticeFunctionView(isNoticeHost, noticesBean);
        }
    }

    /**
     * 录播播放
     *
     * @param sign
     * @param mContentBean
     */
    public void startRecord(String sign, XXContentBean mContentBean) {
        // Replay playback needs both an accepted URL and non-null content; otherwise nothing is
        // attached or played.
        boolean isPlay = checkPlayUrl(mPlayUrl);
        if (isPlay && mContentBean != null) {
            this.sign = sign;
            this.mContentLivingBean = mContentBean;
            hostUserBean = mContentBean.getUser();
            View playerView = mXXLivePlayer.getPlayerView();
            mView_play.addView(playerView);
            startPlay();
            // Cleared after starting, so an earlier completion does not make recordContro restart.
            playIsEnd = false;
            addRecordFunctionView();
        }
    }

    /**
     * 录播播放
     */
    private void startPlay() {
        // Shared by notice start, replay start and replay restart; only a start error is reported,
        // as a toast.
        mXXLivePlayer.onStartPlay(mPlayUrl, new HgAliPlayerCallback() {

            @Override
            public void onPlayStart() {

            }

            @Override
            public void onError(HgAliPlayerError error) {
                CustomToast.showToast(mContext, liveDateErrorTips, Toast.LENGTH_SHORT);
            }
        });

    }

    private boolean checkPlayUrl(String playUrl) {
        boolean isPlay = false;
        //需要先对playUrl进行判断
        if (!Util.isEmpty(playUrl)) {
            if (mIsLivePlay) {
                if (playUrl.startsWith("rtmp://")) {
                    mUrlPlayType = 0;
                    isPlay = true;
                } else if ((playUrl.startsWith("http://") || playUrl.startsWith("https://"))
                        && playUrl.contains(".flv")) {
                    mUrlPlayType = 1;
                    isPlay = true;
                }
            } else {
                if (playUrl.startsWith("http://") || playUrl.startsWith("https://")) {
                    isPlay = true;
                    if (playUrl.contains(".flv")) {
                        mUrlPlayType = 2;
                    } else if (playUrl.contains(".m3u8")) {
                        mUrlPlayType = 3;
                    } else if (playUrl.toLowerCase().contains(".mp4")) {
                        mUrlPlayType = 4;
                    } else {
                        isPlay = false;
                    }
                }
            }

        }
        return isPlay;
    }

    /**
     * 设置播放背景图
     */
    public void setPlayBg(String cover) {
        // The cover view is shown even for an empty URL; only the image load is skipped then.
        mIv_view_play_bg.setVisibility(View.VISIBLE);
        if (!Util.isEmpty(cover)) {
            // Loads with a placeholder into a square of Variable.WIDTH on both sides.
            ImageLoaderUtil.loadingImg(mContext,
                    cover,
                    mIv_view_play_bg,
                    R.mipmap.xx_host_icon_anchor_375,
                    Variable.WIDTH,
                    Variable.WIDTH);
        }
    }

    /**
     * 设置 从首页进来时，主播是否离开房间
     */
    public void setIsHostLeave(boolean isHostLeave) {
        // Leaving hides the loader; a return does not show it again.
        this.isHostLeave = isHostLeave;
        if (isHostLeave) {
            if (mRequestLayout != null) {
                mRequestLayout.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Live play always resumes; a replay resumes only if the control tag says it was playing, and
     * the cast requires that tag to hold a Boolean.
     */
    public void onResume() {
        if (mIsLivePlay) {
            if (mXXLivePlayer != null) {
                mXXLivePlayer.onResumePlay();
            }
        } else {
            if (mControlView != null) {
                boolean isPlay = (boolean) mControlView.tv_control.getTag();
                if (isPlay && mXXLivePlayer != null) {
                    mXXLivePlayer.onResumePlay();
                }
            }
        }
    }

    /**
     * Pauses in both modes; does nothing after destroy.
     */
    public void onPause() {
        if (mXXLivePlayer != null) {
            mXXLivePlayer.onPausePlay();
        }
    }

    /**
     * Teardown order: hide cover and loader, release and null the player, leave the live room,
     * then finish the activity once, since mActivity is cleared after finishing.
     */
    public void onDestroy() {
        if (mIv_view_play_bg != null) {
            mIv_view_play_bg.setVisibility(View.GONE);
        }

        if (mRequestLayout != null) {
            mRequestLayout.setVisibility(View.GONE);
        }

        if (mXXLivePlayer != null) {
            mXXLivePlayer.releasePlay();
            mXXLivePlayer = null;
        }

        if (mIsLivePlay) {
            // Because the player is already null here, the release inside exitLive is skipped.
            exitLive();
        }

        if (mActivity != null && !mActivity.isFinishing()) {
            mActivity.finish();
            mActivity = null;
        }
    }

    /**
     * 退出直播
     */
    private void exitLive() {

        // A null room means the room was never entered or was already left, so a repeated exit is
        // a no-op.
        if (mXXRoomInfo != null) {

            if (mXXLivePlayer != null) {
                mXXLivePlayer.releasePlay();
            }

            // The leave result is ignored; the socket leave notice is sent right after, without
            // waiting for it.
            XXApiUtil.getInstance(mContext).leaveLiveRoom(mXXRoomInfo.getRoomId(),
                    new ResultCallback<String>() {
                        @Override
                        public void onSuccess(String response) {

                        }

                        @Override
                        public void onError(String error) {

                        }
                    });
            XXWSManager.get().sendLeaveRoomNotify();
            mXXRoomInfo = null;
        }
    }

    /**
     * 开始播放直播
     *
     * @param sign
     * @param mContentLiveBean
     */
    public void startPlaying(String sign, XXContentBean mContentLiveBean) {
        // Builds the room and host info from the content, so the content and its user must be
        // non-null. It then sets up and registers the socket, enters the room, and in the
        // background looks up the content id needed for chat history.
        this.sign = sign;
        this.mContentLivingBean = mContentLiveBean;
        this.mXXRoomInfo = new XXRoomInfo();

        mXXRoomInfo.setGroupId(mContentLiveBean.getGroup_id());
        mXXRoomInfo.setRoomId(String.valueOf(mContentLiveBean.getRoom_id()));
        this.roomId = String.valueOf(mContentLiveBean.getRoom_id());
        hostUserBean = mContentLiveBean.getUser();
        this.mXXUserInfo = new XXUserInfo();
        mXXUserInfo.setId(String.valueOf(mContentLiveBean.getUser().getId()));
        mXXUserInfo.setName(mContentLiveBean.getUser().getNick_name());
        mXXUserInfo.setPortrait(mContentLiveBean.getUser().getAvatar());
        mXXRoomInfo.setGroupNumber(String.valueOf(mContentLiveBean.getAudience_num()));
        mXXRoomInfo.setUserInfo(mXXUserInfo);
        // The live URL comes from the content and overrides any earlier setPlayUrl.
        mPlayUrl = mContentLiveBean.getLive_url();

        XXWSManager.get().init(mContext);
        // Socket host is read from module_data under this key, with an empty default.
        String wsServiceHost = ConfigureUtils.getMultiValue(module_data, "api/socket_xxlive", "");
        XXWSManager.get().setWssServerHost(wsServiceHost);
        // The viewer's own identity and IM token come from Variable, not from the content.
        XXUserInfo xxUserInfo = new XXUserInfo();
        xxUserInfo.setId(Variable.MOD_XX_USER_ID);
        xxUserInfo.setName(Variable.MOD_XX_USER_NAME);
        xxUserInfo.setPortrait(Variable.MOD_XX_USER_AVATAR);
        xxUserInfo.setToken(Variable.MOD_XX_IM_TOKEN);
        // Registration is keyed by the room id in string form.
        XXWSManager.get().register(mContext, xxUserInfo, "" + mContentLivingBean.getRoom_id());
        enterLive(mXXRoomInfo);

        // If the socket opens before this reply arrives, onOpen finds mActivityId empty and loads
        // no history.
        XXApiUtil.getInstance(mContext).getLiveContentById(String.valueOf(mContentLivingBean.getUser().getZhubo_number())
                , new ResultCallback<String>() {
                    @Override
                    public void onSuccess(String response) {

                        if (ValidateHelper.isHogeValidData(mContext, response)) {
                            XXContentBean liveContent = JsonUtil.getJsonBean(response, XXContentBean.class);
                            // The id is kept only for a valid response whose audience_num is
                            // non-empty.
                            if (liveContent != null && !Util.isEmpty(liveContent.getAudience_num())) {
                                mActivityId = liveContent.getId();
                            }
                        }
                    }

                    @Override
                    public void onError(String error) {

                    }
                });
    }

    /**
     * 进入直播间
     *
     * @param mXXRoomInfo
     */
    public void enterLive(final XXRoomInfo mXXRoomInfo) {
        // A rejected live URL ends here with no message; an engine start leads to the private
        // startPlaying, and an engine error leads to enterLiveError.
        boolean isPlay = checkPlayUrl(mPlayUrl);
        if (isPlay) {
            XXLiveEngine.enterLive(mContext, mXXRoomInfo, new HgAliPlayerCallback() {
                @Override
                public void onPlayStart() {
                    startPlaying(mXXRoomInfo);
                }

                @Override
                public void onError(HgAliPlayerError error) {
                    enterLiveError();
                }
            });
        }
    }

    /**
     * 进入直播间错误
     */
    private void enterLiveError() {
        // Hides the loader and finishes the activity; mActivity stays set.
        if (mRequestLayout != null) {
            mRequestLayout.setVisibility(View.GONE);
        }
        if (mActivity != null) {
            mActivity.finish();
        }
    }

    private void startPlaying(final XXRoomInfo mXXRoomInfo) {
        // A player cleared by onDestroy is treated as an entry failure.
        if (mXXLivePlayer == null) {
            enterLiveError();
        } else {
            mXXLivePlayer.onStartPlay(mPlayUrl, new HgAliPlayerCallback() {
                @Override
                public void onPlayStart() {
                    // Overlays and the socket listener are attached only after the player starts,
                    // so the views that onLiveNewMessage uses exist before any message is routed
                    // to it.
                    View playerView = mXXLivePlayer.getPlayerView();
                    // Clears any earlier player view before adding the current one.
                    mView_play.removeAllViews();
                    mView_play.addView(playerView);
                    addLivingFunctionView();
                    XXWSManager.get().setEventListener(mXXIMListener);
                }

                @Override
                public void onError(HgAliPlayerError error) {
                    CustomToast.showToast(mContext, " play onError", Toast.LENGTH_SHORT);
                    enterLiveError();
                }
            });

        }
    }

    /**
     * 添加回看顶部功能浮层
     *
     * @param isNoticeHost
     */
    private void addRecordTopView(boolean isNoticeHost, XXContentBean mContentBean, XXNoticesBean noticesBean) {
        // Notice mode passes a null content and a notice bean; replay mode passes the content and
        // a null notice.
        mRecordTopView = new ModXingXiuLiveRecordTopView(mContext, sign, isNoticeHost, mContentBean, noticesBean);
        mRecordTopView.setRecordTopViewListener(this);
        mView_live_function.addView(mRecordTopView);
    }

    /**
     * 添加直播顶部功能浮层
     */
    private void addLiveTopView() {
        // Live top bar gets the host's number, user id and room id as strings.
        modXingXiuLiveTopView = new ModXingXiuLiveTopView(mContext,
                false,
                String.valueOf(mContentLivingBean.getUser().getZhubo_number()),
                String.valueOf(mContentLivingBean.getUser().getId()),
                String.valueOf(mContentLivingBean.getRoom_id()));
        modXingXiuLiveTopView.setInformationListener(this);
        mView_live_function.addView(modXingXiuLiveTopView);
    }

    /**
     * 添加右侧点赞
     */
    private void addFavoRightView() {
        modXingXiuLiveFavorView = new ModXingXiuLiveFavorView(mContext);
        mView_live_function.addView(modXingXiuLiveFavorView);
    }

    /**
     * 添加底部按钮功能浮层
     *
     * @param isLive
     */
    private void addBottomView(boolean isLive) {
        // Bottom bar pinned to the bottom with a 12dp margin.
        mBottomView = new ModXingXiuLiveBottomView(mContext, false, isLive);
        mBottomView.setOnButtonBarListener(this);
        RelativeLayout.LayoutParams params03 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        params03.setMargins(0, 0, 0, Util.dip2px(12));
        params03.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
        mBottomView.setLayoutParams(params03);
        mView_live_function.addView(mBottomView);
    }

    /**
     * 添加录播控制条
     */
    private void addControlView(boolean isRecord) {
        // The control bar drives the same player; in replay it sits 65dp up to clear the bottom
        // bar, and in notice mode 12dp, since notice mode has no bottom bar.
        mControlView = new ModXingXiuRecordControlView(mContext);
        mControlView.setXXLivePlayer(mXXLivePlayer);
        mControlView.setXXRecordControListener(this);
        RelativeLayout.LayoutParams params02 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        if (isRecord) {
            params02.setMargins(0, 0, 0, Util.dip2px(65));
        } else {
            params02.setMargins(0, 0, 0, Util.dip2px(12));
        }
        params02.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
        mControlView.setLayoutParams(params02);
        mView_live_function.addView(mControlView);
    }

    /**
     * 添加聊天内容界面
     */
    private void addChatView(boolean isLive) {
        // A 100dp right margin keeps the chat clear of the like column; the bottom margin is 55dp
        // live and 100dp in replay to clear the control bar.
        modXingXiuLiveChatView = new ModXingXiuLiveChatView(mContext, Variable.MOD_XX_USER_ID);
        RelativeLayout.LayoutParams params02 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        if (isLive)
            params02.setMargins(0, 0, Util.dip2px(100), Util.dip2px(55));
        else
            params02.setMargins(0, 0, Util.dip2px(100), Util.dip2px(100));
        params02.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
        modXingXiuLiveChatView.setLayoutParams(params02);
        mView_live_function.addView(modXingXiuLiveChatView);
    }

    /**
     * 添加礼物发送动画界面
     */
    private void addGiftSendAnimView() {
        // Gift animations appear 320dp above the bottom, 12dp from the left.
        modXingXiuGiftAnimView = new ModXingXiuGiftAnimView(mContext);
        RelativeLayout.LayoutParams params03 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        params03.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
        params03.setMargins(Util.dip2px(12), 0, 0, Util.dip2px(320));
        modXingXiuGiftAnimView.setLayoutParams(params03);
        mView_live_function.addView(modXingXiuGiftAnimView);
    }

    /**
     * 添加聊天框
     */
    private void addChatEditBoxView() {
        // Added hidden only through later visibility changes; the layout watcher and onClick
        // toggle it against the bottom bar.
        modXingXiuChatEditBox = new ModXingXiuChatEditBox(mContext);
        RelativeLayout.LayoutParams params04 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        params04.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
        modXingXiuChatEditBox.setLayoutParams(params04);
        modXingXiuChatEditBox.setChatMessageSendListener(this);
        mView_live_function.addView(modXingXiuChatEditBox);
    }

    /**
     * 添加svga特效
     */
    private void addEffectView() {
        // Full-layer view for svga effects.
        modEffectView = new ModXingXiuEffectSvgaView(mContext);
        mView_live_function.addView(modEffectView);
    }

    /**
     * 通知播放，主播开始播放时
     *
     * @param isNoticeHost
     */
    private void addNoticeFunctionView(boolean isNoticeHost, XXNoticesBean noticesBean) {
        // Notice mode adds only a top bar and control bar, with no chat, gift or effect views.
        addRecordTopView(isNoticeHost, null, noticesBean);
        addControlView(false);
    }

    /**
     * 添加录播相关功能浮层
     */
    private void addRecordFunctionView() {
        // Children are added in z-order, so later views draw on top; the chat box is added last,
        // just before the keyboard watcher.
        addEffectView();
        addFavoRightView();
        addRecordTopView(false, mContentLivingBean, null);
        addBottomView(false);
        addChatView(false);
        addControlView(true);
        addGiftSendAnimView();
        addChatEditBoxView();
        addKeyboardLayoutWatcher();
    }

    /**
     * 直播相关功能浮层
     */
    private void addLivingFunctionView() {
        // Live set: same layers as replay minus the control bar, with the live top bar in place of
        // the record top bar.
        addEffectView();
        addFavoRightView();
        addBottomView(true);
        addLiveTopView();
        addChatView(true);
        addGiftSendAnimView();
        addChatEditBoxView();
        addKeyboardLayoutWatcher();
    }

    /**
     * Adds the single shared watcher instance; showGiftWindow removes it while the gift window is
     * open and re-adds it on dismiss.
     */
    private void addKeyboardLayoutWatcher() {
        mView_root.getViewTreeObserver().addOnGlobalLayoutListener(mGlobalLayoutWatcher);
    }

    private void removeKeyboardLayoutWatcher() {
        mView_root.getViewTreeObserver().removeGlobalOnLayoutListener(mGlobalLayoutWatcher);
    }

    /**
     * Treats the keyboard as open when the space below the visible frame exceeds a quarter of
     * Variable.HEIGHT. Example: with a height of 1920 the threshold is 480; a keyboard cutting
     * r.bottom to 1120 gives a difference of 800, so the chat box shows. If the box sits at y 1700
     * with height 120, the root scrolls 1700 + 120 - 1120 = 700.
     */
    ViewTreeObserver.OnGlobalLayoutListener mGlobalLayoutWatcher = new ViewTreeObserver.OnGlobalLayoutListener() {
        @Override
        public void onGlobalLayout() {
            Rect r = new Rect();
            //获取当前界面可视部分
            mView_root.getWindowVisibleDisplayFrame(r);
            //获取屏幕的高度
            int screenHeight = mView_root.getRootView().getHeight();
            //此处就是用来获取键盘的高度的， 在键盘没有弹出的时候 此高度为0 键盘弹出的时候为一个正数
            int heightDifference = screenHeight - r.bottom;
            if (modXingXiuChatEditBox != null) {
                keyBoardHeight = Variable.HEIGHT / 4;
                if (heightDifference > keyBoardHeight) {
                    modXingXiuChatEditBox.setVisibility(View.VISIBLE);
                    mBottomView.setVisibility(View.GONE);
                    // Scrolls only once per showChatView call; the flag is cleared at once.
                    if (shouldAdjustKeyboard) {
                        shouldAdjustKeyboard = !shouldAdjustKeyboard;
                        int[] xxHostLoc = new int[2];
                        modXingXiuChatEditBox.getLocationInWindow(xxHostLoc);
                        int srollHeight = xxHostLoc[1] + modXingXiuChatEditBox.getHeight() - r.bottom;
                        mView_root.scrollTo(0, srollHeight);
                    }
                } else {
                    modXingXiuChatEditBox.setVisibility(View.GONE);
                    mBottomView.setVisibility(View.VISIBLE);
                    // A closed keyboard restores the bottom bar and undoes any scroll.
                    mView_root.scrollTo(0, 0);
                }
            }
        }
    };

    /**
     * 直播间收到信令消息回调
     */
    public HGIMCallback mXXIMListener = new HGIMCallback() {

        // Null messages are dropped before dispatch.
        @Override
        public void onReceiveMessage(HGWsMessage message) {
            if (message != null) {
                onLiveNewMessage(message);
            }
        }

        @Override
        public void onOpen() {
            // Each socket open announces entry to the room and, if the content id is known,
            // reloads chat history.
            XXWSManager.get().sendEnterRoomNotify();
            if (!TextUtils.isEmpty(mActivityId)) {
                XXApiUtil.getInstance(mContext).getMessageList(mActivityId, new ResultCallback<String>() {
                    @Override
                    public void onSuccess(String response) {
                        if (!TextUtils.isEmpty(response)) {
                            try {
                                mHistoryMessageList = new ArrayList<HGWsMessage>();
                                JSONObject jsonObj = new JSONObject(response);
                                // Entries with event "0" become text chat, and any other event
                                // becomes a ROOM_PRESENT notice. A total of "0" skips parsing, but
                                // the chat view still receives the empty list.
                                if (!TextUtils.equals(jsonObj.optString("total"), "0")) {
                                    JSONArray dataJsons = jsonObj.optJSONArray("data");
                                    for (int i = 0; i < dataJsons.length(); i++) {
                                        JSONObject obj = dataJsons.getJSONObject(i);
                                        HGWsMessage msg = new HGWsMessage();
                                        JSONObject userObj = obj.optJSONObject("user_info");
                                        // Sender fields are read from user_info on each history
                                        // entry.
                                        HGWsUserInfo user = new HGWsUserInfo(userObj.optString("user_id"), userObj.optString("user_name"), userObj.optString("user_avatar"));
                                        if (TextUtils.equals(obj.optString("event"), "0")) {
                                            HGWsTextMessage comm = new HGWsTextMessage();
                                            comm.setContent(obj.optString("message"));
                                            comm.setType(HGWsMessageType.TEXT);
                                            comm.setChat(true);
                                            comm.setUserInfo(user);
                                            msg.setContent(comm);
                                        } else {
                                            HGWsNotifyMessage comm2 = new HGWsNotifyMessage();
                                            comm2.setMessage(obj.optString("message"));
                                            comm2.setNotifyType(HGWsMessageNotifyType.ROOM_PRESENT);
                                            comm2.setType(HGWsMessageType.NOTIFY);
                                            comm2.setUserInfo(user);
                                            msg.setContent(comm2);
                                        }
                                        mHistoryMessageList.add(msg);
                                    }
                                }
                                modXingXiuLiveChatView.updateHistoryMessage(mHistoryMessageList);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }

                    @Override
                    public void onError(String error) {

                    }
                });
            }
        }

        @Override
        public void onClosing(int code, String reason) {
        }

        @Override
        public void onClosed(int code, String reason) {
        }

        @Override
        public void onReconnect() {
        }

        @Override
        public void onFailure(String reason) {
        }
    };

    /**
     * 新消息到来
     *
     * @param message
     */
    public void onLiveNewMessage(HGWsMessage message) {
        // Messages are ignored before the activity is bound, once it is finishing, or when they
        // carry no content.
        if (mActivity == null || mActivity.isFinishing() || message == null || message.getContent() == null) {
            return;
        }

        XXUserBean xxUserBean = new XXUserBean();
        HGWsUserInfo user = message.getContent().getUserInfo();
        if (user != null) {
            // Sender id is parsed leniently: "42" gives 42, and an empty or non-numeric id gives
            // 0.
            xxUserBean.setId(!Util.isEmpty(user.getUserId()) ? parseIntOrZero(user.getUserId()) : 0);
            xxUserBean.setNick_name(!Util.isEmpty(user.getName()) ? user.getName() : "");
            xxUserBean.setAvatar(!Util.isEmpty(user.getPortrait()) ? user.getPortrait() : "");
        }

        // Dispatches by message type, then by notify subtype for NOTIFY messages.
        HGWsMessageType type = message.getContent().getType();
        if (type == HGWsMessageType.TEXT) {
            modXingXiuLiveChatView.updateMessage(message);
        } else if (type == HGWsMessageType.NOTIFY) {
            HGWsNotifyMessage xxIMNotifyMessage = (HGWsNotifyMessage) message.getContent();
            if (xxIMNotifyMessage.getNotifyType() == HGWsMessageNotifyType.LIKE) {
                //点赞
                if (modXingXiuLiveFavorView != null)
                    modXingXiuLiveFavorView.addHeart();
            } else if (xxIMNotifyMessage.getNotifyType() == HGWsMessageNotifyType.SCENE_EFFECT) {
                //触发特效
                String effectName = xxIMNotifyMessage.getMessage();
                if (modEffectView != null)
                    modEffectView.showSceneAnims(effectName);
            } else if (xxIMNotifyMessage.getNotifyType() == HGWsMessageNotifyType.ENTER_ROOM) {
                //进入房间
                modXingXiuLiveChatView.updateMessage(message);
                // Entry and exit both update the top bar's visitor list, using different
                // overloads.
                modXingXiuLiveTopView.updateVisitor(xxUserBean, true);
            } else if (xxIMNotifyMessage.getNotifyType() == HGWsMessageNotifyType.ROOM_FOLLOW) {
                //关注房间
                modXingXiuLiveChatView.updateMessage(message);
            } else if (xxIMNotifyMessage.getNotifyType() == HGWsMessageNotifyType.ROOM_PRESENT) {
                //赠送礼物
                modXingXiuLiveChatView.updateMessage(message);
            } else if (xxIMNotifyMessage.getNotifyType() == HGWsMessageNotifyType.LEAVE_ROOM) {
                //离开房间
                modXingXiuLiveChatView.updateMessage(message);
                modXingXiuLiveTopView.updateVisitor(xxUserBean, true, false);
            } else if (xxIMNotifyMessage.getNotifyType() == HGWsMessageNotifyType.CLOSE_ROOM || xxIMNotifyMessage.getNotifyType() == HGWsMessageNotifyType.LIVE_CLOSE) {
                //关播
                closeRoom();
            } else if (xxIMNotifyMessage.getNotifyType() == HGWsMessageNotifyType.HOST_PAUSE) {
                //暂停
                modXingXiuLiveChatView.updateMessage(message);
                // Host pause and resume are shown in chat and update the leave flag; resume also
                // calls XXLiveEngine.resumeLive.
                hostLeave();
            } else if (xxIMNotifyMessage.getNotifyType() == HGWsMessageNotifyType.HOST_RESUME) {
                //恢复
                modXingXiuLiveChatView.updateMessage(message);
                hostResume();
            } else if (xxIMNotifyMessage.getNotifyType() == HGWsMessageNotifyType.FORCE_CLOSE) {
                //违规直播
                closeRoom();
            } else if (xxIMNotifyMessage.getNotifyType() == HGWsMessageNotifyType.SEND_GIFT) {
                //赠送礼物
                HGWsGiftMessage xxIMGiftMessage = new HGWsGiftMessage();
                // A SEND_GIFT notice is turned into a gift message, with each numeric field parsed
                // leniently to 0; the combo count is read only when the combo flag is set.
                xxIMGiftMessage.setGiftId(parseIntOrZero(xxIMNotifyMessage.getGoodId()));
                xxIMGiftMessage.setGiftValue(parseIntOrZero(xxIMNotifyMessage.getGoods_value()));
                xxIMGiftMessage.setGift_image(xxIMNotifyMessage.getGoods_image());
                xxIMGiftMessage.setGift_name(xxIMNotifyMessage.getGoods_name());
                xxIMGiftMessage.setIsComb(ConvertUtils.toBoolean(xxIMNotifyMessage.getIs_comb()));
                if (ConvertUtils.toBoolean(xxIMNotifyMessage.getIs_comb())) {
                    xxIMGiftMessage.setCombNum(parseIntOrZero(xxIMNotifyMessage.getComb_num()));
                }
                xxIMGiftMessage.setMessage(xxIMNotifyMessage.getMessage());
                receiveGifMsg(xxUserBean, xxIMGiftMessage);
            }
        } else if (type == HGWsMessageType.GIFT) {
            //礼物消息
            HGWsGiftMessage xxIMGiftMessage = (HGWsGiftMessage) message.getContent();
            // GIFT messages already hold a gift payload and go straight to receiveGifMsg.
            receiveGifMsg(xxUserBean, xxIMGiftMessage);
        }
    }

    /**
     * "12" gives 12; "", "x" and null all give 0, because Integer.parseInt throws
     * NumberFormatException for each of them.
     */
    private static int parseIntOrZero(String value) {
        try {
            return Integer.parseInt(value);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private void receiveGifMsg(XXUserBean xxUserBean, HGWsGiftMessage xxIMGiftMessage) {
        // 场景消息中包括礼物信息，此处当用户自己发送礼物时，本地已经直接显示动画,接收到本地消息时，不再重复显示礼物动画信息
        if (TextUtils.equals("" + xxUserBean.getId(), Variable.MOD_XX_USER_ID)) {
            return;
        }
        // Looks up the gift in the local catalogue by id.
        XXGiftBean gift = XXUtil.getGiftById(mContext, String.valueOf(xxIMGiftMessage.getGiftId()));
        if (gift != null) {
            // A known gift adds the message's gift value once to the host's coins, whatever the
            // combo count, and refreshes the top bar text.
            hostUserBean.setReceive_coin(hostUserBean.getReceive_coin() + xxIMGiftMessage.getGiftValue());
            modXingXiuLiveTopView.tv_living_mycoin.setText(String.format(ResourceUtils.getString(mContext, R.string.live_title_fanscontribute), String.valueOf(hostUserBean.getReceive_coin())));
        }

        if (gift == null) {
            // An unknown gift without an image is dropped; with an image, a minimal bean is built
            // from the message's image and name.
            if (TextUtils.isEmpty(xxIMGiftMessage.getGift_image())) {
                return;
            } else {
                gift = new XXGiftBean();
                gift.setMedium_image(xxIMGiftMessage.getGift_image());
                gift.setName(xxIMGiftMessage.getGift_name());
            }
        }

        // A combo uses the message's combo count; any other gift counts as 1.
        int giftNum = 1;
        if (xxIMGiftMessage.isComb()) {
            giftNum = xxIMGiftMessage.getCombNum();
        }
        modXingXiuGiftAnimView.addGift(xxUserBean, gift, giftNum, xxIMGiftMessage.isComb());
        // The chat line uses the message text as is, since isFromMine is false.
        sendGiftMessage(xxUserBean, xxIMGiftMessage.getMessage(), 1, false);
        // An effect plays only when the gift has a cartoon URL.
        if (!Util.isEmpty(gift.getCartoons_url())) {
            if (modEffectView != null) {
                modEffectView.showEffect(gift.getCartoons_url());
            }
        }

    }

    /**
     * 主播回来了
     */
    private void hostResume() {
        // Clears the leave flag and asks the engine to resume the live stream.
        setIsHostLeave(false);
        XXLiveEngine.resumeLive();
    }

    /**
     * 主播离开了
     */
    private void hostLeave() {
        setIsHostLeave(true);
    }

    /**
     * Builds an endpoint by appending the type to ModXingXiuApi.API_CLIENT.
     */
    protected String getPlayUrl(String type) {
        return ModXingXiuApi.API_CLIENT + type;
    }

    @Override
    public void showObjectInfoDialog(boolean isShowHost, final XXUserBean mUserBean) {
        XXObjectInformationDialog xxObjectInformationDialog = new XXObjectInformationDialog(mContext);
        xxObjectInformationDialog.setInfoIsHost(isShowHost);
        xxObjectInformationDialog.setData(mUserBean);
        xxObjectInformationDialog.show();
        xxObjectInformationDialog.setOnObjectInfoDialogListener(new XXObjectInformationDialog.OnObjectInfoDialogListener() {
            @Override
            public void onReport(XXUserBean mUserBean) {
                if (mSelectReportPopupWindow == null) {
                    mSelectReportPopupWindow = new ModXXSelectReportPopupWindow(mContext);
                    mSelectReportPopupWindow.setOnSelectedListener(ModXingXiuPlayVideoView.this);
                }
                mSelectReportPopupWindow.showPopupWindow(root_view);
            }

            @Override
            public void onFollowResult(boolean isFocus) {
                // The live top bar takes priority; the record top bar is updated only when no live
                // bar exists.
                if (modXingXiuLiveTopView != null)
                    modXingXiuLiveTopView.updateFollowState(isFocus);
                else if (mRecordTopView != null)
                    mRecordTopView.updateFollowState(isFocus);
            }

            @Override
            public void onHomePageClick(XXUserBean mUserBean) {
                Bundle bundle = new Bundle();
                bundle.putSerializable("userinfo", mUserBean);
                // Passes the chosen user under the "userinfo" key to the host page.
                Go2Util.startDetailActivity(mContext, sign, "ModXingXiuAnchorHome", null, bundle);
            }
        });
    }

    /**
     * 关闭房间
     */
    public void closeRoom() {
        // Opens the close page with the content under this exact key, then tears down through
        // onDestroy.
        Bundle bundle = new Bundle();
        bundle.putSerializable("colse_content", mContentLivingBean);
        Go2Util.startDetailActivity(mContext, sign, "ModXingXiuLiveClose", null, bundle);
        onDestroy();
    }

    @Override
    public void closeVideo() {
        // Called from the top bar's close action.
        onDestroy();
    }

    @Override
    public void OnButtonBar(int view_id) {
        // Button ids: 0 chat, 1 share, 2 gifts, 4 hide overlays, 5 show overlays, 6 exit; 3 and
        // any other id are ignored.
        switch (view_id) {
            case 0:
                showChatView();
                break;

            case 1:
                showShareWindow();
                break;

            case 2:
                showGiftWindow();
                break;

            case 4:
                inVisibilityScreen();
                break;

            case 5:
                visibilityScreen();
                break;

            case 6:
                onDestroy();
                break;
        }
    }

    /**
     * 弹出聊天布局
     */
    private void showChatView() {
        // The flag makes the next layout pass scroll the chat box into view above the keyboard.
        shouldAdjustKeyboard = true;
        mBottomView.setVisibility(View.GONE);
        if (modXingXiuChatEditBox != null) {
            modXingXiuChatEditBox.setVisibility(View.VISIBLE);
        }
        XXUtil.showViewSoftkeyborad(mActivity);
        // Focus is requested 400 ms after the keyboard request, through the context's handler.
        Util.getHandler(mContext).postDelayed(new Runnable() {
            @Override
            public void run() {
                if (modXingXiuChatEditBox != null)
                    modXingXiuChatEditBox.requestEditFocus();
            }
        }, 400);

    }

    /**
     * 显示分享弹窗
     */
    private void showShareWindow() {
        // Share data is sent as a bundle with title, text, url and imageUrl keys.
        String url = getShareUrl();
        Bundle bundle = new Bundle();
        bundle.putString("title", getShareTitle());
        bundle.putString("text", getShareContent());
        bundle.putString("url", url);
        bundle.putString("imageUrl", mContentLivingBean.getCover());
        Go2Util.goToXXShare(mContext, sign, bundle);
    }

    /**
     * 显示礼物弹窗
     */
    public void showGiftWindow() {

        // 先判断数据缓存中有没有礼物信息，有的话提交过来，如果没有，发送给启动页重新获取
        String nowGiftDBResp = XXUtil.getDataFromSp(mContext, "gift_list");
        // The window is rebuilt when the cached gift response differs from the one it last loaded.
        boolean previousList = false;
        if (mGiftWindow != null && !TextUtils.equals(mGiftWindow.getLastDBResponse(), nowGiftDBResp)) {
            // 本次启动，礼物数据已经更新
            previousList = true;
        }
        if (mGiftWindow == null || previousList) {
            // The currency type is refreshed only when the window is rebuilt.
            currencyType = XXUtil.getCurrenyType(mContext, null);
            mGiftWindow = new ModXingXiuGiftWindow(mContext);

            mGiftWindow.setOnSendGiftListener(new OnSendGiftListener() {
                @Override
                public void onSendGift(XXGiftBean gift, int num) {
                    // An empty balance counts as 0. Example: a gift value of 10 with num 3 costs
                    // 30, so a balance of 25 shows the no-money dialog.
                    int mCurrency = 0;
                    if (!Util.isEmpty(XXUtil.getCurrenyByType(currencyType))) {
                        mCurrency = Integer.parseInt(XXUtil.getCurrenyByType(currencyType));
                    }
                    final int moneyPay = gift.getValue() * num;
                    if (mCurrency < moneyPay) {
                        XXSendGiftNoMoneyDialog dialog = XXUtil.getXXSendGiftNoMoneyDialog(mContext);
                        if (dialog != null) {
                            dialog.show();
                        }
                    } else {
                        // If the same user's same gift is still in a combo, the combo count from
                        // the animation view is sent; otherwise the count is 1.
                        boolean is_comb = modXingXiuGiftAnimView.isCombo(ConvertUtils.toInt(Variable.MOD_XX_USER_ID), gift.getId());
                        if (is_comb) {
                            int comb_num = modXingXiuGiftAnimView.getComboNum(ConvertUtils.toInt(Variable.MOD_XX_USER_ID), gift.getId());
                            sendGiftData(gift, num, moneyPay, true, comb_num);
                        } else {
                            sendGiftData(gift, num, moneyPay, false, 1);
                        }
                    }

                }
            });

            // Dismissal restores the overlays, re-adds the keyboard watcher and refreshes the gift
            // catalogue.
            mGiftWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    Util.setVisibility(mBottomView, View.VISIBLE);
                    Util.setVisibility(modXingXiuLiveChatView, View.VISIBLE);
                    if (mControlView != null)
                        Util.setVisibility(mControlView, View.VISIBLE);

                    addKeyboardLayoutWatcher();
                    XXUtil.getAllGift(mContext, null);
                }
            });
        }
        // The watcher is removed while the window is open; otherwise its next layout pass would
        // set the bottom bar visible again.
        removeKeyboardLayoutWatcher();
        mGiftWindow.show(root_view);
        Util.setVisibility(mBottomView, View.GONE);
        Util.setVisibility(modXingXiuLiveChatView, View.GONE);
        if (mControlView != null)
            Util.setVisibility(mControlView, View.GONE);
    }

    /**
     * 给主播发送礼物，礼信令
     *
     * @param gift
     * @param amount
     */
    private void sendGiftData(final XXGiftBean gift, final int amount, final int moneyPay, final boolean is_comb, final int comb_num) {
        // Live gifts are keyed by room_id and replay gifts by content_id; is_comb goes as a
        // boolean, comb_num as a string.
        final HashMap<String, Object> params = new HashMap<>();
        if (mIsLivePlay) {
            params.put("room_id", roomId);
        } else {
            params.put("content_id", mContentLivingBean.getId());
        }
        params.put("gift_id", String.valueOf(gift.getId()));
        params.put("amount", amount);
        params.put("is_comb", is_comb);
        params.put("comb_num", String.valueOf(comb_num));
        // The gift request is addressed to the host's id.
        XXApiUtil.getInstance(mContext).sendGift(hostUserBean.getId(), params, new ResultCallback<String>() {
            @Override
            public void onSuccess(String response) {
                // The local balance is reduced only when a balance exists for the currency type.
                if (!Util.isEmpty(XXUtil.getCurrenyByType(currencyType))) {
                    XXUtil.updateCostByType(currencyType, moneyPay);
                }
                // Host coins grow by the full cost; live mode updates the live top bar and replay
                // mode updates the record top bar.
                hostUserBean.setReceive_coin(hostUserBean.getReceive_coin() + moneyPay);
                if (mIsLivePlay)
                    modXingXiuLiveTopView.tv_living_mycoin.setText(String.format(ResourceUtils.getString(mContext, R.string.live_title_fanscontribute), String.valueOf(hostUserBean.getReceive_coin())));
                else
                    mRecordTopView.tv_live_earnings.setText(String.format(ResourceUtils.getString(mContext, R.string.live_title_earnings_new),
                            Variable.MOD_XX_CURRENCY_NAME, String.valueOf(hostUserBean.getReceive_coin())));
                XXUserBean xxUserBean = new XXUserBean();
                // The local sender is rebuilt from Variable for the animation and chat line.
                xxUserBean.setId(Integer.parseInt(Variable.MOD_XX_USER_ID));
                xxUserBean.setNick_name(Variable.MOD_XX_USER_NAME);
                xxUserBean.setAvatar(Variable.MOD_XX_USER_AVATAR);
                // Animates with comb_num as the count, which is 1 for a non-combo gift.
                modXingXiuGiftAnimView.addGift(xxUserBean, gift, comb_num, is_comb);
                mGiftWindow.updateBalance();
                // This text is both broadcast over the socket and saved through CreateMessages.
                String content = Variable.MOD_XX_USER_NAME + ":" + "赠送了一个" + gift.getName();
                // The chat line, effect and message save run only if the socket broadcast reports
                // success.
                boolean isSend = XXWSManager.get().sendGIftMsgNotify(content, gift.getMedium_image(), "" + gift.getId(), "",
                        "", "", "", "", "", "" + gift.getValue(), gift.getName(), is_comb ? "1" : "0",
                        "" + comb_num, gift.getMedium_image());
                if (isSend) {

                    sendGiftMessage(xxUserBean, gift.getName(), amount, true);

                    if (!Util.isEmpty(gift.getCartoons_url())) {
                        if (modEffectView != null) {
                            modEffectView.showEffect(gift.getCartoons_url());
                        }
                    }

                    // Saves the gift line with message type "1"; sendMessage saves chat with "0".
                    XXApiUtil.getInstance(mContext).CreateMessages("" + xxUserBean.getId(), xxUserBean.getNick_name(),
                            xxUserBean.getAvatar(), content, "1", mActivityId, new ResultCallback<String>() {
                                @Override
                                public void onSuccess(String response) {

                                }

                                @Override
                                public void onError(String error) {

                                }
                            });
                }
            }

            @Override
            public void onError(String error) {
                // A server error is shown as a toast; no balance or counter changes.
                CustomToast.showToast(mContext, error, Toast.LENGTH_SHORT);
            }
        });
    }

    /**
     * 发送礼物文字消息
     *
     * @param xxUserBean
     * @param giftName
     * @param num
     * @param isFromMine
     */

    public void sendGiftMessage(XXUserBean xxUserBean, String giftName, int num, boolean isFromMine) {
        // Builds a local-only ROOM_PRESENT line for the chat view; nothing is sent over the
        // socket.
        HGWsMessage xxIMMessage = new HGWsMessage();
        HGWsNotifyMessage xximNotifyMessage = new HGWsNotifyMessage();
        xximNotifyMessage.setNotifyType(HGWsMessageNotifyType.ROOM_PRESENT);

        if (isFromMine) {
            // The local user's line is formatted from the user name, the count and the gift name;
            // other senders' text is used as given.
            xximNotifyMessage.setMessage(Variable.MOD_XX_USER_NAME + ":" + mContext.getString(R.string.xx_live_gift_text, String.valueOf(num), giftName));
        } else {
            xximNotifyMessage.setMessage(giftName);
        }

        HGWsUserInfo userInfo = new HGWsUserInfo(String.valueOf(xxUserBean.getId()), xxUserBean.getNick_name(), xxUserBean.getAvatar());

        xximNotifyMessage.setUserInfo(userInfo);
        xxIMMessage.setContent(xximNotifyMessage);
        modXingXiuLiveChatView.updateMessage(xxIMMessage);

    }

    /**
     * 播放全屏
     */
    private void inVisibilityScreen() {
        // Hides the display overlays; the bottom bar stays, so button 5 can bring them back.
        if (modXingXiuLiveTopView != null)
            modXingXiuLiveTopView.setVisibility(View.GONE);
        if (mRecordTopView != null)
            mRecordTopView.setVisibility(View.GONE);
        if (mControlView != null)
            mControlView.setVisibility(View.GONE);
        if (modXingXiuLiveFavorView != null)
            modXingXiuLiveFavorView.setVisibility(View.GONE);
        if (modXingXiuLiveChatView != null)
            modXingXiuLiveChatView.setVisibility(View.GONE);
        if (modXingXiuGiftAnimView != null)
            modXingXiuGiftAnimView.setVisibility(View.GONE);
    }

    /**
     * 恢复播放
     */
    private void visibilityScreen() {
        // Restores every overlay that exists in the current mode.
        if (modXingXiuLiveTopView != null)
            modXingXiuLiveTopView.setVisibility(View.VISIBLE);
        if (mRecordTopView != null)
            mRecordTopView.setVisibility(View.VISIBLE);
        if (mControlView != null)
            mControlView.setVisibility(View.VISIBLE);
        if (modXingXiuLiveFavorView != null)
            modXingXiuLiveFavorView.setVisibility(View.VISIBLE);
        if (modXingXiuLiveChatView != null)
            modXingXiuLiveChatView.setVisibility(View.VISIBLE);
        if (modXingXiuGiftAnimView != null)
            modXingXiuGiftAnimView.setVisibility(View.VISIBLE);
    }

    @Override
    public void sendMessage(String content) {
        // Empty text is ignored. Text goes to the room over the socket; replay echoes it locally,
        // and live persists it once the content id is known.
        if (!TextUtils.isEmpty(content)) {
            HGWsMessage xxIMMessage = new HGWsMessage();
            HGWsTextMessage xxIMTextMessage = new HGWsTextMessage();
            xxIMTextMessage.setContent(content);
            xxIMTextMessage.setChat(true);

            HGWsUserInfo userInfo = new HGWsUserInfo(Variable.MOD_XX_USER_ID, Variable.MOD_XX_USER_NAME, Variable.MOD_XX_USER_AVATAR);
            xxIMTextMessage.setUserInfo(userInfo);
            xxIMMessage.setContent(xxIMTextMessage);
            boolean isSend = XXWSManager.get().sendGroupMessage(xxIMMessage);
            if (isSend && !mIsLivePlay) {
                modXingXiuLiveChatView.updateMessage(xxIMMessage);
            }
            if (isSend && mIsLivePlay && !TextUtils.isEmpty(mActivityId)) {
                XXApiUtil.getInstance(mContext).CreateMessages("" + userInfo.getUserId(), userInfo.getName(),
                        userInfo.getPortrait(), content, "0", mActivityId, new ResultCallback<String>() {
                            @Override
                            public void onSuccess(String response) {

                            }

                            @Override
                            public void onError(String error) {

                            }
                        });
            }
        }
    }

    @Override
    public void OnReportSelected(View v, int position, String content) {
        // Each position from 1 to 6 just dismisses the popup; any other position leaves it open.
        switch (position) {
            case 1:
                mSelectReportPopupWindow.dismissPopupWindow();
                break;
            case 2:
                mSelectReportPopupWindow.dismissPopupWindow();
                break;
            case 3:
                mSelectReportPopupWindow.dismissPopupWindow();
                break;
            case 4:
                mSelectReportPopupWindow.dismissPopupWindow();
                break;
            case 5:
                mSelectReportPopupWindow.dismissPopupWindow();
                break;
            case 6:
                mSelectReportPopupWindow.dismissPopupWindow();
                break;
        }
    }

    /**
     * Title, text and URL below all read the current content bean.
     */
    private String getShareTitle() {
        return mContentLivingBean.getTitle();
    }

    /**
     * Live text is formatted with the host's nickname and an empty second argument; replay uses a
     * fixed string.
     */
    private String getShareContent() {
        String description;
        if (mIsLivePlay) {
            description = mContext.getString(R.string.live_share_content, mContentLivingBean.getUser().getNick_name(), "");
        } else {
            description = ResourceUtils.getString(mContext, R.string.record_live_share_content);
        }
        return description;
    }

    /**
     * Live: SHOW_LIVE plus room id, appid and push_md5. Replay: SHOW_VIDEO plus content id and
     * appid.
     */
    private String getShareUrl() {
        String url;
        if (mIsLivePlay) {
            url = ModXingXiuApi.SHOW_LIVE + mContentLivingBean.getRoom_id() + "?appid=" + Variable.API_KEY + "&push_md5=" + mContentLivingBean.getPush_md5();
        } else {
            url = ModXingXiuApi.SHOW_VIDEO + mContentLivingBean.getId() + "?appid=" + Variable.API_KEY;
        }
        return url;
    }

    @Override
    public void recordContro() {
        if (!playIsEnd) {
            boolean isPlay = mControlView.changePlayStatus();
            if (isPlay) {
                mControlView.tv_control.setTag(true);
                mControlView.tv_control.setImageResource(R.mipmap.xx_live_player_play);
            } else {
                mControlView.tv_control.setTag(false);
                mControlView.tv_control.setImageResource(R.mipmap.xx_live_player_pause);
            }
        } else {
            playIsEnd = false;
            mControlView.tv_control.setTag(true);
            mControlView.tv_control.setImageResource(R.mipmap.xx_live_player_play);
            mControlView.sb_control.setProgress(0);
            // The restart happens only when a URL is present.
            if (!Util.isEmpty(mPlayUrl)) {
                startPlay();
            }
        }
    }

    /**
     * Does nothing until the gift window has been built.
     */
    public void updateGiftBalance() {
        if (mGiftWindow != null) {
            mGiftWindow.updateBalance();
        }
    }

    /**
     * Reaches only the record top bar, which exists in notice and replay modes.
     */
    public void setAudienceCount(String audienceNum) {
        if (mRecordTopView != null) {
            mRecordTopView.setAudienceCount(audienceNum);
        }
    }
}
