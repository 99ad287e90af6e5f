/*
 * Wraps the live-streaming backend behind XXApiUtilInterface. Each method builds a URL through
 * ModXingXiuApi, sends it through DataRequestUtil (xxrequest without a parameter map, or xxpost
 * with one), and passes the raw response string to a ResultCallback or listener, mostly without
 * parsing it. Instances are cached per Context in a static map; an Activity's entry is dropped
 * when that Activity is destroyed. Some methods also write shared state: login results go through
 * XXUtil.saveXXUserInfo, configuration responses are stored with XXUtil.putDataIntoSp under fixed
 * keys, and initGlobalScore sets the static currency fields in Variable. checkPermissionAndPublish
 * chains three steps in order: the permission request, then initCommentSet, then opening the push
 * screen.
 */
package com.zenbefen.android.factory.xxutil;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.zenbefen.android.factory.bean.XXGlobalScoreBean;
import com.zenbefen.android.factory.bean.XXImTokenBean;
import com.zenbefen.android.factory.bean.XXLiveRightBean;
import com.zenbefen.android.factory.bean.XXNoticesBean;
import com.zenbefen.android.factory.bean.XXUserBean;
import com.zenbefen.android.factory.bean.XXUserInfo;
import com.zenbefen.android.factory.constants.ModXingXiuApi;
import com.zenbefen.android.factory.encrypt.MD5;
import com.zenbefen.android.factory.interfaces.ResultCallback;
import com.zenbefen.android.factory.interfaces.XXApiUtilInterface;
import com.zenbefen.android.factory.listeners.AttentionListener;
import com.zenbefen.android.factory.listeners.ReverserCallbackListener;
import com.zenbefen.android.factory.login.ILoginListener;
import com.zenbefen.android.factory.login.LoginUtil;
import com.zenbefen.android.factory.util.DataRequestUtil;
import com.zenbefen.android.factory.util.Go2Util;
import com.zenbefen.android.factory.util.Util;
import com.zenbefen.android.factory.util.json.JsonUtil;
import com.zenbefen.android.factory.variable.Variable;
import com.zenbefen.android.factory.xxlivebase.R;
import com.zenbefen.android.util.CustomToast;
import com.zenbefen.android.util.HGLNet.ErrorResponseListener;
import com.zenbefen.android.util.HGLNet.SuccessResponseListener;
import com.zenbefen.android.util.ResourceUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Every interface method follows one pattern: build a URL (and a parameter map for POSTs), fire
 * one asynchronous request, and forward the outcome. Null callbacks are accepted everywhere and
 * are simply skipped. Some methods turn an empty success body into onError(""), while others
 * forward the body as-is, so callers see different behaviour for empty responses depending on the
 * method.
 */
public class XXApiUtil implements XXApiUtilInterface {

    /**
     * The context used for every request, toast and string lookup. When it is an Activity, several
     * success callbacks check isFinishing on it before touching the UI.
     */
    private Context mContext;
    // One cached instance per context
    private static HashMap<Context, XXApiUtil> mXXApiUtilMap = new HashMap<>();
    /**
     * Set the first time getInstance receives an Activity whose Application is non-null, so the
     * destroy listener is registered with only one Application, whichever comes first.
     */
    private static boolean sDestroyCallbackRegistered;

    /**
     * Public, so callers can bypass the cache; an instance built here is never put in the map and
     * is never removed from it.
     */
    public XXApiUtil(Context context) {
        mContext = context;
    }

    /**
     * Returns the same instance for the same Context key and creates one on first use. The map is
     * static; an Activity key is removed when that Activity is destroyed. There
     * is no locking, so two threads asking at once for a new Context may each get their own
     * instance.
     */
    public static XXApiUtil getInstance(Context context) {
        // Registration needs an Activity, because only an Activity gives access to the
        // Application. If the first callers pass non-Activity contexts, the flag stays false, and
        // the first later Activity caller does the registration instead.
        if (!sDestroyCallbackRegistered && context instanceof Activity
                && ((Activity) context).getApplication() != null) {
            // The flag is set before the listener is registered, so re-entrant or later calls on
            // the same thread do not add a second listener.
            sDestroyCallbackRegistered = true;
            ((Activity) context).getApplication().registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
                @Override
                public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                }

                @Override
                public void onActivityStarted(Activity activity) {
                }

                @Override
                public void onActivityResumed(Activity activity) {
                }

                @Override
                public void onActivityPaused(Activity activity) {
                }

                @Override
                public void onActivityStopped(Activity activity) {
                }

                @Override
                public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
                }

                @Override
                public void onActivityDestroyed(Activity activity) {
                    // Drops the instance cached for the destroyed Activity, so the static map does
                    // not keep it alive. Keys that are not Activities, such as an application
                    // context, are never removed by this listener and stay cached for the life of
                    // the process.
                    mXXApiUtilMap.remove(activity);
                }
            });
        }
        // The lookup relies on the Context's equals and hashCode, which for Activities means
        // identity. Each Activity instance, including one recreated after a configuration change,
        // gets its own XXApiUtil.
        XXApiUtil mInstance = mXXApiUtilMap.get(context);
        // On a miss, a new instance is created and stored, so every later call with the same
        // Context returns this object until the entry is removed.
        if (mInstance == null) {
            mInstance = new XXApiUtil(context);
            mXXApiUtilMap.put(context, mInstance);
        }
        return mInstance;
    }

    /**
     * Checks in three stages before opening the push screen: the local device permission check,
     * then the server's live-permission flags, then a comment-settings refresh. Each failing stage
     * shows a toast and stops, so the caller gets no callback in any case.
     */
    @Override
    public void checkPermissionAndPublish(final String sign, final XXNoticesBean noticesBean) {
        // The local permission check runs first and costs no network call. If it fails, a
        // camera-permission toast is shown and no request is sent.
        if (!XXUtil.isHavePermission(mContext)) {
            CustomToast.showToast(mContext, ResourceUtils.getString(mContext, R.string.xx_core_start_live_permission_camera_miss), Toast.LENGTH_SHORT);
        } else {
            // The permission URL is built from the static Variable.MOD_XX_USER_ID, so that value
            // must be set, normally by the login calls, before this method is used.
            String api = ModXingXiuApi.getLivePermission(Variable.MOD_XX_USER_ID);
            DataRequestUtil.getInstance(mContext).xxrequest(api, new SuccessResponseListener() {
                @Override
                public void successResponse(String response) {
                    boolean live_right;
                    boolean forbid_living;
                    try {
                        // getBoolean throws if a key is missing or is not a boolean. A response
                        // without live_right or forbid_living is therefore treated like a parse
                        // failure: it shows the generic failure toast and returns.
                        JSONObject jsonObject = new JSONObject(response);
                        live_right = jsonObject.getBoolean("live_right");
                        forbid_living = jsonObject.getBoolean("forbid_living");
                    } catch (JSONException e) {
                        e.printStackTrace();
                        CustomToast.showToast(mContext, ResourceUtils.getString(mContext, R.string.xx_core_start_live_permission_fail), Toast.LENGTH_SHORT);
                        return;
                    }
                    // live_right is checked before forbid_living. A response with live_right false
                    // and forbid_living true shows only the missing-right message, and the
                    // forbidden message appears only for users who do have the right.
                    if (!live_right) {
                        CustomToast.showToast(mContext, ResourceUtils.getString(mContext, R.string.xx_core_start_live_permission_miss), Toast.LENGTH_SHORT);

                    } else if (forbid_living) {
                        CustomToast.showToast(mContext, ResourceUtils.getString(mContext, R.string.xx_core_live_permission_miss), Toast.LENGTH_SHORT);
                    } else {
                        // The result of initCommentSet does not block publishing, because both of
                        // its branches open the push screen. The call makes the push screen start
                        // after comment_set has been refreshed in storage when the request
                        // succeeds, and after the attempt has finished when it fails.
                        initCommentSet(new ResultCallback<String>() {
                            @Override
                            public void onSuccess(String result) {
                                if (noticesBean != null) {
                                    Bundle bundle = new Bundle();
                                    // The notice travels to the push screen as a Serializable
                                    // under the key notice_details. When no notice is given, the
                                    // screen is started with a null bundle instead.
                                    bundle.putSerializable("notice_details", noticesBean);
                                    Go2Util.startDetailActivity(mContext, sign, "ModXingXiuLivePush", null, bundle);
                                } else {
                                    Go2Util.startDetailActivity(mContext, sign, "ModXingXiuLivePush", null, null);
                                }
                            }

                            @Override
                            public void onError(String msg) {
                                if (noticesBean != null) {
                                    Bundle bundle = new Bundle();
                                    bundle.putSerializable("notice_details", noticesBean);
                                    Go2Util.startDetailActivity(mContext, sign, "ModXingXiuLivePush", null, bundle);
                                } else {
                                    Go2Util.startDetailActivity(mContext, sign, "ModXingXiuLivePush", null, null);
                                }
                            }
                        });
                    }
                }
            }, new ErrorResponseListener() {
                @Override
                public void errorResponse(String result) {
                    CustomToast.showToast(mContext, ResourceUtils.getString(mContext, R.string.xx_core_start_live_permission_fail), Toast.LENGTH_SHORT);
                }
            });


        }
    }

    /**
     * Shows a login hint, starts the app login flow tagged xxlive together with the caller's
     * action, and on success continues into loginM2o. The callback therefore ends with the backend
     * login response, or with a failure message.
     */
    @Override
    public void goToFactoryLogin(String action, final ResultCallback<String> resultCallback) {
        // The toast is shown before the login screen opens; 100 is passed straight to CustomToast
        // as the duration argument.
        CustomToast.showToast(mContext, ResourceUtils.getString(mContext, R.string.login_need_hint), 100);
        LoginUtil.getInstance(mContext).goLogin("xxlive", action, new ILoginListener() {
            @Override
            public void onLoginSuccess(Context mContext) {
                // A successful app login is not the end of the flow: loginM2o then exchanges the
                // stored user settings with the backend, and only its result reaches
                // resultCallback.
                loginM2o(resultCallback);
            }

            @Override
            public void onLoginFailure(Context mContext) {
                // The listener's own Context parameter shadows the field here, so the error string
                // is resolved with the Context the login listener supplies. Failure and
                // cancellation both report the same message.
                if (resultCallback != null) resultCallback.onError(ResourceUtils.getString(mContext, R.string.factory_login_fail));
            }

            @Override
            public void onLoginCancel(Context mContext) {
                if (resultCallback != null) resultCallback.onError(ResourceUtils.getString(mContext, R.string.factory_login_fail));
            }
        });
    }

    /**
     * Posts the currently stored user settings to the client-login endpoint. On any successful
     * response it initialises ModXingXiuApi and saves the parsed user; on network failure it
     * forwards the error message.
     */
    @Override
    public void loginM2o(final ResultCallback<String> resultCallback) {
        HashMap<String, Object> params = new HashMap<>();
        // All five values are read from static Variable fields, so they reflect whatever the last
        // login stored. If a field is unset, whatever value it holds is posted as-is.
        params.put("username", Variable.SETTING_USER_ID);
        params.put("nick_name", Variable.SETTING_USER_NAME);
        params.put("avatar", Variable.SETTING_USER_AVATAR);
        params.put("access_token", Variable.SETTING_USER_TOKEN);
        params.put("client_id_android", Variable.GETUI_INSTALLATIONID);
        Log.e("xxapi", "getui = " + Variable.GETUI_INSTALLATIONID);
        DataRequestUtil.getInstance(mContext).xxpost(ModXingXiuApi.XX_CLIENT_LOGIN, new SuccessResponseListener() {
            @Override
            public void successResponse(String response) {
                // ModXingXiuApi is initialised on every successful response, before parsing and
                // even when parsing fails, so later URL builders run after this point.
                ModXingXiuApi.getInstance().init(mContext);
                // If the body cannot be turned into an XXUserBean, nothing is saved, yet onSuccess
                // below still fires with the raw response. Callers cannot tell a failed parse from
                // a successful login through the callback alone.
                XXUserBean userBean = JsonUtil.getJsonBean(response, XXUserBean.class);
                if (userBean != null) {
                    XXUtil.saveXXUserInfo(userBean);
                    XXUserInfo userInfo = new XXUserInfo();
                    userInfo.setId(String.valueOf(userBean.getId()));
                    userInfo.setName(userBean.getNick_name());
                    userInfo.setPortrait(userBean.getAvatar());
                    userInfo.setToken(userBean.getIm_token());
                }
                // The raw response string is forwarded, not the parsed bean, so callers that need
                // fields must parse it again.
                if (resultCallback != null) resultCallback.onSuccess(response);
            }
        }, new ErrorResponseListener() {
            @Override
            public void errorResponse(String errorMsg) {
                if (resultCallback != null) resultCallback.onError(errorMsg);
            }
        }, params);
    }

    /**
     * Fetches an IM token for the fixed id argument "0" instead of a real user id, and saves a
     * placeholder user holding only that token. Unlike loginM2o, it sends no user parameters and
     * treats an empty body as an error.
     */
    @Override
    public void visitorLoginM2o(final ResultCallback<String> resultCallback) {
        DataRequestUtil.getInstance(mContext).xxrequest(ModXingXiuApi.getImToken("0"), new SuccessResponseListener() {
            @Override
            public void successResponse(String response) {
                // An empty body gives onError with an empty message and skips initialisation
                // entirely, so ModXingXiuApi is initialised only for a non-empty visitor response.
                if (Util.isEmpty(response)) {
                    if (resultCallback != null) resultCallback.onError("");
                } else {
                    ModXingXiuApi.getInstance().init(mContext);
                    XXImTokenBean tokenBean = JsonUtil.getJsonBean(response, XXImTokenBean.class);
                    if (tokenBean != null) {
                        XXUserInfo userInfo = new XXUserInfo();
                        userInfo.setId(tokenBean.getId());
                        userInfo.setName("");
                        userInfo.setPortrait("");
                        userInfo.setToken(tokenBean.getIm_token());

                        XXUserBean userBean = new XXUserBean();
                        // The saved bean uses -1 as its id instead of a server id, and carries
                        // only the token. Code reading the saved user can tell a visitor session
                        // from a logged-in one, whose id comes from the server response in
                        // loginM2o.
                        userBean.setId(-1);
                        userBean.setIm_token(tokenBean.getIm_token());
                        XXUtil.saveXXUserInfo(userBean);
                    }
                    if (resultCallback != null) resultCallback.onSuccess(response);
                }
            }
        }, new ErrorResponseListener() {
            @Override
            public void errorResponse(String errorMsg) {
                if (resultCallback != null) resultCallback.onError(errorMsg);
            }
        });
    }

    /**
     * Posts an empty parameter map to a URL that carries the host id. It reports the outcome
     * through a toast and through listener.next(true or false).
     */
    @Override
    public void follow(final String hostId, final AttentionListener listener) {
        HashMap<String, Object> params = new HashMap<>();
        // The host id is appended as a path segment followed by a slash: for hostId 42 the URL is
        // XX_FOLLOW followed by 42/. The id is appended as given, without any encoding.
        String followUrl = new StringBuilder(ModXingXiuApi.XX_FOLLOW).append(hostId).append("/").toString();
        DataRequestUtil.getInstance(mContext).xxpost(followUrl, new SuccessResponseListener() {
            @Override
            public void successResponse(String response) {
                // When the context is an Activity that is finishing, both the toast and the
                // listener are skipped, so the caller gets no callback at all. For a context that
                // is not an Activity, the guard always passes.
                if (!(mContext instanceof Activity) || !((Activity) mContext).isFinishing()) {
                    CustomToast.showToast(mContext, R.string.xx_core_interaction_follow_success, Toast.LENGTH_SHORT);
                    if (listener != null) listener.next(true);
                }
            }
        }, new ErrorResponseListener() {
            @Override
            public void errorResponse(String errorMsg) {
                // The failure path uses the same finishing guard as the success path, so a
                // listener may receive true, false, or nothing.
                if (!(mContext instanceof Activity) || !((Activity) mContext).isFinishing()) {
                    CustomToast.showToast(mContext, R.string.xx_core_interaction_follow_fail, Toast.LENGTH_SHORT);
                    if (listener != null) listener.next(false);
                }
            }
        }, params);
    }

    /**
     * Mirrors follow, using XX_UNFOLLOW as the URL prefix and the un-follow messages.
     */
    @Override
    public void unFollow(String hostId, final AttentionListener listener) {
        HashMap<String, Object> params = new HashMap<>();
        String unFollowUrl = new StringBuilder(ModXingXiuApi.XX_UNFOLLOW).append(hostId).append("/").toString();
        DataRequestUtil.getInstance(mContext).xxpost(unFollowUrl, new SuccessResponseListener() {
            @Override
            public void successResponse(String response) {
                // The success path is guarded by isFinishing just like follow.
                if (!(mContext instanceof Activity) || !((Activity) mContext).isFinishing()) {
                    CustomToast.showToast(mContext, R.string.xx_core_interaction_un_follow_success, Toast.LENGTH_SHORT);
                    if (listener != null) listener.next(true);
                }
            }
        }, new ErrorResponseListener() {
            @Override
            public void errorResponse(String errorMsg) {
                // This error path has no isFinishing guard, so the toast and listener.next(false)
                // run even while the Activity is finishing.
                CustomToast.showToast(mContext, R.string.xx_core_interaction_un_follow_fail, Toast.LENGTH_SHORT);
                if (listener != null) listener.next(false);
            }
        }, params);
    }

    /**
     * Posts the notice id under the key notice and reports the outcome through listener.onResult,
     * along with a toast.
     */
    @Override
    public void liveReserver(String noticeId, final ReverserCallbackListener listener) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("notice", noticeId);
        DataRequestUtil.getInstance(mContext).xxpost(ModXingXiuApi.XX_LIVE_RESERVER, new SuccessResponseListener() {
            @Override
            public void successResponse(String response) {
                // As in follow, the success toast and onResult(true) are skipped while the
                // Activity is finishing. The error path below is not guarded, so it always toasts
                // and reports false.
                if (!(mContext instanceof Activity) || !((Activity) mContext).isFinishing()) {
                    CustomToast.showToast(mContext, R.string.xx_live_living_bespeak_success_reserve, Toast.LENGTH_SHORT);
                    if (listener != null) listener.onResult(true);
                }
            }
        }, new ErrorResponseListener() {
            @Override
            public void errorResponse(String errorMsg) {
                // The error toast resolves the string through ResourceUtils, while the success
                // toast above passes the resource id directly to CustomToast.
                CustomToast.showToast(mContext, ResourceUtils.getString(mContext, R.string.xx_live_living_bespeak_error_reserve), Toast.LENGTH_SHORT);
                if (listener != null) listener.onResult(false);
            }
        }, params);
    }

    /**
     * Same shape as liveReserver, but posts to XX_LIVE_CANCEL_RESERVER with the cancel-reservation
     * messages. Only success is guarded by the finishing check.
     */
    @Override
    public void cancelliveReserver(String noticeId, final ReverserCallbackListener listener) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("notice", noticeId);
        DataRequestUtil.getInstance(mContext).xxpost(ModXingXiuApi.XX_LIVE_CANCEL_RESERVER, new SuccessResponseListener() {
            @Override
            public void successResponse(String response) {
                if (!(mContext instanceof Activity) || !((Activity) mContext).isFinishing()) {
                    CustomToast.showToast(mContext, R.string.xx_live_living_bespeak_success_cancel_reserve, Toast.LENGTH_SHORT);
                    if (listener != null) listener.onResult(true);
                }
            }
        }, new ErrorResponseListener() {
            @Override
            public void errorResponse(String errorMsg) {
                CustomToast.showToast(mContext, ResourceUtils.getString(mContext, R.string.xx_live_living_bespeak_error_cancel_reserve), Toast.LENGTH_SHORT);
                if (listener != null) listener.onResult(false);
            }
        }, params);
    }

    /**
     * Posts content_id and forwards the raw body, with an empty body turned into onError("").
     */
    @Override
    public void getRecordContentById(String contentId, final ResultCallback<String> resultCallback) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("content_id", contentId);
        DataRequestUtil.getInstance(mContext).xxpost(ModXingXiuApi.XX_GET_RECORD_CONTENT, new SuccessResponseListener() {
            @Override
            public void successResponse(String response) {
                if (Util.isEmpty(response)) {
                    if (resultCallback != null) resultCallback.onError("");
                } else {
                    if (resultCallback != null) resultCallback.onSuccess(response);
                }
            }
        }, new ErrorResponseListener() {
            @Override
            public void errorResponse(String errorMsg) {
                if (resultCallback != null) resultCallback.onError(errorMsg);
            }
        }, params);

    }

    /**
     * The anchor id is sent under the key zhubo_number.
     */
    @Override
    public void getLiveContentById(String anchorId, final ResultCallback<String> resultCallback) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("zhubo_number", anchorId);
        DataRequestUtil.getInstance(mContext).xxpost(ModXingXiuApi.XX_GET_LIVE_CONTENT, new SuccessResponseListener() {
            @Override
            public void successResponse(String response) {
                if (Util.isEmpty(response)) {
                    // Unlike the sibling methods, which pass an empty string, an empty body here
                    // calls onError with null. Callers must handle a null message.
                    if (resultCallback != null) resultCallback.onError(null);
                } else {
                    if (resultCallback != null) resultCallback.onSuccess(response);
                }
            }
        }, new ErrorResponseListener() {
            @Override
            public void errorResponse(String errorMsg) {
                if (resultCallback != null) resultCallback.onError(errorMsg);
            }
        }, params);
    }

    /**
     * Same shape as getRecordContentById, but posts content_id to XX_GET_CONTENTS instead.
     */
    @Override
    public void getNewsContents(String contentId, final ResultCallback<String> resultCallback) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("content_id", contentId);
        DataRequestUtil.getInstance(mContext).xxpost(ModXingXiuApi.XX_GET_CONTENTS, new SuccessResponseListener() {
            @Override
            public void successResponse(String response) {
                if (Util.isEmpty(response)) {
                    if (resultCallback != null) resultCallback.onError("");
                } else {
                    if (resultCallback != null) resultCallback.onSuccess(response);
                }
            }
        }, new ErrorResponseListener() {
            @Override
            public void errorResponse(String errorMsg) {
                if (resultCallback != null) resultCallback.onError(errorMsg);
            }
        }, params);
    }

    /**
     * Requests the same permission URL as checkPermissionAndPublish, but leaves interpreting
     * live_right and forbid_living to the caller: the raw body is forwarded, and an empty body
     * becomes onError("").
     */
    @Override
    public void getLivePermission(final ResultCallback<String> resultCallback) {
        String api = ModXingXiuApi.getLivePermission(Variable.MOD_XX_USER_ID);
        DataRequestUtil.getInstance(mContext).xxrequest(api, new SuccessResponseListener() {
            @Override
            public void successResponse(String response) {
                if (Util.isEmpty(response)) {
                    if (resultCallback != null) resultCallback.onError("");
                } else {
                    if (resultCallback != null) resultCallback.onSuccess(response);
                }
            }
        }, new ErrorResponseListener() {
            @Override
            public void errorResponse(String errorMsg) {
                if (resultCallback != null) resultCallback.onError(errorMsg);
            }
        });
    }

    /**
     * Submits an application for the live right. The apply URL is keyed by the static
     * MOD_XX_USER_ID, and the form fields come from userReqbean.
     */
    @Override
    public void requestForLiveRight(XXLiveRightBean userReqbean, final ResultCallback<String> resultCallback) {
        String applyForHostUrl = ModXingXiuApi.getApplyForHostUrl(Variable.MOD_XX_USER_ID);
        HashMap<String, Object> params = new HashMap<>();
        // userReqbean must be non-null, and so must the value returned by getAttachments, because
        // it is dereferenced without a check.
        params.put("realname", userReqbean.getRealname());
        params.put("phone", userReqbean.getPhone());
        params.put("idnum", userReqbean.getIdnum());
        // The attachments are sent as one JSON string parameter rather than as separate form
        // fields.
        params.put("attachments", userReqbean.getAttachments().toJSONString());
        params.put("reason", userReqbean.getReason());
        DataRequestUtil.getInstance(mContext).xxpost(applyForHostUrl, new SuccessResponseListener() {
            @Override
            public void successResponse(String response) {
                if (Util.isEmpty(response)) {
                    if (resultCallback != null) resultCallback.onError("");
                } else {
                    if (resultCallback != null) resultCallback.onSuccess(response);
                }
            }
        }, new ErrorResponseListener() {
            @Override
            public void errorResponse(String errorMsg) {
                if (resultCallback != null) resultCallback.onError(errorMsg);
            }
        }, params);
    }

    /**
     * Reads the status of the live-right application for MOD_XX_USER_ID and forwards the raw body,
     * with empty bodies reported as errors.
     */
    @Override
    public void getApplyHostStatus(final ResultCallback<String> resultCallback) {
        String api = ModXingXiuApi.getApplyStatusUrl(Variable.MOD_XX_USER_ID);
        DataRequestUtil.getInstance(mContext).xxrequest(api, new SuccessResponseListener() {
            @Override
            public void successResponse(String response) {
                if (Util.isEmpty(response)) {
                    if (resultCallback != null) resultCallback.onError("");
                } else {
                    if (resultCallback != null) resultCallback.onSuccess(response);
                }
            }
        }, new ErrorResponseListener() {
            @Override
            public void errorResponse(String errorMsg) {
                if (resultCallback != null) resultCallback.onError(errorMsg);
            }
        });
    }

    /**
     * Posts the room id under the key room_id to leave the room, with the usual empty-body check.
     */
    @Override
    public void leaveLiveRoom(String roomid, final ResultCallback<String> resultCallback) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("room_id", roomid);
        DataRequestUtil.getInstance(mContext).xxpost(ModXingXiuApi.XX_LEAVE_ROOM, new SuccessResponseListener() {
            @Override
            public void successResponse(String response) {
                if (Util.isEmpty(response)) {
                    if (resultCallback != null) resultCallback.onError("");
                } else {
                    if (resultCallback != null) resultCallback.onSuccess(response);
                }
            }
        }, new ErrorResponseListener() {
            @Override
            public void errorResponse(String errorMsg) {
                if (resultCallback != null) resultCallback.onError(errorMsg);
            }
        }, params);
    }

    /**
     * Fetches the gift list and, on a non-empty body, stores it under gift_list before calling
     * back.
     */
    @Override
    public void initGiftList(final ResultCallback<String> resultCallback) {
        DataRequestUtil.getInstance(mContext).xxrequest(ModXingXiuApi.XX_GET_GIFT_LIST, new SuccessResponseListener() {
            @Override
            public void successResponse(String response) {
                if (Util.isEmpty(response)) {
                    if (resultCallback != null) resultCallback.onError("");
                } else {
                    // The store is written before onSuccess, so code run from the callback already
                    // reads the new list. On an empty body or a network error, the previously
                    // stored list is left untouched.
                    XXUtil.putDataIntoSp(mContext, "gift_list", response);
                    if (resultCallback != null) resultCallback.onSuccess(response);
                }
            }
        }, new ErrorResponseListener() {
            @Override
            public void errorResponse(String errorMsg) {
                if (resultCallback != null) resultCallback.onError(errorMsg);
            }
        });
    }

    /**
     * Fetches the global score settings and always leaves Variable.MOD_XX_CURRENCY_NAME set: to
     * the server name when one is present, otherwise to the default gold-coin string.
     */
    @Override
    public void initGlobalScore(final ResultCallback<String> resultCallback) {
        DataRequestUtil.getInstance(mContext).xxrequest(ModXingXiuApi.XX_SCORE, new SuccessResponseListener() {
            @Override
            public void successResponse(String response) {
                if (Util.isEmpty(response)) {
                    // Empty body: the default name is applied and the method reports an error.
                    // Nothing is stored, and the icon keeps its previous value.
                    Variable.MOD_XX_CURRENCY_NAME = ResourceUtils.getString(mContext, R.string.gold_coin_str);
                    if (resultCallback != null) resultCallback.onError("");
                } else {
                    // The body is stored under global_score before parsing, so even an unparseable
                    // response replaces the stored copy.
                    XXUtil.putDataIntoSp(mContext, "global_score", response);
                    XXGlobalScoreBean scoreBean = JsonUtil.getJsonBean(response, XXGlobalScoreBean.class);
                    // 设置全局货币名称
                    if (scoreBean != null && !TextUtils.isEmpty(scoreBean.getName())) {
                        Variable.MOD_XX_CURRENCY_NAME = scoreBean.getName();
                        Variable.MOD_XX_CURRENCY_ICON = scoreBean.getIcon();
                    } else {
                        Variable.MOD_XX_CURRENCY_NAME = ResourceUtils.getString(mContext, R.string.gold_coin_str);
                    }
                    if (resultCallback != null) resultCallback.onSuccess(response);
                }
            }
        }, new ErrorResponseListener() {
            @Override
            public void errorResponse(String errorMsg) {
                // Network failure also resets the name to the default, so the currency label never
                // stays unset after this call finishes.
                Variable.MOD_XX_CURRENCY_NAME = ResourceUtils.getString(mContext, R.string.gold_coin_str);
                if (resultCallback != null) resultCallback.onError(errorMsg);
            }
        });
    }

    /**
     * Fetches the currency type and stores a non-empty body under currency_type before forwarding
     * it.
     */
    @Override
    public void initCurrenyType(final ResultCallback<String> resultCallback) {
        DataRequestUtil.getInstance(mContext).xxrequest(ModXingXiuApi.XX_CURRENCY_TYPE, new SuccessResponseListener() {
            @Override
            public void successResponse(String response) {
                if (Util.isEmpty(response)) {
                    if (resultCallback != null) resultCallback.onError("");
                } else {
                    XXUtil.putDataIntoSp(mContext, "currency_type", response);
                    if (resultCallback != null) resultCallback.onSuccess(response);
                }
            }
        }, new ErrorResponseListener() {
            @Override
            public void errorResponse(String errorMsg) {
                if (resultCallback != null) resultCallback.onError(errorMsg);
            }
        });
    }

    /**
     * Fetches the extra-set rules and stores a non-empty body under extra_set before forwarding
     * it.
     */
    @Override
    public void initExtraSetRule(final ResultCallback<String> resultCallback) {
        DataRequestUtil.getInstance(mContext).xxrequest(ModXingXiuApi.XX_EXTRA_SET, new SuccessResponseListener() {
            @Override
            public void successResponse(String response) {
                if (Util.isEmpty(response)) {
                    if (resultCallback != null) resultCallback.onError("");
                } else {
                    XXUtil.putDataIntoSp(mContext, "extra_set", response);
                    if (resultCallback != null) resultCallback.onSuccess(response);
                }
            }
        }, new ErrorResponseListener() {
            @Override
            public void errorResponse(String errorMsg) {
                if (resultCallback != null) resultCallback.onError(errorMsg);
            }
        });
    }

    /**
     * Fetches comment settings and stores them under comment_set. checkPermissionAndPublish calls
     * this just before opening the push screen.
     */
    @Override
    public void initCommentSet(final ResultCallback<String> resultCallback) {
        DataRequestUtil.getInstance(mContext).xxrequest(ModXingXiuApi.XX_COMMENT_SET, new SuccessResponseListener() {
            @Override
            public void successResponse(String response) {
                if (Util.isEmpty(response)) {
                    if (resultCallback != null) resultCallback.onError("");
                } else {
                    XXUtil.putDataIntoSp(mContext, "comment_set", response);
                    if (resultCallback != null) resultCallback.onSuccess(response);
                }
            }
        }, new ErrorResponseListener() {
            @Override
            public void errorResponse(String errorMsg) {
                if (resultCallback != null) resultCallback.onError(errorMsg);
            }
        });
    }

    /**
     * Paged anchor-income query: the user id and page number go into the URL. The body is
     * forwarded without the empty check, so an empty body reaches onSuccess.
     */
    @Override
    public void getAnchorIncome(String userId, int page, final ResultCallback<String> resultCallback) {
        String anchorIncomeUrl = ModXingXiuApi.getAnchorIncomeUrl(userId, page);
        DataRequestUtil.getInstance(mContext).xxrequest(anchorIncomeUrl, new SuccessResponseListener() {
            @Override
            public void successResponse(String response) {
                if (resultCallback != null) resultCallback.onSuccess(response);
            }
        }, new ErrorResponseListener() {
            @Override
            public void errorResponse(String errorMsg) {
                if (resultCallback != null) resultCallback.onError(errorMsg);
            }
        });
    }

    /**
     * Paged fans-list query. Like getAnchorIncome, it forwards empty bodies as successes.
     */
    @Override
    public void getFansList(String userId, int page, final ResultCallback<String> resultCallback) {
        String fansListUrl = ModXingXiuApi.getFansListUrl(userId, page);
        DataRequestUtil.getInstance(mContext).xxrequest(fansListUrl, new SuccessResponseListener() {
            @Override
            public void successResponse(String response) {
                if (resultCallback != null) resultCallback.onSuccess(response);
            }
        }, new ErrorResponseListener() {
            @Override
            public void errorResponse(String errorMsg) {
                if (resultCallback != null) resultCallback.onError(errorMsg);
            }
        });
    }

    /**
     * Fans-contribution list. isSinglePlay is passed to the URL builder along with the user and
     * page, and the body is forwarded unchecked.
     */
    @Override
    public void getFansContributeList(String userId, boolean isSinglePlay, int page, final ResultCallback<String> resultCallback) {
        String fansContributeUrl = ModXingXiuApi.getFansContributeUrl(userId, isSinglePlay, page);
        DataRequestUtil.getInstance(mContext).xxrequest(fansContributeUrl, new SuccessResponseListener() {
            @Override
            public void successResponse(String response) {
                if (resultCallback != null) resultCallback.onSuccess(response);
            }
        }, new ErrorResponseListener() {
            @Override
            public void errorResponse(String errorMsg) {
                if (resultCallback != null) resultCallback.onError(errorMsg);
            }
        });
    }

    /**
     * Fetches one notice's details by id and forwards the body unchecked.
     */
    @Override
    public void getAnchorNoticeDetail(String noticeId, final ResultCallback<String> resultCallback) {
        String url = ModXingXiuApi.getAnchorNoticeDetail(noticeId);
        DataRequestUtil.getInstance(mContext).xxrequest(url, new SuccessResponseListener() {
            @Override
            public void successResponse(String response) {
                if (resultCallback != null) resultCallback.onSuccess(response);
            }
        }, new ErrorResponseListener() {
            @Override
            public void errorResponse(String errorMsg) {
                if (resultCallback != null) resultCallback.onError(errorMsg);
            }
        });
    }

    /**
     * The notice id travels in the URL, so an empty parameter map is posted.
     */
    @Override
    public void cancelAnchorNotice(String noticeId, final ResultCallback<String>resultCallback) {
        HashMap<String, Object> parameter = new HashMap<>();
        String cancelUrl = ModXingXiuApi.cancelAnchorNotice(noticeId);
        DataRequestUtil.getInstance(mContext).xxpost(cancelUrl, new SuccessResponseListener() {
            @Override
            public void successResponse(String response) {
                if (resultCallback != null) resultCallback.onSuccess(response);
            }
        }, new ErrorResponseListener() {
            @Override
            public void errorResponse(String errorMsg) {
                if (resultCallback != null) resultCallback.onError(errorMsg);
            }
        }, parameter);
    }

    /**
     * Asks the server for a push URL and forwards the body without any check.
     */
    @Override
    public void getPushUrl(final ResultCallback<String> result) {
        DataRequestUtil.getInstance(mContext).xxrequest(ModXingXiuApi.getPushWebUrl(), new SuccessResponseListener() {
            @Override
            public void successResponse(String response) {
                if (result != null) result.onSuccess(response);
            }
        }, new ErrorResponseListener() {
            @Override
            public void errorResponse(String errorMsg) {
                if (result != null) result.onError(errorMsg);
            }
        });
    }

    /**
     * Registers a new room. The room id is sent twice, as room_id and group_id, and the push URL
     * is sent only as its MD5 digest.
     */
    @Override
    public void createRoom(String room_id, String push_url, String title, String cover,String screen_mode, final ResultCallback<String> result) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("title", title);
        params.put("room_id", room_id);
        // The push URL itself never leaves the device here, only MD5.getStringMD5 of it. The
        // server can only compare it against a digest of the same string.
        params.put("push_md5", MD5.getStringMD5(push_url));
        params.put("group_id", room_id);
        params.put("cover", cover);
        // Normalises screen_mode to one of two values. Only the exact, case-sensitive string
        // landscape is kept; null, empty, "Landscape" or any other value is sent as vertical.
        if(TextUtils.isEmpty(screen_mode)){
            params.put("screen_mode", "vertical");
        }else if(TextUtils.equals(screen_mode,"landscape")){
            params.put("screen_mode", "landscape");
        }else{
            params.put("screen_mode", "vertical");
        }
        DataRequestUtil.getInstance(mContext).xxpost(ModXingXiuApi.getCreateRoomUrl(), new SuccessResponseListener() {
            @Override
            public void successResponse(String response) {
                if (result != null) result.onSuccess(response);
            }
        }, new ErrorResponseListener() {
            @Override
            public void errorResponse(String errorMsg) {
                if (result != null) result.onError(errorMsg);
            }
        }, params);
    }

    /**
     * Posts room_id to the enter-room endpoint and forwards the body unchecked.
     */
    @Override
    public void enterRoom(String room_id, final ResultCallback<String> result) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("room_id", room_id);
        DataRequestUtil.getInstance(mContext).xxpost(ModXingXiuApi.XX_ENTER_ROOM, new SuccessResponseListener() {
            @Override
            public void successResponse(String response) {
                if (result != null) result.onSuccess(response);
            }
        }, new ErrorResponseListener() {
            @Override
            public void errorResponse(String errorMsg) {
                if (result != null) result.onError(errorMsg);
            }
        }, params);
    }

    /**
     * Requests an upload token for the given bucket; the bucket name goes into the URL.
     */
    @Override
    public void getUploadToken(String bucket, final ResultCallback<String> result) {
        DataRequestUtil.getInstance(mContext).xxrequest(ModXingXiuApi.getUploadBucketTokenUrl(bucket), new SuccessResponseListener() {
            @Override
            public void successResponse(String response) {
                if(result != null) result.onSuccess(response);
            }
        }, new ErrorResponseListener() {
            @Override
            public void errorResponse(String errorMsg) {
                if(result != null) result.onError(errorMsg);
            }
        });
    }

    /**
     * Fetches one user's data by id and forwards the body unchecked.
     */
    @Override
    public void getWatcherData(String userId, final ResultCallback<String> result) {
        DataRequestUtil.getInstance(mContext).xxrequest(ModXingXiuApi.getUserDataUrl(userId), new SuccessResponseListener() {
            @Override
            public void successResponse(String response) {
                if(result != null) result.onSuccess(response);
            }
        }, new ErrorResponseListener() {
            @Override
            public void errorResponse(String errorMsg) {
                if(result != null) result.onError(errorMsg);
            }
        });
    }

    /**
     * Fetches a room's member list, turning an empty body into onError("").
     */
    @Override
    public void getRoomMembers(String roomId, final ResultCallback<String> result) {
        DataRequestUtil.getInstance(mContext).xxrequest(ModXingXiuApi.getRoomMembersUrl(roomId), new SuccessResponseListener() {
            @Override
            public void successResponse(String response) {
                if (Util.isEmpty(response)) {
                    if (result != null) result.onError("");
                } else {
                    if (result != null) result.onSuccess(response);
                }
            }
        }, new ErrorResponseListener() {
            @Override
            public void errorResponse(String errorMsg) {
                if (result != null) result.onError(errorMsg);
            }
        });
    }

    /**
     * The caller builds the whole parameter map, and this method only adds the host id to the URL.
     * No defaults or validation are applied to params.
     */
    @Override
    public void sendGift(int hostId, HashMap<String, Object> params, final ResultCallback<String> result) {
        DataRequestUtil.getInstance(mContext).xxpost(ModXingXiuApi.getSendGiftUrl(hostId), new SuccessResponseListener() {
            @Override
            public void successResponse(String response) {
                if(result != null) result.onSuccess(response);
            }
        }, new ErrorResponseListener() {
            @Override
            public void errorResponse(String errorMsg) {
                if (result != null) result.onError(errorMsg);
            }
        }, params);
    }

    /**
     * Posts room_id to the close-room URL; an empty body is reported as an error.
     */
    @Override
    public void closeRoom(String roomId, final ResultCallback<String> result) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("room_id", roomId);
        DataRequestUtil.getInstance(mContext).xxpost(ModXingXiuApi.getCloseRoomUrl(), new SuccessResponseListener() {
            @Override
            public void successResponse(String response) {
                if (Util.isEmpty(response)) {
                    if (result != null) result.onError("");
                } else {
                    if (result != null) result.onSuccess(response);
                }
            }
        }, new ErrorResponseListener() {
            @Override
            public void errorResponse(String errorMsg) {
                if (result != null) result.onError(errorMsg);
            }
        }, params);
    }

    /**
     * Same shape as closeRoom, but uses the give-up-room URL.
     */
    @Override
    public void giveUpRoom(String roomId, final ResultCallback<String> result) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("room_id", roomId);
        DataRequestUtil.getInstance(mContext).xxpost(ModXingXiuApi.getGiveUpRoomUrl(), new SuccessResponseListener() {
            @Override
            public void successResponse(String response) {
                if (Util.isEmpty(response)) {
                    if (result != null) result.onError("");
                } else {
                    if (result != null) result.onSuccess(response);
                }
            }
        }, new ErrorResponseListener() {
            @Override
            public void errorResponse(String errorMsg) {
                if (result != null) result.onError(errorMsg);
            }
        }, params);
    }

    /**
     * Takes no id; the URL comes entirely from ModXingXiuApi.getAnchorInfoUrl, and the body is
     * forwarded unchecked.
     */
    @Override
    public void getAnchorInfo(final ResultCallback<String> result) {
        DataRequestUtil.getInstance(mContext).xxrequest(ModXingXiuApi.getAnchorInfoUrl(), new SuccessResponseListener() {
            @Override
            public void successResponse(String response) {
                if (result != null) result.onSuccess(response);
            }
        }, new ErrorResponseListener() {
            @Override
            public void errorResponse(String errorMsg) {
                if (result != null) result.onError(errorMsg);
            }
        });
    }

    /**
     * Lists the given user's notices, forwarding the body unchecked.
     */
    @Override
    public void getAnchorNoticeList(String userId, final ResultCallback<String> result) {
        DataRequestUtil.getInstance(mContext).xxrequest(ModXingXiuApi.getMyNoticeListUrl(userId), new SuccessResponseListener() {
            @Override
            public void successResponse(String response) {
                if (result != null) result.onSuccess(response);
            }
        }, new ErrorResponseListener() {
            @Override
            public void errorResponse(String errorMsg) {
                if (result != null) result.onError(errorMsg);
            }
        });
    }

    /**
     * Paged list of an anchor's videos; the user id and page are placed in the URL.
     */
    @Override
    public void getAnchorVideoList(String userId, int page, final ResultCallback<String> result) {
        String anchorVideoListUrl = ModXingXiuApi.getAnchorVideoListUrl(userId, page);
        DataRequestUtil.getInstance(mContext).xxrequest(anchorVideoListUrl, new SuccessResponseListener() {
            @Override
            public void successResponse(String response) {
                if (result != null) result.onSuccess(response);
            }
        }, new ErrorResponseListener() {
            @Override
            public void errorResponse(String errorMsg) {
                if (result != null) result.onError(errorMsg);
            }
        });
    }

    /**
     * Posts caller-built fields to the edit URL for the given notice id.
     */
    @Override
    public void editLiveNotice(String noticeId, HashMap<String, Object> params, final ResultCallback<String> result) {
        String url = ModXingXiuApi.getEditNoticeDetailsUrl(noticeId);
        DataRequestUtil.getInstance(mContext).xxpost(url, new SuccessResponseListener() {
            @Override
            public void successResponse(String response) {
                if (result != null) result.onSuccess(response);
            }
        }, new ErrorResponseListener() {
            @Override
            public void errorResponse(String errorMsg) {
                if (result != null) result.onError(errorMsg);
            }
        }, params);
    }

    /**
     * Posts caller-built fields to create a new notice. Only the URL is fixed here.
     */
    @Override
    public void publishLiveNotice(HashMap<String, Object> params, final ResultCallback<String> result) {
        DataRequestUtil.getInstance(mContext).xxpost(ModXingXiuApi.getLiveNoticesUrl(), new SuccessResponseListener() {
            @Override
            public void successResponse(String response) {
                if (result != null) result.onSuccess(response);
            }
        }, new ErrorResponseListener() {
            @Override
            public void errorResponse(String errorMsg) {
                if (result != null) result.onError(errorMsg);
            }
        }, params);
    }

    /**
     * Paged list of anchors the user follows, forwarded unchecked.
     */
    @Override
    public void getFollowingAnchors(String userId, int page, final ResultCallback<String> resultCallback) {
        String url = ModXingXiuApi.getFollowAnchorUrl(userId, page);
        DataRequestUtil.getInstance(mContext).xxrequest(url, new SuccessResponseListener() {
            @Override
            public void successResponse(String response) {
                if (resultCallback != null) resultCallback.onSuccess(response);
            }
        }, new ErrorResponseListener() {
            @Override
            public void errorResponse(String errorMsg) {
                if (resultCallback != null) resultCallback.onError(errorMsg);
            }
        });
    }

    /**
     * Paged list of the user's sent gifts, forwarded unchecked.
     */
    @Override
    public void getSendGiftList(String userId, int page, final ResultCallback<String> resultCallback) {
        String url = ModXingXiuApi.getSendGiftList(userId, page);
        DataRequestUtil.getInstance(mContext).xxrequest(url, new SuccessResponseListener() {
            @Override
            public void successResponse(String response) {
                if (resultCallback != null) resultCallback.onSuccess(response);
            }
        }, new ErrorResponseListener() {
            @Override
            public void errorResponse(String errorMsg) {
                if (resultCallback != null) resultCallback.onError(errorMsg);
            }
        });
    }

    /**
     * The caller passes a complete URL, which is requested as-is; the same pass-through applies to
     * the three main-data methods below.
     */
    @Override
    public void getRecommendAnchors(String url, final ResultCallback<String> resultCallback) {
        DataRequestUtil.getInstance(mContext).xxrequest(url, new SuccessResponseListener() {
            @Override
            public void successResponse(String response) {
                if (resultCallback != null) resultCallback.onSuccess(response);
            }
        }, new ErrorResponseListener() {
            @Override
            public void errorResponse(String errorMsg) {
                if (resultCallback != null) resultCallback.onError(errorMsg);
            }
        });
    }

    /**
     * The caller-supplied URL is requested unchanged, and the body is forwarded even when empty.
     */
    @Override
    public void getMainLivingData(String url, final ResultCallback<String> resultCallback) {
        DataRequestUtil.getInstance(mContext).xxrequest(url, new SuccessResponseListener() {
            @Override
            public void successResponse(String response) {
                if (resultCallback != null) resultCallback.onSuccess(response);
            }
        }, new ErrorResponseListener() {
            @Override
            public void errorResponse(String errorMsg) {
                if (resultCallback != null) resultCallback.onError(errorMsg);
            }
        });
    }

    /**
     * The caller-supplied URL is requested unchanged, and the body is forwarded even when empty.
     */
    @Override
    public void getMainPlaybackData(String url, final ResultCallback<String> resultCallback) {
        DataRequestUtil.getInstance(mContext).xxrequest(url, new SuccessResponseListener() {
            @Override
            public void successResponse(String response) {
                if (resultCallback != null) resultCallback.onSuccess(response);
            }
        }, new ErrorResponseListener() {
            @Override
            public void errorResponse(String errorMsg) {
                if (resultCallback != null) resultCallback.onError(errorMsg);
            }
        });
    }

    /**
     * The caller-supplied notice URL is requested unchanged, and the body is forwarded even when
     * empty.
     */
    @Override
    public void getMainNoticeData(String noticeUrl, final ResultCallback<String> resultCallback) {
        DataRequestUtil.getInstance(mContext).xxrequest(noticeUrl, new SuccessResponseListener() {
            @Override
            public void successResponse(String response) {
                if (resultCallback != null) resultCallback.onSuccess(response);
            }
        }, new ErrorResponseListener() {
            @Override
            public void errorResponse(String errorMsg) {
                if (resultCallback != null) resultCallback.onError(errorMsg);
            }
        });
    }

    /**
     * Posts content_id to the delete URL, turning an empty body into onError("").
     */
    @Override
    public void deleteRecordVideo(String content_id, final ResultCallback<String> result) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("content_id", content_id);
        DataRequestUtil.getInstance(mContext).xxpost(ModXingXiuApi.getDeleteRecordVideoUrl(), new SuccessResponseListener() {
            @Override
            public void successResponse(String response) {
                if (Util.isEmpty(response)) {
                    if (result != null) result.onError("");
                } else {
                    if (result != null) result.onSuccess(response);
                }
            }
        }, new ErrorResponseListener() {
            @Override
            public void errorResponse(String errorMsg) {
                if (result != null) result.onError(errorMsg);
            }
        }, params);
    }

    /**
     * Posts a message record with the sender fields, the event and activity strings, and a
     * client-side creation time. An empty body is reported as an error.
     */
    @Override
    public void CreateMessages(String user, String user_name, String user_avatar, String message, String event, String activity,
                               final ResultCallback<String> result) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("user", user);
        params.put("activity", activity);
        params.put("user_name", user_name);
        params.put("message", message);
        params.put("event", event);
        // The time uses the device's default time zone and locale, with a 24-hour clock and a
        // four-digit year. A new formatter is created for each call, so no formatter instance is
        // shared between calls.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        params.put("create_time", sdf.format(new Date()));

        DataRequestUtil.getInstance(mContext).xxpost(ModXingXiuApi.CreateMessages(), new SuccessResponseListener() {
            @Override
            public void successResponse(String response) {
                if (Util.isEmpty(response)) {
                    if (result != null) result.onError("");
                } else {
                    if (result != null) result.onSuccess(response);
                }
            }
        }, new ErrorResponseListener() {
            @Override
            public void errorResponse(String errorMsg) {
                if (result != null) result.onError(errorMsg);
            }
        }, params);
    }

    /**
     * Lists messages for the given activity value, which goes into the URL, and forwards the body
     * unchecked.
     */
    @Override
    public void getMessageList(String activity,
                               final ResultCallback<String> resultCallback) {
        String messageUrl = ModXingXiuApi.getMessageList(activity);
        DataRequestUtil.getInstance(mContext).xxrequest(messageUrl, new SuccessResponseListener() {
            @Override
            public void successResponse(String response) {
                if (resultCallback != null) resultCallback.onSuccess(response);
            }
        }, new ErrorResponseListener() {
            @Override
            public void errorResponse(String errorMsg) {
                if (resultCallback != null) resultCallback.onError(errorMsg);
            }
        });
    }
}
