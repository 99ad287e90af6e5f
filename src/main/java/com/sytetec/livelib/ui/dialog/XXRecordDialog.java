/*
 * Full-screen, non-cancelable dialog laid over a recorded-live playback activity. It shows the
 * chat list, the host's profile strip with a follow button, audience avatars, floating hearts,
 * gifts, sharing and playback controls. The activity builds it and calls startRecord to fill the
 * host fields and show it. The activity then drives the seek bar and countdown through setMax,
 * setProgress and setTimeProgress, and the dialog hands closing and play/pause back to the
 * activity. Handlers share the host userBean, content_id, the message list behind the chat adapter
 * and the visitor list behind the member adapter. A global layout listener compares the visible
 * frame with the root height to swap the bottom toolbar and chat edit box as the soft keyboard
 * opens and closes.
 */
package com.sytetec.livelib.ui.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewTreeObserver.OnGlobalLayoutListener;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import cn.zenbefen.base.ui.toast.CustomToast;
import cn.zenbefen.utils.image.ImageUtil;
import cn.zenbefen.utils.listener.OnLazyClickListener;

import com.zenbefen.cn.engine.bean.XXUserInfo;
import com.zenbefen.cn.engine.im.XXIMMessage;
import com.zenbefen.cn.engine.im.XXIMTextMessage;
import com.zenbefen.cn.engine.im.XXIMUnknownMessage;
import com.zenbefen.zbsq.live.R;
import com.sytetec.livelib.adapter.LiveChatAdapter;
import com.sytetec.livelib.adapter.LiveMemberAdapter;
import com.sytetec.livelib.bean.ContentLiveRecordBean;
import com.sytetec.livelib.engine.LiveRestEngine;
import com.sytetec.livelib.listener.LiveSendGiftListener;
import com.sytetec.livelib.rest.LiveRest;
import com.sytetec.livelib.ui.activity.XXLiveRecordPlayType2Activity;
import com.sytetec.livelib.ui.view.ChatBottomEditBox;
import com.sytetec.livelib.ui.view.ChatRVDecoration;
import com.sytetec.livelib.ui.view.CloseListDecoration;
import com.sytetec.livelib.ui.view.FavorLayout;
import com.sytetec.livelib.ui.view.SendGiftAnim;
import com.sytetec.livelib.utils.Util;
import com.sytetec.livelib.widget.LiveChatRecyclerView;
import com.lorvotra.core.bean.GiftBean;
import com.lorvotra.core.bean.OnlineParamBean;
import com.lorvotra.core.bean.RecordAudienceBean;
import com.lorvotra.core.bean.UserBean;
import com.lorvotra.core.controller.XingXiuController;
import com.lorvotra.core.engine.ActionRestEngine;
import com.lorvotra.core.engine.UserRestEngine;
import com.lorvotra.core.http.res.NetCode;
import com.lorvotra.core.http.res.ObjectRCB;
import com.lorvotra.core.listener.OnObjectInfoDialogListener;
import com.lorvotra.core.listener.OnShareListener;
import com.lorvotra.core.listener.ToolBarShareListener;
import com.lorvotra.core.manager.AppDataManager;
import com.lorvotra.core.manager.UIManager;
import com.lorvotra.core.manager.UserManager;
import com.lorvotra.core.rest.ActionRest;
import com.lorvotra.core.rest.UserRest;
import com.lorvotra.core.sdk.bean.XXShareParams;
import com.lorvotra.core.sdk.callback.XXShareResultCallback;
import com.lorvotra.core.sdk.exception.XXErrorCode;
import com.lorvotra.core.sdk.manager.XXSDKShareManager;
import com.lorvotra.core.ui.popupwindos.GiftWindow;
import com.lorvotra.core.ui.popupwindos.XXShareWindow;
import com.lorvotra.core.utils.XXShareUtils;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * Acts as its own listener for view clicks, layout passes, chat sends, audience icon taps and
 * share-window callbacks, so each of those routes back into the methods below.
 */
public class XXRecordDialog extends Dialog
        implements
        View.OnClickListener,
        OnGlobalLayoutListener,
        ChatBottomEditBox.ChatMessageSendListener,
        LiveMemberAdapter.MemberIconClickListener,
        ToolBarShareListener, OnShareListener {
    /**
     * Spacing between chat rows in dp, turned into pixels for ChatRVDecoration in initView.
     */
    protected static final int CHAT_SPACE_DP = 6;
    /**
     * Spacing between audience avatars in dp, turned into pixels for CloseListDecoration in
     * initView.
     */
    protected static final int VISITOR_SPACE_DP = 1;
    private boolean checkHostTab = false;
    protected ImageView iv_scale;
    public ImageView tv_control;
    protected View view_root, view_parent, view_live, view_bottom_utils;
    protected View view_scale;
    /**
     * 直播播放框布局ImageView
     */
    protected ImageView iv_chat, iv_share, iv_gift, iv_live_close, iv_live_scale
            , iv_live_host_tab, iv_anchor_avatar,
            iv_scale_show, iv_scale_clear;
    private RecyclerView rv_visitor;
    /**
     * 房间人数和关闭按钮父容器布局
     */
    private LinearLayout view_control_layout, iv_live_intimate;
    /**
     * Its change listener is the activity, so dragging it is handled outside this dialog; this
     * dialog only sets max and progress.
     */
    private SeekBar sb_control;
    protected TextView tv_anchor_person_num, tv_anchor_name, tv_anchor_follow;
    protected TextView live_view_times;
    private FavorLayout live_fl_live_favor;
    /**
     * 聊天框
     */
    protected ChatBottomEditBox chatBottomEditBox;
    /**
     * The hide animation ends by making the toolbar invisible; the show animation plays when the
     * gift window closes.
     */
    protected Animation animBottomUtilShow, animBottomUtilHide;
    protected Activity mContext;
    public LiveChatRecyclerView rv_chat;
    public LiveChatAdapter mLiveChatAdapter;
    protected InputMethodManager imm;
    /**
     * Created lazily on the first share click and reused after that.
     */
    protected XXShareWindow shareWindow;
    /**
     * Reused by onGlobalLayout to receive the window's visible frame on every layout pass.
     */
    protected Rect r_all = new Rect();
    protected Rect rectScale;
    protected DisplayMetrics displayMetrics = new DisplayMetrics();
    /**
     * heightDiff is the root height minus the visible frame height from the last layout pass;
     * keyBoardHeight is the threshold above which the keyboard counts as open.
     */
    protected int heightDiff = 0, keyBoardHeight = 0;
    protected View view_gift_anim;
    protected SendGiftAnim mSendGiftAnim;
    /**
     * Backing list of the chat adapter, newest first, because updateMessage inserts at index 0.
     */
    public List<XXIMMessage> messages = new ArrayList<>();
    protected Handler mHandler = new Handler(Looper.getMainLooper());
    /**
     * Opened by showGiftWindow; keyBoardInVisibility leaves the toolbar alone while it is showing.
     */
    protected GiftWindow mGiftWindow;
    private ActionRestEngine actionRestEngine;
    /**
     * Host of the record, set by startRecord; follow, gift sending, sharing, visitor filtering and
     * the profile dialog's room id all read it.
     */
    private UserBean userBean;
    private int likeCount = 0;
    private LiveRestEngine liveRestEngine;
    /**
     * Audience count from the record, rescaled by setRoomNum before display.
     */
    private int video_num = 0;
    /**
     * Backing list of the audience adapter; updateVisitorList keeps at most one entry per id and
     * never adds the host.
     */
    private List<UserBean> visitorList;
    private LiveMemberAdapter mLiveMemberAdapter;

    private XXLiveRecordPlayType2Activity xxLiveRecordPlayType2Activity;
    private UserRestEngine userRestEngine;
    /**
     * Record id set by startRecord; getRoomMembers skips its request while this is null, and
     * getShareUrl returns an empty string while it is empty.
     */
    private String content_id;
    private TranslateAnimation animation_clear;
    private TranslateAnimation animation_show;
    private String title;
    private List<View> statusControlViews;
    /**
     * Horizontal slide distance in pixels for the scale button. It stays -1 until clearScreenScale
     * measures it, and showScreenScale treats any value not above zero as unmeasured.
     */
    private int scale_translate_offset = -1;

    /**
     * The activity argument receives close, play/pause and seek bar events. The first argument is
     * used for resources, system services and starting other screens.
     */
    public XXRecordDialog(Activity context, XXLiveRecordPlayType2Activity xxLiveRecordPlayType2Activity) {
        super(context, R.style.Dialog_Fullscreen_Transparent);
        this.mContext = context;
        liveRestEngine = new LiveRest();
        this.xxLiveRecordPlayType2Activity = xxLiveRecordPlayType2Activity;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Content must be set before init, because initView looks up every view in this layout.
        this.setContentView(R.layout.xx_live_view_record_popupwindow);
        // The dialog cannot be cancelled by the back key; onKeyDown sends back presses to the
        // activity's closeRecord instead.
        this.setCancelable(false);
        init();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back closes the record through the activity. Returning false skips Dialog's own back-key
        // handling, which would otherwise track the key toward onBackPressed.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            xxLiveRecordPlayType2Activity.closeRecord();
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * keyBoardHeight is set here before initListener registers the layout listener, so the first
     * onGlobalLayout already has a threshold.
     */
    private void init() {
        imm = (InputMethodManager) this.mContext
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        WindowManager wm = (WindowManager) this.mContext
                .getSystemService(Context.WINDOW_SERVICE);

        wm.getDefaultDisplay().getMetrics(displayMetrics);

        // The threshold is a quarter of the screen height; for example, a screen 1920 px tall
        // gives 480 px.
        keyBoardHeight = (displayMetrics.heightPixels / 4);

        // Order matters: initView creates the adapters that initData posts into, and initListener
        // attaches to the views that initView found.
        initView();
        initData();
        initListener();
        initOther();
    }

    private void initView() {
        // view_root and view_parent look up the same id, so both fields refer to the same view for
        // clicks and layout checks.
        view_root = findViewById(R.id.view_parent);
        iv_live_close = (ImageView) view_root.findViewById(R.id.iv_live_close);
        iv_chat = (ImageView) view_root.findViewById(R.id.iv_live_chat);
        iv_share = (ImageView) view_root.findViewById(R.id.iv_live_share);
        iv_live_scale = (ImageView) view_root.findViewById(R.id.iv_live_scale);
        iv_scale = (ImageView) view_root.findViewById(R.id.iv_scale);
        iv_gift = (ImageView) view_root.findViewById(R.id.iv_live_watch_gift);
        iv_live_host_tab = (ImageView) view_root.findViewById(R.id.iv_live_host_tab);
        view_parent = view_root.findViewById(R.id.view_parent);
        view_live = view_root.findViewById(R.id.view_live);
        view_scale = view_root.findViewById(R.id.view_scale);
        iv_scale_show = (ImageView) view_root.findViewById(R.id.iv_scale_show);
        iv_scale_clear = (ImageView) view_root.findViewById(R.id.iv_scale_clear);
        view_bottom_utils = view_root.findViewById(R.id.live_view_live_bottom);
        iv_live_close.setVisibility(View.VISIBLE);
        chatBottomEditBox = (ChatBottomEditBox) view_root.findViewById(R.id.cbeb);
        view_gift_anim = view_root.findViewById(R.id.view_gift_anim);
        live_view_times = (TextView) view_root.findViewById(R.id.live_view_times);
        iv_anchor_avatar = (ImageView) view_root.findViewById(R.id.iv_anchor_avatar);
        tv_anchor_name = (TextView) view_root.findViewById(R.id.tv_anchor_name);
        tv_anchor_follow = (TextView) view_root.findViewById(R.id.tv_anchor_follow);
        tv_anchor_person_num = (TextView) view_root.findViewById(R.id.tv_anchor_person_num);
        iv_live_intimate = (LinearLayout) view_root.findViewById(R.id.iv_live_intimate);
        rv_visitor = (RecyclerView) view_root.findViewById(R.id.rv_visitor);
        // Avatars scroll horizontally. The adapter reads visitorList directly, so
        // updateVisitorList changes that list and then notifies the adapter.
        rv_visitor.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false));
        rv_visitor.addItemDecoration(new CloseListDecoration(UIManager.dpToPx(VISITOR_SPACE_DP)));
        visitorList = new ArrayList<>();
        mLiveMemberAdapter = new LiveMemberAdapter(mContext, visitorList, XXRecordDialog.this);
        rv_visitor.setAdapter(mLiveMemberAdapter);
        rv_chat = (LiveChatRecyclerView) view_root.findViewById(R.id.rv_live_chat);

        DefaultItemAnimator itemAnimator = new DefaultItemAnimator();
        rv_chat.setItemAnimator(itemAnimator);

        LinearLayoutManager manager = new LinearLayoutManager(this.mContext);
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        // With reverse layout, position 0 sits at the bottom, so each message inserted at index 0
        // appears at the bottom and pushes older ones upward.
        manager.setReverseLayout(true);
        rv_chat.setLayoutManager(manager);
        rv_chat.setHasFixedSize(true);
        mLiveChatAdapter = new LiveChatAdapter(mContext, messages);
        rv_chat.addItemDecoration(new ChatRVDecoration(UIManager.dpToPx(CHAT_SPACE_DP)));
        rv_chat.setAdapter(mLiveChatAdapter);
        rv_chat.setOnClickListener(this);
        // The list's own tap callback adds a floating heart, like a tap on the background.
        rv_chat.setOnclickClistener(new LiveChatRecyclerView.OnclickClistener() {
            @Override
            public void onClick() {
                addHeart();
            }
        });
        live_fl_live_favor = (FavorLayout) view_root.findViewById(R.id.live_fl_live_favor);
        view_control_layout = (LinearLayout) view_root.findViewById(R.id.live_view_control_layout);
        tv_control = (ImageView) view_root.findViewById(R.id.live_view_tv_control);
        sb_control = (SeekBar) view_root.findViewById(R.id.live_view_sb_control);
        // Starts with the play image; clicks on tv_control switch it according to the activity's
        // play state.
        tv_control.setImageResource(R.mipmap.xx_live_player_play);
        actionRestEngine = new ActionRest();
        // The host tab is hidden and the gift button shown by default; initGiftByOnlineParams may
        // then hide the gift button.
        iv_live_host_tab.setVisibility(View.GONE);
        iv_gift.setVisibility(View.VISIBLE);
        initGiftByOnlineParams();
    }

    private void initGiftByOnlineParams() {
        // The gift button stays visible unless the online parameters carry a module whose gift
        // flag is false; a missing bean or module keeps the default.
        OnlineParamBean onlineParamBean = AppDataManager.get().getOnlineParamBean();
        if (onlineParamBean != null) {
            OnlineParamBean.ModuleBean module = onlineParamBean.getModule();
            if (module != null) {
                iv_gift.setVisibility(module.isGift() ? View.VISIBLE : View.GONE);
            }
        }
    }

    private void initData() {
        // Seeds the chat with a local, unknown-type entry holding the enter text, so the list
        // already has one row when the dialog first shows.
        XXIMMessage message = new XXIMMessage();
        XXIMUnknownMessage unknownMessage = new XXIMUnknownMessage();
        unknownMessage.setMessage(mContext.getString(R.string.xx_live_enter));
        message.setContent(unknownMessage);
        updateMessage(message);
    }

    OnLazyClickListener mOnLazyClickListener = new OnLazyClickListener() {
        @Override
        public void onClickView(View v) {
            // Only the chat button uses this lazy listener; every other view goes through onClick.
            if (v.getId() == iv_chat.getId()) {
                try {
                    // Chat needs a bound mobile number; without one the user is sent to the bind
                    // screen instead. If getMobile throws IllegalAccessException, the exception is
                    // only logged.
                    String mobile = XingXiuController.getMobile();
                    if (TextUtils.isEmpty(mobile) || mobile.equals("")) {
                        XingXiuController.goBindActivity(mContext);
                    } else {
                        // Swaps the bottom toolbar for the edit box and toggles the soft keyboard;
                        // after that, onGlobalLayout keeps the pair in step with the keyboard.
                        view_bottom_utils.setVisibility(View.INVISIBLE);
                        chatBottomEditBox.setVisibility(View.VISIBLE);
                        imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
                        // Focus is requested 400 ms later on a new main-thread Handler, not in the
                        // same pass as the visibility change.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                chatBottomEditBox.requestEditFocus();
                            }
                        }, 400);
                    }
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                }
            }
        }
    };

    private void initListener() {
        // Most views share onClick, which chooses an action by view id.
        iv_live_scale.setOnClickListener(this);
        iv_gift.setOnClickListener(this);
        view_root.setOnClickListener(this);
        iv_live_close.setOnClickListener(this);
        chatBottomEditBox.setListener(this);
        iv_scale_show.setOnClickListener(this);
        iv_scale.setOnClickListener(this);
        rv_chat.setOnClickListener(this);
        view_parent.setOnClickListener(this);
        iv_chat.setOnClickListener(mOnLazyClickListener);
        // Registered on the root view's tree observer, so every layout pass of the window reaches
        // onGlobalLayout.
        view_root.getRootView().getViewTreeObserver().addOnGlobalLayoutListener(this);
        tv_anchor_follow.setOnClickListener(this);
        live_fl_live_favor.setOnClickListener(this);
        tv_control.setOnClickListener(this);
        iv_share.setOnClickListener(this);
        // Seek bar changes go straight to the activity, not through this dialog.
        sb_control.setOnSeekBarChangeListener(xxLiveRecordPlayType2Activity);
        iv_anchor_avatar.setOnClickListener(this);
        iv_live_intimate.setOnClickListener(this);

        // Tapping a chat row adds a heart. If the message carries a user with a non-empty id, it
        // also opens that sender's profile.
        mLiveChatAdapter.setOnclickListener(new LiveChatAdapter.OnclickListener() {
            @Override
            public void onClick(View view, XXIMMessage imMessage) {
                addHeart();
                if (imMessage.getContent().getUserInfo() != null
                        && !TextUtils.isEmpty(imMessage.getContent().getUserInfo().getId())) {
                    showChatUserDialog(imMessage);
                }
            }
        });
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }

    /**
     * 弹出聊天列表用户对话框
     *
     * @param imMessage
     */
    private void showChatUserDialog(XXIMMessage imMessage) {
        // Only the sender id is copied; watchUserData fetches the full user before the profile
        // dialog opens.
        UserBean userBean = new UserBean();
        userBean.setId(imMessage.getSenderId());
        watchUserData(userBean, false);
    }

    private void initOther() {
        // The gift animation is drawn inside view_gift_anim.
        mSendGiftAnim = new SendGiftAnim(mContext, view_gift_anim);

        mGiftWindow = new GiftWindow(mContext);
        mGiftWindow.setOnSendGiftListener(new LiveSendGiftListener() {
            @Override
            public void onLiveSendGift(final GiftBean gift, final int amount) {
                // The balance check is local: the cost is gift value times amount. For example,
                // value 10 and amount 3 cost 30, so a balance of 25 opens the no-money dialog and
                // sends nothing.
                final int money = UserManager.get().getMyMoney();
                final int moneyPay = gift.getValue() * amount;
                if (money < moneyPay) {
                    XXSendGiftNoMoneyDialog dialog = Util.getXXSendGiftNoMoneyDialog(mContext);
                    if (dialog != null) {
                        dialog.show();
                    }
                } else {
                    // The gift goes to the host. On success, the local balance drops by the same
                    // cost, the animation plays, the window balance refreshes, and a non-chat gift
                    // line is added to the chat. On error, only the server message is shown.
                    liveRestEngine.sendPresent(userBean.getId(), "", gift.getId(), amount,
                            new ObjectRCB<JSONObject>() {
                                @Override
                                public void onSuccess(JSONObject jsonObject) {
                                    UserManager.get().payMoney(moneyPay);
                                    mSendGiftAnim.addGift(UserManager.get().getUserBean(), gift, amount);
                                    mGiftWindow.updateBalance();
                                    sendGiftMessage(UserManager.get().getUserBean(), gift.getName(), amount);
                                }

                                @Override
                                public void onError(NetCode code) {
                                    Toast.makeText(mContext, code.msg,
                                            Toast.LENGTH_SHORT).show();
                                }
                            });
                }
            }
        });
        // Closing the gift window brings the toolbar back with the show animation, undoing the
        // hide in showGiftWindow.
        mGiftWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                view_bottom_utils.setVisibility(View.VISIBLE);
                view_bottom_utils.startAnimation(animBottomUtilShow);
            }
        });

        // Loaded after the dismiss listener above is set; that works because the listener reads
        // the field only when the window closes.
        animBottomUtilShow = AnimationUtils.loadAnimation(
                mContext, R.anim.xx_core_anim_bottom_utils_show);
        animBottomUtilHide = AnimationUtils.loadAnimation(
                mContext, R.anim.xx_core_anim_bottom_utils_hide);
        // Once the hide animation finishes, the toolbar is set invisible so it stays hidden.
        animBottomUtilHide.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                view_bottom_utils.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }

    @Override
    public void onClick(View v) {
        // The chat button is not handled here because it has its own lazy listener.
        if (v.getId() == iv_live_close.getId()) {
            xxLiveRecordPlayType2Activity.closeRecord();
        } else if (v.getId() == view_parent.getId() || v.getId() == rv_chat.getId()) {
            // Taps on the background or the chat list add a floating heart.
            addHeart();
        } else if (v.getId() == iv_scale.getId()) {
            // iv_scale is the button shown while the live view is hidden; clicking it brings the
            // view back.
            showScreenScale();
        } else if (v.getId() == iv_gift.getId()) {
            // Same bound-mobile check as chat, run before the gift window opens.
            try {
                String mobile = XingXiuController.getMobile();
                if (TextUtils.isEmpty(mobile) || mobile.equals("")) {
                    XingXiuController.goBindActivity(mContext);
                } else {
                    showGiftWindow();
                }
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
        } else if (v.getId() == iv_anchor_avatar.getId()) {
            // Opens the host's profile; passing false makes watchUserData show the dialog rather
            // than only refresh the follow button.
            watchUserData(userBean, false);
        } else if (v.getId() == iv_live_intimate.getId()) {
            // Opens the close-list component screen for the host, passing the host id under the
            // key userId.
            Bundle bundle = new Bundle();
            bundle.putString("userId", userBean.getId());
            XingXiuController.gotoItemComonentClass(mContext, "component_activity", "activity_close_list", bundle);
        } else if (v.getId() == tv_anchor_follow.getId()) {
            goFollow();
        } else if (v.getId() == live_fl_live_favor.getId()) {
            addHeart();
        } else if (v.getId() == tv_control.getId()) {
            // Play/pause is ignored once playback has ended. Otherwise the image follows
            // changePlayStatus: true shows the play image, false the pause image.
            if (!xxLiveRecordPlayType2Activity.getPlayIsEnd()) {
                if (xxLiveRecordPlayType2Activity.changePlayStatus()) {
                    tv_control.setImageResource(R.mipmap.xx_live_player_play);
                } else {
                    tv_control.setImageResource(R.mipmap.xx_live_player_pause);
                }
            }
        } else if (v.getId() == iv_live_scale.getId()) {
            // iv_live_scale slides the live view away; iv_scale later brings it back through
            // showScreenScale.
            clearScreenScale();
        } else if (v.getId() == iv_share.getId()) {
            // The share window is created once and reused. Its dismiss listener restores the
            // toolbar, which is hidden with GONE while the window shows.
            if (shareWindow == null) {
                shareWindow = new XXShareWindow(mContext);
                shareWindow.setOnShareListener(this);
                shareWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                    @Override
                    public void onDismiss() {
                        view_bottom_utils.setVisibility(View.VISIBLE);
                    }
                });
            }
            shareWindow.show(getCurrentFocus());
            view_bottom_utils.setVisibility(View.GONE);
        }
    }

    /**
     * Floats a heart and counts it in likeCount.
     */
    public void addHeart() {
        live_fl_live_favor.addHeart();
        likeCount++;
    }

    /**
     * 关注逻辑
     */
    private void goFollow() {
        // Follows the host. On success the follow button is hidden; on failure only a toast is
        // shown.
        actionRestEngine.follow(userBean.getId(), new ObjectRCB<JSONObject>() {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                tv_anchor_follow.setVisibility(View.GONE);
                CustomToast.makeText("关注成功", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onError(NetCode code) {
                CustomToast.makeText("关注失败", Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void clearScreenScale() {
        // The offset is measured once, from current positions: screen width minus 10 dp, minus the
        // parent's x, the button's x and the button width. For example, a 1080 px screen, 30 px
        // for 10 dp, parent at 600, and a button at 100 that is 120 wide give 230 px.
        if (scale_translate_offset <= 0) {
            scale_translate_offset = (int) (
                    cn.zenbefen.base.manager.UIManager.getScreenWidth() -
                            cn.zenbefen.base.manager.UIManager.dpToPx(10) -
                            ((View) iv_live_scale.getParent()).getX() -
                            iv_live_scale.getX() -
                            iv_live_scale.getWidth());
        }
        // Slides the scale button right by the offset over 200 ms. Fill-after holds it there until
        // inVisibilityScreen hides the live view and clears the animation.
        TranslateAnimation ta_go_to_right = new TranslateAnimation(0, scale_translate_offset, 0, 0);
        ta_go_to_right.setDuration(200);
        ta_go_to_right.setFillAfter(true);
        iv_live_scale.startAnimation(ta_go_to_right);
        ta_go_to_right.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                inVisibilityScreen();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }

    /**
     * 显示隐藏的视频
     */
    private void showScreenScale() {
        // With no measured offset there is nothing to slide back, so the live view is shown at
        // once. Otherwise iv_scale slides left by the same offset before the view returns.
        if (scale_translate_offset <= 0) {
            visibilityScreen();
        } else {
            TranslateAnimation ta_go_to_original = new TranslateAnimation(0, -scale_translate_offset, 0, 0);
            ta_go_to_original.setDuration(200);
            ta_go_to_original.setFillAfter(true);
            iv_scale.startAnimation(ta_go_to_original);
            ta_go_to_original.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    visibilityScreen();
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
        }
    }

    /**
     * Hides the live view and shows the restore button. Clearing both animations drops the
     * fill-after translation, so both buttons are drawn at their layout positions again.
     */
    private void inVisibilityScreen() {
        view_live.setVisibility(View.GONE);
        iv_scale.setVisibility(View.VISIBLE);
        clearScaleAnimation();
    }

    private void visibilityScreen() {
        iv_scale.setVisibility(View.GONE);
        view_live.setVisibility(View.VISIBLE);
        clearScaleAnimation();
    }

    private void clearScaleAnimation() {
        iv_scale.clearAnimation();
        iv_live_scale.clearAnimation();
    }

    @Override
    public void memberIconClick(View view) {
        // Audience items carry their UserBean as the view tag; any other tag, or none, is ignored.
        if (view.getTag() != null && view.getTag() instanceof UserBean) {
            watchUserData((UserBean) view.getTag(), false);
        }
    }

    @Override
    public void onGlobalLayout() {
        view_parent.getWindowVisibleDisplayFrame(r_all);

        // This is the part of the root outside the visible frame. For example, a 1920 px root with
        // a visible frame from 0 to 1200 gives 720, which is above a 480 px threshold, so the
        // keyboard counts as open.
        heightDiff = view_parent.getRootView().getHeight() - (r_all.bottom - r_all.top);

        if (heightDiff > keyBoardHeight) {
            keyBoardVisibility();
        } else {
            keyBoardInVisibility();
        }
    }

    @Override
    public void sendMessage(String content) {
        // Empty input is ignored. The message is built with the current user's id, nick name and
        // avatar, marked as chat, and added to this dialog's list through updateMessage.
        if (!TextUtils.isEmpty(content)) {
            XXIMMessage message = new XXIMMessage();
            XXIMTextMessage xximTextMessage = new XXIMTextMessage();
            xximTextMessage.setContent(content);
            xximTextMessage.setChat(true);
            XXUserInfo userInfo = new XXUserInfo();
            UserBean user = UserManager.get().getUserBean();
            userInfo.setId(user.getId());
            userInfo.setName(user.getNick_name());
            userInfo.setPortrait(user.getAvatar());
            xximTextMessage.setUserInfo(userInfo);
            message.setContent(xximTextMessage);
            updateMessage(message);
        }
    }

    /**
     * Host, record id, audience count and title are set first, because watchUserData, setData and
     * the share helpers read them. The true flag makes watchUserData only refresh the follow
     * button.
     */
    public void startRecord(ContentLiveRecordBean contentLiveRecordBean) {
        userBean = contentLiveRecordBean.getUser();
        content_id = contentLiveRecordBean.getId();
        video_num = contentLiveRecordBean.getAudience_num();
        title = contentLiveRecordBean.getTitle();
        watchUserData(userBean, true);
        showView();
        setData(contentLiveRecordBean);
    }

    public void showView() {
        // The dialog is not shown over an activity that is null or finishing.
        if (mContext != null && !mContext.isFinishing()) {
            super.show();
        }
    }

    /**
     * Runs on every layout pass while the keyboard is open.
     */
    public void keyBoardVisibility() {
        chatBottomEditBox.setVisibility(View.VISIBLE);
        view_bottom_utils.setVisibility(View.INVISIBLE);
    }

    public void keyBoardInVisibility() {
        // While the gift or share window is open, the bottom bar is left to that window's
        // dismiss listener.
        if (!mGiftWindow.isShowing() && (shareWindow == null || !shareWindow.isShowing())) {
            chatBottomEditBox.setVisibility(View.INVISIBLE);
            view_bottom_utils.setVisibility(View.VISIBLE);
        }
    }

    public void setData(ContentLiveRecordBean contentLiveRecordBean) {
        // A negative duration shows 00:00; otherwise Util.getLiveTime formats the value.
        if (contentLiveRecordBean.getDuration() >= 0) {
            live_view_times.setText(Util.getLiveTime(contentLiveRecordBean.getDuration()));
        } else {
            live_view_times.setText("00:00");
        }
        // Host-dependent parts are skipped when the record has no user.
        if (userBean != null) {
            setAnchorInfo();
            getRoomMembers(String.valueOf(userBean.getId()));
            setRoomNum();
        }
    }

    public void setRoomNum() {
        // Counts above 20 are rescaled as count times 9 minus 160 before display, so 30 becomes
        // 110; counts of 20 or less show as they are.
        if (video_num > 20) {
            video_num = video_num * 9 - 160;
        }
        StringBuffer sb = new StringBuffer();
        // Counts above 1000 are shown in thousands with one decimal, so 1234 becomes 1.2k.
        if (video_num > 1000) {
            float num = video_num / 1000f;
            DecimalFormat df = new DecimalFormat("0.0");
            sb.append(df.format(num));
            sb.append("k");
        } else {
            sb.append(video_num);
        }
        tv_anchor_person_num.setText(mContext.getString(R.string.live_person_num, sb.toString()));
    }

    public void setAnchorInfo() {
        tv_anchor_name.setText(userBean.getNick_name());
        ImageUtil.get(mContext)
                .displayRoundImageViewByUrl(iv_anchor_avatar, userBean.getAvatar());
    }

    public void getRoomMembers(String userid) {
        // Needs both a host id and a record id. Request errors are ignored, and the audience list
        // stays as it was.
        if (!TextUtils.isEmpty(userid) && content_id != null) {
            liveRestEngine.getVideoMembers(userid, content_id, new ObjectRCB<RecordAudienceBean>() {
                @Override
                public void onSuccess(RecordAudienceBean recordAudienceBean) {
                    if (recordAudienceBean != null) {
                        List<RecordAudienceBean.IntimatesEntity> list = recordAudienceBean.getIntimates();
                        List<UserBean> beanList = new ArrayList<>();
                        // Each intimate entry is copied into a UserBean with avatar, nick name, id
                        // and username so the member adapter can show it.
                        for (int i = 0; i < list.size(); i++) {
                            UserBean bean = new UserBean();
                            bean.setAvatar(list.get(i).getAvatar());
                            bean.setNick_name(list.get(i).getNick_name());
                            bean.setId(list.get(i).getId());
                            bean.setUsername(list.get(i).getUsername());
                            beanList.add(bean);
                        }
                        updateVisitorList(beanList);
                    }
                }

                @Override
                public void onError(NetCode code) {
                }
            });
        }
    }

    public void updateVisitorList(List<UserBean> list) {
        // A null or empty list changes nothing; each entry goes through the single-visitor update.
        if (list != null && list.size() > 0) {
            for (int i = 0; i < list.size(); i++) {
                UserBean visitor = list.get(i);
                updateVisitorList(visitor);
            }
        }
    }

    public void updateVisitorList(UserBean visitor) {
        updateVisitorList(visitor, false);
    }

    public void updateVisitorList(UserBean visitor, boolean isRemove) {
        // The host is never listed. A matching id is removed first, then the visitor is appended
        // unless isRemove is set, so a repeat moves to the end: [a, b] plus a gives [b, a].
        if (!TextUtils.equals(visitor.getId(), userBean.getId())) {

            for (int i = 0; i < visitorList.size(); i++) {
                if (TextUtils.equals(visitor.getId(), visitorList.get(i).getId())) {
                    visitorList.remove(i);
                    break;
                }
            }
            if (!isRemove) {
                visitorList.add(visitor);
            }
            mLiveMemberAdapter.notifyDataSetChanged();
        }
    }

    /**
     * scale_clear的动画
     */
    public void animationClear() {
        // Built from rectScale on the first call and reused, so later changes to rectScale do not
        // affect it. It slides iv_scale_clear from x 0 to 10 dp minus rectScale.left, at a fixed y
        // of rectScale.top, over 200 ms, then swaps it for iv_scale_show.
        if (animation_clear == null) {
            int space = cn.zenbefen.utils.manager.UIManager.get().dip2px(10);
            animation_clear = new TranslateAnimation(0, -rectScale.left + space,
                    rectScale.top, rectScale.top);
            animation_clear.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    iv_scale_clear.setVisibility(View.GONE);
                    iv_scale_show.setVisibility(View.VISIBLE);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }
            });
            animation_clear.setDuration(200);
            animation_clear.setFillAfter(false);
        }
        iv_scale_clear.setVisibility(View.VISIBLE);
        iv_scale_clear.startAnimation(animation_clear);
    }

    /**
     * scale_show的动画
     */
    public void animationShow() {
        // The reverse of animationClear: it slides iv_scale_show by rectScale.left minus 10 dp
        // over 250 ms. At the end it hides both scale images and view_scale and shows the live
        // view again.
        if (animation_show == null) {
            int space = cn.zenbefen.utils.manager.UIManager.get().dip2px(10);
            animation_show = new TranslateAnimation(0, rectScale.left - space,
                    rectScale.top, rectScale.top);
            animation_show.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                    iv_scale_clear.setVisibility(View.GONE);
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    iv_scale_clear.setVisibility(View.GONE);
                    iv_scale_show.setVisibility(View.GONE);
                    view_scale.setVisibility(View.GONE);
                    view_live.setVisibility(View.VISIBLE);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }
            });
            animation_show.setDuration(250);
            animation_show.setFillAfter(false);
        }
        iv_scale_show.startAnimation(animation_show);
    }

    /**
     * 通过UserBean 获取用户信息 并做具体操作
     *
     * @param user
     */
    public void showObjectInformationDialog(final UserBean user) {
        // The room id comes from the host's getZhubo_number whichever user is shown; a null user
        // shows nothing.
        if (user != null) {
            String roomId = String.valueOf(userBean.getZhubo_number());
            XingXiuController.showObjectInfoDialog(mContext, user, roomId, true, false, new OnObjectInfoDialogListener() {
                @Override
                public void onFollow(boolean isfollow) {
                    // Follow changes matter only when the shown user is the host; then the host's
                    // follow button is toggled to match.
                    if (!TextUtils.equals(user.getId(), userBean.getId())) {
                        return;
                    }
                    if (isfollow) {
                        tv_anchor_follow.setVisibility(View.GONE);
                    } else {
                        tv_anchor_follow.setVisibility(View.VISIBLE);
                    }
                }

                @Override
                public void onResponse(String responseContent) {
                    // The reply goes through the chat button's click, so the bound-mobile check
                    // and edit box setup run before the reply text is filled in.
                    iv_chat.performClick();
                    chatBottomEditBox.setResponseContent(responseContent);
                }
            });
        }
    }

    public void showGiftWindow() {
        // Hides the toolbar with the animation that sets it invisible at the end; the window's
        // dismiss listener shows it again.
        mGiftWindow.show(view_root);
        view_bottom_utils.startAnimation(animBottomUtilHide);
    }

    public void updateMessage(XXIMMessage msg) {
        // The newest message goes in at index 0; with the reversed layout, scrolling to 0 keeps it
        // in view. The whole list is rebound on each call.
        messages.add(0, msg);
        mLiveChatAdapter.notifyDataSetChanged();
        rv_chat.smoothScrollToPosition(0);
    }

    @Override
    public void onShareSuccess() {

    }

    @Override
    public void onShareError() {

    }

    public void watchUserData(final UserBean user, final boolean isInitHostInfo) {
        // The engine is created on first use and reused afterwards.
        if (userRestEngine == null) {
            userRestEngine = new UserRest();
        }

        userRestEngine.getUserInfo(user.getId(), new ObjectRCB<UserBean>() {
            @Override
            public void onSuccess(UserBean userBean) {
                // The callback parameter shadows the userBean field, so both branches read the
                // fetched user. True only sets the follow button, shown when the user is null or
                // not followed; false opens the profile dialog. Errors are ignored.
                if (isInitHostInfo) {
                    if (userBean != null && userBean.isFollowing()) {
                        tv_anchor_follow.setVisibility(View.GONE);
                    } else {
                        tv_anchor_follow.setVisibility(View.VISIBLE);
                    }
                } else {
                    showObjectInformationDialog(userBean);
                }
            }

            @Override
            public void onError(NetCode code) {

            }
        });
    }

    public void setMax(int max) {
        sb_control.setMax(max);
    }

    public void setProgress(int progress) {
        sb_control.setProgress(progress);
    }

    public void setTimeProgress(long duration, long currentPosition) {
        // Shows remaining time in whole seconds; duration 125000 ms and position 5000 ms give 120.
        // A position past the end gives a negative value, shown as 00:00.
        int time = (int) ((duration - currentPosition) / 1000);
        if (time >= 0) {
            live_view_times.setText(Util.getLiveTime(time));
        } else {
            live_view_times.setText("00:00");
        }
    }

    public void sendGiftMessage(UserBean user, String name, int number) {
        XXIMMessage message = new XXIMMessage();
        XXIMTextMessage xximTextMessage = new XXIMTextMessage();
        // A local, non-chat line built from the gift text resource with the count and gift name,
        // credited to the given user.
        xximTextMessage.setContent(mContext.getString(R.string.xx_live_gift_text, String.valueOf(number), name));
        XXUserInfo userInfo = new XXUserInfo();
        userInfo.setId(user.getId());
        userInfo.setName(user.getNick_name());
        userInfo.setPortrait(user.getAvatar());
        xximTextMessage.setUserInfo(userInfo);
        xximTextMessage.setChat(false);
        message.setContent(xximTextMessage);
        updateMessage(message);
    }

    /**
     * 界面分享调用
     *
     * @param platform
     */
    @Override
    public void onShare(String platform) {
        // Sharing runs only when the share manager reports isShareCallback and
        // Util.isShareAvilible accepts the platform. Success is silent, cancel shows a toast, and
        // an error opens the share error dialog.
        if (XXSDKShareManager.getInstance().isShareCallback()) {
            final XXShareParams mXXShareParams = new XXShareParams();
            mXXShareParams.setImage_url(userBean.getAvatar());
            mXXShareParams.setTitle(getShareTitle());
            String shareUrl = getShareUrl();
            mXXShareParams.setUrl(shareUrl);
            mXXShareParams.setContent(getShareContent());
            mXXShareParams.setPlatform(platform);
            boolean shareAvilible = Util.isShareAvilible(mContext, platform);
            if (shareAvilible) {
                XXSDKShareManager.getInstance().startXXSDKShare(mContext, mXXShareParams, new XXShareResultCallback() {
                    @Override
                    public void onCancel() {
                        CustomToast.makeText(mContext.getString(R.string.live_text_task_share_cancel), Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onSuccess(Object o) {

                    }

                    @Override
                    public void onError(XXErrorCode errorCode) {
                        XXShareErrorDialog xxShareErrorDialog = Util.getXXShareErrorDialog(mContext);
                        if (xxShareErrorDialog != null) {
                            xxShareErrorDialog.show();
                        }
                    }
                });
            }
        }
        // The share window is dismissed whether or not a share was started.
        shareWindow.dismiss();
    }

    /**
     * 获取分享标题
     *
     * @return
     */
    private String getShareTitle() {
        // The title combines the record title, the host's nick name and the app name through the
        // share title resource.
        return mContext.getString(
                R.string.record_live_share_title, title, userBean.getNick_name(), Util.getAppName(mContext));
    }

    /**
     * 获取分享内容
     *
     * @return
     */
    private String getShareContent() {
        return mContext.getString(R.string.record_live_share_content, userBean.getNick_name());
    }

    /**
     * 获取分享链接
     *
     * @return
     */
    private String getShareUrl() {
        // A null or empty record id gives an empty URL instead of calling XXShareUtils.
        if (!TextUtils.isEmpty(content_id)) {
            return XXShareUtils.getVideoShareUrl(content_id);
        }
        return "";
    }

    @Override
    public void onReport(String reason) {

    }

}
