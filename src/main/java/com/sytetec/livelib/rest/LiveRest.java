/*
 * Implements LiveRestEngine by building request parameters and handing them, together with the
 * caller's callback, to the GET and POST helpers inherited from Rest. Each method targets one
 * fixed relative endpoint path. Most methods send an HttpParameter set, while getLiveRecord sends
 * a JSONObject body instead. Nothing is kept between calls, so every request is independent and
 * results reach the caller only through its callback.
 */
package com.sytetec.livelib.rest;

import android.text.TextUtils;

import com.sytetec.livelib.bean.ContentLiveBean;
import com.sytetec.livelib.bean.LiveBean;
import com.sytetec.livelib.bean.LiveDataBean;
import com.sytetec.livelib.engine.LiveRestEngine;
import com.lorvotra.core.bean.RecordAudienceBean;
import com.lorvotra.core.bean.UserBean;
import com.lorvotra.core.http.HttpParameter;
import com.lorvotra.core.http.res.ArrayRCB;
import com.lorvotra.core.http.res.NetCode;
import com.lorvotra.core.http.res.ObjectRCB;
import com.lorvotra.core.rest.Rest;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LiveRest extends Rest implements LiveRestEngine {
    public void follow(String id, String room_id, ObjectRCB<JSONObject> rcb) {
        HttpParameter parameter = new HttpParameter();
        parameter.add("room_id", room_id);
        // The target user id is placed in the path itself, while the room goes as a parameter.
        POST("follow/" + id + "/", parameter, rcb);
    }

    @Override
    public void createRoomId(ObjectRCB<LiveBean> rcb) {
        // No parameters are sent; the new id comes back inside a LiveBean.
        POST("live/create_room_id/", rcb);
    }

    @Override
    public void createRoom(String roomId, String userId, String title, String groupId, String cover, String screen_mode, ObjectRCB<JSONObject> orcb) {
        HttpParameter parameter = new HttpParameter();
        parameter.add("room_id", roomId);//服务器返回的房间id
        parameter.add("user_id", userId);
        parameter.add("title", title);
        parameter.add("group_id", groupId);
        parameter.add("cover", cover);
        // screen_mode is normalized to one of two values. Only the exact, case-sensitive string
        // landscape is kept; null, empty or anything else, for example LANDSCAPE or horizontal, is
        // sent as vertical.
        if (TextUtils.isEmpty(screen_mode)) {
            parameter.add("screen_mode", "vertical");
        } else {
            if (TextUtils.equals(screen_mode, "landscape")) {
                parameter.add("screen_mode", "landscape");
            } else {
                parameter.add("screen_mode", "vertical");
            }
        }
        POST("live/create_room/", parameter, orcb);
    }

    public void leaveRoom(String id, ObjectRCB<JSONObject> rcb) {
        HttpParameter parameter = new HttpParameter();
        parameter.add("room_id", id);
        POST("live/leave_room/", parameter, rcb);
    }

    public void enterRoom(String id, ObjectRCB<JSONObject> rcb) {
        HttpParameter parameter = new HttpParameter();
        parameter.add("room_id", id);
        POST("live/enter_room/", parameter, rcb);
    }

    public void getRoomMembers(String id, ArrayRCB<UserBean> rcb) {
        HttpParameter parameter = new HttpParameter();
        parameter.add("room_id", id);
        GET("live/room_members/", parameter, rcb);
    }

    @Override
    public void getVideoMembers(String user_id, String id, ObjectRCB<RecordAudienceBean> ocb) {
        HttpParameter parameter = new HttpParameter();
        // The second argument filters by content_id, and the type filter covers both live and
        // recorded live content.
        parameter.add("user", user_id);
        parameter.add("content_id", id);
        parameter.add("type", "live,live_record");
        // Only the first page of 20 entries is requested; later pages cannot be reached through
        // this method.
        parameter.add("api.page", "1");
        parameter.add("api.size", "20");
        GET("contents/", parameter, ocb);
    }

    @Override
    public void getVideoRecord(String id, ObjectRCB<JSONObject> rcb) {
        HttpParameter parameter = new HttpParameter();
        parameter.add("zhubo_number", id);
        // Despite the get in its name this is a POST, sending the id as zhubo_number.
        POST("record/", parameter, rcb);
    }

    @Override
    public void getLiveRecord(String id, ArrayRCB<ContentLiveBean> arcb) {
        // This endpoint takes a JSON body rather than an HttpParameter set.
        JSONObject parameters = new JSONObject();
        try {
            parameters.put("zhubo_number", id);
            POST("live/room_detail/", parameters, arcb);
        } catch (JSONException e) {
            e.printStackTrace();
            // put can throw JSONException, so the failure is reported through the callback as
            // NetCode -5 with the exception text. This keeps the caller's error path the same as
            // for network errors.
            arcb.onError(new NetCode(-5, e.toString()));
        }
    }

    @Override
    public void closeRoom(String id, ObjectRCB<LiveDataBean> rcb) {
        HttpParameter parameter = new HttpParameter();
        parameter.add("room_id", id);
        POST("live/close_room/", parameter, rcb);
    }

    @Override
    public void uploadRecord(String id, List<String> id_list, ObjectRCB<JSONObject> rcb) {
        HttpParameter parameter = new HttpParameter();
        parameter.add("room_id", id);
        // The ids are copied into a JSONArray in list order; an empty list still sends an empty
        // file_ids array.
        JSONArray jsonArray = new JSONArray();
        for (String idStr : id_list) {
            jsonArray.put(idStr);
        }
        parameter.add("file_ids", jsonArray);
        POST("live/upload_record/", parameter, rcb);
    }

    @Override
    public void sendPresent(String userId, String roomId, String present_id, int num, ObjectRCB<JSONObject> rcb) {
        HttpParameter parameter = new HttpParameter();
        // room_id is optional here and is left out entirely when roomId is null or empty. gift_id
        // and amount are always sent, and the recipient goes in the path.
        if (!TextUtils.isEmpty(roomId)) {
            parameter.add("room_id", roomId);
        }
        parameter.add("gift_id", present_id);
        parameter.add("amount", num);
        POST("present/" + userId + "/", parameter, rcb);
    }

    @Override
    public void sendHeartBeat(String id, ObjectRCB<JSONObject> orcb) {
        HttpParameter parameter = new HttpParameter();
        parameter.add("room_id", id);
        // The heartbeat endpoint sits outside the live/ path prefix used by the other room calls.
        POST("heart_beat/", parameter, orcb);
    }

    @Override
    public void getRoomStatus(String id, ObjectRCB<LiveDataBean> rcb) {
        HttpParameter parameter = new HttpParameter();
        parameter.add("room_id", id);
        GET("live/room_status/", parameter, rcb);
    }

    @Override
    public void saveRecord(String record_id, ObjectRCB<JSONObject> rcb) {
        HttpParameter parameter = new HttpParameter();
        // The record id is sent under the room_id key, the same key the other room calls use.
        parameter.add("room_id", record_id);
        POST("live/save_record/", parameter, rcb);
    }
}
