/*
 * Declares the remote calls the module makes: loading live, notice and playback lists, the
 * anchor's room lifecycle (push URL, create, close, give up), notices, gifts, follows,
 * reservations, messages and logins. Every method returns void. Nearly all of them report through
 * a ResultCallback typed to String, so a caller gets any result as a String. Follow, unfollow and
 * the two reservation calls use their own listener types instead, and checkPermissionAndPublish
 * takes no callback of any kind.
 */
package com.zenbefen.android.factory.interfaces;

import com.zenbefen.android.factory.bean.XXLiveRightBean;
import com.zenbefen.android.factory.bean.XXNoticesBean;
import com.zenbefen.android.factory.listeners.AttentionListener;
import com.zenbefen.android.factory.listeners.ReverserCallbackListener;

import java.util.HashMap;

public interface XXApiUtilInterface {

    void getMainLivingData(String url, ResultCallback<String> callback);

    void getMainNoticeData(String noticeUrl, ResultCallback<String> callback);

    void getMainPlaybackData(String url, ResultCallback<String> callback);

    void getApplyHostStatus(ResultCallback<String> callback);

    void getUploadToken(String bucket, ResultCallback<String> callback);

    void getAnchorInfo(ResultCallback<String> callback);

    /**
     * All five room fields travel as Strings, screen_mode included, so a caller has to pass any
     * mode in its string form.
     */
    void createRoom(String room_id, String push_url, String title,String cover,String screen_mode, ResultCallback<String> callback);

    /**
     * Publishing takes an open-ended parameter map rather than fixed arguments. editLiveNotice
     * takes the same kind of map plus the id of the notice to change, and cancelAnchorNotice needs
     * only that id.
     */
    void publishLiveNotice(HashMap<String, Object> params, ResultCallback<String> callback);

    void cancelAnchorNotice(String noticeId, ResultCallback<String> callback);

    void getPushUrl(ResultCallback<String> callback);

    void giveUpRoom(String roomId, ResultCallback<String> callback);

    void closeRoom(String roomId, ResultCallback<String> callback);

    void editLiveNotice(String noticeId, HashMap<String, Object> params, ResultCallback<String> callback);

    void getAnchorIncome(String userId, int page, ResultCallback<String> callback);

    /**
     * Takes a userId plus a page number, as getFansList and getFansContributeList also
     * do.
     */
    void getFollowingAnchors(String userId, int page, ResultCallback<String> callback);

    void getRecommendAnchors(String url, ResultCallback<String> callback);

    void getNewsContents(String contentId, ResultCallback<String> callback);

    /**
     * Has the same userId and page pair as getAnchorIncome.
     */
    void getAnchorVideoList(String userId, int page, ResultCallback<String> callback);

    void getRecordContentById(String contentId, ResultCallback<String> callback);

    void deleteRecordVideo(String content_id, ResultCallback<String> callback);

    void getLiveContentById(String anchorId, ResultCallback<String> callback);

    void requestForLiveRight(XXLiveRightBean rightBean, ResultCallback<String> callback);

    /**
     * Unlike the other calls, the host is identified by an int here, while the gift details go in
     * the map.
     */
    void sendGift(int hostId, HashMap<String, Object> params, ResultCallback<String> callback);

    void getSendGiftList(String userId, int page, ResultCallback<String> callback);

    void goToFactoryLogin(String module_sign, ResultCallback<String> callback);

    void enterRoom(String roomId, ResultCallback<String> callbackListener);

    void leaveLiveRoom(String roomId, ResultCallback<String> callbackListener);

    void getWatcherData(String userId, ResultCallback<String> callbackListener);

    void visitorLoginM2o(ResultCallback<String> callbackListener);

    void loginM2o(ResultCallback<String> callbackListener);

    void initCommentSet(ResultCallback<String> callbackListener);

    void initGlobalScore(ResultCallback<String> callbackListener);

    void initExtraSetRule(ResultCallback<String> callbackListener);

    void initCurrenyType(ResultCallback<String> callbackListener);

    void initGiftList(ResultCallback<String> callbackListener);

    void getAnchorNoticeList(String anchorId, ResultCallback<String> callbackListener);

    void getAnchorNoticeDetail(String noticeId, ResultCallback<String> callbackListener);

    /**
     * Follow and unfollow report through AttentionListener instead of a ResultCallback, and they
     * name the target by an openid string.
     */
    void follow(String attention_hoge_openid, AttentionListener attentionListener);

    void unFollow(String attention_hoge_openid, AttentionListener attentionListener);

    /**
     * Six positional String arguments are easy to swap by mistake. activity is the same kind of
     * key that getMessageList takes.
     */
    void CreateMessages(String user, String user_name, String user_avatar, String message, String event, String activity, ResultCallback<String> callbackListener);

    void getMessageList(String activity, ResultCallback<String> callbackListener);

    /**
     * Reserving a notice and cancelling the reservation both report through
     * ReverserCallbackListener.
     */
    void liveReserver(String noticeId, ReverserCallbackListener reverserCallbackListener);

    void cancelliveReserver(String noticeId, ReverserCallbackListener reverserCallbackListener);

    /**
     * The extra isLive flag sets this apart from getFansList, which takes only the anchor id and
     * page.
     */
    void getFansContributeList(String anchorId, boolean isLive, int page, ResultCallback<String> callbackListener);

    void getFansList(String anchorId, int page, ResultCallback<String> callbackListener);

    void getRoomMembers(String room_id, ResultCallback<String> callbackListener);

    void getLivePermission(ResultCallback<String> callbackListener);

    /**
     * This is the only method with neither a callback nor a listener, so a caller gets no result
     * back through this interface.
     */
    void checkPermissionAndPublish(String sign, XXNoticesBean bean);
}
