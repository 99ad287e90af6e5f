/*
 * Posts like counts to the server with static POST calls. An instance only carries a group id.
 */
package com.sytetec.livelib.rest;

import com.lorvotra.core.http.HttpParameter;
import com.lorvotra.core.http.res.ObjectRCB;
import com.lorvotra.core.rest.Rest;

import org.json.JSONObject;

/**
 * 直播间的点赞数上报到服务器（聊天本身走IM）
 */
public class IMRest extends Rest {

    private final String groupId;

    private IMRest(String groupId) {
        this.groupId = groupId;
    }

    /** 某个直播间（IM群）的接口 */
    public static IMRest getIMRest(String groupId) {
        // Each call returns a new instance that holds only the given id.
        return new IMRest(groupId);
    }

    public String getGroupId() {
        return groupId;
    }

    /** 上次上报以来在直播间里点的赞数 */
    public static void likeSync(String roomId, String count, ObjectRCB<JSONObject> rcb) {
        HttpParameter parameter = new HttpParameter();
        parameter.add("room_id", roomId);
        parameter.add("count", count);
        // The room id and count go as string parameters, and the result is delivered through rcb.
        POST("live/like_sync/", parameter, rcb);
    }

    /** 某个用户点赞的结果 */
    public static void sendLike(String userId, String result, String roomId, ObjectRCB<JSONObject> rcb) {
        HttpParameter parameter = new HttpParameter();
        parameter.add("user_id", userId);
        parameter.add("result", result);
        parameter.add("room_id", roomId);
        POST("live/send_like/", parameter, rcb);
    }
}
