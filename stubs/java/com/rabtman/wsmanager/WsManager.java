// Stand-in for the WsManager library: one OkHttp WebSocket, status reported on the main thread, reconnect after a failure.
package com.rabtman.wsmanager;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.rabtman.wsmanager.listener.WsStatusListener;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;
import okio.ByteString;

public class WsManager {
    /**
     * This stub waits a fixed two seconds before every retry; the library waits longer after each
     * failed attempt, up to a limit.
     */
    private static final long RECONNECT_DELAY = 2000;
    private final OkHttpClient client;
    private final String wsUrl;
    private final boolean needReconnect;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private WsStatusListener listener;
    private WebSocket webSocket;
    private volatile boolean connected;
    private volatile boolean stopped;

    private WsManager(Builder builder) {
        client = builder.client != null ? builder.client : new OkHttpClient();
        wsUrl = builder.wsUrl;
        needReconnect = builder.needReconnect;
    }

    public void setWsStatusListener(WsStatusListener listener) {
        this.listener = listener;
    }

    public boolean isWsConnected() {
        return connected;
    }

    public void startConnect() {
        stopped = false;
        webSocket = client.newWebSocket(new Request.Builder().url(wsUrl).build(), new WebSocketListener() {
            @Override
            public void onOpen(WebSocket ws, final Response response) {
                connected = true;
                post(new Runnable() {
                    public void run() {
                        if (listener != null) listener.onOpen(response);
                    }
                });
            }

            @Override
            public void onMessage(WebSocket ws, final String text) {
                post(new Runnable() {
                    public void run() {
                        if (listener != null) listener.onMessage(text);
                    }
                });
            }

            @Override
            public void onMessage(WebSocket ws, final ByteString bytes) {
                post(new Runnable() {
                    public void run() {
                        if (listener != null) listener.onMessage(bytes);
                    }
                });
            }

            @Override
            public void onClosing(WebSocket ws, final int code, final String reason) {
                connected = false;
                post(new Runnable() {
                    public void run() {
                        if (listener != null) listener.onClosing(code, reason);
                    }
                });
            }

            @Override
            public void onClosed(WebSocket ws, final int code, final String reason) {
                connected = false;
                post(new Runnable() {
                    public void run() {
                        if (listener != null) listener.onClosed(code, reason);
                    }
                });
            }

            @Override
            public void onFailure(WebSocket ws, final Throwable t, final Response response) {
                connected = false;
                post(new Runnable() {
                    public void run() {
                        if (listener != null) listener.onFailure(t, response);
                        if (needReconnect && !stopped) {
                            handler.postDelayed(new Runnable() {
                                public void run() {
                                    if (stopped) return;
                                    if (listener != null) listener.onReconnect();
                                    startConnect();
                                }
                            }, RECONNECT_DELAY);
                        }
                    }
                });
            }
        });
    }

    public void stopConnect() {
        stopped = true;
        connected = false;
        handler.removeCallbacksAndMessages(null);
        if (webSocket != null) {
            webSocket.close(1000, "normal close");
            webSocket = null;
        }
    }

    public boolean sendMessage(String msg) {
        return connected && webSocket != null && webSocket.send(msg);
    }

    private void post(Runnable r) {
        handler.post(r);
    }

    public static class Builder {
        private OkHttpClient client;
        private String wsUrl;
        private boolean needReconnect = true;

        /**
         * The context is ignored here; the library uses it to check that the network is up before
         * it connects or reconnects.
         */
        public Builder(Context context) {
        }

        public Builder client(OkHttpClient client) {
            this.client = client;
            return this;
        }

        public Builder needReconnect(boolean needReconnect) {
            this.needReconnect = needReconnect;
            return this;
        }

        public Builder wsUrl(String wsUrl) {
            this.wsUrl = wsUrl;
            return this;
        }

        public WsManager build() {
            return new WsManager(this);
        }
    }
}
