/*
 * Keeps one OkHttpClient in a lazily made singleton, so every GET through getDataAsynFromNet
 * shares its connection pool and threads; it also offers a connectivity check.
 */
package com.belratix.adagent.tools;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 网络请求: one shared OkHttp client.
 */
public class NetUtils {
    private static NetUtils instance;
    private final OkHttpClient client = new OkHttpClient();

    public interface MyNetCall {
        void success(Call call, Response response) throws IOException;

        void failed(Call call, IOException e);
    }

    public static synchronized NetUtils getInstance() {
        if (instance == null) {
            instance = new NetUtils();
        }
        return instance;
    }

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        // Returns false when the service, the active network or its connection is missing.
        return info != null && info.isConnected();
    }

    /** GET url on an OkHttp thread; the body is handed to myNetCall.success. */
    public void getDataAsynFromNet(String url, final MyNetCall myNetCall) {
        // A malformed url makes the builder throw here, on the caller's thread, before any
        // callback runs.
        Request request = new Request.Builder().url(url).build();
        // enqueue returns at once; both callbacks run on an OkHttp worker thread, so any UI work
        // must be posted to the main thread.
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                myNetCall.failed(call, e);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // The response passes to the callee, which must read or close its body; an
                // IOException thrown from success propagates back into OkHttp.
                myNetCall.success(call, response);
            }
        });
    }
}
