/*
 * Declares user actions on content, users and live rooms, such as following, liking, reporting,
 * commenting and uploading a photo. Each method returns void and reports its result through the
 * callback passed as its last argument.
 */
package com.lorvotra.core.engine;

import com.lorvotra.core.bean.CommentBean;
import com.lorvotra.core.bean.NoticesBean;
import com.lorvotra.core.http.res.ObjectRCB;

import org.json.JSONObject;

public interface ActionRestEngine {
    void follow(String target_user_id, ObjectRCB<JSONObject> rcb);

    void like(String taskId, String type, ObjectRCB<JSONObject> rcb);

    void deletePhoto(String taskId, ObjectRCB<JSONObject> rcb);

    void reserverLive(NoticesBean bean, ObjectRCB<JSONObject> rcb);

    void cancelReserverLive(NoticesBean bean, ObjectRCB<JSONObject> rcb);

    void gag(String room_id, String target_user_id, ObjectRCB<JSONObject> rcb);

    void unLike(String taskId, String type, ObjectRCB<JSONObject> rcb);

    void report(String taskId, String type, String reason, ObjectRCB<JSONObject> rcb);

    void upLoadPhoto(String cover, ObjectRCB<JSONObject> rcb);

    void syncShare(String idStr, String platformStr, ObjectRCB<JSONObject> rcb);

    /**
     * comment is the only action here whose callback receives a parsed CommentBean; every other
     * action delivers a raw JSONObject.
     */
    void comment(String content, String contentId, String commentId, ObjectRCB<CommentBean> rcb);

    void unfollow(String username, ObjectRCB<JSONObject> rcb);
}
