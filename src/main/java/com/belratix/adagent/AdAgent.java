/*
 * Holds the SDK's process-wide static state: the application context, the configuration, a
 * persistent device identifier, and maps from content names to fragments, ad details and activity
 * names. init must run first: it stores the context and loads or creates the identifier that click
 * reports later put in their query string. createNativeAd records the content name and activity,
 * refreshes the configuration and passes the ad id to RAdAgentIDA, which fills fragmentMap.
 * loadH5Ad resolves a content name through contentNameMap and contentMap. onAdClickEvent turns a
 * JSON click record into an asynchronous GET request.
 */
package com.belratix.adagent;

import android.content.Context;
import android.webkit.WebView;

import com.belratix.adagent.activitys.ContentAdActivity;
import com.belratix.adagent.bean.AdInfo;
import com.belratix.adagent.fragment.AdFragment;
import com.belratix.adagent.handle.SDKConfig;
import com.belratix.adagent.itf.CPlusBJsAdInterface;
import com.belratix.adagent.tools.AndroidUtils;
import com.belratix.adagent.tools.TLog;
import com.belratix.newssdk.constant.Constants;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class AdAgent {


    public static String CODE_ID;
    public static Context context;
    public static  final int REQUEST_PHONE_STATE = 0;//移动设备状态信息

    private static boolean isDebugMode = true;
    /**
     * Guards init so that a second call only logs; it is set before the identifier step, so a
     * failure there still blocks any retry.
     */
    private static boolean isInited = false;

    /**
     * 保存Fragment广告
     */
    public static Map<String, AdFragment> fragmentMap = new HashMap<String, AdFragment>();
    /**
     * 保存内嵌界面的广告
     */
    private static Map<String, ContentAdActivity> contentMap = new HashMap<String, ContentAdActivity>();
    /**保存广告的详细的信息*/
    public static Map<String, AdInfo> adInfoMap = new HashMap<String, AdInfo>();
    /**保存contentName对应的名字*/
    public static Map<String, String> contentNameMap = new HashMap<String, String>();
    /**
     * Overwritten by each createContentAdViewActivity call; lookups go through contentMap instead.
     */
    private static ContentAdActivity contentAdViewActivity = null;
    /**
     * SDK配置
     */
   public static SDKConfig chghd = null;
    public static String qequesttype= "json";
    public static String platformtype="Mobile";
    public static String height="600";
    public static String width="800";
    /**
     * These three codes are compared with the is_default field of the cached ad JSON in
     * RAdAgentIDA.getSDKJson, and each selects how much of the ad is read.
     */
    public static String IS_OPEN="N";
    public static String IS_CLOSE="H";
    public static String  IS_DEFAULT="Y";
    /**
     * Overwritten by every createNativeAd call, so it holds the value from the most recent ad
     * only.
     */
    public static  Boolean IS_CLICKABLE=true;
    /**内嵌页contentName*/
    public static String mContentName;
    /**内嵌页的类名*/
    public static String mActivityName;
    /**
     * Stays null until init reaches the identifier step, and a click report sent before then
     * carries "uuid=null".
     */
    private static String uuid;

    public static String getUuid(){
        return uuid;
    }

    /**
     * 初始化SDK
     *
     * @param appCtx Context
     */
    public static void init(Context appCtx) {
        try {
            if (isInited) {
                TLog.log("AdAgent has already initialized.");
            } else {
                TLog.log("AdAgent initializing......");
                // 将上下文保存下来为以后使用
                context = appCtx;
                isInited = true;
                if (context != null) {
                    // Skipped when appCtx is null, leaving chghd unchanged; the identifier calls
                    // below still receive that null context.
                    chghd = SDKConfig.getInstanceForceReNew(context);
                }
                try {
                    String savedUuid = AndroidUtils.readUUID(appCtx);
                    // A stored value is reused only if it is non-null, is not the text "null" in
                    // any letter case, and has at least 10 characters; a stored "abc" of length 3
                    // is replaced by a newly generated and saved value.
                    if (savedUuid != null && !savedUuid.equalsIgnoreCase("null") && savedUuid.length() >= 10) {
                        uuid = savedUuid;
                    } else {
                        uuid = AndroidUtils.generateUUID(appCtx);
                        AndroidUtils.saveUUID(appCtx, uuid);
                    }
                } catch (Throwable e) {
                    e.printStackTrace();
                    TLog.log("error when proc uuid." + e.toString());
                    // Returns with isInited already true, so the success line is skipped and later
                    // init calls will not retry the identifier.
                    return;
                }
                System.out.println("MAgent isInited=" + isInited);
            }
        } catch (Throwable e) {
            TLog.log("init error.", e);
        }
    }

    /**
     * h5信息流广告
     *
     * @param ctx
     * @param webView
     */
    public static void loadH5Ad(Context ctx, WebView webView,String contentName) {
        TLog.log("loadH5Ad.........................");
        // Resolves in two steps: contentNameMap turns the content name into an activity name, and
        // contentMap turns that into the ContentAdActivity passed to the interface; a name never
        // registered through createNativeAd leads to contentMap.get(null).
        new CPlusBJsAdInterface(ctx, webView,AdAgent.getContentMap().get(getContentName(contentName)));
    }
    /**
     * 获取分配广告接口
     */
    private static void createAdSDKFragment(String adid, String contentName, Boolean isClickAble,String activityName) {
        // These static fields and CODE_ID keep only the latest call's values;
        // RAdAgentIDA.getSDKJson reads mContentName as the fragmentMap key and mActivityName for
        // the fragment.
        mContentName = contentName;
        mActivityName = activityName;
        contentNameMap.put(contentName, activityName);
        CODE_ID = adid;
        IS_CLICKABLE= isClickAble;
        try
        {
            if (context != null) {
                chghd = SDKConfig.getInstanceForceReNew(context);
            }
            // Any exception from here is printed and otherwise ignored, and the field updates
            // above stay in place.
            RAdAgentIDA.getInstance().init(adid,chghd,context);
        }catch(Exception e) {
           e.printStackTrace();
        }

    }

    /**
     * 通过content名称获取Fragment
     *
     * @param contentName
     * @return
     */
    public static AdFragment getAdNativeFragment(String contentName) {
        return fragmentMap.get(contentName);
    }

    /**
     * 通过content名称获取广告信息
     *
     * @param contentName
     * @return
     */
    public static AdInfo getAdInfo(String contentName) {
        return adInfoMap.get(contentName);
    }

    /**
     * 获取contentNameName
     *
     * @param contentName
     * @return
     */
    public static String getContentName(String contentName) {
        return contentNameMap.get(contentName);
    }

    /**
     * 创建内嵌页
     *
     * @param activityName
     */
    public static void createContentAdViewActivity(String activityName) {
        // Replaces any earlier entry registered under the same activity name.
        contentAdViewActivity = new ContentAdActivity(activityName);
        contentMap.put(activityName, contentAdViewActivity);
    }

    /**
     * 获取ContentAdViewActivity
     *
     * @return
     */
    public static ContentAdActivity getContentAdViewActivity(String activityName) {
        return contentMap.get(activityName);
    }

    /**
     * 设置ContentAdViewActivity
     */
    public static void setContentAdViewActivity(ContentAdActivity contentAdViewActivity, String activityName) {
        contentMap.put(activityName, contentAdViewActivity);
    }

    public static Map<String, ContentAdActivity> getContentMap() {
        return contentMap;
    }

    /**
     * 创建广告
     *
     * @param adId
     * @param contentName
     */
    public static void createNativeAd(String adId, String contentName, Boolean isClickAble, String activityName) {
        createAdSDKFragment(adId, contentName, isClickAble,activityName);
    }

    public static boolean isDebugMode() {
        return isDebugMode;
    }

    public static void setDebugMode(boolean debugMode) {
        isDebugMode = debugMode;
    }


    /**
     * Each of the ten keys read below must be present, because getString throws JSONException when
     * one is missing, and then no request is sent.
     */
    public static void onAdClickEvent(Context context,String req){
        if(req==null){
            TLog.log("ERROR onAdClickEvent req=null!");
            return;
        }
        try {
            JSONObject reqJson = new JSONObject(req);

            String ad_id=reqJson.getString("ad_id");
            String order_id=reqJson.getString("order_id");
            String code_id=reqJson.getString("code_id");
            String material_id=reqJson.getString("material_id");
            String ad_type=reqJson.getString("ad_type");
            String is_default=reqJson.getString("is_default");
            String group_id=reqJson.getString("group_id");
            String plan_id=reqJson.getString("plan_id");
            String originality_id=reqJson.getString("originality_id");
            String media_id=reqJson.getString("media_id");

            String sendUrl = Constants.send_pro_url;
            // For example, ad_id "7" and code_id "3" give
            // "...?uuid=<id>&ad_id=7&order_id=...&code_id=3&...&platform_type=mobile&timestamp=<current
            // millis>".
            sendUrl=sendUrl+"?uuid="+uuid+"&ad_id="+ad_id+"&order_id="+order_id+"&code_id="+code_id
                    +"&material_id="+material_id+"&ad_type="+ad_type+"&is_default="+is_default
                    +"&group_id="+group_id+"&plan_id="+plan_id+"&originality_id="+originality_id+"&media_id="+media_id
                    +"&platform_type=mobile"+"&timestamp="+System.currentTimeMillis();
            OkHttpClient mOkHttpClient = new OkHttpClient();
            final Request request = new Request.Builder()
                    .url(sendUrl)
                    .build();
            TLog.log("ttt getAdJsonData request=" + request);
            Call call = mOkHttpClient.newCall(request);

            // OkHttp runs the call off the caller's thread; both outcomes are only logged, so a
            // failed report is not retried.
            call.enqueue(new Callback() {

                @Override
                public void onFailure(Call call, IOException e) {
                    TLog.log("ttt onAdClickEvent onFailure=" + request);
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    TLog.log("ttt onAdClickEvent onResponse=" + response);
                    // Closing the response releases its body and connection.
                    response.close();
                }

            });

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

}
