/*
 * Process-wide holder for the application Context and the startup order: init stores the context,
 * loads the asset configs, applies the configured hosts, then starts the engine. getApp returns
 * null until init has run.
 */
package com.lorvotra.core.context;

import android.content.Context;
import android.text.TextUtils;

import com.lorvotra.core.init.ConfigInit;
import com.lorvotra.core.rest.Rest;
import com.zenbefen.cn.engine.XXEngineManager;
import com.zenbefen.xxqiniusdklibrary.Conf;

/**
 * 星秀模块的全局上下文：由XingXiuController.initApplication调用init，读入配置、设置接口地址、初始化引擎
 */
public class XXApplication {

    private static XXApplication sInstance;
    private static Context sApp;

    public static synchronized XXApplication getInstance() {
        if (sInstance == null) {
            sInstance = new XXApplication();
        }
        return sInstance;
    }

    public static Context getApp() {
        return sApp;
    }

    public void init(Context context) {
        // Prefers the application context, so an Activity passed in is not held in a static field.
        sApp = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        ConfigInit.init(sApp);
        // Hosts are read only after ConfigInit.init, because that call is what fills the system
        // config.
        String apiHost = ConfigInit.getmConfigSystem().getApi_host();
        if (!TextUtils.isEmpty(apiHost)) {
            Rest.setApiHost(apiHost);
        }
        String uploadHost = ConfigInit.getmConfigSystem().getUpload_host();
        if (!TextUtils.isEmpty(uploadHost)) {
            Conf.UP_HOST = uploadHost;
        }
        XXEngineManager.get().init(sApp);
    }
}
