/*
 * Entry point for the host app: a lazily created singleton for settings such as the share
 * callback, and a static init that runs its setup steps only on the first call.
 */
package com.zenbefen.xingxiulivesdk.sdk;

import android.content.Context;

import com.lorvotra.core.controller.XingXiuController;
import com.lorvotra.core.rest.Rest;
import com.lorvotra.core.sdk.callback.XXShareCallback;
import com.lorvotra.core.sdk.manager.XXInitManager;
import com.lorvotra.core.sdk.manager.XXSDKShareManager;

/**
 * 星秀直播SDK的入口：宿主应用先调用init（app key和密钥），再按需设置分享回调
 */
public class XXLiveSDK {

    /**
     * volatile lets the double-checked creation in getInstance publish a fully built instance to
     * other threads.
     */
    private static volatile XXLiveSDK sInstance;
    private static boolean sInit;

    public static XXLiveSDK getInstance() {
        if (sInstance == null) {
            synchronized (XXLiveSDK.class) {
                if (sInstance == null) {
                    sInstance = new XXLiveSDK();
                }
            }
        }
        return sInstance;
    }

    /**
     * 记下应用上下文，初始化模块（配置、接口地址、引擎），再设置接口的app key和密钥。只生效一次。
     */
    public static synchronized void init(Context context, String appKey, String appSecret) {
        if (sInit) {
            return;
        }
        // Only the first call's context, key and secret are used; later calls return without
        // changing anything.
        sInit = true;
        XXInitManager.getInstance().init(context);
        // Passes on the context as XXInitManager holds it after init, not the argument directly.
        XingXiuController.initApplication(XXInitManager.getInstance().getContext());
        Rest.setAppKey(appKey);
        Rest.setAppSecret(appSecret);
    }

    public void setShareCallback(XXShareCallback callback) {
        XXSDKShareManager.getInstance().setShareCallback(callback);
    }
}
