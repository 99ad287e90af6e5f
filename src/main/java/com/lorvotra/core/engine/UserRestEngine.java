/*
 * Declares account and profile requests: phone checks, registration, authorization and login,
 * binding, followers and followings, rankings, purchases and VIP plans, gifts, tasks, live notices
 * and permissions, photos, and password resets. Methods return void and pass their result to an
 * ObjectRCB or ArrayRCB callback. The helpers here construct UserRest as the implementation. They
 * expect sendPresent, completeTask and the completeShare methods to report result JSON through
 * onSuccess and failures through onError with a NetCode.
 */
package com.lorvotra.core.engine;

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
import com.lorvotra.core.http.res.ArrayRCB;
import com.lorvotra.core.http.res.ObjectRCB;
import com.lorvotra.core.sdk.bean.XXUserBean;

import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public interface UserRestEngine {


    void mobileCheck(String phoneNumber, ObjectRCB<JSONObject> rcb);

    void register(String phoneNumber, String password, ObjectRCB<UserBean> rcb);

    /**
     * authority takes the scope as a JSONArray and a grant type beside the credentials and yields
     * the raw JSONObject response, while login and register deliver a UserBean.
     */
    void authority(String username, String password, String clientId, JSONArray scope, String grantType, ObjectRCB<JSONObject> rcb);

    void login(String clientId, String clientSecret, ObjectRCB<UserBean> rcb);

    void userBind(String username, JSONObject bindInfo, ObjectRCB<UserBean> rcb);

    void getUserBeans(String proType, Map<String, String> params, ArrayRCB<UserBean> rcb);

    void m2oLogin(XXUserBean bean, ObjectRCB<UserBean> rcb);

    void bind(String type, JSONObject user, Map<String, Object> userMap, ObjectRCB<UserBean> rcb);

    void getRichList(String type, ArrayRCB<UserBean> rcb);

    void getUserInfo(String userId, ObjectRCB<UserBean> rcb);

    /**
     * getUserFollowers and getUserFollowings take an int code in addition to the page and the user
     * id.
     */
    void getUserFollowers(String userId, int code, int page, ArrayRCB<UserBean> rcb);

    void getUserFollowings(String userId, int code, int page, ArrayRCB<UserBean> rcb);

    void bugPoints(String amount, String description, ObjectRCB<JSONObject> rcb);

    void orderVip(String amount, String vip_plane_id, ObjectRCB<JSONObject> rcb);

    void search(String keywords, ArrayRCB<UserBean> rcb);

    /**
     * SendGiftHelper passes the recipient id, gift id and count here and treats any onSuccess as
     * the signal to deduct the cost from the local balance.
     */
    void sendPresent(String user_id, String present_id, int count, ObjectRCB<JSONObject> rcb);

    void liveNotices(String subject, String picture, String stared_at, String week_days, ObjectRCB<JSONObject> rcb);

    void getLevelList(ArrayRCB<LevelBean> rcb);

    void getVipPlaneList(ObjectRCB<VipPlanBean> rcb);

    void getVipPermission(ArrayRCB<PermissionBean> rcb);

    void liveNoticesList(String type, ArrayRCB<NoticesBean> rcb);

    void logout(ObjectRCB<JSONObject> rcb);

    void getChargeGoldCoinPalnList(ArrayRCB<GoldPlanBean> rcb);

    void getWechatPayInformation(String bodyStr, String bodyType, ObjectRCB<JSONObject> rcb);

    void getTaskList(ArrayRCB<TaskBean> array_cb);

    void getDrawings(ObjectRCB<JSONObject> obj_cb);

    /**
     * TaskCompleteHelper calls this with a TaskBean slug and reads integer coin and charm fields
     * from the success JSON.
     */
    void completeTask(String taskId, ObjectRCB<JSONObject> obj_cb);

    void livePermissionComplain(String uid, String id, String reason, ObjectRCB<JSONObject> rcb);

    void livePermission(String roomId, ObjectRCB<JSONObject> rcb);

    void updateProfile(JSONObject jsonObject, ObjectRCB<UserBean> rcb);

    void getLevelStandardList(ArrayRCB<LevelStandardBean> rcb);

    void getPhotoList(String userId, ArrayRCB<PhotoBean> rcb);

    void getIntimates(String userId, ArrayRCB<UserBean> rcb);

    void getGiftList(String userId, ArrayRCB<MyGiftBean> rcb);

    void completeShareStatusTask(String contentId, ObjectRCB<JSONObject> rcb);

    /**
     * TaskCompleteHelper passes a live room id as the contentId argument here.
     */
    void completeShareLivingTask(String contentId, ObjectRCB<JSONObject> rcb);

    void completeWatchContentTask(String contentId, ObjectRCB<JSONObject> rcb);

    void delNotices(String noticeId, ObjectRCB<JSONObject> rcb);

    void resetPassword(String password, String username, ObjectRCB<JSONObject> rcb);

    void getRecommendFollows(ArrayRCB<UserBean> zb_rcb);
}
