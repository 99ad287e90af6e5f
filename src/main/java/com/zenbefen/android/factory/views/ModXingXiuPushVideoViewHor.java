/*
 * Drives the landscape screen a host uses while streaming live. initFirst fetches the stream
 * pusher, and addFunctionView adds a top bar that reports its taps back through the
 * XXHorTopFuncListener callbacks. The anchor tab opens a host popup whose positions toggle beauty,
 * camera, mirror, mute and flash on that pusher, using the isBeauty, isMirror and isMute flags
 * this class does not declare. A user-info dialog can open a report popup or move to the user's
 * home page. Incoming IM messages are filtered, and only a force-close notification acts, by
 * tearing the screen down through onDestroy.
 */
package com.zenbefen.android.factory.views;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.PopupWindow;

import com.zenbefen.android.factory.bean.XXUserBean;
import com.zenbefen.android.factory.bean.XXUserInfo;
import com.zenbefen.android.factory.dialog.XXObjectInformationDialog;
import com.zenbefen.android.factory.engine.XXLiveEngine;
import com.zenbefen.android.factory.listeners.OnHostFunctionListener;
import com.zenbefen.android.factory.listeners.XXHorTopFuncListener;
import com.zenbefen.android.factory.popupwindow.ModXXSelectReportPopupWindow;
import com.zenbefen.android.factory.popupwindow.XXHostFunctionWindow;
import com.zenbefen.android.factory.util.Go2Util;
import com.zenbefen.android.factory.util.Util;
import com.zenbefen.android.factory.variable.Variable;
import com.zenbefen.android.library.im.bean.HGWsMessage;
import com.zenbefen.android.library.im.bean.HGWsMessageNotifyType;
import com.zenbefen.android.library.im.bean.HGWsMessageType;
import com.zenbefen.android.library.im.bean.HGWsNotifyMessage;
import com.zenbefen.android.library.im.bean.HGWsUserInfo;

public class ModXingXiuPushVideoViewHor extends ModXingXiuPushVideoViewBase implements OnHostFunctionListener,
        ModXXSelectReportPopupWindow.OnSelectedListener, XXHorTopFuncListener {
    private ModXingXiuLiveHorTopView modXingXiuLiveHorTopView;
    private ModXXSelectReportPopupWindow mSelectReportPopupWindow;//举报弹窗
    /**
     * 横竖屏状态下，主播功能弹窗
     **/
    private XXHostFunctionWindow hostFunctionWindow;

    public ModXingXiuPushVideoViewHor(Context context) {
        super(context);
    }

    public ModXingXiuPushVideoViewHor(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ModXingXiuPushVideoViewHor(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void initFirst() {
        // Every pusher call below goes through xxLivePusher, so this must run before any popup
        // callback.
        xxLivePusher = XXLiveEngine.getTencentLivePusher(mContext, true);
    }

    /**
     * @param xxIMMessage IM 消息体
     */
    @Override
    protected void onLiveNewMessage(HGWsMessage xxIMMessage) {
        Log.e("onNewMessage==========>", xxIMMessage + "");
        // Returning early once the activity is finishing avoids touching a closing screen, and the
        // content check avoids a NullPointerException on every later getContent() call.
        if (null == mActivity || mActivity.isFinishing() || null == xxIMMessage
                || null == xxIMMessage.getContent()) {
            return;
        }

        XXUserInfo userBean = new XXUserInfo();
        HGWsUserInfo userInfo = xxIMMessage.getContent().getUserInfo();
        if (null != userInfo) {
            // Empty fields fall back to defaults: an empty user id becomes "0", and an empty name
            // or portrait becomes "".
            userBean.setId(!Util.isEmpty(userInfo.getUserId()) ? userInfo.getUserId() : "0");
            userBean.setName(!Util.isEmpty(userInfo.getName()) ? userInfo.getName() : "");
            userBean.setPortrait(!Util.isEmpty(userInfo.getPortrait()) ? userInfo.getPortrait() : "");
        }
        HGWsMessageType type = xxIMMessage.getContent().getType();
        // Switching on a null enum throws a NullPointerException, so a message without a type is
        // dropped here.
        if (null == type) {
            return;
        }
        switch (type) {
            case TEXT:
                break;
            case GIFT:
                break;
            case NOTIFY:
                // The cast relies on NOTIFY content always being a HGWsNotifyMessage; any other
                // content class would throw a ClassCastException.
                HGWsNotifyMessage xxIMNotifyMessage = (HGWsNotifyMessage) xxIMMessage.getContent();
                // 推流端只处理强制关闭通知，其余通知忽略
                if (xxIMNotifyMessage.getNotifyType() == HGWsMessageNotifyType.LIKE) {

                } else if (xxIMNotifyMessage.getNotifyType() == HGWsMessageNotifyType.SCENE_EFFECT ||
                        xxIMNotifyMessage.getNotifyType() == HGWsMessageNotifyType.ENTER_ROOM ||
                        xxIMNotifyMessage.getNotifyType() == HGWsMessageNotifyType.ROOM_FOLLOW ||
                        xxIMNotifyMessage.getNotifyType() == HGWsMessageNotifyType.ROOM_PRESENT) {

                } else if (xxIMNotifyMessage.getNotifyType() == HGWsMessageNotifyType.LEAVE_ROOM) {

                } else if (xxIMNotifyMessage.getNotifyType() == HGWsMessageNotifyType.FORCE_CLOSE) {
                    //收到 直播结束的推送关闭退出
                    onDestroy();
                }
                break;
        }
    }



    @Override
    protected void addFunctionView() {
        // The current user's id and the room id go to the top bar, and the listener set below
        // routes its taps, such as anchorFunc, back into this view.
        modXingXiuLiveHorTopView = new ModXingXiuLiveHorTopView(mContext, true,
                Variable.MOD_XX_USER_ID, room_id);
        modXingXiuLiveHorTopView.setHorTopListener(this);//添加点击动作事件
        mView_live_function.addView(modXingXiuLiveHorTopView);
    }

    /*add键盘状态监听*/
    @Override
    protected void addKeyboardLayoutWatcher() {
    }

    /*remove键盘状态监听*/
    @Override
    protected void removeKeyboardLayoutWatcher() {
    }


    //////////////////////////////////////////////////////
    //横竖屏状态下，主播功能弹窗  start
    //////////////////////////////////////////////////////

    private void showHostFuncPop() {
        // The popup is built once, and this view is registered as its listener only then; later
        // calls reuse the same instance.
        if (null == hostFunctionWindow) {
            hostFunctionWindow = new XXHostFunctionWindow(mContext, true);
            hostFunctionWindow.setOnHostFunctionListener(this);
            hostFunctionWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                }
            });
        }
        // The popup is placed relative to the host tab's screen position: with the tab at (500,
        // 40) and dip2px(37) returning 111, it appears at (389, 151).
        int[] xy = new int[2];
        modXingXiuLiveHorTopView.iv_live_host_tab.getLocationOnScreen(xy);
        int x = xy[0];
        int y = xy[1];
        hostFunctionWindow.showAtLocation(modXingXiuLiveHorTopView.iv_live_host_tab, Gravity.NO_GRAVITY,
                x - Util.dip2px(37), Util.dip2px(37) + y);
        hostFunctionWindow.show();
    }

    @Override
    public void OnFunction(View v, int position) {//实现 OnHostFunctionListener 接口
        // Positions follow the order of the items in the host popup; a position outside 0 to 4
        // does nothing.
        switch (position) {
            case 0://美颜开关
                // Each tap flips isBeauty and applies the matching filter arguments, so a second
                // tap undoes the first.
                if (!isBeauty) {
                    isBeauty = true;
                    xxLivePusher.beautyFilter(0, 7, 7, 7);
                } else {
                    isBeauty = false;
                    xxLivePusher.beautyFilter(1, 0, 0, 0);
                }
                break;
            case 1://前后置摄像头开关
                // After the camera switch the method calls itself with position 2, which flips the
                // mirror as well: if isMirror was false, it becomes true after the switch.
                xxLivePusher.switchCamera();
                OnFunction(v, 2);//同时切换镜像
                break;
            case 2://镜像开关
                if (!isMirror) {
                    isMirror = true;
                    xxLivePusher.setMirror(true);
                } else {
                    isMirror = false;
                    xxLivePusher.setMirror(false);
                }
                break;
            case 3://静音开关
                if (!isMute) {
                    isMute = true;
                    xxLivePusher.setMute(isMute);
                } else {
                    isMute = false;
                    xxLivePusher.setMute(isMute);
                }
                break;
            case 4://闪光灯
                // On the front camera the tap is ignored and the flash state stays as it was.
                if (!xxLivePusher.isFrontCamera()) {//前置摄像头不支持闪光灯
                    xxLivePusher.switchFlash();
                }
                break;
        }
    }

    //////////////////////////////////////////////////////
    //横竖屏状态下，主播功能弹窗  end
    //////////////////////////////////////////////////////


    @Override
    public void showObjectInfoDialog(XXUserBean mUserBean) {
        XXObjectInformationDialog infoDialog = new XXObjectInformationDialog(mContext);
        // The id is turned into a string before it is compared; TextUtils.equals also accepts
        // nulls, so an id of 123 and a user id of "123" mark the dialog as the host's own.
        if(TextUtils.equals(mUserBean.getId()+"",Variable.MOD_XX_USER_ID)){
            infoDialog.setInfoIsHost(true);
        }else{
            infoDialog.setInfoIsHost(false);
        }
        infoDialog.setData(mUserBean);
        infoDialog.show();
        // The listener is attached after show(), so it only receives callbacks from taps made
        // after the dialog appears.
        infoDialog.setOnObjectInfoDialogListener(new XXObjectInformationDialog.OnObjectInfoDialogListener() {
            @Override
            public void onReport(XXUserBean mUserBean) {// 举报
                // The report popup is created on the first report and then reused; its choice
                // comes back through OnReportSelected.
                if (null == mSelectReportPopupWindow) {
                    mSelectReportPopupWindow = new ModXXSelectReportPopupWindow(mContext);
                    mSelectReportPopupWindow.setOnSelectedListener(ModXingXiuPushVideoViewHor.this);
                }
                mSelectReportPopupWindow.showPopupWindow(root_view);
            }

            @Override
            public void onFollowResult(boolean isFollow) {// 关注
            }

            @Override
            public void onHomePageClick(XXUserBean mUserBean) {// 主页
                Bundle bundle = new Bundle();
                // The bean is passed as a Serializable under "userinfo" for the
                // "ModXingXiuAnchorHome" page.
                bundle.putSerializable("userinfo", mUserBean);
                Go2Util.startDetailActivity(mContext, sign, "ModXingXiuAnchorHome", null, bundle);
            }
        });
    }

    @Override
    public void closeVideo() {
        // The close dialog is built once through getCloseDialog and shown again on each later
        // close.
        if (null == closeDialog) {
            closeDialog = getCloseDialog(mContext);
        }
        closeDialog.show();
    }

    @Override
    public void onDestroy() {
        // The top bar exists only after addFunctionView has run, hence the null check, and its
        // counter is stopped before the base class cleans up.
        if (null != modXingXiuLiveHorTopView) {
            modXingXiuLiveHorTopView.counterShutdown();//关闭计时器
        }
        super.onDestroy();
    }



    @Override
    public void anchorFunc() {
        showHostFuncPop();
    }


    @Override
    public void OnReportSelected(View v, int position, String reason) {
        // Positions 1 through 6 each close the popup; any other position leaves it on screen.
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
