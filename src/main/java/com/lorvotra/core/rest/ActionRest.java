/*
 * Sends user actions to the server through the inherited GET, POST and DELETE helpers, and passes
 * each reply to the given callback. A target named by a single id goes into the URL path. Actions
 * that need several values send them as HttpParameter fields. Reserving and cancelling a live
 * notice use the same path and differ only in the HTTP method.
 */
package com.lorvotra.core.rest;

import com.lorvotra.core.bean.CommentBean;
import com.lorvotra.core.bean.NoticesBean;
import com.lorvotra.core.engine.ActionRestEngine;
import com.lorvotra.core.http.HttpParameter;
import com.lorvotra.core.http.res.ObjectRCB;

import org.json.JSONObject;

/**
 * 用户的操作：关注、点赞、预约直播、禁言、举报、评论等
 */
public class ActionRest extends Rest implements ActionRestEngine {

    @Override
    public void follow(String target_user_id, ObjectRCB<JSONObject> rcb) {
        // The id sits between slashes in the path, so follow("42", cb) posts to follow/42/ with no
        // body fields.
        POST("follow/" + target_user_id + "/", rcb);
    }

    @Override
    public void unfollow(String target_user_id, ObjectRCB<JSONObject> rcb) {
        POST("unfollow/" + target_user_id + "/", rcb);
    }

    @Override
    public void like(String id, String type, ObjectRCB<JSONObject> rcb) {
        // like and unLike send the same id and type fields and differ only in endpoint, so a
        // change to these fields belongs in both.
        HttpParameter parameter = new HttpParameter();
        parameter.add("id", id);
        parameter.add("type", type);
        POST("like/", parameter, rcb);
    }

    @Override
    public void unLike(String id, String type, ObjectRCB<JSONObject> rcb) {
        HttpParameter parameter = new HttpParameter();
        parameter.add("id", id);
        parameter.add("type", type);
        POST("unlike/", parameter, rcb);
    }

    @Override
    public void deletePhoto(String id, ObjectRCB<JSONObject> rcb) {
        DELETE("photos/" + id + "/", rcb);
    }

    @Override
    public void reserverLive(NoticesBean bean, ObjectRCB<JSONObject> rcb) {
        // Only the notice id is read from the bean. cancelReserverLive sends a DELETE to this same
        // path.
        POST("live/notices/" + bean.getId() + "/reserve/", rcb);
    }

    @Override
    public void cancelReserverLive(NoticesBean bean, ObjectRCB<JSONObject> rcb) {
        DELETE("live/notices/" + bean.getId() + "/reserve/", rcb);
    }

    @Override
    public void gag(String room_id, String target_user_id, ObjectRCB<JSONObject> rcb) {
        HttpParameter parameter = new HttpParameter();
        parameter.add("room_id", room_id);
        // The muted user is sent under the field name user_id.
        parameter.add("user_id", target_user_id);
        POST("live/gag/", parameter, rcb);
    }

    @Override
    public void report(String id, String type, String reason, ObjectRCB<JSONObject> rcb) {
        HttpParameter parameter = new HttpParameter();
        parameter.add("id", id);
        parameter.add("type", type);
        parameter.add("reason", reason);
        POST("report/", parameter, rcb);
    }

    @Override
    public void upLoadPhoto(String cover, ObjectRCB<JSONObject> rcb) {
        HttpParameter parameter = new HttpParameter();
        // Only the cover string is sent, as the image field; no file data goes out in this call.
        parameter.add("image", cover);
        POST("photos/", parameter, rcb);
    }

    @Override
    public void syncShare(String id, String platform, ObjectRCB<JSONObject> rcb) {
        HttpParameter parameter = new HttpParameter();
        parameter.add("id", id);
        parameter.add("platform", platform);
        POST("share/", parameter, rcb);
    }

    @Override
    public void comment(String content, String contentId, String commentId, ObjectRCB<CommentBean> rcb) {
        HttpParameter parameter = new HttpParameter();
        parameter.add("content", content);
        // commentId is sent as reply_to, and contentId appears only in the path, so replies and
        // top-level comments share one endpoint.
        parameter.add("reply_to", commentId);
        POST("contents/" + contentId + "/comments/", parameter, rcb);
    }
}
