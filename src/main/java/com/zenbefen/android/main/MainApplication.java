/*
 * Application entry that, after the base setup, initialises the Baidu map SDK and registers the
 * app with the WeChat API using the weixin_app_id string resource.
 */
package com.zenbefen.android.main;

import com.baidu.mapapi.SDKInitializer;
import com.zenbefen.android.base.BaseApplication;
import com.garriza.android.changzhou.R;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

public class MainApplication extends BaseApplication {

    private IWXAPI wxApi;

    @Override
    public void onCreate() {
        super.onCreate();
        SDKInitializer.initialize(this);
        reg2Wx();
    }

    private void reg2Wx() {
        //微信初始化
        wxApi = WXAPIFactory.createWXAPI(this,
                getString(R.string.weixin_app_id), true);
        // Creation and registration read the same resource, so changing it updates both.
        wxApi.registerApp(getString(R.string.weixin_app_id));
    }

}
