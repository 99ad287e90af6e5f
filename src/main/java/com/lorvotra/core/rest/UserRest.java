/*
 * Turns each user-related call of UserRestEngine into one HTTP request. Most methods fill an
 * HttpParameter with named fields, build a path, sometimes with an id spliced in, and pass path,
 * parameters and callback to the inherited GET, POST or DELETE helpers. Results come back
 * asynchronously through the callback: ObjectRCB for a single object, ArrayRCB for a list. The
 * class has no fields, so no method depends on another having been called first.
 */
package com.lorvotra.core.rest;

import android.text.TextUtils;

import com.lorvotra.core.bean.GoldPlanBean;
import com.lorvotra.core.bean.LevelBean;
import com.lorvotra.core.bean.LevelStandardBean;
import com.lorvotra.core.bean.MyGiftBean;
import com.lorvotra.core.bean.NoticesBean;
import com.lorvotra.core.bean.PermissionBean;
import com.lorvotra.core.bean.PhotoBean;
import com.lorvotra.core.bean.TaskBean;
import com.lorvotra.core.bean.UserBean;
import com.lorvotra.core.bean.VipPlanBean;
import com.lorvotra.core.engine.UserRestEngine;
import com.lorvotra.core.http.HttpParameter;
import com.lorvotra.core.http.res.ArrayRCB;
import com.lorvotra.core.http.res.ObjectRCB;
import com.lorvotra.core.sdk.bean.XXUserBean;

import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class UserRest extends Rest implements UserRestEngine{


    @Override
    public void bind(String provider, JSONObject info, Map<String,Object> other, ObjectRCB<UserBean> orcb) {
        HttpParameter params = new HttpParameter();
        params.add("provider", provider);
        params.add("info", info);
        params.pullMap(other);
        POST("bind/", params, orcb);
    }

    @Override
    public void userBind(String provider, JSONObject info, ObjectRCB<UserBean> orcb) {
        HttpParameter params = new HttpParameter();
        params.add("provider", provider);
        params.add("info", info);
        POST("user/bind/", params, orcb);
    }

    @Override
    public void login(String mobile, String password, ObjectRCB<UserBean> orcb) {
        HttpParameter params = new HttpParameter();
        params.add("mobile", mobile);
        params.add("password", password);
        POST("login/", params, orcb);
    }

    @Override
    public void register(String mobile, String password, ObjectRCB<UserBean> orcb) {
        HttpParameter params = new HttpParameter();
        params.add("mobile", mobile);
        params.add("password", password);
        POST("register/", params, orcb);
    }

    @Override
    public void mobileCheck(String mobile, ObjectRCB<JSONObject> orcb) {
        HttpParameter params = new HttpParameter();
        params.add("mobile", mobile);
        POST("mobilecheck/", params, orcb);
    }

    @Override
    public void resetPassword(String mobile, String password, ObjectRCB<JSONObject> orcb) {
        HttpParameter params = new HttpParameter();
        params.add("mobile", mobile);
        params.add("password", password);
        POST("reset_password/", params, orcb);

    }

    @Override
    public void logout(ObjectRCB<JSONObject> orcb) {
        POST("logout/", orcb);
    }

    @Override
    public void getUserInfo(String id, ObjectRCB<UserBean> orcb) {
        // The id is joined straight into the path, so "42" requests users/42/. A null id becomes
        // the text "null" by Java string concatenation.
        GET("users/" + id + "/", orcb);
    }

    @Override
    public void updateProfile(JSONObject info, ObjectRCB<UserBean> orcb) {
        POST("user/update_profile/", info, orcb);
    }

    @Override
    public void getUserFollowings(String id, int page, int size, ArrayRCB<UserBean> arcb) {
        HttpParameter params = new HttpParameter();
        params.add("api.page", page);
        params.add("api.size", size);
        GET("users/" + id + "/followings/", params, arcb);
    }

    @Override
    public void getUserFollowers(String id, int page, int size, ArrayRCB<UserBean> arcb) {
        HttpParameter params = new HttpParameter();
        params.add("api.page", page);
        params.add("api.size", size);
        GET("users/" + id + "/followers/", params, arcb);
    }

    @Override
    public void search(String keyword, ArrayRCB<UserBean> arcb) {
        HttpParameter params = new HttpParameter();
        params.add("q", keyword);
        GET("search/user/", params, arcb);
    }

    @Override
    public void getUserBeans(String api, Map<String,String> paramMap,   ArrayRCB<UserBean> arcb) {
        HttpParameter mHttpParameter = new HttpParameter();
        if(paramMap != null && !paramMap.isEmpty()) {
            for (Map.Entry<String, String> mParamMaps : paramMap.entrySet()) {
                mHttpParameter.add(mParamMaps.getKey(), mParamMaps.getValue());
            }
        }
        GET(api, mHttpParameter, arcb);
    }

    @Override
    public void getRecommendFollows(ArrayRCB<UserBean> arcb) {

        GET("/users/column/follow/", arcb);

    }

    @Override
    public void getDrawings(ObjectRCB<JSONObject> orcb) {
        GET("/user/can_drawings/", orcb);
    }

    @Override
    public void getIntimates(String id, ArrayRCB<UserBean> arcb) {
        GET("/users/" + id + "/intimates/", arcb);
    }

    @Override
    public void getRichList(String hostId, ArrayRCB<UserBean> arcb) {
        HttpParameter parameter = new HttpParameter();
        parameter.put("user_id", hostId);
        GET("rich_list/", parameter, arcb);
    }

    @Override
    public void getPhotoList(String user_id, ArrayRCB<PhotoBean> arcb) {
        GET("users/" + user_id + "/photos/", arcb);
    }

    @Override
    public void getGiftList(String user_id, ArrayRCB<MyGiftBean> arcb) {
        GET("users/" + user_id + "/gifts/", arcb);
    }

    @Override
    public void getLevelStandardList(ArrayRCB<LevelStandardBean> arcb) {
        GET("grade_levels/", arcb);
    }

    @Override
    public void getLevelList(ArrayRCB<LevelBean> arcb) {
        GET("grades/", arcb);
    }

    @Override
    public void getVipPermission(ArrayRCB<PermissionBean> arcb) {
        GET("user/rights/", arcb);
    }

    @Override
    public void getVipPlaneList(ObjectRCB<VipPlanBean> arcb) {
        GET("vip_grade_planes/", arcb);
    }

    @Override
    public void orderVip(String vipPlanId,String platform, ObjectRCB<JSONObject> orcb) {
        HttpParameter parameter = new HttpParameter();
        parameter.add("id", vipPlanId);
        if(!TextUtils.isEmpty(platform)) {
            parameter.add("platform",platform);
        }
        POST("order_vip/", parameter, orcb);
    }


    @Override
    public void bugPoints(String planeId, String  platform, ObjectRCB<JSONObject> orcb) {
        HttpParameter parameter = new HttpParameter();
        parameter.add("id", planeId);
        parameter.add("platform", platform);
        POST("order/", parameter, orcb);
    }

    @Override
    public void getWechatPayInformation(String planeId, String out_trade_no, ObjectRCB<JSONObject> orcb) {
        HttpParameter parameter = new HttpParameter();
        parameter.add("plan_id", planeId);
        parameter.add("out_trade_no", out_trade_no);
        GET("wechatpay/",parameter, orcb);
    }

    @Override
    public void getChargeGoldCoinPalnList(ArrayRCB<GoldPlanBean> arcb) {
        GET("charge_plans/",arcb);
    }

    @Override
    public void getTaskList(ArrayRCB<TaskBean> arcb) {
        GET("tasks/",arcb);
    }

    @Override
    public void completeTask(String slug, ObjectRCB<JSONObject> orcb) {
        HttpParameter parameter = new HttpParameter();
        parameter.add("slug", slug);
        POST("tasks/", parameter, orcb);
    }

    @Override
    public void completeShareLivingTask(String room_id, ObjectRCB<JSONObject> orcb) {
        HttpParameter parameter = new HttpParameter();
        parameter.add("slug", "share_live");
        parameter.add("room_id", room_id);
        POST("tasks/", parameter, orcb);
    }

    @Override
    public void completeShareStatusTask(String content_id, ObjectRCB<JSONObject> orcb) {
        HttpParameter parameter = new HttpParameter();
        parameter.add("slug", "share_content");
        parameter.add("content_id", content_id);
        POST("tasks/", parameter, orcb);
    }

    @Override
    public void completeWatchContentTask(String content_id, ObjectRCB<JSONObject> orcb) {
        HttpParameter parameter = new HttpParameter();
        parameter.add("slug", "content_be_see");
        parameter.add("content_id", content_id);
        POST("tasks/", parameter, orcb);
    }

    @Override
    public void sendPresent(String userId, String giftId, int amount, ObjectRCB<JSONObject> orcb) {
        HttpParameter params = new HttpParameter();
        params.add("gift_id", giftId);
        params.add("amount", amount);
        POST("present/"+userId+"/", params, orcb);
    }

    @Override
    public void m2oLogin(XXUserBean userBean, ObjectRCB<UserBean> orcb) {

        HttpParameter params = new HttpParameter();
        params.add("username", userBean.getUsername());
        params.add("nick_name", userBean.getNick_name());
        params.add("avatar", userBean.getAvatar());
        params.add("mobile", userBean.getMobile());
        POST("m2o_login/", params, orcb);
    }

    @Override
    public void authority(String realname, String phone, String idnum, JSONArray attachments, String reason, ObjectRCB<JSONObject> orcb) {
        HttpParameter parameter = new HttpParameter();
        parameter.add("realname", realname);
        parameter.add("phone", phone);
        parameter.add("idnum", idnum);
        parameter.add("attachments", attachments);
        parameter.add("reason", reason);
        POST("live/right_apply/",parameter, orcb);
    }

    @Override
    public void livePermission(String userId, ObjectRCB<JSONObject> orcb) {
        HttpParameter parameter = new HttpParameter();
        parameter.put("id",userId);
        GET("live/permission/",parameter, orcb);
    }

    @Override
    public void livePermissionComplain(String name, String mobile, String complain, ObjectRCB<JSONObject> orcb) {
        HttpParameter parameter = new HttpParameter();
        parameter.put("name",name);
        parameter.put("mobile",mobile);
        parameter.put("complain",complain);
        POST("live/permission/complain/",parameter, orcb);
    }

    @Override
    public void liveNotices(String cover, String title, String description, String time, ObjectRCB<JSONObject> orcb) {
        HttpParameter parameter = new HttpParameter();
        parameter.put("cover",cover);
        parameter.put("title",title);
        parameter.put("description",description);
        parameter.put("time",time);
        POST("live/notices/",parameter, orcb);
    }

    @Override
    public void liveNoticesList(String userid, ArrayRCB<NoticesBean> orcb) {
        GET("live/notices/"+userid+"/calendar/", orcb);
    }

    @Override
    public void delNotices(String notice_id, ObjectRCB<JSONObject> orcb) {
        DELETE("live/notices/"+notice_id+"/",orcb);
    }

}
