/*
 * IntentService that fetches splash-ad data for one code id and caches it in app storage.
 * onHandleIntent runs on the service's worker thread. It builds a query URL from
 * Constants.baseurl, the AdAgent uuid, the "id" extra, screen size, resolution, platform type, a
 * timestamp and the request type. Only when the network is available does it pass that URL to
 * NetUtils.getDataAsynFromNet. A successful response body is written through FileUtils.CacheOnApp;
 * a failure is only logged.
 */
package com.belratix.adagent.service;

import android.app.IntentService;
import android.content.Intent;

import com.belratix.adagent.AdAgent;
import com.belratix.adagent.tools.AndroidUtils;
import com.belratix.adagent.tools.FileUtils;
import com.belratix.adagent.tools.NetUtils;
import com.belratix.adagent.tools.ScreenUtils;
import com.belratix.adagent.tools.TLog;
import com.belratix.newssdk.constant.Constants;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Response;

public class LongRunningIntentService extends IntentService {

    public LongRunningIntentService() {
        // IntentService uses this string as the name of its worker thread.
        super("name");
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public void onStart(Intent intent, int startId) {
        TLog.log("LongRunningIntentService........onStart===");
        super.onStart(intent, startId);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        TLog.log("LongRunningIntentService........onHandleIntent===");
        //请求广告并缓存
        final String id = intent.getStringExtra("id");

        // media_id, url and container are sent as empty parameters; height, width and resolution
        // describe this device's screen.
        String url = Constants.baseurl + AdAgent.getUuid() + "&media_id=&url=&code_id=" + id
                + "&container=&height=" +
                ScreenUtils.getScreenHeight(getApplicationContext()) + "&width=" + ScreenUtils.getScreenWidth(getApplicationContext()) + "&resolution=" +
                AndroidUtils.getRS(getApplicationContext()) + "&platform_type=" + AdAgent.platformtype + "&timestamp=" +
                System.currentTimeMillis() + "&api=" + AdAgent.qequesttype;
        TLog.log("onStartCommand。。。。。。。。。url==" + url);

        // Without a network no request is made, and any previously cached data is left as it is.
        if (NetUtils.isNetworkAvailable(getApplicationContext())) {

            NetUtils.getInstance().getDataAsynFromNet(url, new NetUtils.MyNetCall() {
                @Override
                public void success(Call call, Response response) throws IOException {
                    // OkHttp lets a response body be read only once, so the text is read into
                    // jsonData before it is logged and cached.
                    String jsonData = response.body().string();
                    TLog.log("LongRunningIntentService....................success=" + jsonData);
                    // Stores the raw JSON text as received, without parsing it.
                    FileUtils.CacheOnApp(getApplicationContext(), jsonData, "set", "welcome",
                            "welcome" + ".properties");
                }

                @Override
                public void failed(Call call, IOException e) {
                    // A failed request is only logged and is not retried.
                    TLog.log("LongListRunningIntentService......................failed=" + e);
                }
            });
        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
