/*
 * Reads the cached ad JSON and, when its code type is full-screen, stores either a ScreamFragment
 * or null in AdAgent.fragmentMap under AdAgent.mContentName. It then starts
 * LongRunningIntentService with the ad code id. The cached data is processed before the service is
 * started. getSDKJson uses AdAgent.context and the names set by AdAgent.createAdSDKFragment, so
 * AdAgent.init and createNativeAd must come first. The static mContext and config are shared by
 * all calls.
 */
package com.belratix.adagent;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;

import com.belratix.adagent.bean.AdInfo;
import com.belratix.adagent.fragment.ScreamFragment;
import com.belratix.adagent.handle.SDKConfig;
import com.belratix.adagent.service.LongRunningIntentService;
import com.belratix.adagent.tools.FileUtils;
import com.belratix.adagent.tools.SharedPreferencesUtils;
import com.belratix.adagent.tools.TLog;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RAdAgentIDA {
    /**全屏*/
    public static final String SCREAM="4";
    private static Context mContext;
    /**
     * Created eagerly, but every member used is static, so getInstance().init just calls the
     * static method.
     */
    private static   RAdAgentIDA instance = new RAdAgentIDA();
    private RAdAgentIDA() {

    }
    public static RAdAgentIDA getInstance() {
        return instance;
    }

   /**
    * Used as the preference key and as its own default value, so reading back "welcome" means no
    * image URL was stored.
    */
   public static String WELCOME_SP = "welcome";
    /**SDK配置*/
   public static SDKConfig config = null;
    public static void init(String mid, SDKConfig config, Context context) throws Exception {
        RAdAgentIDA.config = config;
        mContext=context;
        //获取缓存data
        String json= FileUtils.CacheOnApp(context,"","get",WELCOME_SP,"welcome.properties");
        // A null or empty cache skips parsing, and the service is still started below.
        if(json!=null&&json.length()>0){
            TLog.log("2222222222222222222222222222222222222");
            getSDKJson(json);
        }
        doAdSdkAsynchronousHttp(mid,context);
    }

    /**
     * 开启服务
     */
    public static void doAdSdkAsynchronousHttp(String code_id,Context context) {
        mContext=context;
        TLog.log("startServiceDay开启一个服务...........doAdSdkAsynchronousHttp" );
        Bundle mBundle = new Bundle();
        // The service receives the code id under the extra key "id".
        mBundle.putString("id", code_id);
        // 第一个参数Context
        // 第二个参数LongRunningIntentService.class代表要启动的服务
        Intent mIntent = new Intent(context, LongRunningIntentService.class).putExtras(mBundle);
        context.startService(mIntent);
    }

    private static void getSDKJson(String json) {
        // Requires AdAgent.context, which is set only by AdAgent.init.
        SharedPreferences tagPreferences=AdAgent.context.getSharedPreferences("TAG",AdAgent.context.MODE_PRIVATE);
        SharedPreferences.Editor editor=tagPreferences.edit();
        TLog.log("成功获取本地的json：json==" + json);
        try {
            AdInfo adInfo = new AdInfo();
            JSONObject jobj = new JSONObject(json);
            // A missing code_type or is_default throws JSONException, which is caught below and
            // leaves fragmentMap unchanged.
            String code_type=jobj.getString("code_type");
            TLog.log("code_type is .....==" + code_type);
            JSONArray imageUrls=null;
            // "H" sets only the flag. "Y" also reads imageUrl. "N" fills every field only when
            // imageUrl exists. Any other value leaves adInfo empty and imageUrls null.
            if(AdAgent.IS_CLOSE.equals(jobj.getString("is_default"))){
                TLog.log("is_default is .....=="+jobj.getString("is_default"));
                adInfo.setIs_default(jobj.getString("is_default"));
            }else if(AdAgent.IS_DEFAULT.equals(jobj.getString("is_default"))) {
                TLog.log("is_default is .....=="+jobj.getString("is_default"));
                imageUrls=jobj.getJSONArray("imageUrl");
                adInfo.setIs_default(jobj.getString("is_default"));
            }else if(AdAgent.IS_OPEN.equals(jobj.getString("is_default"))){
                if (jobj.has("imageUrl")) {
                    imageUrls=jobj.getJSONArray("imageUrl");
                    adInfo.setTitle(jobj.getString("title"));
                    adInfo.setOwner(jobj.getString("owner"));
                    adInfo.setLinkUrl(jobj.getString("linkUrl"));
                    adInfo.setAd_id(jobj.getString("ad_id"));
                    adInfo.setOrder_id(jobj.getString("order_id"));
                    adInfo.setMaterial_id(jobj.getString("material_id"));
                    adInfo.setAd_type(jobj.getString("ad_type"));
                    adInfo.setIs_default(jobj.getString("is_default"));
                    adInfo.setGroup_id(jobj.getString("group_id"));
                    adInfo.setPlan_id(jobj.getString("plan_id"));
                    adInfo.setOriginality_id(jobj.getString("originality_id"));
                    adInfo.setMedia_id(jobj.getString("media_id"));
                    adInfo.setPlatform_type(jobj.getString("platform_type"));
                    adInfo.setCode_type(jobj.getString("code_type"));
                }
            }

            if(SCREAM.equals(code_type)){
                //全屏
                SharedPreferencesUtils.setParam(mContext,WELCOME_SP,imageUrls==null?WELCOME_SP:imageUrls.get(0));
                // Reads back the value just written, to choose between the null entry and a real
                // fragment.
                if(WELCOME_SP.equals(SharedPreferencesUtils.getParam(mContext, WELCOME_SP, WELCOME_SP))){
                // A null value still adds the key, and getAdNativeFragment then returns null for
                // this content name.
                AdAgent.fragmentMap.put(AdAgent.mContentName,null);
                }else{
                    // adInfo is fully filled only for "N"; for "Y" only is_default is set, yet a
                    // fragment is still created when an image URL exists.
                    ScreamFragment horFragment=new ScreamFragment(adInfo,AdAgent.context, AdAgent.mActivityName);
                    AdAgent.fragmentMap.put(AdAgent.mContentName,horFragment);
                }
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }


    }

}
