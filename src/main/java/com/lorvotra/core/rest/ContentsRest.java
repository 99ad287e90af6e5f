/*
 * Builds content queries and posts, where each method chooses a path and parameters and passes the
 * callback to the inherited GET, POST or DELETE. Paged lists go through pageParams, which merges
 * any extra map and then adds the page number and size. Most callers pass API_PAGE_SIZE_DEFAULT.
 * Several methods take the request path itself from the caller, so those strings must have the
 * same form as the literal paths here.
 */
package com.lorvotra.core.rest;

import com.lorvotra.core.bean.ActivitiesBean;
import com.lorvotra.core.bean.AdsBean;
import com.lorvotra.core.bean.CommentBean;
import com.lorvotra.core.bean.ContentBean;
import com.lorvotra.core.bean.ContentDetailBean;
import com.lorvotra.core.bean.NoticesBean;
import com.lorvotra.core.bean.OnlineParamBean;
import com.lorvotra.core.engine.ContentsRestEngine;
import com.lorvotra.core.http.HttpParameter;
import com.lorvotra.core.http.res.ArrayRCB;
import com.lorvotra.core.http.res.ObjectRCB;

import java.util.Map;

import org.json.JSONObject;

/**
 * 内容的查询与发布；category、type等由页面配置给出时即为接口路径
 */
public class ContentsRest extends Rest implements ContentsRestEngine {

    /**
     * The map is pulled in first and the paging fields are added after it. For params {"tag":"a"},
     * page 2 and size 20, the request carries tag, then page number 2 and page size 20. Callers
     * with no extra filters pass null.
     */
    private static HttpParameter pageParams(Map<String, String> params, int page, int size) {
        HttpParameter parameter = new HttpParameter();
        parameter.pullMap(params);
        parameter.add(API_PAGE_NUMBER, page);
        parameter.add(API_PAGE_SIZE, size);
        return parameter;
    }

    @Override
    public void getContentsByType(String type, String filter, int page, int size, ArrayRCB<ContentBean> rcb) {
        // Uses the page size the caller gives; most other paged methods here fix it to
        // API_PAGE_SIZE_DEFAULT.
        HttpParameter parameter = pageParams(null, page, size);
        parameter.add("type", type);
        parameter.add("filter", filter);
        GET("contents/", parameter, rcb);
    }

    @Override
    public void getContentList_ContentListPage(String type, String source, String sort, int page, ArrayRCB<ContentBean> rcb) {
        HttpParameter parameter = pageParams(null, page, API_PAGE_SIZE_DEFAULT);
        parameter.add("type", type);
        parameter.add("source", source);
        parameter.add("sort", sort);
        GET("contents/", parameter, rcb);
    }

    @Override
    public void getRecommandContents(String type, ArrayRCB<ContentBean> rcb) {
        // Not paged: only type is sent.
        HttpParameter parameter = new HttpParameter();
        parameter.add("type", type);
        GET("contents/recommend/", parameter, rcb);
    }

    @Override
    public void getContentsByColumn(String id, int page, ArrayRCB<ContentBean> rcb) {
        // The column id is part of the path; only the paging fields are sent as parameters.
        GET("columns/" + id + "/contents/", pageParams(null, page, API_PAGE_SIZE_DEFAULT), rcb);
    }

    @Override
    public void getContentDetail(String id, ObjectRCB<ContentDetailBean> rcb) {
        GET("contents/" + id + "/", rcb);
    }

    @Override
    public void getCommentContent(String id, ArrayRCB<CommentBean> rcb) {
        // Sent with no paging fields.
        GET("contents/" + id + "/comments/", rcb);
    }

    @Override
    public void getUserContents(String id, int page, String type, ArrayRCB<ContentBean> rcb) {
        HttpParameter parameter = pageParams(null, page, API_PAGE_SIZE_DEFAULT);
        // The owner goes out as user, next to the same type field that getContentsByType sends.
        parameter.add("user", id);
        parameter.add("type", type);
        GET("contents/", parameter, rcb);
    }

    @Override
    public void getContents(String category, Map<String, String> params, ArrayRCB<ContentBean> rcb) {
        // category is the whole path and params are sent as given, with no paging fields. The
        // overloads at the end add page and size.
        HttpParameter parameter = new HttpParameter();
        parameter.pullMap(params);
        GET(category, parameter, rcb);
    }

    @Override
    public void getFollowingsActivities(ArrayRCB<ContentBean> rcb) {
        GET("contents/followings/", rcb);
    }

    @Override
    public void advertisements(String type, ArrayRCB<AdsBean> rcb) {
        // type is used as the request path itself, not as a parameter.
        GET(type, true, rcb);
    }

    @Override
    public void getTopicsList(String type, Map<String, String> params, ArrayRCB<ActivitiesBean> rcb) {
        HttpParameter parameter = new HttpParameter();
        parameter.pullMap(params);
        GET(type, parameter, rcb);
    }

    @Override
    public void getPraiseContents(int page, String type, ArrayRCB<ContentBean> rcb) {
        HttpParameter parameter = pageParams(null, page, API_PAGE_SIZE_DEFAULT);
        parameter.add("type", type);
        GET("contents/praised/", parameter, rcb);
    }

    @Override
    public void getLiveContentDetail(String roomId, ObjectRCB<ContentBean> rcb) {
        GET("live/rooms/" + roomId + "/", rcb);
    }

    @Override
    public void getColumnsList(String keyword, ArrayRCB<ActivitiesBean> rcb) {
        // keyword is used as the request path, not as a search field.
        GET(keyword, rcb);
    }

    @Override
    public void getSubjectList(int page, ArrayRCB<ActivitiesBean> rcb) {
        GET("topics/", pageParams(null, page, API_PAGE_SIZE_DEFAULT), rcb);
    }

    @Override
    public void getNoticesList(int page, ArrayRCB<NoticesBean> rcb) {
        GET("live/notices/", pageParams(null, page, API_PAGE_SIZE_DEFAULT), rcb);
    }

    @Override
    public void createContent(String title, String cover, String content, String tags, String column, long subtype,
                              String type, ObjectRCB<JSONObject> rcb) {
        HttpParameter parameter = new HttpParameter();
        parameter.add("title", title);
        parameter.add("cover", cover);
        parameter.add("content", content);
        parameter.add("tags", tags);
        parameter.add("column", column);
        // subtype is the only numeric field; every other field is a string sent as given.
        parameter.add("subtype", subtype);
        parameter.add("type", type);
        POST("contents/", parameter, rcb);
    }

    @Override
    public void getOnlineparams(String type, ObjectRCB<OnlineParamBean> rcb) {
        HttpParameter parameter = new HttpParameter();
        // The argument named type is sent as last_modify.
        parameter.add("last_modify", type);
        GET("online_params/", parameter, rcb);
    }

    @Override
    public void createRoomId(ObjectRCB<JSONObject> rcb) {
        POST("live/create_room_id/", rcb);
    }

    @Override
    public void deleteContent(String id, ObjectRCB<String> rcb) {
        // Unlike the other calls, this one delivers its result to an ObjectRCB<String>.
        DELETE("contents/" + id + "/", rcb);
    }

    @Override
    public void getContents(String category, Map<String, String> params, int page, ArrayRCB<ContentBean> rcb) {
        // Fixes the size to API_PAGE_SIZE_DEFAULT and delegates to the five-argument overload.
        getContents(category, params, page, API_PAGE_SIZE_DEFAULT, rcb);
    }

    @Override
    public void getContents(String category, Map<String, String> params, int page, int size, ArrayRCB<ContentBean> rcb) {
        // category is the full path; params, page and size are combined by pageParams.
        GET(category, pageParams(params, page, size), rcb);
    }
}
