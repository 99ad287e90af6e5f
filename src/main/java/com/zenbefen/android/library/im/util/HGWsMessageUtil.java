/*
 * Converts between the live-room websocket JSON and HGWsMessage objects in both directions.
 * Incoming frames carry timing and online-count fields at the top level, plus a "text" field
 * holding a JSON string whose websocket_text key holds yet another JSON string with event,
 * message, user_info and goods fields. parseMessage unwraps both layers and uses getMessageType
 * and getNotifyType to choose between a text and a notify content. The two getWsMessageJson
 * overloads write the same websocket_text string-in-string shape, so a message built here parses
 * back the same way.
 */
package com.zenbefen.android.library.im.util;

import android.text.TextUtils;

import com.zenbefen.android.library.im.bean.HGWsMessage;
import com.zenbefen.android.library.im.bean.HGWsMessageContent;
import com.zenbefen.android.library.im.bean.HGWsMessageNotifyType;
import com.zenbefen.android.library.im.bean.HGWsMessageType;
import com.zenbefen.android.library.im.bean.HGWsNotifyMessage;
import com.zenbefen.android.library.im.bean.HGWsTextMessage;
import com.zenbefen.android.library.im.bean.HGWsUserInfo;

import org.json.JSONException;
import org.json.JSONObject;

public class HGWsMessageUtil {
    private static final String EVENT_CHAT = "chat";
    private static final String EVENT_ONLINE_NUM = "onlinenum";
    private static final String MSG_KEY_TEXT = "websocket_text";

    /**
     * Always returns a non-null message; a JSONException at any step is only printed, so the
     * result keeps whatever fields were set before it and content may stay null.
     */
    public static HGWsMessage parseMessage(String data) {
        HGWsMessage message = new HGWsMessage();
        try {
            JSONObject dataObj = new JSONObject(data);
            // optLong gives 0 when _create_time is absent, while the online count below defaults
            // to -1.
            long createTime = dataObj.optLong("_create_time");
            message.setCreateTime(createTime);
            message.setReceivedTime(System.currentTimeMillis());
            int onlineNum = dataObj.optInt("_websocket_con", -1);
            message.setOnlineNum(onlineNum);
            String event = dataObj.optString("event");
            //在线人数为特殊消息
            if (TextUtils.equals(event, EVENT_ONLINE_NUM)) {
                HGWsNotifyMessage notifyMsg = new HGWsNotifyMessage();
                notifyMsg.setNotifyType(HGWsMessageNotifyType.ONLINE_NUM);
                message.setContent(notifyMsg);
            } else {
                // "text" is a JSON-encoded string rather than a nested object, so it is parsed
                // again; when it is empty, content stays null.
                String dataText = dataObj.optString("text");
                if (!TextUtils.isEmpty(dataText)) {
                    JSONObject textObj = new JSONObject(dataText);

                    // 先检查是否包含websocket_text数据
                    if (textObj.has(MSG_KEY_TEXT)) {
                        // The websocket_text value is a third layer of string-encoded JSON.
                        JSONObject wsTextObj = new JSONObject(textObj.optString(MSG_KEY_TEXT));

                        // 解析互动消息
                        String textEvent = wsTextObj.optString("event");
                        // The event is read first and then removed so that it does not end up in
                        // the extra string built at the end.
                        wsTextObj.remove("event");
                        if (!TextUtils.isEmpty(textEvent)) {
                            // textEvent is non-empty here, so the result is only TEXT for "chat"
                            // or NOTIFY for anything else, never UNKNOW.
                            HGWsMessageType msgType = getMessageType(textEvent);
                            if (msgType == HGWsMessageType.NOTIFY) {
                                // Unrecognised event names give NONE but still produce a notify
                                // message carrying the fields below.
                                HGWsMessageNotifyType notifyType = getNotifyType(textEvent);
                                HGWsNotifyMessage notifyMsg = new HGWsNotifyMessage();
                                notifyMsg.setNotifyType(notifyType);
                                String textContent = wsTextObj.optString("message");
                                // optJSONObject returns null when goods_icon is missing or not an
                                // object, which skips the icon fields.
                                JSONObject goods_icon = wsTextObj.optJSONObject("goods_icon");
                                notifyMsg.setMessage(textContent);
                                notifyMsg.setGoodId(wsTextObj.optString("goods_id"));
                                notifyMsg.setGoods_image(wsTextObj.optString("goods_image"));
                                notifyMsg.setGoods_name(wsTextObj.optString("goods_name"));
                                notifyMsg.setGoods_value(wsTextObj.optString("goods_value"));
                                notifyMsg.setIs_comb(wsTextObj.optString("is_comb"));
                                notifyMsg.setComb_num(wsTextObj.optString("comb_num"));
                                if (goods_icon != null) {
                                    notifyMsg.setHost(goods_icon.optString("host"));
                                    notifyMsg.setDir(goods_icon.optString("dir"));
                                    notifyMsg.setFilepath(goods_icon.optString("filepath"));
                                    notifyMsg.setFilename(goods_icon.optString("filename"));
                                    notifyMsg.setImgwidth(goods_icon.optString("imgwidth"));
                                    notifyMsg.setImgheight(goods_icon.optString("imgheight"));
                                }
                                message.setContent(notifyMsg);
                            } else if (msgType == HGWsMessageType.TEXT) {
                                HGWsTextMessage textMsg = new HGWsTextMessage();
                                textMsg.setType(HGWsMessageType.TEXT);
                                String textContent = wsTextObj.optString("message");
                                textMsg.setContent(textContent);
                                message.setContent(textMsg);
                            }
                            // Only event, message and user_info are removed, so goods_* and
                            // goods_icon keys stay in the extra string.
                            wsTextObj.remove("message");
                        }

                        // 解析用户信息
                        JSONObject userObj = wsTextObj.optJSONObject("user_info");
                        HGWsUserInfo userInfo = new HGWsUserInfo();
                        if (userObj != null) {
                            String userId = userObj.optString("user_id");
                            if (TextUtils.isEmpty(userId)) {
                                // An empty or missing user_id becomes "-1", the same value
                                // getWsMessageJson writes when it has no user info.
                                userId = "-1";
                            }
                            userInfo.setUserId(userId);
                            userInfo.setName(userObj.optString("user_name"));
                            userInfo.setPortrait(userObj.optString("user_avatar"));
                            wsTextObj.remove("user_info");
                        } else {
                            userInfo.setUserId("-1");
                        }
                        // Content is null when the inner event was empty, and the user info and
                        // leftover fields are then dropped.
                        if (message.getContent() != null) {
                            message.getContent().setUserInfo(userInfo);

                            // 设置额外消息字段
                            message.getContent().setExtra(wsTextObj.toString());
                        }
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return message;
    }

    /**
     * 生成的空消息
     */
    public static HGWsMessage getEmptyMessage() {
        // Content is a plain HGWsMessageContent of type UNKNOW; the create time and online count
        // are left at their defaults.
        HGWsMessage message = new HGWsMessage();
        message.setReceivedTime(System.currentTimeMillis());
        HGWsMessageContent content = new HGWsMessageContent();
        content.setType(HGWsMessageType.UNKNOW);
        message.setContent(content);
        return message;
    }


    /**
     * 根据文本生成发送消息
     *
     * @param content 文本内容
     */
    public static String getWsMessageJson(String content, String event) {
        // For content "hi" and event "chat", the result is
        // {"websocket_text":"{\"event\":\"chat\",\"message\":\"hi\"}"}, with no user_info, unlike
        // the other overload.
        JSONObject msgObj = new JSONObject();
        try {
            JSONObject textObj = new JSONObject();
            // org.json's put removes the key for a null value, so a null event or content just
            // leaves that key out.
            textObj.put("event", event);
            textObj.put("message", content);
            msgObj.put(MSG_KEY_TEXT, textObj.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return msgObj.toString();
    }

    /**
     * 根据HGWsMessage对象生成json
     */
    public static String getWsMessageJson(HGWsMessage message) {
        // A null message or null content yields "{}".
        JSONObject msgObj = new JSONObject();
        if (message != null) {
            try {
                HGWsMessageContent msgContent = message.getContent();
                if (msgContent != null) {
                    JSONObject textObj = new JSONObject();
                    // Text content is always sent as "chat", which getMessageType maps back to
                    // TEXT.
                    if (msgContent instanceof HGWsTextMessage) {
                        HGWsTextMessage textMsg = (HGWsTextMessage) msgContent;
                        textObj.put("event", EVENT_CHAT);
                        textObj.put("message", textMsg.getContent());
                    } else if (msgContent instanceof HGWsNotifyMessage) {
                        HGWsNotifyMessage notifyMsg = (HGWsNotifyMessage) msgContent;
                        // With a null notify type only "message" is written, so on parsing the
                        // event is empty and no content is rebuilt.
                        if (notifyMsg.getNotifyType() != null) {
                            // getName is the same string getNotifyType compares against, so the
                            // type survives a round trip.
                            textObj.put("event", notifyMsg.getNotifyType().getName());
                            textObj.put("goods_id", notifyMsg.getGoodId());
                            // goods_icon is always written as a nested object, matching the
                            // optJSONObject read in parseMessage.
                            JSONObject goods_icon = new JSONObject();
                            goods_icon.put("host", notifyMsg.getHost());
                            goods_icon.put("dir", notifyMsg.getDir());
                            goods_icon.put("filepath", notifyMsg.getFilepath());
                            goods_icon.put("filename", notifyMsg.getFilename());
                            goods_icon.put("imgwidth", notifyMsg.getImgwidth());
                            goods_icon.put("imgheight", notifyMsg.getImgheight());
                            textObj.put("goods_icon", goods_icon);
                            textObj.put("goods_value", notifyMsg.getGoods_value());
                            textObj.put("goods_name", notifyMsg.getGoods_name());
                            textObj.put("is_comb", notifyMsg.getIs_comb());
                            textObj.put("comb_num", notifyMsg.getComb_num());
                            textObj.put("goods_image", notifyMsg.getGoods_image());
                        }
                        textObj.put("message", notifyMsg.getMessage());
                    }
                    // user_info is written for every content type; content that is neither text
                    // nor notify sends only this key.
                    JSONObject userObj = new JSONObject();
                    if (msgContent.getUserInfo() != null) {
                        HGWsUserInfo userInfo = msgContent.getUserInfo();
                        userObj.put("user_id", userInfo.getUserId());
                        userObj.put("user_name", userInfo.getName());
                        userObj.put("user_avatar", userInfo.getPortrait());
                    } else {
                        userObj.put("user_id", "-1");
                    }
                    textObj.put("user_info", userObj);
                    // The inner object is stored as a string, matching the second decode in
                    // parseMessage.
                    msgObj.put(MSG_KEY_TEXT, textObj.toString());
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return msgObj.toString();
    }

    /**
     * 获取消息类型
     */
    private static HGWsMessageType getMessageType(String event) {
        // Only "chat" is TEXT; any other non-empty event, including unknown ones, counts as
        // NOTIFY.
        if (TextUtils.isEmpty(event)) {
            return HGWsMessageType.UNKNOW;
        }
        return event.equals(EVENT_CHAT) ?
                HGWsMessageType.TEXT : HGWsMessageType.NOTIFY;
    }

    /**
     * 获取互动消息类型
     */
    private static HGWsMessageNotifyType getNotifyType(String event) {
        // The checks compare exact, case-sensitive names in order and return the first match; null
        // or empty input falls through.
        if (!TextUtils.isEmpty(event)) {
            if (event.equals(HGWsMessageNotifyType.ENTER_ROOM.getName())) {
                return HGWsMessageNotifyType.ENTER_ROOM;
            }
            if (event.equals(HGWsMessageNotifyType.LEAVE_ROOM.getName())) {
                return HGWsMessageNotifyType.LEAVE_ROOM;
            }
            if (event.equals(HGWsMessageNotifyType.CLOSE_ROOM.getName())) {
                return HGWsMessageNotifyType.CLOSE_ROOM;
            }
            if (event.equals(HGWsMessageNotifyType.ROOM_PRESENT.getName())) {
                return HGWsMessageNotifyType.ROOM_PRESENT;
            }
            if (event.equals(HGWsMessageNotifyType.SET_ROOM_ADMIN.getName())) {
                return HGWsMessageNotifyType.SET_ROOM_ADMIN;
            }
            if (event.equals(HGWsMessageNotifyType.ROOM_FOLLOW.getName())) {
                return HGWsMessageNotifyType.ROOM_FOLLOW;
            }
            if (event.equals(HGWsMessageNotifyType.SHARE.getName())) {
                return HGWsMessageNotifyType.SHARE;
            }
            if (event.equals(HGWsMessageNotifyType.LIKE.getName())) {
                return HGWsMessageNotifyType.LIKE;
            }
            if (event.equals(HGWsMessageNotifyType.HOST_PAUSE.getName())) {
                return HGWsMessageNotifyType.HOST_PAUSE;
            }
            if (event.equals(HGWsMessageNotifyType.HOST_RESUME.getName())) {
                return HGWsMessageNotifyType.HOST_RESUME;
            }
            if (event.equals(HGWsMessageNotifyType.FORCE_CLOSE.getName())) {
                return HGWsMessageNotifyType.FORCE_CLOSE;
            }
            if (event.equals(HGWsMessageNotifyType.SCENE_EFFECT.getName())) {
                return HGWsMessageNotifyType.SCENE_EFFECT;
            }
            if (event.equals(HGWsMessageNotifyType.LIVE_CLOSE.getName())) {
                return HGWsMessageNotifyType.LIVE_CLOSE;
            }
            if (event.equals(HGWsMessageNotifyType.PUBLISH_NOTICE.getName())) {
                return HGWsMessageNotifyType.PUBLISH_NOTICE;
            }
            if (event.equals(HGWsMessageNotifyType.ONLINE_NUM.getName())) {
                return HGWsMessageNotifyType.ONLINE_NUM;
            }
            if (event.equals(HGWsMessageNotifyType.SEND_GIFT.getName())){
                return HGWsMessageNotifyType.SEND_GIFT;
            }
            if (event.equals(HGWsMessageNotifyType.CLOSE_COMMENT.getName())){
                return HGWsMessageNotifyType.CLOSE_COMMENT;
            }
        }
        // Any name that matches no listed type ends up as NONE.
        return HGWsMessageNotifyType.NONE;
    }
}
