/*
 * Runs a loading screen that brings up the live SDK, logs the host app's user in, then opens the
 * live module and closes itself. initView creates the REST engine, and initData reads the app key
 * and secret from the extras, falling back to the configured defaults. The SDK is set up only
 * while the AppSingleton flag is unset. After a 500 ms delay, the user extras are turned into the
 * SDK user and loginM2o sends them to the server. Success opens a watch screen or the module main
 * screen. Every failure shows a toast and finishes.
 */
package com.zenbefen.android.factory;

import android.content.Intent;
import android.graphics.Color;
import android.os.Handler;
import android.text.TextUtils;
import android.widget.Toast;

import cn.zenbefen.base.constants.AppConfigConstants;
import cn.zenbefen.base.ui.activity.BaseActivity;
import cn.zenbefen.utils.log.DeBugLog;

import com.zenbefen.android.factory.constants.AppSingleton;
import com.zenbefen.android.factory.constants.SharePlatform;
import com.zenbefen.android.factory.manager.DemoShareManager;
import com.zenbefen.android.factory.util.ConfigureUtils;
import com.zenbefen.android.factory.xxlive.R;
import com.zenbefen.xingxiulivesdk.sdk.XXLiveSDK;
import com.lorvotra.core.bean.UserBean;
import com.lorvotra.core.controller.XingXiuController;
import com.lorvotra.core.engine.UserRestEngine;
import com.lorvotra.core.http.res.NetCode;
import com.lorvotra.core.http.res.ObjectRCB;
import com.lorvotra.core.manager.AppDataManager;
import com.lorvotra.core.manager.UserManager;
import com.lorvotra.core.rest.UserRest;
import com.lorvotra.core.sdk.bean.XXUserBean;
import com.lorvotra.core.sdk.exception.XXErrorCode;
import com.lorvotra.core.sdk.manager.XXInitManager;
import com.lorvotra.core.sdk.manager.XXSDKUserManager;
import com.lorvotra.core.ui.gif.GifView;

import java.util.ArrayList;
import java.util.List;

public class XXMainActivity extends BaseActivity {

    private String appKey;
    private String appSecret;
    /**
     * Guards against starting the SDK twice from this instance; AppSingleton guards across
     * launches.
     */
    private boolean isSet = true;
    private GifView gif;
    private static final String TAG ="XXMainActivity";
    private String type="";
    private String zhubo_number = "";

    private XXErrorCode errorCode;
    private String isShowSpecialTips;
    private List<String> shareList=new ArrayList<>();

    @Override
    protected void initFirst() {

    }

    @Override
    protected int setContentView() {
        return R.layout.activity_loading;
    }

    @Override
    protected void initView() {
        setToolbarHide();
        gif = (GifView) findViewById(R.id.main_gif);
        userRestEngine = new UserRest();
    }

    @Override
    protected void initData() {
        gif.setGifImage(getResources().openRawResource(R.raw.request_layout_gif));
        if(!AppSingleton.getInstance().isSet()) {
            Intent intent = getIntent();
            if(intent.hasExtra("appKey")) {
                appKey = intent.getStringExtra("appKey");
                AppConfigConstants.setAppKey(appKey);
            }else{
                appKey = AppConfigConstants.APP_KEY;
            }
            if(intent.hasExtra("appSecret")) {
                appSecret = intent.getStringExtra("appSecret");
                AppConfigConstants.setAppSecret(appSecret);
            }else{
                appSecret = AppConfigConstants.APP_SECRET;
            }
            if(intent.hasExtra("isShowSpecialTips")){
                isShowSpecialTips=intent.getStringExtra("isShowSpecialTips");
                // Only the value "1" turns the special tips on.
                AppConfigConstants.setIsShowSpecialTips("1".equals(isShowSpecialTips));
            }else{
                isShowSpecialTips="0";
            }

            if(isSet){
                isSet = false;
                XXLiveSDK.init(this, appKey, appSecret);
            }
        }
        AppDataManager.get().init();
        // The AppSingleton flag is set inside the delayed task, so the share manager and SDK setup
        // are skipped on later launches.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!AppSingleton.getInstance().isSet()) {
                    DemoShareManager.getInstance().init();
                    AppSingleton.getInstance().setSet(true);
                }
                getIntentData();
                loginM2o();
            }
        }, 500);
    }

    @Override
    protected void initListener() {
    }

    @Override
    protected void initOther() {

    }
    private void getIntentData(){
        String userName = null;
        String avatar = null;
        String mobile = null;
        String nickName = null;
        // Stays empty unless an appColor extra is given. A value Color.parseColor cannot read,
        // such as a missing "#", throws.
        String main_color = "";
        Intent intent = getIntent();
        if (intent != null) {
            if(intent.hasExtra("userName")) {
                userName = intent.getStringExtra("userName");
            }
            if (intent.hasExtra("nickName")) {
                nickName = intent.getStringExtra("nickName");
            }
            if (intent.hasExtra("avatar")) {
                avatar = intent.getStringExtra("avatar");
            }
            if (intent.hasExtra("mobile")) {
                mobile = intent.getStringExtra("mobile");
            }
            if (intent.hasExtra("appColor")) {
                main_color = intent.getStringExtra("appColor");
                if (!TextUtils.isEmpty(main_color)) {
                    AppConfigConstants.setMainColor(Color.parseColor(main_color));
                }
            }
            if (intent.hasExtra("type")) {
                type = intent.getStringExtra("type");
            }
            if (intent.hasExtra("zhubo_number")) {
                zhubo_number = intent.getStringExtra("zhubo_number");
            }
            if (intent.hasExtra("appTitle")) {
                String title = intent.getStringExtra("appTitle");
                if (!TextUtils.isEmpty(title)) {
                    AppConfigConstants.setTitle(title);
                }
            }


            // Maps a comma-separated config list to the SDK's share names and drops unknown ids,
            // so "sina,qq,foo" gives [sina, qq].
            String share_plat = ConfigureUtils.getMultiValue(ConfigureUtils.config_map, "attrs/share_plant", "");
            if(!TextUtils.isEmpty(share_plat)){
                String[] share_plats = share_plat.split(",");
                String platId;
                for (int i = 0; i <share_plats.length ; i++) {
                    platId=share_plats[i];
                    if (platId.equals( "sina")) {
                        shareList.add( platId);
                    } else if (platId.equals( "qq")) {
                        shareList.add( platId);
                    } else if (platId.equals(SharePlatform.SHARE_QQZONE)) {
                        shareList.add("qqZone");
                    } else if (platId.equals(SharePlatform.SHARE_WEIXINFRIEND)) {
                        shareList.add("weiXinFriend");
                    } else if (platId.equals(SharePlatform.SHARE_WEIXINTIMELINE)) {
                        shareList.add("weiXinTimeline");
                    }
                }
                AppConfigConstants.setShareList(shareList);
            }
        }

        // An absent or empty avatar is replaced with the placeholder value, while the other fields
        // stay null when absent.
        if(TextUtils.isEmpty(avatar))
            avatar = "DefaultAvatar";

        initXXUserBean(userName,nickName,avatar,mobile);
    }

    public void initXXUserBean(String userName,String nickName, String avatar, String mobile) {
        mXXUserBean = new XXUserBean();
        mXXUserBean.setNick_name(nickName);
        mXXUserBean.setAvatar(avatar);
        mXXUserBean.setUsername(userName);
        mXXUserBean.setMobile(mobile);
        // The mobile number is also copied into the factory's global settings.
        com.zenbefen.android.factory.variable.Variable.SETTING_USER_MOBILE = mobile;
        XXSDKUserManager.getInstance().setUserBean(mXXUserBean);
    }
    private XXUserBean mXXUserBean;
    private UserRestEngine userRestEngine;
    //登录
    private void loginM2o() {
        // Reads back the user that initXXUserBean registered with the SDK user manager.
        XXUserBean userBean = XXSDKUserManager.getInstance().getUserBean();
        if (userBean == null) {
            DeBugLog.d(TAG,"userBean is null");
            Toast.makeText(this, "进入模块失败，请重试", Toast.LENGTH_SHORT).show();
            finish();
            return;
        }
        userRestEngine.m2oLogin(userBean, new ObjectRCB<UserBean>() {

            @Override
            public void onSuccess(UserBean user) {
                // The reply can arrive after the activity started finishing, so it is ignored
                // then.
                if(!isFinishing()) {
                    UserManager.get().loginedUser(user);
                    openXingXiuMain();
                }
            }

            @Override
            public void onError(NetCode code) {
                if(!isFinishing()) {
                    // Keeps the server code and message, and the code is shown in the toast.
                    errorCode = new XXErrorCode(code.code, code.msg);
                    DeBugLog.d(TAG, errorCode.getMessage());
                    Toast.makeText(XXMainActivity.this, "进入模块失败，请重试:" + code.code, Toast.LENGTH_SHORT).show();
                    finish();
                }
            }
        });
    }

    private void openXingXiuMain() {
        // Both "live" and "live_record" open the watch screen with the given anchor number; any
        // other type opens the module main screen.
        if(TextUtils.equals(type,"live")){
            XingXiuController.goToWithInLiveWatch(XXInitManager.getInstance().getContext(),type,zhubo_number);
        }else if(TextUtils.equals(type,"live_record")){
            XingXiuController.goToWithInLiveWatch(XXInitManager.getInstance().getContext(),type,zhubo_number);
        }else{
            XingXiuController.gotoMain(XXInitManager.getInstance().getContext());
        }
        // Finishing removes the loading screen, so back does not return to it.
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the GIF started in initData.
        if(gif != null){
            gif.freeGif();
        }
    }

}
