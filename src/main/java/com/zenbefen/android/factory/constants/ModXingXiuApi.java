/*
 * Builds the live module's backend URLs from configured roots. init reads the module settings,
 * fills the static endpoint fields by appending fixed paths to API_CLIENT, and also overwrites the
 * upload host in the SDK's Conf. The static helpers build parameterised URLs on demand from
 * API_CLIENT or API_QINIU, so before init runs they start from an empty string and return bare
 * paths such as xx_user?id=7. The fields are public, static and mutable, so the last init call
 * decides what every reader in the process sees.
 */
package com.zenbefen.android.factory.constants;

import android.content.Context;

import com.zenbefen.android.factory.util.ConfigureUtils;
import com.zenbefen.xxqiniusdklibrary.Conf;

/**
 * 星秀直播后台的接口地址。根地址是直播模块（xxlive）配置里的 api/xx_api，
 * 分享页的根地址是 api/xx_share，七牛上传地址是 api/qiniu_upload；init 按当前配置重算全部地址。
 */
public class ModXingXiuApi {
    /**
     * The instance holds no fields; init writes only static fields, so calling it through any
     * instance has the same effect.
     */
    private static final ModXingXiuApi instance = new ModXingXiuApi();

    /**
     * Every static URL starts empty and keeps that value until init assigns it.
     */
    public static String API_CLIENT = "";
    public static String API_QINIU = "";
    public static String SHOW_LIVE = "";
    public static String SHOW_VIDEO = "";
    public static String XX_CLIENT_LOGIN = "";
    public static String XX_FOLLOW = "";
    public static String XX_UNFOLLOW = "";
    public static String XX_LIVE_RESERVER = "";
    public static String XX_LIVE_CANCEL_RESERVER = "";
    public static String XX_GET_GIFT_LIST = "";
    public static String XX_SCORE = "";
    public static String XX_CURRENCY_TYPE = "";
    public static String XX_EXTRA_SET = "";
    public static String XX_COMMENT_SET = "";
    public static String XX_LIVE_CONTENTS = "";
    public static String XX_COLUMN_CONTENTS = "";
    public static String XX_COLUMN_USERS = "";
    public static String XX_ENTER_ROOM = "";
    public static String XX_LEAVE_ROOM = "";
    public static String XX_GET_CONTENTS = "";
    public static String XX_GET_LIVE_CONTENT = "";
    public static String XX_GET_RECORD_CONTENT = "";

    public static ModXingXiuApi getInstance() {
        return instance;
    }

    public void init(Context context) {
        // API_CLIENT must be assigned first because every later line in init concatenates onto it;
        // moving it down would build the endpoints on the old or empty root.
        API_CLIENT = ConfigureUtils.getMultiValue(ConfigureUtils.getModuleData("xxlive"), "api/xx_api", "");
        String share = ConfigureUtils.getMultiValue(ConfigureUtils.getModuleData("xxlive"), "api/xx_share", "");
        // Plain concatenation adds no slash, so the configured share root must end with one for
        // live/ and video/ to form their own path segment.
        SHOW_LIVE = share + "live/";
        SHOW_VIDEO = share + "video/";
        // This writes into the SDK's Conf.UP_HOST instead of a field of this class, and passes the
        // current UP_HOST as the default value.
        Conf.UP_HOST = ConfigureUtils.getMultiValue(ConfigureUtils.getModuleData("xxlive"), "api/qiniu_upload", Conf.UP_HOST);
        // API_QINIU ends at bucket=, so getUploadBucketTokenUrl only appends the bucket name; with
        // root r/ and bucket img it yields r/xx_qiniu_token?bucket=img.
        API_QINIU = API_CLIENT + "xx_qiniu_token?bucket=";
        XX_CLIENT_LOGIN = API_CLIENT + "xx_m2o_login";
        // Follow and unfollow end in user_id=, so callers append the target id directly.
        XX_FOLLOW = API_CLIENT + "xx_follow?user_id=";
        XX_UNFOLLOW = API_CLIENT + "xx_unfollow?user_id=";
        XX_LIVE_RESERVER = API_CLIENT + "xx_notice_reserve";
        XX_LIVE_CANCEL_RESERVER = API_CLIENT + "xx_notice_unreserve";
        XX_GET_GIFT_LIST = API_CLIENT + "xx_gifts";
        XX_SCORE = API_CLIENT + "xx_global_score";
        XX_CURRENCY_TYPE = API_CLIENT + "xx_currency_type";
        XX_EXTRA_SET = API_CLIENT + "xx_extra_set";
        XX_COMMENT_SET = API_CLIENT + "xx_comment_set";
        XX_LIVE_CONTENTS = API_CLIENT + "xx_live_contents";
        // XX_COLUMN_CONTENTS points at xx_record_contents and XX_COLUMN_USERS at xx_anchors; the
        // field names differ from the paths, so go by the path when tracing a request.
        XX_COLUMN_CONTENTS = API_CLIENT + "xx_record_contents";
        XX_COLUMN_USERS = API_CLIENT + "xx_anchors";
        XX_ENTER_ROOM = API_CLIENT + "xx_enter_room";
        XX_LEAVE_ROOM = API_CLIENT + "xx_leave_room";
        XX_GET_CONTENTS = API_CLIENT + "xx_content";
        XX_GET_LIVE_CONTENT = API_CLIENT + "xx_live_content";
        XX_GET_RECORD_CONTENT = API_CLIENT + "xx_record_content";
    }

    /**
     * Parameters are inserted exactly as given with no encoding, and string concatenation turns a
     * null id into the literal text null.
     */
    public static String getImToken(String id) {
        return API_CLIENT + "xx_im_token?id=" + id;
    }

    /**
     * Depends on init having set API_QINIU; before that it returns the bucket name alone.
     */
    public static String getUploadBucketTokenUrl(String bucket) {
        return API_QINIU + bucket;
    }

    public static String getLivePermission(String userId) {
        return API_CLIENT + "xx_live_permission?id=" + userId;
    }

    public static String getApplyStatusUrl(String userId) {
        return API_CLIENT + "xx_apply_status?id=" + userId;
    }

    public static String getApplyForHostUrl(String userId) {
        return API_CLIENT + "xx_right_apply?id=" + userId;
    }

    /**
     * Pages hold 10 items; page 2 gives the root plus xx_notices?api.page=2&api.size=10, and
     * nothing stops a zero or negative page.
     */
    public static String getMainNoticeUrl(int page) {
        return API_CLIENT + "xx_notices?api.page=" + page + "&api.size=10";
    }

    public static String getMyNoticeListUrl(String userId) {
        return API_CLIENT + "xx_user_notices?user_id=" + userId;
    }

    public static String getAnchorNoticeDetail(String noticeId) {
        return API_CLIENT + "xx_notice?id=" + noticeId;
    }

    public static String cancelAnchorNotice(String noticeId) {
        return API_CLIENT + "xx_notice_cancel?id=" + noticeId;
    }

    public static String getLiveNoticesUrl() {
        return API_CLIENT + "xx_notice_create";
    }

    public static String getEditNoticeDetailsUrl(String noticeId) {
        return API_CLIENT + "xx_notice_edit?id=" + noticeId;
    }

    public static String getUserDataUrl(String userId) {
        return API_CLIENT + "xx_user?id=" + userId;
    }

    public static String getAnchorInfoUrl() {
        return API_CLIENT + "xx_anchor_info";
    }

    public static String getAnchorVideoListUrl(String userId, int page) {
        return API_CLIENT + "xx_user_records?user_id=" + userId + "&api.page=" + page + "&api.size=10";
    }

    public static String getDeleteRecordVideoUrl() {
        return API_CLIENT + "xx_record_delete";
    }

    public static String getFansListUrl(String userId, int page) {
        return API_CLIENT + "xx_followers?user_id=" + userId + "&api.page=" + page + "&api.size=10";
    }

    /**
     * This list alone uses a page size of 20, while the other paged builders use 10.
     */
    public static String getFollowAnchorUrl(String userId, int page) {
        return API_CLIENT + "xx_followings?user_id=" + userId + "&api.page=" + page + "&api.size=20";
    }

    public static String getAnchorIncomeUrl(String userId, int page) {
        return API_CLIENT + "xx_income?user_id=" + userId + "&api.page=" + page + "&api.size=10";
    }

    public static String getSendGiftList(String userId, int page) {
        return API_CLIENT + "xx_sent_gifts?user_id=" + userId + "&api.page=" + page + "&api.size=10";
    }

    /**
     * The boolean becomes single=1 or single=0; user 5, true and page 1 give the root plus
     * xx_contributions?user_id=5&single=1&api.page=1&api.size=10.
     */
    public static String getFansContributeUrl(String userId, boolean isSinglePlay, int page) {
        return API_CLIENT + "xx_contributions?user_id=" + userId + "&single=" + (isSinglePlay ? 1 : 0) + "&api.page=" + page + "&api.size=10";
    }

    public static String getPushWebUrl() {
        return API_CLIENT + "xx_create_room_id";
    }

    public static String getCreateRoomUrl() {
        return API_CLIENT + "xx_create_room";
    }

    public static String getCloseRoomUrl() {
        return API_CLIENT + "xx_close_room";
    }

    public static String getGiveUpRoomUrl() {
        return API_CLIENT + "xx_give_up_room";
    }

    public static String getRoomMembersUrl(String roomId) {
        return API_CLIENT + "xx_room_members?room_id=" + roomId;
    }

    public static String getAddAudienceUrl() {
        return API_CLIENT + "xx_add_audience";
    }

    /**
     * hostId is an int here while the other user parameters are strings, matching the int id in
     * XXUserBean.
     */
    public static String getSendGiftUrl(int hostId) {
        return API_CLIENT + "xx_send_gift?user_id=" + hostId;
    }

    public static String CreateMessages() {
        return API_CLIENT + "xx_message_create";
    }

    /**
     * The activity value goes in unencoded as the activity query parameter.
     */
    public static String getMessageList(String activity) {
        return API_CLIENT + "xx_messages?activity=" + activity;
    }
}
