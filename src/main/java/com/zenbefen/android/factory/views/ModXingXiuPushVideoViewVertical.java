/*
 * Runs the host side of a vertical live push screen. addFunctionView stacks effect, like, top,
 * bottom-bar, chat, gift-animation and chat-input views onto mView_live_function. onLiveNewMessage
 * then routes each incoming websocket message to those views, and gift messages also update the
 * static received-coin total in Variable. The class handles the bottom bar, host-function popup,
 * effect panel, chat input, top view and report popup callbacks, turning them into pusher calls,
 * websocket sends or more popups. A global-layout watcher on mView_root works out whether the soft
 * keyboard is open and swaps the chat input box and bottom bar to match, scrolling the input above
 * the keyboard once per showChatView.
 */
package com.zenbefen.android.factory.views;

import android.content.Context;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import com.zenbefen.android.factory.bean.XXGiftBean;
import com.zenbefen.android.factory.bean.XXUserBean;
import com.zenbefen.android.factory.dialog.XXObjectInformationDialog;
import com.zenbefen.android.factory.engine.XXLiveEngine;
import com.zenbefen.android.factory.engine.XXWSManager;
import com.zenbefen.android.factory.interfaces.ResultCallback;
import com.zenbefen.android.factory.listeners.OnEffectFunctionListener;
import com.zenbefen.android.factory.listeners.OnHostFunctionListener;
import com.zenbefen.android.factory.listeners.XXTopInformationListener;
import com.zenbefen.android.factory.popupwindow.ModXXEffectPopupWindow;
import com.zenbefen.android.factory.popupwindow.ModXXSelectReportPopupWindow;
import com.zenbefen.android.factory.popupwindow.XXHostFunctionWindow;
import com.zenbefen.android.factory.util.Go2Util;
import com.zenbefen.android.factory.util.Util;
import com.zenbefen.android.factory.variable.Variable;
import com.zenbefen.android.factory.views.giftAnim.ModXingXiuGiftAnimView;
import com.zenbefen.android.factory.xxlivebase.R;
import com.zenbefen.android.factory.xxutil.XXApiUtil;
import com.zenbefen.android.factory.xxutil.XXUtil;
import com.zenbefen.android.library.im.bean.HGWsGiftMessage;
import com.zenbefen.android.library.im.bean.HGWsMessage;
import com.zenbefen.android.library.im.bean.HGWsMessageNotifyType;
import com.zenbefen.android.library.im.bean.HGWsMessageType;
import com.zenbefen.android.library.im.bean.HGWsNotifyMessage;
import com.zenbefen.android.library.im.bean.HGWsTextMessage;
import com.zenbefen.android.library.im.bean.HGWsUserInfo;
import com.zenbefen.android.util.ConvertUtils;
import com.zenbefen.android.util.ResourceUtils;

/**
 * Each listener interface here is wired in this class: the bottom bar in addButtomView, chat input
 * in addChatEditView, top view in addLivingTopView, report popup in addFunctionView and host
 * functions in showHostFuncPop.
 */
public class ModXingXiuPushVideoViewVertical extends ModXingXiuPushVideoViewBase implements ModXingXiuLiveBottomView.OnButtonBarListener, OnHostFunctionListener
        , ModXingXiuChatEditBox.ChatMessageSendListener, ModXXSelectReportPopupWindow.OnSelectedListener,
        XXTopInformationListener {

    public ModXingXiuPushVideoViewVertical(Context context) {
        super(context);
    }

    public ModXingXiuPushVideoViewVertical(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ModXingXiuPushVideoViewVertical(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * The overlay children are null until addFunctionView creates them, so only the handlers that
     * check for null can run before that.
     */
    private ModXingXiuLiveTopView modXingXiuLiveTopView;
    private ModXingXiuEffectSvgaView modEffectView;
    private ModXingXiuLiveFavorView modXingXiuLiveFavorView;
    private ModXingXiuLiveBottomView mBottomView;
    private ModXingXiuLiveChatView modXingXiuLiveChatView;
    private ModXingXiuChatEditBox modXingXiuChatEditBox;
    private ModXingXiuGiftAnimView modXingXiuGiftAnimView;
    /**
     * The host-function and effect popups are created lazily on first show and then reused.
     */
    private XXHostFunctionWindow hostFunctionWindow;
    private ModXXEffectPopupWindow modXXEffectPopupWindow;
    private ModXXSelectReportPopupWindow mSelectReportPopupWindow;

    @Override
    protected void initFirst() {
        // xxLivePusher is the pusher that OnFunction drives for beauty, camera, mirror, mute and
        // flash, and OnFunction uses it without a null check.
        xxLivePusher = XXLiveEngine.getTencentLivePusher(mContext, false);
    }

    @Override
    protected void initListener() {
        mView_live_function.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // A tap on the overlay while the chat input is showing closes the chat mode: the bottom
        // bar comes back, the box is hidden and the keyboard is dismissed. Any other tap is
        // ignored.
        if (view.getId() == mView_live_function.getId() && modXingXiuChatEditBox != null && modXingXiuChatEditBox.getVisibility() == View.VISIBLE) {
            mBottomView.setVisibility(View.VISIBLE);
            modXingXiuChatEditBox.setVisibility(View.GONE);
            XXUtil.hideViewSoftkeyboard(mActivity);
        }
    }

    @Override
    protected void onLiveNewMessage(HGWsMessage message) {
        // The message is logged at error level before any null check, so null messages are logged
        // too.
        Log.e("onNewMessage==========>", "" + message);

        // Once the activity is finishing, messages are dropped so views that are being torn down
        // are not updated.
        if (mActivity == null || mActivity.isFinishing()) {
            return;
        }

        if (message == null || message.getContent() == null)
            return;
        HGWsMessageType type = message.getContent().getType();

        // 更新用户信息

        XXUserBean userBean = new XXUserBean();
        // userBean describes the sender. With no user info it stays as constructed, and with an
        // empty field it gets 0 or an empty string.
        HGWsUserInfo userInfo = message.getContent().getUserInfo();
        if (userInfo != null) {
            // Non-numeric ids fall back to 0 through parseIntOrDefault, so a user id of "abc"
            // becomes 0.
            userBean.setId(!Util.isEmpty(userInfo.getUserId()) ? parseIntOrDefault(userInfo.getUserId(), 0) : 0);
            userBean.setNick_name(!Util.isEmpty(userInfo.getName()) ? userInfo.getName() : "");
            userBean.setAvatar(!Util.isEmpty(userInfo.getPortrait()) ? userInfo.getPortrait() : "");
        }
        // TEXT goes straight to the chat list, NOTIFY is split by its notify type, and GIFT goes
        // to receiveGifMsg. Other types are ignored.
        if (type == HGWsMessageType.TEXT) {
            modXingXiuLiveChatView.updateMessage(message);
        } else if (type == HGWsMessageType.NOTIFY) {
            // The cast relies on NOTIFY messages always carrying an HGWsNotifyMessage as content.
            HGWsNotifyMessage xxIMNotifyMessage = (HGWsNotifyMessage) message.getContent();
            if (xxIMNotifyMessage.getNotifyType() == HGWsMessageNotifyType.LIKE) {//点赞
                modXingXiuLiveFavorView.addHeart();
            } else if (xxIMNotifyMessage.getNotifyType() == HGWsMessageNotifyType.SCENE_EFFECT) {//场景特效
                String effectName = xxIMNotifyMessage.getMessage();
                if (modEffectView != null) {
                    modEffectView.showSceneAnims(effectName);
                }
            } else if (xxIMNotifyMessage.getNotifyType() == HGWsMessageNotifyType.ENTER_ROOM) {//进入房间
                modXingXiuLiveChatView.updateMessage(message);
                modXingXiuLiveTopView.updateVisitor(userBean, true);
            } else if (xxIMNotifyMessage.getNotifyType() == HGWsMessageNotifyType.ROOM_FOLLOW) {
                modXingXiuLiveChatView.updateMessage(message);
            } else if (xxIMNotifyMessage.getNotifyType() == HGWsMessageNotifyType.ROOM_PRESENT) {
                modXingXiuLiveChatView.updateMessage(message);
            } else if (xxIMNotifyMessage.getNotifyType() == HGWsMessageNotifyType.LEAVE_ROOM) {//离开房间
                modXingXiuLiveChatView.updateMessage(message);
                modXingXiuLiveTopView.updateVisitor(userBean, true, false);
            } else if (xxIMNotifyMessage.getNotifyType() == HGWsMessageNotifyType.FORCE_CLOSE) {//房主主动关闭直播间
                // A forced close runs this view's onDestroy, which stops the top view's counter
                // before the base teardown.
                onDestroy();
            } else if (xxIMNotifyMessage.getNotifyType() == HGWsMessageNotifyType.SEND_GIFT) {
                //IM服务端发送的送礼消息，其中GoodId代表礼物类型Id，使用IM服务端设置的数据
                HGWsGiftMessage xxIMGiftMessage = new HGWsGiftMessage();
                //servergoodid 使用IM平台端数据
                xxIMGiftMessage.setGiftId(parseIntOrDefault(xxIMNotifyMessage.getGoodId(), 0));
                xxIMGiftMessage.setGiftValue(parseIntOrDefault(xxIMNotifyMessage.getGoods_value(), 0));
                xxIMGiftMessage.setGift_image(xxIMNotifyMessage.getGoods_image());
                xxIMGiftMessage.setGift_name(xxIMNotifyMessage.getGoods_name());
                xxIMGiftMessage.setIsComb(ConvertUtils.toBoolean(xxIMNotifyMessage.getIs_comb()));
                if (ConvertUtils.toBoolean(xxIMNotifyMessage.getIs_comb()))
                    xxIMGiftMessage.setCombNum(parseIntOrDefault(xxIMNotifyMessage.getComb_num(), 1));
                xxIMGiftMessage.setMessage(xxIMNotifyMessage.getMessage());
                receiveGifMsg(userBean, xxIMGiftMessage);
            }
        } else if (type == HGWsMessageType.GIFT) {
            // The cast relies on GIFT messages always carrying an HGWsGiftMessage as content.
            HGWsGiftMessage xxIMGiftMessage = (HGWsGiftMessage) message.getContent();
            receiveGifMsg(userBean, xxIMGiftMessage);
        }
    }


    /**
     * Integer.parseInt throws NumberFormatException for null as well as for bad text, so null, ""
     * and "1.5" all return defaultValue, while "12" returns 12.
     */
    private static int parseIntOrDefault(String value, int defaultValue) {
        try {
            return Integer.parseInt(value);
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }

    /**
     * Gifts whose sender id, compared as a string, equals Variable.MOD_XX_USER_ID are ignored.
     * Otherwise the gift id is matched against the local gift list. A known gift adds its value to
     * the static received total and refreshes the coin label; an unknown gift earns no credit.
     * Either way the gift then animates, gets a chat line and, if it has an animation URL, plays
     * the SVGA effect.
     */
    private void receiveGifMsg(XXUserBean userBean, HGWsGiftMessage xxIMGiftMessage) {
        //接收礼物消息，自己主播或者自己送的不做处理
        if (!TextUtils.equals("" + userBean.getId(), Variable.MOD_XX_USER_ID)) {
            //利用礼物id去匹配本地礼物列表
            XXGiftBean gift = XXUtil.getGiftById(mContext, "" + xxIMGiftMessage.getGiftId());
            if (gift != null) {
                //设置打赏价值，计算主播收获
                Variable.MOD_XX_USER_RECEIVE += xxIMGiftMessage.getGiftValue();
                //更新ui
                modXingXiuLiveTopView.tv_living_mycoin.setText(ResourceUtils.getString(mContext, R.string.live_title_xingxiu_coin) + Variable.MOD_XX_CURRENCY_NAME + " " + String.valueOf(Variable.MOD_XX_USER_RECEIVE));
            }
            // An unknown gift with no image is dropped entirely, with no animation and no chat
            // line. An unknown gift with an image gets a minimal bean that only has its image and
            // name.
            if (gift == null) {
                if (TextUtils.isEmpty(xxIMGiftMessage.getGift_image())) {
                    return;
                }
                gift = new XXGiftBean();
                gift.setMini_image(xxIMGiftMessage.getGift_image());
                gift.setName(xxIMGiftMessage.getGift_name());
            }
            int combNum = 1;
            System.out.println("--------xxIMGiftMessage.isComb()--------" + String.valueOf(xxIMGiftMessage.isComb()));
            // A non-combo gift always animates with a count of 1, whatever combo number it
            // carries.
            if (xxIMGiftMessage.isComb()) {
                combNum = xxIMGiftMessage.getCombNum();
            }
            System.out.println("--------combNum--------" + String.valueOf(combNum));
            modXingXiuGiftAnimView.addGift(userBean, gift, combNum, xxIMGiftMessage.isComb()); // 弹出礼物动画
            // The gift message text is passed as the chat line's gift name.
            sendGiftMessage(userBean, xxIMGiftMessage.getMessage(), 1);
            //判断礼物是否为svga动画礼物
            if (!Util.isEmpty(gift.getCartoons_url())) {
                if (modEffectView != null) {
                    modEffectView.showEffect(gift.getCartoons_url());
                }
            }

        }
    }


    /**
     * Views are added in this order, and a ViewGroup draws children in child order. The SVGA
     * effect view is therefore drawn at the bottom and the chat input box on top. The keyboard
     * watcher and the single report popup are also set up here.
     */
    @Override
    protected void addFunctionView() {

        /**
         * 特效View
         */
        addEffectView();
        /**
         * 点赞
         */
        addFavoView();

        /**
         * 头部View
         */
        addLivingTopView();

        /**
         * 底部View
         */
        addButtomView();
        /**
         * 聊天View
         */
        addLiveChatView();
        /**
         * 礼物动画View
         */
        addGiftAnimView();

        /**
         * 聊天发送View
         */
        addChatEditView();

        /**
         * 键盘监听
         */
        addKeyboardLayoutWatcher();
        /**
         * 举报
         */
        mSelectReportPopupWindow = new ModXXSelectReportPopupWindow(mContext);
        mSelectReportPopupWindow.setOnSelectedListener(this);
    }

    private void addEffectView() {
        // The effect view is added with default layout params.
        modEffectView = new ModXingXiuEffectSvgaView(mContext);
        mView_live_function.addView(modEffectView);
    }

    private void addLivingTopView() {
        // The top view gets the current user id and room_id, and this class is its information
        // listener, so visitor taps reach showObjectInfoDialog.
        modXingXiuLiveTopView = new ModXingXiuLiveTopView(mContext, true, "0", Variable.MOD_XX_USER_ID, room_id);
        modXingXiuLiveTopView.setInformationListener(this);
        mView_live_function.addView(modXingXiuLiveTopView);
    }

    /**
     * 点赞动画
     */
    private void addFavoView() {
        // 添加点赞
        modXingXiuLiveFavorView = new ModXingXiuLiveFavorView(mContext);
        mView_live_function.addView(modXingXiuLiveFavorView);
    }

    private void addButtomView() {
        //底部功能
        mBottomView = new ModXingXiuLiveBottomView(mContext, true, false);
        mBottomView.setOnButtonBarListener(this);
        // The bar is pinned to the parent bottom with a 12dp bottom margin.
        RelativeLayout.LayoutParams params02 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        params02.setMargins(0, 0, 0, Util.dip2px(12));
        params02.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
        mBottomView.setLayoutParams(params02);
        mView_live_function.addView(mBottomView);
    }


    private void addLiveChatView() {
        // 添加聊天信息
        modXingXiuLiveChatView = new ModXingXiuLiveChatView(mContext, Variable.MOD_XX_USER_ID);
        RelativeLayout.LayoutParams params03 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        // The chat list is pinned to the bottom with 55dp below it and a 100dp right margin.
        params03.setMargins(0, 0, Util.dip2px(100), Util.dip2px(55));
        params03.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
        modXingXiuLiveChatView.setLayoutParams(params03);
        mView_live_function.addView(modXingXiuLiveChatView);
    }


    private void addGiftAnimView() {
        // 添加礼物动画
        modXingXiuGiftAnimView = new ModXingXiuGiftAnimView(mContext);
        RelativeLayout.LayoutParams params05 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        params05.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
        // The gift animation is pinned to the bottom but raised 320dp, with a 12dp left inset.
        params05.setMargins(Util.dip2px(12), 0, 0, Util.dip2px(320));
        modXingXiuGiftAnimView.setLayoutParams(params05);
        mView_live_function.addView(modXingXiuGiftAnimView);
    }

    private void addChatEditView() {
        modXingXiuChatEditBox = new ModXingXiuChatEditBox(mContext);
        RelativeLayout.LayoutParams params04 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        params04.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
        // The box is pinned to the bottom at full width. After this, its visibility is switched by
        // the keyboard watcher and by onClick.
        modXingXiuChatEditBox.setLayoutParams(params04);
        modXingXiuChatEditBox.setChatMessageSendListener(this);
        mView_live_function.addView(modXingXiuChatEditBox);
    }

    /**
     * 键盘布局监听
     */
    @Override
    protected void addKeyboardLayoutWatcher() {
        // The watcher is removed while the effect panel is open and added back when that panel is
        // dismissed.
        mView_root.getViewTreeObserver().addOnGlobalLayoutListener(mGlobalLayoutWatcher);
    }


    @Override
    protected void removeKeyboardLayoutWatcher() {
        // removeGlobalOnLayoutListener is the older platform name for
        // removeOnGlobalLayoutListener.
        mView_root.getViewTreeObserver().removeGlobalOnLayoutListener(mGlobalLayoutWatcher);
    }

    /**
     * On every layout pass, the keyboard is treated as open when the root height minus the visible
     * frame bottom is more than a quarter of Variable.HEIGHT. For example, with a HEIGHT of 1920
     * the threshold is 480; a root height of 1920 and a visible bottom of 1100 give 820, which
     * counts as open. The inherited keyBoardHeight field is overwritten on every pass.
     */
    ViewTreeObserver.OnGlobalLayoutListener mGlobalLayoutWatcher = new ViewTreeObserver.OnGlobalLayoutListener() {
        @Override
        public void onGlobalLayout() {
            Rect r = new Rect();
            View view = mView_root;
            //获取当前界面可视部分
            mView_root.getWindowVisibleDisplayFrame(r);
            //获取屏幕的高度
            int screenHeight = view.getRootView().getHeight();
            //此处就是用来获取键盘的高度的， 在键盘没有弹出的时候 此高度为0 键盘弹出的时候为一个正数
            int heightDifference = screenHeight - r.bottom;
            if (modXingXiuChatEditBox != null) {
                keyBoardHeight = Variable.HEIGHT / 4;
                if (heightDifference > keyBoardHeight) {
                    modXingXiuChatEditBox.setVisibility(View.VISIBLE);
                    mBottomView.setVisibility(View.GONE);
                    // The scroll runs only on the first open-keyboard pass after showChatView sets
                    // the flag, and clearing the flag stops later passes from scrolling again. For
                    // example, a box top of 1800 and a height of 120 give a bottom of 1920; with a
                    // visible bottom of 1100 the content scrolls up by 820.
                    if (shouldAdjustKeyboard) {
                        shouldAdjustKeyboard = !shouldAdjustKeyboard;
                        int[] location = new int[2];
                        modXingXiuChatEditBox.getLocationInWindow(location);
                        int input_panelTop = location[1];
                        int input_panelBottom = input_panelTop + modXingXiuChatEditBox.getHeight();
                        int srollHeight = input_panelBottom - r.bottom;
                        // 将输入框滚动到键盘上方
                        mView_root.scrollTo(0, srollHeight);
                    }
                } else {
                    // When the keyboard closes, the bottom bar comes back and any scroll is reset
                    // to the top.
                    modXingXiuChatEditBox.setVisibility(View.GONE);
                    mBottomView.setVisibility(View.VISIBLE);
                    mView_root.scrollTo(0, 0);
                }
            }
        }
    };

    /**
     * 在聊天区显示送礼消息
     */
    public void sendGiftMessage(XXUserBean xxUserBean, String giftName, int num) {
        // The ROOM_PRESENT notify is built locally and sent only to the chat list, not over the
        // websocket.
        HGWsMessage message = new HGWsMessage();
        HGWsNotifyMessage xximNotifyMessage = new HGWsNotifyMessage();
        xximNotifyMessage.setNotifyType(HGWsMessageNotifyType.ROOM_PRESENT);
        xximNotifyMessage.setMessage(giftName);

        HGWsUserInfo userInfo = new HGWsUserInfo(String.valueOf(xxUserBean.getId()), xxUserBean.getNick_name(), xxUserBean.getAvatar());
        xximNotifyMessage.setUserInfo(userInfo);
        message.setContent(xximNotifyMessage);
        modXingXiuLiveChatView.updateMessage(message);
    }


    @Override
    public void OnButtonBar(int position) {
        // Positions that are not listed, such as 2, do nothing.
        switch (position) {
            case 0:// 聊天
                showChatView();
                break;
            case 1:// 分享
                showShareWindow();
                break;
            case 3:// 主播功能
                showHostFuncPop();
                break;
            case 4:// 隐藏屏幕
                inVisibilityScreen();
                break;
            case 5:// 显示屏幕
                visibilityScreen();
                break;
            case 6:// 关闭
                // The close dialog is built once and reused on later taps.
                if (closeDialog == null) {
                    closeDialog = getCloseDialog(mContext);
                }
                closeDialog.show();
                break;
            case 7:// 特效
                showHostEffectWindow();
                break;
        }
    }

    /**
     * 显示主播功能弹窗
     */
    private void showHostFuncPop() {
        if (hostFunctionWindow == null) {
            hostFunctionWindow = new XXHostFunctionWindow(mContext, false);
            hostFunctionWindow.setOnHostFunctionListener(this);
            hostFunctionWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                }
            });
        }

        // The popup is placed from the host tab's screen position, 37dp to the left and 187dp
        // above it.
        int[] location = new int[2];
        mBottomView.iv_live_host_tab.getLocationOnScreen(location);
        int x = location[0];
        int y = location[1];
        hostFunctionWindow.showAtLocation(mBottomView.iv_live_host_tab, Gravity.NO_GRAVITY, x - Util.dip2px(37), y - Util.dip2px(187));
        hostFunctionWindow.show();
    }

    /**
     * 显示特效面板
     */
    private void showHostEffectWindow() {
        if (modXXEffectPopupWindow == null) {
            modXXEffectPopupWindow = new ModXXEffectPopupWindow(mContext);
            modXXEffectPopupWindow.setOnEffectClickListener(effectFunctionListener);
            modXXEffectPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    Util.setVisibility(mBottomView, View.VISIBLE);
                    Util.setVisibility(modXingXiuLiveChatView, View.VISIBLE);
                    addKeyboardLayoutWatcher();
                }
            });
        }
        // The watcher is detached first so that layout changes while the panel is open do not swap
        // the chat box and bottom bar. The dismiss listener restores both views and re-attaches
        // the watcher.
        removeKeyboardLayoutWatcher();
        modXXEffectPopupWindow.show(root_view);
        Util.setVisibility(mBottomView, View.GONE);
        Util.setVisibility(modXingXiuLiveChatView, View.GONE);
    }


    /**
     * 显示聊天
     */
    private void showChatView() {
        // This flag makes the next keyboard-open layout pass scroll the input box above the
        // keyboard.
        shouldAdjustKeyboard = true;
        mBottomView.setVisibility(View.GONE);
        if (modXingXiuChatEditBox != null) {
            modXingXiuChatEditBox.setVisibility(View.VISIBLE);
        }
        XXUtil.showViewSoftkeyborad(mActivity);
        // Edit focus is requested 400ms after the keyboard is asked to open.
        Util.getHandler(mContext).postDelayed(new Runnable() {
            @Override
            public void run() {
                if (modXingXiuChatEditBox != null) {
                    modXingXiuChatEditBox.requestEditFocus();
                }
            }
        }, 400);
    }

    /**
     * 显示分享窗口
     */
    private void showShareWindow() {
        // The bundle keys are read by Go2Util.goToXXShare. The share text is formatted with the
        // current user's name and an empty second argument.
        Bundle bundle = new Bundle();
        bundle.putString("title", title);
        bundle.putString("text", mContext.getString(R.string.live_share_content, Variable.MOD_XX_USER_NAME, ""));
        bundle.putString("url", XXUtil.getShareUrl(room_id, push_url));
        bundle.putString("imageUrl", cover);
        Go2Util.goToXXShare(mContext, sign, bundle);
    }

    /**
     * 影藏屏幕
     */
    private void inVisibilityScreen() {
        // Hides the top, like, chat and gift-animation views. The bottom bar stays, so the
        // show-screen button is still reachable.
        modXingXiuLiveTopView.setVisibility(View.GONE);
        modXingXiuLiveFavorView.setVisibility(View.GONE);
        modXingXiuLiveChatView.setVisibility(View.GONE);
        modXingXiuGiftAnimView.setVisibility(View.GONE);
        modXingXiuLiveTopView.setVisibility(View.GONE);
    }

    /**
     * 显示屏幕
     */
    private void visibilityScreen() {
        // Restores the views that inVisibilityScreen hid.
        modXingXiuLiveTopView.setVisibility(View.VISIBLE);
        modXingXiuLiveFavorView.setVisibility(View.VISIBLE);
        modXingXiuLiveChatView.setVisibility(View.VISIBLE);
        modXingXiuGiftAnimView.setVisibility(View.VISIBLE);
        modXingXiuLiveTopView.setVisibility(View.VISIBLE);
    }


    /**
     * 特效监听
     */
    OnEffectFunctionListener effectFunctionListener = new OnEffectFunctionListener() {
        @Override
        public void OnEffectClick(String sceneId, int position) {

        }

        @Override
        public void OnSvgaEffectClick(String sceneName, String svga_url) {
            // The scene name is broadcast through the engine, and the SVGA URL is also played here
            // on the host's screen.
            XXLiveEngine.sendSceneEffect(sceneName);

            if (modEffectView != null) {
                modEffectView.showEffect(svga_url);
            }
        }
    };


    /**
     * 主播功能
     */
    @Override
    public void OnFunction(View v, int position) {
        switch (position) {
            case 0: // 美颜
                // Beauty and mute use the inherited toggle flags, so each tap flips the pusher
                // setting and the flag together.
                if (!isBeauty) {
                    isBeauty = true;
                    xxLivePusher.beautyFilter(0, 7, 7, 7);
                } else {
                    isBeauty = false;
                    xxLivePusher.beautyFilter(1, 0, 0, 0);
                }
                break;
            case 1: // 翻转
                xxLivePusher.switchCamera();
                // After each camera switch the mirror is toggled too, by calling case 2 again.
                OnFunction(v, 2);// 翻转自动镜像一下
                break;
            case 2: // 镜像
                if (!isMirror) {
                    isMirror = true;
                    xxLivePusher.setMirror(true);
                } else {
                    isMirror = false;
                    xxLivePusher.setMirror(false);
                }
                break;
            case 3: // 静音
                if (!isMute) {
                    isMute = true;
                    xxLivePusher.setMute(isMute);
                } else {
                    isMute = false;
                    xxLivePusher.setMute(isMute);
                }
                break;
            case 4: // 闪光灯
                // The flash is switched only when the front camera is not active.
                if (!xxLivePusher.isFrontCamera()) {
                    xxLivePusher.switchFlash();
                }
                break;
        }
    }

    @Override
    public void sendMessage(String message) {
        // Empty input is ignored. The text is sent as a chat message from the current user.
        if (!TextUtils.isEmpty(message)) {
            HGWsMessage hgWsMessage = new HGWsMessage();
            HGWsTextMessage hgWsTextMessage = new HGWsTextMessage();
            hgWsTextMessage.setContent(message);
            hgWsTextMessage.setChat(true);
            HGWsUserInfo userInfo = new HGWsUserInfo(Variable.MOD_XX_USER_ID, Variable.MOD_XX_USER_NAME, Variable.MOD_XX_USER_AVATAR);
            hgWsTextMessage.setUserInfo(userInfo);
            hgWsMessage.setContent(hgWsTextMessage);
            boolean isSend = XXWSManager.get().sendGroupMessage(hgWsMessage);
            if (isSend) {
                //记录消息到服务器
                XXApiUtil.getInstance(mContext).CreateMessages("" + userInfo.getUserId(), userInfo.getName(), userInfo.getPortrait(), message, "0", mActivityId, new ResultCallback<String>() {
                    @Override
                    public void onSuccess(String result) {

                    }

                    @Override
                    public void onError(String errorMessage) {

                    }
                });
            }
        }
    }

    @Override
    public void showObjectInfoDialog(boolean isHost, final XXUserBean mUserBean) {
        XXObjectInformationDialog xxObjectInformationDialog = new XXObjectInformationDialog(mContext);
        // The dialog is put in host mode when the tapped user's id, as a string, equals the
        // current user id.
        if (TextUtils.equals("" + mUserBean.getId(), Variable.MOD_XX_USER_ID))
            xxObjectInformationDialog.setInfoIsHost(true);
        else
            xxObjectInformationDialog.setInfoIsHost(false);
        xxObjectInformationDialog.setData(mUserBean);
        xxObjectInformationDialog.show();
        // The listener is attached after show(), so it only handles interactions that happen after
        // the dialog appears.
        xxObjectInformationDialog.setOnObjectInfoDialogListener(new XXObjectInformationDialog.OnObjectInfoDialogListener() {
            @Override
            public void onFollowResult(boolean success) {
            }

            @Override
            public void onHomePageClick(XXUserBean mUserBean) {
                Bundle bundle = new Bundle();
                bundle.putSerializable("userinfo", mUserBean);
                Go2Util.startDetailActivity(mContext, sign, "ModXingXiuAnchorHome", null, bundle);
            }

            @Override
            public void onReport(XXUserBean mUserBean) {
                // The report popup made in addFunctionView is shown over root_view.
                if (mSelectReportPopupWindow != null)
                    mSelectReportPopupWindow.showPopupWindow(root_view);
                else
                    mSelectReportPopupWindow = new ModXXSelectReportPopupWindow(mContext);
            }
        });
    }

    @Override
    public void closeVideo() {

    }

    @Override
    protected int getLivingDuration() {
        // While the top view exists, its counter seconds, truncated to an int, give the live
        // duration; otherwise the base value is used.
        return modXingXiuLiveTopView != null ? (int) modXingXiuLiveTopView.getNowSecond() : super.getLivingDuration();
    }


    @Override
    public void onDestroy() {
        // The top view's counter is shut down before the base teardown runs.
        if (modXingXiuLiveTopView != null) {
            modXingXiuLiveTopView.counterShutdown();
        }
        super.onDestroy();
    }


    @Override
    public void OnReportSelected(View v, int position, String name) {
        // Positions 1 to 6 dismiss the report popup; any other position leaves it open.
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


}
