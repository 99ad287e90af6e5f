/*
 * Wraps one WebSocket connection for instant messaging on top of WsManager and an OkHttp client.
 * init prepares a reusable builder; connect builds a fresh manager from it with a URL made of the
 * host plus query parameters, attaches the shared status listener and starts it; disconnect stops
 * and drops it. Outgoing messages are turned into JSON by HGWsMessageUtil, and incoming frames and
 * state changes are forwarded to the registered HGIMCallback.
 */
package com.zenbefen.android.library.im;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.zenbefen.android.library.im.bean.HGWsMessage;
import com.zenbefen.android.library.im.util.HGWsMessageUtil;
import com.rabtman.wsmanager.WsManager;
import com.rabtman.wsmanager.listener.WsStatusListener;

import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Response;

import okio.ByteString;

public class HGIMEngine {
    protected String TAG = "HGIMEngine";

    protected Context mContext;
    private HGIMCallback imCallback;
    /**
     * Created by init and reused by every connect; only the URL is changed between connects, so
     * the client settings carry over.
     */
    private WsManager.Builder wsBuilder;
    private WsManager wsManager;

    /**
     * Stops and drops any running manager, then makes a builder whose OkHttp client pings every 5
     * seconds and retries failed connections; init must run before connect, which dereferences
     * wsBuilder.
     */
    public void init(Context context) {
        mContext = context;
        if (wsManager != null) {
            wsManager.stopConnect();
            wsManager = null;
        }

        wsBuilder = new WsManager.Builder(mContext)
                .client(
                        new OkHttpClient().newBuilder()
                                .pingInterval(5, TimeUnit.SECONDS)
                                .retryOnConnectionFailure(true)
                                .build()
                ).needReconnect(true);

    }

    public void setStatusListener(HGIMCallback listener) {
        imCallback = listener;
    }

    public boolean connect(String wsHost, Map<String, String> paramsMap) {
        boolean isConnect = false;

        if (!TextUtils.isEmpty(wsHost) && wsHost.contains("ws")) {
            Log.d(TAG, "开始连线...");

            // Any existing manager is stopped before a new manager replaces it.
            if (wsManager != null) {
                wsManager.stopConnect();
            }

            wsBuilder.wsUrl(getWsUrl(wsHost, paramsMap));

            wsManager = wsBuilder.build();
            wsManager.setWsStatusListener(wsStatusListener);
            wsManager.startConnect();

            isConnect = true;
        } else {
            Log.e(TAG, "请填写 websocket 有效地址！");
        }

        return isConnect;
    }

    public boolean isConnect() {
        return wsManager != null ? wsManager.isWsConnected() : false;
    }

    public void disconnect() {
        if (wsManager != null) {
            wsManager.stopConnect();
            wsManager = null;
        }
    }

    /**
     * Returns false and drops the message when there is no manager or it reports not connected;
     * nothing is queued.
     */
    private boolean sendEventMessage(String eventMessage) {
        boolean sendStatus = false;

        if (wsManager != null && wsManager.isWsConnected()) {
            sendStatus = wsManager.sendMessage(eventMessage);
            Log.d(TAG, "发送状态:" + sendStatus);
        }

        return sendStatus;
    }

    public boolean sendMessage(HGWsMessage message) {
        return sendEventMessage(HGWsMessageUtil.getWsMessageJson(message));
    }

    public boolean sendMessage(String eventType, String eventContent) {
        return sendEventMessage(HGWsMessageUtil.getWsMessageJson(eventType, eventContent));
    }

    /**
     * Shared by every manager that connect builds; each callback logs and forwards only when
     * imCallback is set, so events arriving before setStatusListener are lost.
     */
    private WsStatusListener wsStatusListener = new WsStatusListener() {
        @Override
        public void onOpen(Response response) {
            Log.d(TAG, "WsManager-----服务器连接成功");
            if (imCallback != null) {
                imCallback.onOpen();
            }
        }

        @Override
        public void onMessage(String text) {
            Log.d(TAG, "WsManager-----服务器接收新消息" + text);
            if (imCallback != null) {
                HGWsMessage message = HGWsMessageUtil.parseMessage(text);
                imCallback.onReceiveMessage(message);
            }
        }

        @Override
        public void onMessage(ByteString bytes) {
            Log.d(TAG, "WsManager-----" + "服务器接收新消息bytes");

            if (imCallback != null) {
                if (bytes != null && bytes.size() > 0) {
                    String message = bytes.utf8();
                    imCallback.onReceiveMessage(HGWsMessageUtil.parseMessage(message));
                } else {
                    imCallback.onReceiveMessage(HGWsMessageUtil.getEmptyMessage());
                }
            }
        }

        @Override
        public void onReconnect() {
            Log.d(TAG, "WsManager-----服务器重连接中");
            if (imCallback != null) {
                imCallback.onReconnect();
            }
        }

        @Override
        public void onClosing(int code, String reason) {
            Log.d(TAG, "WsManager-----服务器连接关闭中");
            if (imCallback != null) {
                imCallback.onClosing(code, reason);
            }
        }

        @Override
        public void onClosed(int code, String reason) {
            Log.d(TAG, "WsManager-----服务器连接已关闭");
            if (imCallback != null) {
                imCallback.onClosed(code, reason);
            }
        }

        @Override
        public void onFailure(Throwable t, Response response) {
            Log.d(TAG, "WsManager-----服务器连接失败");

            if (imCallback != null) {
                if (response != null) {
                    imCallback.onFailure(response.message());
                } else if (t != null) {
                    imCallback.onFailure(t.getMessage());
                }
            }
        }
    };

    private String getWsUrl(String wsHost, Map<String, String> paramsMap) {
        StringBuilder sb = new StringBuilder(wsHost);
        if (paramsMap != null && paramsMap.size() > 0) {
            int index = 0;
            Iterator<String> it = paramsMap.keySet().iterator();
            while (it.hasNext()) {
                String key = it.next();
                if (index == 0) {
                    sb.append("?");
                } else {
                    sb.append("&");
                }

                sb.append(key).append("=").append(paramsMap.get(key));
                index++;
            }
        }

        return sb.toString();
    }

}
