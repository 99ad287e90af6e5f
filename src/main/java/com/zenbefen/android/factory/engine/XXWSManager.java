/*
 * Keeps one process-wide websocket connection for a live room and turns room events into messages
 * sent through HGIMEngine. These events include entering, leaving, gifts, likes, notices and host
 * pause or resume. init prepares the engine, and register records the user and room id and
 * connects to the server host plus that room id. Each send method then builds a notify or chat
 * message that carries the sender's user info. Most send methods return false without sending
 * until register has stored a non-empty room id; sendPause and sendResume skip that check.
 */
package com.zenbefen.android.factory.engine;

import android.content.Context;
import android.text.TextUtils;

import com.zenbefen.android.factory.bean.XXUserInfo;
import com.zenbefen.android.factory.util.Util;
import com.zenbefen.android.factory.variable.Variable;
import com.zenbefen.android.library.im.HGIMCallback;
import com.zenbefen.android.library.im.HGIMEngine;
import com.zenbefen.android.library.im.bean.HGWsMessage;
import com.zenbefen.android.library.im.bean.HGWsMessageNotifyType;
import com.zenbefen.android.library.im.bean.HGWsNotifyMessage;
import com.zenbefen.android.library.im.bean.HGWsTextMessage;
import com.zenbefen.android.library.im.bean.HGWsUserInfo;

import java.util.Map;

/**
 * 创建Socket
 * 发送消息
 */
public class XXWSManager {

    /**
     * Replaced by both init and register; registerIMEngine reads it to build the socket headers.
     */
    private Context mContext;// 基础信息
    private HGIMEngine mHGIMEngine;
    /**
     * When null, wrapUserInfo falls back to the global settings or to a guest identity.
     */
    private XXUserInfo mUserInfo;
    // 业务信息
    private String groupId;
    /**
     * When empty, registerIMEngine uses WSS_SERVER_HOST instead.
     */
    private String serverHost;//ws地址
    private static XXWSManager mXXEngineManager;

    // private constructor.
    private XXWSManager() {
    }

    /**
     * Lazily creates the single instance, synchronized so that concurrent first calls share one
     * object; it never returns null.
     */
    public synchronized static XXWSManager get() {
        if (mXXEngineManager == null) {
            mXXEngineManager = new XXWSManager();
        }
        return mXXEngineManager;
    }

    /**
     * Reuses an existing engine but calls its init with the new context every time.
     */
    public void init(Context context) {
        mContext = context;
        if (mHGIMEngine == null) {
            mHGIMEngine = new HGIMEngine();
        }
        mHGIMEngine.init(mContext);
    }

    public void setWssServerHost(String serverHost) {
        this.serverHost = serverHost;
    }

    /**
     * The room id becomes groupId, which the room-scoped send methods require, and is appended to
     * the server host to form the socket address.
     */
    public void register(Context context, XXUserInfo userInfo, String roomId) {
        mContext = context;
        mUserInfo = userInfo;
        groupId = roomId;
        // 注册到SDK
        registerIMEngine(userInfo, roomId);
    }

    /**
     * Only disconnects: groupId and the user stay set, so the send methods still pass their room
     * check afterwards.
     */
    public void unregister() {
        if (mHGIMEngine != null) {
            mHGIMEngine.disconnect();
        }
    }

    private void registerIMEngine(XXUserInfo userInfo, String roomId) {
        if (mHGIMEngine == null) {
            mHGIMEngine = new HGIMEngine();
        }
        // Connecting is skipped while already connected, so a second register for another room
        // keeps the old connection even though groupId changes.
        if (!mHGIMEngine.isConnect()) {
            // For example, an empty serverHost with room id "88" connects to the default host
            // followed by "88".
            String wssServerHost = TextUtils.isEmpty(serverHost) ? WSS_SERVER_HOST : serverHost;
            // Three identity headers are added on top of the shared socket headers; member_id
            // comes from the passed user, so userInfo must be non-null.
            Map<String, String> headers = Util.getSocketRequestHeaders(mContext);
            headers.put("device_token", Variable.DEVICE_TOKEN);

            headers.put("access_token", Variable.SETTING_USER_TOKEN);
            headers.put("member_id", userInfo.getId());
            mHGIMEngine.connect(wssServerHost + roomId, headers);// 设置入群
        }
    }

    /**
     * Has no effect before init or register creates the engine, so the listener has to be set
     * after one of them.
     */
    public void setEventListener(HGIMCallback callback) {
        if (mHGIMEngine != null) {
            mHGIMEngine.setStatusListener(callback);// 设置回调监听
        }
    }

    // 进入直播间
    public boolean sendEnterRoomNotify() {
        if (TextUtils.isEmpty(groupId)) {
            return false;
        }
        // An empty global user name is replaced by a fixed guest label, and leaving uses the same
        // rule.
        String nickName = Variable.MOD_XX_USER_NAME.equals("") ? "游客" : Variable.MOD_XX_USER_NAME;
        String content = nickName + " 进入直播间";
        return mHGIMEngine.sendMessage(wrapNotifyMsg(HGWsMessageNotifyType.ENTER_ROOM, content));
    }

    // 离开直播间
    public boolean sendLeaveRoomNotify() {
        if (TextUtils.isEmpty(groupId)) {
            return false;
        }
        String nickName = Variable.MOD_XX_USER_NAME.equals("") ? "游客" : Variable.MOD_XX_USER_NAME;
        String content = nickName + " 离开直播间";
        return mHGIMEngine.sendMessage(wrapNotifyMsg(HGWsMessageNotifyType.LEAVE_ROOM, content));
    }

    //发送礼物
    public boolean sendGIftMsgNotify(String message, String good_icon,
                                     String goods_id, String host, String dir, String filepath, String filename,
                                     String imgwidth, String imgheight, String goods_value, String goods_name,
                                     String is_comb, String comb_num, String good_image
    ) {
        if (TextUtils.isEmpty(groupId)) {
            return false;
        }
        // Gift fields pass through as strings unchanged, with no parsing or validation here.
        return mHGIMEngine.sendMessage(
                wrapNotifyMsg(
                        HGWsMessageNotifyType.SEND_GIFT,
                        message,
                        good_icon,
                        goods_id,
                        host,
                        dir,
                        filepath,
                        filename,
                        imgwidth,
                        imgheight,
                        goods_value,
                        goods_name,
                        is_comb,
                        comb_num,
                        good_image
                ));
    }

    // 发布公告
    public boolean sendNoticeMsg(String message) {
        if (TextUtils.isEmpty(groupId)) {
            return false;
        }
        return mHGIMEngine.sendMessage(wrapNotifyMsg(HGWsMessageNotifyType.PUBLISH_NOTICE, message));
    }

    //发送text消息
    public boolean sendGroupMessage(String text) {
        if (TextUtils.isEmpty(groupId)) {
            return false;
        }
        // Built as a chat text message instead of through wrapNotifyMsg, but it still takes its
        // sender from wrapUserInfo.
        HGWsMessage wsMessage = new HGWsMessage();
        HGWsTextMessage messageTxt = new HGWsTextMessage();
        messageTxt.setContent(text);
        messageTxt.setChat(true);
        messageTxt.setUserInfo(wrapUserInfo());
        wsMessage.setContent(messageTxt);
        return mHGIMEngine.sendMessage(wsMessage);
    }

    /**
     * Sends a prebuilt message unchanged, with no user info added.
     */
    public boolean sendGroupMessage(HGWsMessage message) {
        if (TextUtils.isEmpty(groupId)) {
            return false;
        }
        return mHGIMEngine.sendMessage(message);
    }

    // 点赞
    public boolean sendLike() {
        if (TextUtils.isEmpty(groupId)) {
            return false;
        }
        // A like carries an empty body along with its type and sender info.
        return mHGIMEngine.sendMessage(wrapNotifyMsg(HGWsMessageNotifyType.LIKE, ""));
    }

    // 互动效果
    public boolean sendSceneEffect(String message) {
        if (TextUtils.isEmpty(groupId)) {
            return false;
        }
        return mHGIMEngine.sendMessage(wrapNotifyMsg(HGWsMessageNotifyType.SCENE_EFFECT, message));
    }

    // 关闭直播间
    public boolean sendLiveCloseNotify() {
        if (TextUtils.isEmpty(groupId)) {
            return false;
        }
        return mHGIMEngine.sendMessage(wrapNotifyMsg(HGWsMessageNotifyType.LIVE_CLOSE, "当前直播已结束"));
    }

    // 暂停(主播锁屏时)
    public boolean sendPause() {
        // Unlike the room-scoped senders, this skips the groupId check and needs mHGIMEngine to
        // have been created by init or register.
        return mHGIMEngine.sendMessage(wrapNotifyMsg(HGWsMessageNotifyType.HOST_PAUSE, "主播暂时离开"));
    }

    // 恢复 (主播解锁屏幕时)
    public boolean sendResume() {
        return mHGIMEngine.sendMessage(wrapNotifyMsg(HGWsMessageNotifyType.HOST_RESUME, "主播回来了"));
    }

    /**
     * The sender info is read from wrapUserInfo when the message is built, so a later register
     * changes the sender of later messages.
     */
    private HGWsMessage wrapNotifyMsg(HGWsMessageNotifyType type, String body) {
        HGWsMessage message = new HGWsMessage();
        HGWsNotifyMessage content = new HGWsNotifyMessage();
        content.setNotifyType(type);
        content.setMessage(body);
        content.setUserInfo(wrapUserInfo());
        message.setContent(content);
        return message;
    }

    private HGWsMessage wrapNotifyMsg(HGWsMessageNotifyType type, String body,
                                      String good_icon,
                                      String goods_id,
                                      String host,
                                      String dir,
                                      String filepath,
                                      String filename,
                                      String imgwidth,
                                      String imgheight,
                                      String goods_value,
                                      String goods_name,
                                      String is_comb,
                                      String comb_num,
                                      String good_image
    ) {
        HGWsMessage message = new HGWsMessage();
        HGWsNotifyMessage content = new HGWsNotifyMessage();
        content.setNotifyType(type);
        content.setMessage(body);
        content.setGoodIcon(good_icon);
        content.setGoodId(goods_id);
        content.setHost(host);
        content.setDir(dir);
        content.setFilepath(filepath);
        content.setFilename(filename);
        content.setImgwidth(imgwidth);
        content.setImgheight(imgheight);
        content.setGoods_value(goods_value);
        content.setGoods_name(goods_name);
        content.setIs_comb(is_comb);
        content.setComb_num(comb_num);
        content.setGoods_image(good_image);
        content.setUserInfo(wrapUserInfo());
        message.setContent(content);
        return message;
    }

    /**
     * Uses the registered user first. Without one, an empty token yields a guest with id "-1" and
     * an empty portrait; otherwise the global settings' id, name and avatar are used.
     */
    private HGWsUserInfo wrapUserInfo() {
        HGWsUserInfo wsUserInfo = new HGWsUserInfo();
        if (mUserInfo != null) {
            wsUserInfo.setUserId(mUserInfo.getId());
            wsUserInfo.setName(mUserInfo.getName());
            wsUserInfo.setPortrait(mUserInfo.getPortrait());
        } else {
            if (TextUtils.isEmpty(Variable.SETTING_USER_TOKEN)) {
                wsUserInfo.setUserId("-1");
                wsUserInfo.setName("游客");
                wsUserInfo.setPortrait("");
            } else {
                wsUserInfo.setUserId(Variable.SETTING_USER_ID);
                wsUserInfo.setName(Variable.SETTING_USER_NAME);
                wsUserInfo.setPortrait(Variable.SETTING_USER_AVATAR);
            }
        }
        return wsUserInfo;
    }

    // 默认ws地址，后接群号
    private static final String WSS_SERVER_HOST = "wss://pushserver-api.example/server_all/xxlive/live_";

}
