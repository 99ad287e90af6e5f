/*
 * A full-screen transparent dialog that lays the live-room interface over a stream. It shows the
 * anchor's name, avatar and follow button, the visitor avatars and count, a chat list, floating
 * likes, gift animations, sharing, and host-only camera, flash and mute controls. Stream actions
 * go to LivePerson, and network calls go through LiveRest, UserRest and ActionRest. Incoming IM
 * messages arrive through onNewMessage and are sent on to the chat list, the visitor list, the
 * like helper, the gift animation or LivePerson's room lifecycle calls. Callers open the dialog
 * with startLive, which shows it and then fills in the anchor data.
 */
package com.sytetec.livelib.ui.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import cn.zenbefen.base.ui.toast.CustomToast;
import cn.zenbefen.utils.image.ImageUtil;
import cn.zenbefen.utils.listener.OnLazyClickListener;
import cn.zenbefen.utils.log.DeBugLog;

import com.zenbefen.cn.engine.bean.XXUserInfo;
import com.zenbefen.cn.engine.callback.XXCallback;
import com.zenbefen.cn.engine.exception.XXException;
import com.zenbefen.cn.engine.im.XXIMGiftMessage;
import com.zenbefen.cn.engine.im.XXIMMessage;
import com.zenbefen.cn.engine.im.XXIMMessageNotifyType;
import com.zenbefen.cn.engine.im.XXIMMessageType;
import com.zenbefen.cn.engine.im.XXIMNotifyMessage;
import com.zenbefen.cn.engine.im.XXIMTextMessage;
import com.zenbefen.cn.engine.im.XXIMUnknownMessage;
import com.zenbefen.zbsq.live.R;
import com.sytetec.livelib.adapter.LiveChatAdapter;
import com.sytetec.livelib.adapter.LiveMemberAdapter;
import com.sytetec.livelib.engine.LiveRestEngine;
import com.sytetec.livelib.listener.LiveSendGiftListener;
import com.sytetec.livelib.rest.LiveRest;
import com.sytetec.livelib.ui.activity.helper.live.LivePerson;
import com.sytetec.livelib.ui.dialog.helper.LiveSendLikeHelper;
import com.sytetec.livelib.ui.view.ChatBottomEditBox;
import com.sytetec.livelib.ui.view.ChatRVDecoration;
import com.sytetec.livelib.ui.view.CloseListDecoration;
import com.sytetec.livelib.ui.view.SendGiftAnim;
import com.sytetec.livelib.utils.Util;
import com.sytetec.livelib.widget.LiveChatRecyclerView;
import com.lorvotra.core.bean.GiftBean;
import com.lorvotra.core.bean.GiftGroupBean;
import com.lorvotra.core.bean.OnlineParamBean;
import com.lorvotra.core.bean.UserBean;
import com.lorvotra.core.controller.XingXiuController;
import com.lorvotra.core.engine.ActionRestEngine;
import com.lorvotra.core.engine.UserRestEngine;
import com.lorvotra.core.http.res.ArrayRCB;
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
 * The dialog is its own listener in several roles: it handles view clicks, global layout changes
 * for keyboard detection, sends from the chat edit box, member avatar taps, and the share window's
 * callbacks.
 */
public class XXLiveDialog extends Dialog implements View.OnClickListener, ViewTreeObserver.OnGlobalLayoutListener, ChatBottomEditBox.ChatMessageSendListener, LiveMemberAdapter.MemberIconClickListener, ToolBarShareListener, OnShareListener {

    protected Activity mContext;
    protected LivePerson mLivePerson;

    public LiveChatAdapter mLiveChatAdapter;
    private LiveMemberAdapter mLiveMemberAdapter;
    protected TextView tv_anchor_name;
    protected ImageView iv_scale;
    protected ImageView iv_chat;
    protected ImageView iv_share;
    protected ImageView iv_gift;
    protected ImageView iv_live_close;
    protected ImageView iv_live_scale;
    protected ImageView iv_scale_show;
    protected ImageView iv_scale_clear;
    protected ImageView iv_anchor_avatar;
    protected TextView tv_anchor_follow;
    protected ImageView iv_live_host_tab;
    protected TextView tv_anchor_person_num;
    protected View view_bottom_utils;
    protected ChatBottomEditBox chatBottomEditBox;
    private LinearLayout iv_live_lamp;
    private LinearLayout iv_record;
    private LinearLayout iv_live_intimate;
    private TextView ivLiveSwitchCameraText;
    private ImageView ivLiveSwitchCameraImg;
    private TextView ivLiveLampText;
    private ImageView ivLiveLampImg;
    private TextView ivReocordText;
    private ImageView ivReocordImg;
    private LiveSendLikeHelper mLiveSendLikeHelper;

    private LinearLayout iv_live_switch_camera;
    public LiveChatRecyclerView rv_chat;
    private RecyclerView rv_visitor;
    protected XXShareWindow shareWindow;

    protected View view_root;
    protected View view_live;
    protected View view_scale;
    protected View view_gift_anim;
    protected View view_parent;

    protected Rect rectScale;
    protected Animation animBottomUtilHide;
    protected Animation animBottomUtilShow;

    protected GiftWindow mGiftWindow;

    protected SendGiftAnim mSendGiftAnim;

    protected InputMethodManager imm;
    /**
     * Reused by each onGlobalLayout call to receive the window's visible frame, so that no new
     * Rect is made on every layout pass.
     */
    protected Rect r_all = new Rect();
    protected DisplayMetrics displayMetrics = new DisplayMetrics();
    /**
     * heightDiff is the last measured gap between the root view's height and the visible frame.
     * keyBoardHeight is the threshold it must exceed before the keyboard counts as open.
     */
    protected int heightDiff = 0;
    protected int keyBoardHeight = 0;

    /**
     * The same list instance is handed to LiveChatAdapter, so it must only be changed through
     * updateMessage, which also notifies the adapter. The newest message sits at index 0.
     */
    public List<XXIMMessage> messages = new ArrayList<>();

    private UserRestEngine userRestEngine;

    protected Handler mHandler = new Handler(Looper.getMainLooper());
    private LinearLayout iv_live_host_tab_layout;
    private LiveRestEngine liveRestEngine;
    /**
     * The current microphone state. It is flipped by the record button and pushed to LivePerson on
     * each toggle.
     */
    private boolean isMute = false;
    /**
     * Whether the host tool panel is expanded. Each press of iv_live_host_tab flips it along with
     * the panel's visibility.
     */
    private boolean checkHostTab = false;

    /**
     * Only stores the references and creates the REST engine. All views are looked up later in
     * onCreate, so no view field can be used before the dialog is created.
     */
    public XXLiveDialog(Activity context, LivePerson livePerson) {
        super(context, R.style.Dialog_Fullscreen_Transparent);
        mContext = context;
        mLivePerson = livePerson;
        liveRestEngine = new LiveRest();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.xx_live_view_live_popupwindow);
        // Touches outside the dialog and the default back handling cannot dismiss it. Leaving the
        // room goes through LivePerson.backPressed instead.
        setCancelable(false);
        init();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean result = false;
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            mLivePerson.backPressed(visitorList.size());
        } else {
            result = super.onKeyDown(keyCode, event);
        }
        return result;

    }

    /**
     * The order matters. initView creates the views and both adapters, initData creates the like
     * helper that the click handlers call, initListener wires those handlers, and initOther builds
     * the gift window and the bottom bar animations.
     */
    private void init() {
        imm = (InputMethodManager) mContext.getSystemService(Activity.INPUT_METHOD_SERVICE);
        WindowManager windowManager = (WindowManager) mContext.getSystemService(Activity.WINDOW_SERVICE);
        windowManager.getDefaultDisplay().getMetrics(displayMetrics);
        // the soft keyboard is considered open once it covers a quarter of the screen
        keyBoardHeight = displayMetrics.heightPixels / 4;
        userRestEngine = new UserRest();
        initView();
        initData();
        initListener();
        initOther();
    }

    private void initView() {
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
        iv_anchor_avatar = (ImageView) view_root.findViewById(R.id.iv_anchor_avatar);
        tv_anchor_name = (TextView) view_root.findViewById(R.id.tv_anchor_name);
        tv_anchor_follow = (TextView) view_root.findViewById(R.id.tv_anchor_follow);
        tv_anchor_person_num = (TextView) view_root.findViewById(R.id.tv_anchor_person_num);
        iv_live_intimate = ((LinearLayout) view_root.findViewById(R.id.iv_live_intimate));
        iv_live_host_tab_layout = (LinearLayout) view_root.findViewById(R.id.iv_live_host_tab_layout);
        iv_live_lamp = ((LinearLayout) view_root.findViewById(R.id.iv_live_lamp));
        iv_record = ((LinearLayout) view_root.findViewById(R.id.iv_record));
        iv_live_switch_camera = (LinearLayout) view_root.findViewById(R.id.iv_live_switch_camera);
        ivReocordImg = ((ImageView) view_root.findViewById(R.id.iv_reocord_img));
        ivReocordText = ((TextView) view_root.findViewById(R.id.iv_reocord_text));
        ivLiveSwitchCameraImg = ((ImageView) view_root.findViewById(R.id.iv_live_switch_camera_img));
        ivLiveSwitchCameraText = ((TextView) view_root.findViewById(R.id.iv_live_switch_camera_text));
        ivLiveLampImg = ((ImageView) view_root.findViewById(R.id.iv_live_lamp_img));
        ivLiveLampText = ((TextView) view_root.findViewById(R.id.iv_live_lamp_text));
        rv_visitor = (RecyclerView) view_root.findViewById(R.id.rv_visitor);
        // The visitor avatars scroll horizontally. visitorList is shared with LiveMemberAdapter,
        // so updateVisitorList changes it in place and then notifies the adapter.
        rv_visitor.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false));
        rv_visitor.addItemDecoration(new CloseListDecoration(UIManager.dpToPx(VISITOR_SPACE_DP)));
        visitorList = new ArrayList<>();
        mLiveMemberAdapter = new LiveMemberAdapter(mContext, visitorList, this);
        rv_visitor.setAdapter(mLiveMemberAdapter);
        rv_chat = (LiveChatRecyclerView) view_root.findViewById(R.id.rv_live_chat);
        rv_chat.setItemAnimator(new DefaultItemAnimator());
        LinearLayoutManager lm = new LinearLayoutManager(mContext);
        lm.setOrientation(LinearLayoutManager.VERTICAL);
        // With reverse layout, adapter position 0 is drawn at the bottom. Because updateMessage
        // inserts at index 0, the newest chat line appears at the bottom, and scrolling to 0 keeps
        // it in view.
        lm.setReverseLayout(true);
        rv_chat.setLayoutManager(lm);
        rv_chat.setHasFixedSize(true);

        mLiveChatAdapter = new LiveChatAdapter(mContext, messages);
        rv_chat.addItemDecoration(new ChatRVDecoration(UIManager.dpToPx(CHAT_SPACE_DP)));
        rv_chat.setAdapter(mLiveChatAdapter);
        rv_chat.setOnClickListener(this);
        // A tap on an empty part of the chat list sends a like.
        rv_chat.setOnclickClistener(new LiveChatRecyclerView.OnclickClistener() {
            @Override
            public void onClick() {
                mLiveSendLikeHelper.sendLike();
            }
        });
        actionRestEngine = new ActionRest();
        // The host sees the host tool tab and no follow button or gift button. Viewers get the
        // gift button, which initGiftByOnlineParams may hide again.
        if (mLivePerson.isHost()) {
            tv_anchor_follow.setVisibility(View.GONE);
            iv_live_host_tab.setVisibility(View.VISIBLE);
            iv_gift.setVisibility(View.GONE);
        } else {
            iv_live_host_tab.setVisibility(View.GONE);
            iv_gift.setVisibility(View.VISIBLE);
            initGiftByOnlineParams();
        }
    }

    /**
     * The gift button follows the server's module switch. If either the online params or their
     * module are null, the button keeps the visibility set just before.
     */
    private void initGiftByOnlineParams() {
        OnlineParamBean onlineParamBean = AppDataManager.get().getOnlineParamBean();
        if (onlineParamBean != null) {
            OnlineParamBean.ModuleBean moduleBean = onlineParamBean.getModule();
            if (moduleBean != null)
                iv_gift.setVisibility(moduleBean.isGift() ? View.VISIBLE : View.GONE);
        }
    }

    private void initData() {
        // The anchor's full profile is fetched with isInitHostInfo=true, so the response replaces
        // LivePerson's user info and sets the follow button instead of opening a profile dialog.
        watchUserData(mLivePerson.getUserInfo(), true);
        mLiveSendLikeHelper = new LiveSendLikeHelper(view_root, mLivePerson);
        mLiveSendLikeHelper.init();
        // A local system line with the enter-room text is shown first in the chat. It is built
        // from an unknown-type message and is never sent to the IM channel.
        XXIMMessage message = new XXIMMessage();
        XXIMUnknownMessage unknownMessage = new XXIMUnknownMessage();
        unknownMessage.setMessage(mContext.getString(R.string.xx_live_enter));
        message.setContent(unknownMessage);
        updateMessage(message);
    }

    private void initListener() {
        iv_share.setOnClickListener(this);
        iv_live_scale.setOnClickListener(this);
        iv_gift.setOnClickListener(this);
        iv_record.setOnClickListener(this);
        view_root.setOnClickListener(this);
        iv_live_close.setOnClickListener(this);
        iv_live_switch_camera.setOnClickListener(this);
        iv_live_lamp.setOnClickListener(this);
        chatBottomEditBox.setListener(this);
        iv_scale_show.setOnClickListener(this);
        iv_scale.setOnClickListener(this);
        rv_chat.setOnClickListener(this);
        view_parent.setOnClickListener(this);
        iv_chat.setOnClickListener(mOnLazyClickListener);
        // The listener sits on the window's root view, so it fires whenever the soft keyboard
        // resizes the visible area.
        view_root.getRootView().getViewTreeObserver().addOnGlobalLayoutListener(XXLiveDialog.this);

        tv_anchor_follow.setOnClickListener(this);
        iv_live_host_tab.setOnClickListener(this);
        // Only viewers can open the anchor's profile from the avatar. For the host the avatar has
        // no click listener.
        if (!mLivePerson.isHost()) {
            iv_anchor_avatar.setOnClickListener(this);
        }
        iv_live_intimate.setOnClickListener(this);
        // Tapping a chat line always sends a like. It also opens that sender's profile, but only
        // when the line carries a user with a non-empty id, so system lines such as the enter-room
        // notice open nothing.
        mLiveChatAdapter.setOnclickListener(new LiveChatAdapter.OnclickListener() {
            @Override
            public void onClick(View view, XXIMMessage imMessage) {
                mLiveSendLikeHelper.sendLike();
                if (imMessage.getContent().getUserInfo() != null
                        && !TextUtils.isEmpty(imMessage.getContent().getUserInfo().getId())) {
                    showChatUserDialog(imMessage);
                }
            }
        });
    }


    @Override
    public void dismiss() {
        // The like helper is cancelled before the window goes away, so its pending work does not
        // outlive the dialog.
        mLiveSendLikeHelper.cancel();
        super.dismiss();
    }

    /**
     * Only the sender id is known here. watchUserData fetches the full profile and then shows the
     * info dialog.
     */
    private void showChatUserDialog(XXIMMessage imMessage) {
        UserBean userBean = new UserBean();
        userBean.setId(imMessage.getSenderId());
        watchUserData(userBean, false);

    }

    private void initOther() {
        mSendGiftAnim = new SendGiftAnim(mContext, view_gift_anim);
        mGiftWindow = new GiftWindow(mContext);
        // Handles a send from the gift window. The balance is checked locally first, and the
        // server is called only when it covers the total cost.
        mGiftWindow.setOnSendGiftListener(new LiveSendGiftListener() {
            @Override
            public void onLiveSendGift(final GiftBean gift, final int amount) {
                if (mLivePerson == null) {
                    return;
                }
                final int money = UserManager.get().getMyMoney();
                // The cost is the unit value times the count. A gift of value 10 sent 5 times
                // costs 50, and with a balance of 40 the no-money dialog is shown and no request
                // is made.
                final int moneyPay = gift.getValue() * amount;
                if (money < moneyPay) {
                    XXSendGiftNoMoneyDialog dialog = Util.getXXSendGiftNoMoneyDialog(mContext);
                    if (dialog != null) {
                        dialog.show();
                    }
                } else {
                    // The request carries the anchor id, the room id as a string, the gift id and
                    // the count.
                    liveRestEngine.sendPresent(mLivePerson.getUserInfo().getId(), String.valueOf(mLivePerson.getContentLiveBean().getRoom_id()), gift.getId(), amount, new ObjectRCB<JSONObject>() {
                        @Override
                        public void onSuccess(JSONObject jsonObject) {
                            // Only after the server accepts the gift is the local balance reduced,
                            // the animation played, the window's balance refreshed, and a local
                            // gift line added to the chat.
                            UserManager.get().payMoney(moneyPay);
                            mSendGiftAnim.addGift(UserManager.get().getUserBean(), gift, amount);
                            mGiftWindow.updateBalance();
                            sendGiftMessage(UserManager.get().getUserBean(), gift.getName(), amount);
                        }

                        @Override
                        public void onError(NetCode code) {
                            Toast.makeText(mContext, code.msg, Toast.LENGTH_SHORT).show();
                        }
                    });
                }
            }
        });
        // When the gift window closes, the bottom bar is made visible again and slides back in. It
        // was hidden by animBottomUtilHide in showGiftWindow.
        mGiftWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {
                view_bottom_utils.setVisibility(View.VISIBLE);
                view_bottom_utils.startAnimation(animBottomUtilShow);
            }
        });
        animBottomUtilShow = AnimationUtils.loadAnimation(mContext, R.anim.xx_core_anim_bottom_utils_show);
        animBottomUtilHide = AnimationUtils.loadAnimation(mContext, R.anim.xx_core_anim_bottom_utils_hide);

        // The hide animation only moves the bar. Setting it to INVISIBLE at the end keeps it from
        // reappearing and taking touches after the animation.
        animBottomUtilHide.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                view_bottom_utils.setVisibility(View.INVISIBLE);
            }
        });
    }


    @Override
    public void onClick(View view) {
        if (view.getId() == iv_live_close.getId()) {
            mLivePerson.backPressed(visitorList.size());
        } else if (view.getId() == iv_live_switch_camera.getId()) {
            mLivePerson.switchCamera();
            // After the camera switch, the lamp control is restyled: the _n icon is used while the
            // front camera is active and the _y icon on the rear camera.
            if (mLivePerson.isFrontCamera()) {
                ivLiveLampText.setTextColor(Color.parseColor("#999999"));
                ivLiveLampImg.setImageResource(R.mipmap.ic_light_n);
            } else {
                ivLiveLampText.setTextColor(Color.parseColor("#333333"));
                ivLiveLampImg.setImageResource(R.mipmap.ic_light_y);
            }
        } else if (view.getId() == iv_live_lamp.getId()) {
            // The flash is toggled only on the rear camera. On the front camera the press does
            // nothing.
            if (!mLivePerson.isFrontCamera()) {
                mLivePerson.switchFlash();
            }
        } else if (view.getId() == view_parent.getId() || view.getId() == rv_chat.getId()) {
            mLiveSendLikeHelper.sendLike();
        } else if (view.getId() == iv_share.getId()) {
            // The share window is built on first use and then reused. Its dismiss listener brings
            // the bottom bar back, which is hidden just after show.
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
        } else if (view.getId() == iv_live_scale.getId()) {
            clearScreenScale();
        } else if (view.getId() == iv_scale.getId()) {
            showScreenScale();
        } else if (view.getId() == iv_gift.getId()) {
            // Gifts need a bound mobile number. Without one, the user is sent to the bind screen
            // instead. If getMobile throws IllegalAccessException, nothing is shown.
            try {
                String mobile = XingXiuController.getMobile();
                if (!TextUtils.isEmpty(mobile) && !mobile.equals("")) {
                    showGiftWindow();
                } else {
                    XingXiuController.goBindActivity(mContext);
                }
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
        } else if (view.getId() == iv_record.getId()) {
            // Each press flips isMute, sends the new state to LivePerson, and swaps the label
            // colour and icon to match.
            if (!isMute) {
                isMute = true;
                mLivePerson.setMute(isMute);
                ivReocordText.setTextColor(Color.parseColor("#999999"));
                ivReocordImg.setImageResource(R.mipmap.ic_microphone_n);
            } else {
                isMute = false;
                mLivePerson.setMute(isMute);
                ivReocordText.setTextColor(Color.parseColor("#333333"));
                ivReocordImg.setImageResource(R.mipmap.ic_microphone_y);
            }

        } else if (view.getId() == iv_anchor_avatar.getId()) {
            watchUserData(mLivePerson.getUserInfo(), false);
        } else if (view.getId() == iv_live_intimate.getId()) {
            // The redirection flag is set on LivePerson before leaving for the close-list screen,
            // which receives the anchor id under the key "userId".
            mLivePerson.setAppRedirection(true);
            Bundle bundle = new Bundle();
            bundle.putString("userId", mLivePerson.getUserInfo().getId());
            XingXiuController.gotoItemComonentClass(mContext, "component_activity", "activity_close_list", bundle);
        } else if (view.getId() == tv_anchor_follow.getId()) {
            goFollow();
        } else if (view.getId() == iv_live_host_tab.getId()) {
            // Toggles the host tool panel. The tab's selected state mirrors whether the panel is
            // shown.
            if (!checkHostTab) {
                iv_live_host_tab.setSelected(true);
                iv_live_host_tab_layout.setVisibility(View.VISIBLE);
                checkHostTab = true;
            } else {
                iv_live_host_tab.setSelected(false);
                iv_live_host_tab_layout.setVisibility(View.GONE);
                checkHostTab = false;
            }
        }
    }

    private ActionRestEngine actionRestEngine;

    /**
     * Follows the anchor. The follow button is hidden only on success, and either outcome shows a
     * short toast.
     */
    private void goFollow() {
        actionRestEngine.follow(mLivePerson.getUserInfo().getId(), new ObjectRCB<JSONObject>() {
            @Override
            public void onSuccess(JSONObject t) {
                tv_anchor_follow.setVisibility(View.GONE);
                CustomToast.makeText("关注成功", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onError(NetCode netCode) {
                CustomToast.makeText("关注失败", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * This is the horizontal distance iv_live_scale slides right when the screen is cleared. It
     * stays -1 until clearScreenScale computes it, and showScreenScale reads it to choose between
     * animating and simply restoring.
     */
    private int scale_translate_offset = -1;

    /**
     * The offset is computed once, when it is still not positive, and then reused. It is the
     * distance from the button's right edge to a point 10dp in from the screen's right edge.
     */
    private void clearScreenScale() {
        if (scale_translate_offset <= 0) {
            // For example, with a screen width of 1080, 10dp equal to 30px, a parent x of 800, a
            // button x of 100 and a width of 60, the offset is 1080 - 30 - 800 - 100 - 60 = 90.
            scale_translate_offset = (int) (cn.zenbefen.base.manager.UIManager.getScreenWidth() - cn.zenbefen.base.manager.UIManager.dpToPx(10f) - ((View) iv_live_scale.getParent()).getX() - iv_live_scale.getX() - iv_live_scale.getWidth());
        }

        TranslateAnimation ta_go_to_right = new TranslateAnimation(0, scale_translate_offset, 0, 0);
        ta_go_to_right.setDuration(200);
        // fillAfter keeps the button at its slid position until inVisibilityScreen hides the live
        // layer and clearScaleAnimation resets both buttons.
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
     * If clearScreenScale has never produced a positive offset, there is no slide to reverse, so
     * the live layer is restored at once.
     */
    private void showScreenScale() {
        if (scale_translate_offset <= 0) {
            visibilityScreen();
        } else {
            // iv_scale slides left by the same offset, reversing the earlier move. The views are
            // switched back only when the animation ends.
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
     * This is the cleared state: the live layer is hidden and only the restore button iv_scale
     * remains. clearScaleAnimation then drops the fillAfter translations so the next slide starts
     * from the laid-out positions.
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
        if (view.getTag() != null && view.getTag() instanceof UserBean) {
            watchUserData((UserBean) view.getTag(), false);
        }
    }

    public void keyBoardVisibility() {
        chatBottomEditBox.setVisibility(View.VISIBLE);
        view_bottom_utils.setVisibility(View.INVISIBLE);
    }

    public void keyBoardInVisibility() {
        // While the gift or share window is open, the bottom bar is left as it is. That window's
        // dismiss listener brings it back.
        if (!mGiftWindow.isShowing() && (shareWindow == null || !shareWindow.isShowing())) {
            chatBottomEditBox.setVisibility(View.INVISIBLE);
            view_bottom_utils.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onGlobalLayout() {
        view_parent.getWindowVisibleDisplayFrame(r_all);
        heightDiff = view_parent.getRootView().getHeight() - (r_all.bottom - r_all.top);
        if (heightDiff > keyBoardHeight) {
            keyBoardVisibility();
        } else {
            keyBoardInVisibility();
        }
    }

    @Override
    public void sendMessage(String msg) {
        if (!TextUtils.isEmpty(msg)) {
            final XXIMMessage message = new XXIMMessage();
            XXIMTextMessage textMessage = new XXIMTextMessage();
            textMessage.setContent(msg);
            textMessage.setChat(true);
            XXUserInfo userInfo = new XXUserInfo();
            UserBean user = UserManager.get().getUserBean();
            userInfo.setId(user.getId());
            userInfo.setName(user.getNick_name());
            userInfo.setPortrait(user.getAvatar());
            textMessage.setUserInfo(userInfo);
            message.setContent(textMessage);
            // The message is shown locally before it goes to LivePerson, and the send result is
            // not used. A failed send therefore still leaves the line in the chat.
            updateMessage(message);
            if (mLivePerson != null) {
                mLivePerson.sendMessage(message, new XXCallback() {
                    @Override
                    public void onSuccess() {
                    }

                    @Override
                    public void onError(XXException e) {
                    }
                });
            }
        }
    }

    /**
     * This is the entry point that opens the dialog and fills in the anchor data and, for the
     * host, the member list.
     */
    public void startLive() {
        showView();
        setData();
        if (mLivePerson.isHost() && mLivePerson.isFrontCamera()) {
        }
    }

    /**
     * The dialog is shown only while the owning activity exists and is not finishing. Showing a
     * dialog for a finishing activity can throw a window token error.
     */
    public void showView() {
        if (mContext != null && !mContext.isFinishing()) {
            XXLiveDialog.super.show();
        }
    }

    public void showScreen() {
        animationShow();
    }

    /**
     * The button's rectangle is measured once from its parent's left plus its own left, with top
     * 0. It must be set here before animationClear or animationShow run, because both read
     * rectScale.
     */
    public void clearScreen() {
        if (rectScale == null) {
            int x = ((View) iv_live_scale.getParent()).getLeft()
                    + iv_live_scale.getLeft();
            rectScale = new Rect(x, 0, x + iv_live_scale.getWidth(), iv_live_scale.getHeight());
        }
        view_live.setVisibility(View.GONE);
        view_scale.setVisibility(View.VISIBLE);
        animationClear();
    }

    /**
     * Nothing is filled in until LivePerson has user info. Only the host loads the current room
     * members, and viewers build their list from enter and leave notifications.
     */
    public void setData() {
        if (mLivePerson != null && mLivePerson.getUserInfo() != null) {
            setAnchorInfo();
            if (mLivePerson.isHost()) {
                getRoomMembers(String.valueOf(mLivePerson.getContentLiveBean().getRoom_id()));
            }
        }

    }

    public void setAnchorInfo() {
        tv_anchor_name.setText(mLivePerson.getUserInfo().getNick_name());
        ImageUtil.get(mContext).displayRoundImageViewByUrl(iv_anchor_avatar, mLivePerson.getUserInfo().getAvatar());
    }

    protected static final int CHAT_SPACE_DP = 6;
    protected static final int VISITOR_SPACE_DP = 1;
    private int count = 0;
    private int count_last = 0;
    private List<UserBean> visitorList;

    /**
     * An empty room id skips the request. On success, each returned user goes through the
     * single-visitor update, and errors are only logged.
     */
    public void getRoomMembers(String roomId) {
        if (!TextUtils.isEmpty(roomId)) {
            liveRestEngine.getRoomMembers(roomId, new ArrayRCB<UserBean>() {
                @Override
                public void onSuccess(ArrayList<UserBean> userBeanList) {
                    DeBugLog.i("getRoomMembers-----onSuccess");
                    if (userBeanList != null) {
                        updateVisitorList(userBeanList);
                    }
                }

                @Override
                public void onError(NetCode netCode) {
                    DeBugLog.i("getRoomMembers-----onError");
                }
            });
        }
    }

    /**
     * Each user goes through the single-visitor overload, so the anchor is skipped and duplicates
     * are replaced one by one. The adapter is notified once per user.
     */
    public void updateVisitorList(List<UserBean> list) {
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

    /**
     * A visitor is first removed by id if already listed. Unless isRemove is set, the visitor is
     * then appended at the end, so a repeated enter moves that visitor to the end instead of
     * duplicating the entry.
     */
    public void updateVisitorList(UserBean visitor, boolean isRemove) {
        // The anchor never appears in the visitor list or adds to the count.
        if (TextUtils.equals(visitor.getId(), mLivePerson.getUserInfo().getId())) {
            return;
        }
        for (int i = 0; i < visitorList.size(); i++) {
            if (TextUtils.equals(visitor.getId(), visitorList.get(i).getId())) {
                visitorList.remove(i);
                break;
            }
        }
        // count rises on every add, including a re-add of a visitor who was already listed. A
        // removal does not lower count.
        if (!isRemove) {
            visitorList.add(visitor);
            count++;
            // displayed count grows faster than the real one beyond 20 visitors
            count_last = count > 20 ? count * 9 - 160 : count;
        }
        setVisitorCount();
        mLiveMemberAdapter.notifyDataSetChanged();
    }

    /**
     * parseInt throws NumberFormatException on non-numeric text.
     */
    public void initNum(String num) {
        // For example, "25" gives count 25 and a displayed count of 25 × 9 − 160 = 65. "20" stays
        // 20, so the display jumps from 20 to 29 when a visitor is added.
        count = Integer.parseInt(num);
        count_last = count > 20 ? count * 9 - 160 : count;
        setVisitorCount();
    }

    /**
     * Values above 1000 are shown in thousands with one decimal. A displayed count of 1640 becomes
     * "1.6k", while exactly 1000 is still shown as "1000".
     */
    public void setVisitorCount() {
        StringBuffer sb = new StringBuffer();
        if (count_last > 1000) {
            float num = count_last / 1000f;
            DecimalFormat df = new DecimalFormat("0.0");
            sb.append(df.format(num));
            sb.append("k");
        } else {
            sb.append(count_last);
        }
        tv_anchor_person_num.setText(mContext.getString(R.string.live_person_num, sb.toString()));
    }

    /**
     * Both animations are built on first use and cached, so their distances come from rectScale as
     * it was then.
     */
    private TranslateAnimation animation_clear, animation_show;

    public void animationClear() {
        if (animation_clear == null) {
            int part = cn.zenbefen.utils.manager.UIManager.get().dip2px(10.0F);
            // The clear icon slides left from the scale button's position to 10dp from the
            // screen's left edge. rectScale.top is 0, so there is no vertical movement.
            animation_clear = new TranslateAnimation(0, -rectScale.left + part,
                    rectScale.top, rectScale.top);
            animation_clear
                    .setAnimationListener(new Animation.AnimationListener() {

                        @Override
                        public void onAnimationStart(Animation animation) {

                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {

                        }

                        @Override
                        public void onAnimationEnd(Animation animation) {
                            iv_scale_clear.setVisibility(View.GONE);
                            iv_scale_show.setVisibility(View.VISIBLE);
                        }
                    });
            animation_clear.setDuration(200);
            animation_clear.setFillAfter(false);
        }

        iv_scale_clear.setVisibility(View.VISIBLE);
        iv_scale_clear.startAnimation(animation_clear);
    }

    /**
     * Reverses animationClear. When it ends, the scale overlay is hidden and the live layer is
     * shown again. It needs rectScale from an earlier clearScreen.
     */
    public void animationShow() {
        if (animation_show == null) {
            int part = cn.zenbefen.utils.manager.UIManager.get().dip2px(10.0F);
            animation_show = new TranslateAnimation(0,
                    rectScale.left - part, rectScale.top, rectScale.top);
            animation_show
                    .setAnimationListener(new Animation.AnimationListener() {

                        @Override
                        public void onAnimationStart(Animation animation) {
                            iv_scale_clear.setVisibility(View.GONE);
                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {

                        }

                        @Override
                        public void onAnimationEnd(Animation animation) {
                            iv_scale_clear.setVisibility(View.GONE);
                            iv_scale_show.setVisibility(View.GONE);
                            view_scale.setVisibility(View.GONE);
                            view_live.setVisibility(View.VISIBLE);
                        }
                    });
            animation_show.setDuration(250);
            animation_show.setFillAfter(false);
        }
        iv_scale_show.startAnimation(animation_show);
    }

    /**
     * OnLazyClickListener only wraps the chat button, which opens the input box when a mobile
     * number is bound and otherwise goes to the bind screen.
     */
    OnLazyClickListener mOnLazyClickListener = new OnLazyClickListener() {

        @Override
        public void onClickView(View view) {
            if (view.getId() == iv_chat.getId()) {

                try {
                    String mobile = XingXiuController.getMobile();
                    if (!TextUtils.isEmpty(mobile) && !mobile.equals("")) {
                        view_bottom_utils.setVisibility(View.INVISIBLE);
                        chatBottomEditBox.setVisibility(View.VISIBLE);
                        // The keyboard is toggled at once, but focus is asked for 400ms later,
                        // after the edit box has been made visible and the keyboard has started to
                        // open.
                        imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
                        new Handler().postDelayed(new Runnable() {

                            @Override
                            public void run() {
                                chatBottomEditBox.requestEditFocus();
                            }
                        }, 400);
                    } else {
                        XingXiuController.goBindActivity(mContext);
                    }
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                }
            }
        }
    };

    /**
     * A null user is ignored. If the room bean is missing, the room id passed on is the empty
     * string.
     */
    public void showObjectInformationDialog(final UserBean user) {
        if (user != null) {
            // String.valueOf is applied to the whole conditional, so a present room id of any type
            // is turned into text as well.
            String roomId = String.valueOf(mLivePerson.getContentLiveBean() == null ? "" : mLivePerson.getContentLiveBean().getRoom_id());
            XingXiuController.showObjectInfoDialog(mContext, user, roomId, true, mLivePerson.isHost(), new OnObjectInfoDialogListener() {
                @Override
                public void onFollow(boolean isfollow) {
                    // Only the anchor's follow state drives the anchor's follow button.
                    if (!TextUtils.equals(user.getId(), mLivePerson.getUserInfo().getId())) {
                        return;
                    }
                    if (mLivePerson.isHost()) {
                        tv_anchor_follow.setVisibility(View.GONE);
                    } else {
                        if (isfollow) {
                            tv_anchor_follow.setVisibility(View.GONE);
                        } else {
                            tv_anchor_follow.setVisibility(View.VISIBLE);
                        }
                    }
                }

                // A reply from the profile dialog opens the chat input the same way the chat
                // button does and fills it with the reply text.
                @Override
                public void onResponse(String responseContent) {
                    iv_chat.performClick();
                    chatBottomEditBox.setResponseContent(responseContent);
                }
            });
        }
    }

    /**
     * The gift window opens over the root view while the bottom bar slides away. The window's
     * dismiss listener reverses this.
     */
    public void showGiftWindow() {
        mGiftWindow.show(view_root);
        view_bottom_utils.startAnimation(animBottomUtilHide);
    }


    /**
     * Every chat line, local or remote, goes through here. It is inserted at index 0, the adapter
     * is notified, and the list scrolls to the newest line.
     */
    public void updateMessage(XXIMMessage msg) {
        messages.add(0, msg);
        mLiveChatAdapter.notifyDataSetChanged();
        rv_chat.smoothScrollToPosition(0);
    }

    /**
     * Remote messages are dropped once the activity is finishing or the message has no content.
     * The sender is copied into a UserBean with id, name and avatar, and this bean is used for
     * visitor and gift handling.
     */
    public void onNewMessage(XXIMMessage message) {
        Log.e("onNewMessage==========>", message + "");
        if (mContext == null || mContext.isFinishing() || message == null || message.getContent() == null) {
            return;
        }
        XXIMMessageType type = message.getContent().getType();
        UserBean userBean = new UserBean();
        XXUserInfo userInfo = message.getContent().getUserInfo();
        if (userInfo != null) {
            userBean.setId(userInfo.getId());
            userBean.setNick_name(userInfo.getName());
            userBean.setAvatar(userInfo.getPortrait());
        }
        // Text messages are shown as they arrive. Notify messages are split by notify type, and
        // gift messages start the gift animation.
        if (type == XXIMMessageType.TEXT) {
            XXIMTextMessage content = (XXIMTextMessage) message.getContent();
            updateMessage(message);
        } else if (type == XXIMMessageType.NOTIFY) {
            XXIMNotifyMessage notifyMessage = (XXIMNotifyMessage) message.getContent();
            if (notifyMessage.getNotifyType() == XXIMMessageNotifyType.LIKE) {
                mLiveSendLikeHelper.addHeart();
            } else if (notifyMessage.getNotifyType() == XXIMMessageNotifyType.ENTER_ROOM) {// 进入直播间
                // An enter notice is shown in the chat only on a viewer's device and only for the
                // viewer's own entry. Every enter still updates the visitor list.
                if (mLivePerson != null && !mLivePerson.isHost()
                        && TextUtils.equals(message.getContent().getUserInfo().getId(), UserManager.get().getUserId())) {
                    updateMessage(message);
                }
                // The leave and enter handlers use the same sender bean, so a leave removes the
                // visitor that the matching enter added.
                updateVisitorList(userBean);
            } else if (notifyMessage.getNotifyType() == XXIMMessageNotifyType.LEAVE_ROOM) {// 离开直播间
                updateVisitorList(userBean, true);
            } else if (notifyMessage.getNotifyType() == XXIMMessageNotifyType.CLOSE_ROOM) {// 关闭直播间
                if (mLivePerson != null) {
                    mLivePerson.closeRoom();
                }
            } else if (notifyMessage.getNotifyType() == XXIMMessageNotifyType.HOST_PAUSE) {// 主播离开后台
                updateMessage(message);
                if (mLivePerson != null) {
                    mLivePerson.hostLeave();
                }
            } else if (notifyMessage.getNotifyType() == XXIMMessageNotifyType.HOST_RESUME) {// 主播回到前台
                updateMessage(message);
                if (mLivePerson != null) {
                    mLivePerson.resume();
                }
            } else if (notifyMessage.getNotifyType() == XXIMMessageNotifyType.FORCE_CLOSE) {
                if (mLivePerson != null && mLivePerson.isHost()) {
                    mLivePerson.destoryLive();
                }
            }

        } else if (type == XXIMMessageType.GIFT) {
            DeBugLog.d("接收到礼物");
            XXIMGiftMessage xxIMGiftMessage = (XXIMGiftMessage) message.getContent();
            // The user's own gifts are skipped, since onLiveSendGift already animated them and
            // added the chat line when the send succeeded.
            if (TextUtils.equals(userBean.getId(), UserManager.get().getUserBean().getId())) {
                return;
            }
            // The gift is looked up locally by id. If it is not found, a bean is built from the
            // image and name carried in the message. Without an image, the message is dropped.
            GiftBean giftBean = AppDataManager.get().getGiftById(xxIMGiftMessage.getGiftId());
            if (giftBean == null) {
                if (!TextUtils.isEmpty(xxIMGiftMessage.getGift_image())) {
                    giftBean = new GiftBean();
                    giftBean.setMini_image(xxIMGiftMessage.getGift_image());
                    giftBean.setName(xxIMGiftMessage.getGift_name());
                } else {
                    return;
                }
            }
            // The count comes from the local gift group for the message's amount. If no group
            // matches, a count of 1 is used.
            GiftGroupBean giftGroupBean = AppDataManager.get().getGiftGroupByAmount(xxIMGiftMessage.getAmount());
            if (giftGroupBean == null) {
                giftGroupBean = new GiftGroupBean();
                giftGroupBean.setAmount(1);
            }
            mSendGiftAnim.addGift(userBean, giftBean, giftGroupBean.getAmount());
            sendGiftMessage(userBean, giftBean.getName(), giftGroupBean.getAmount());
        }

    }


    @Override
    public void onShare(String platform) {

        if (XXSDKShareManager.getInstance().isShareCallback()) {
            XXShareParams mXXShareParams = new XXShareParams();
            mXXShareParams.setImage_url(mLivePerson.getContentLiveBean().getCover());
            mXXShareParams.setTitle(getShareTitle());
            String shareUrl = getShareUrl();
            mXXShareParams.setUrl(shareUrl);
            mXXShareParams.setContent(getShareContent(shareUrl));
            mXXShareParams.setPlatform(platform);
            boolean shareAvilible = Util.isShareAvilible(mContext, platform);
            if (shareAvilible) {
                XXSDKShareManager.getInstance().startXXSDKShare(mContext, mXXShareParams, new XXShareResultCallback() {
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

                    @Override
                    public void onCancel() {
                        CustomToast.makeText(mContext.getString(R.string.live_text_task_share_cancel), Toast.LENGTH_SHORT).show();
                    }
                });
            }
        }

        shareWindow.dismiss();
    }


    private String getShareTitle() {
        return mContext.getString(R.string.live_share_title, mLivePerson.getContentLiveBean().getTitle(), mLivePerson.getUserInfo().getNick_name(), Util.getAppName(mContext));
    }

    private String getShareContent(String shareUrl) {
        return mContext.getString(R.string.live_share_content, mLivePerson.getUserInfo().getNick_name(), shareUrl);
    }

    private String getShareUrl() {
        return XXShareUtils.getLiveShareUrl(mLivePerson.getContentLiveBean().getRoom_id());
    }

    @Override
    public void onReport(String type) {

    }

    /**
     * Share results are posted to the main-looper handler, so the toast and dismiss happen on the
     * UI thread. They run only while the share window is still showing.
     */
    @Override
    public void onShareSuccess() {
        mHandler.post(new Runnable() {

            @Override
            public void run() {
                if (shareWindow.isShowing()) {
                    Toast.makeText(mContext, R.string.live_text_task_share_success, Toast.LENGTH_SHORT).show();
                    shareWindow.dismiss();
                }
            }
        });
    }

    @Override
    public void onShareError() {
        mHandler.post(new Runnable() {

            @Override
            public void run() {
                if (shareWindow.isShowing()) {
                    Toast.makeText(mContext, R.string.live_text_task_share_fail, Toast.LENGTH_SHORT).show();
                    shareWindow.dismiss();
                }
            }
        });
    }

    /**
     * Fetches the full profile for the given user id. With isInitHostInfo the result becomes
     * LivePerson's anchor info and sets the follow button. Otherwise it opens the profile dialog.
     * Errors are ignored.
     */
    public void watchUserData(UserBean user, final boolean isInitHostInfo) {
        userRestEngine.getUserInfo(user.getId(), new ObjectRCB<UserBean>() {
            @Override
            public void onSuccess(UserBean userBean) {
                if (isInitHostInfo) {
                    if (mLivePerson != null) {
                        mLivePerson.setUserInfo(userBean);
                    }
                    // The host never sees the follow button. A viewer sees it unless the fetched
                    // profile reports that the anchor is already followed, and a null profile also
                    // shows it.
                    if (mLivePerson.isHost()) {
                        tv_anchor_follow.setVisibility(View.GONE);
                    } else {
                        if (userBean != null && userBean.isFollowing()) {
                            tv_anchor_follow.setVisibility(View.GONE);
                        } else {
                            tv_anchor_follow.setVisibility(View.VISIBLE);
                        }
                    }

                } else {
                    showObjectInformationDialog(userBean);
                }
            }

            @Override
            public void onError(NetCode netCode) {
            }
        });
    }

    /**
     * Builds a gift notice as a non-chat text line with the count and gift name, credited to the
     * given user. It is only added to the local chat list and is not sent over IM here.
     */
    public void sendGiftMessage(UserBean user, String giftName, int amount) {
        XXIMMessage message = new XXIMMessage();
        XXIMTextMessage textMessage = new XXIMTextMessage();
        textMessage.setContent(mContext.getString(R.string.xx_live_gift_text, String.valueOf(amount), giftName));
        XXUserInfo userInfo = new XXUserInfo();
        userInfo.setId(user.getId());
        userInfo.setName(user.getNick_name());
        userInfo.setPortrait(user.getAvatar());
        textMessage.setUserInfo(userInfo);
        textMessage.setChat(false);
        message.setContent(textMessage);
        updateMessage(message);
    }
}
