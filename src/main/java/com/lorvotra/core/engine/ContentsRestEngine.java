/*
 * Declares content reads and writes. The reads are paged lists filtered by type, column, user or
 * category; the detail and comments of one item; ads, topics, notices and live room data. The
 * writes create and delete content. Lists arrive as beans through an ArrayRCB and single results
 * through an ObjectRCB, so no method returns a value directly.
 */
package com.lorvotra.core.engine;

import com.lorvotra.core.bean.ActivitiesBean;
import com.lorvotra.core.bean.AdsBean;
import com.lorvotra.core.bean.CommentBean;
import com.lorvotra.core.bean.ContentBean;
import com.lorvotra.core.bean.ContentDetailBean;
import com.lorvotra.core.bean.NoticesBean;
import com.lorvotra.core.bean.OnlineParamBean;
import com.lorvotra.core.http.res.ArrayRCB;
import com.lorvotra.core.http.res.ObjectRCB;

import java.util.Map;

import org.json.JSONObject;

public interface ContentsRestEngine {
    void getContentsByType(String type, String filter, int page, int size, ArrayRCB<ContentBean> rcb);

    void getContentList_ContentListPage(String type, String source, String sort, int page, ArrayRCB<ContentBean> rcb);

    void getRecommandContents(String type, ArrayRCB<ContentBean> rcb);

    void getContentsByColumn(String id, int page, ArrayRCB<ContentBean> rcb);

    void getContentDetail(String id, ObjectRCB<ContentDetailBean> rcb);

    void getCommentContent(String id, ArrayRCB<CommentBean> rcb);

    void getUserContents(String id, int page, String type, ArrayRCB<ContentBean> rcb);

    /**
     * getContents is overloaded three times; the shorter forms omit page, or page and size, and
     * leave those values to the implementation.
     */
    void getContents(String category, Map<String, String> params, ArrayRCB<ContentBean> rcb);

    void getFollowingsActivities(ArrayRCB<ContentBean> rcb);

    void advertisements(String type, ArrayRCB<AdsBean> rcb);

    void getTopicsList(String type, Map<String, String> params, ArrayRCB<ActivitiesBean> rcb);

    void getPraiseContents(int page, String type, ArrayRCB<ContentBean> rcb);

    /**
     * The callback parameter is named optInt but is an ObjectRCB that receives a ContentBean for
     * the given room.
     */
    void getLiveContentDetail(String roomId, ObjectRCB<ContentBean> optInt);

    void getColumnsList(String keyword, ArrayRCB<ActivitiesBean> rcb);

    void getSubjectList(int page, ArrayRCB<ActivitiesBean> rcb);

    void getNoticesList(int page, ArrayRCB<NoticesBean> rcb);

    void createContent(String title, String cover, String content, String tags, String column, long subtype, String type, ObjectRCB<JSONObject> rcb);

    void getOnlineparams(String type, ObjectRCB<OnlineParamBean> rcb);

    void createRoomId(ObjectRCB<JSONObject> rcb);

    /**
     * deleteContent is the only method here whose callback receives a String rather than a bean or
     * a JSONObject.
     */
    void deleteContent(String id, ObjectRCB<String> rcb);

    void getContents(String category, Map<String, String> params, int page, ArrayRCB<ContentBean> rcb);

    void getContents(String category, Map<String, String> params, int page, int size, ArrayRCB<ContentBean> rcb);
}
