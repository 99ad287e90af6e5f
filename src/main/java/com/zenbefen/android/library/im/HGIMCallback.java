/*
 * Receives each lifecycle step of a live room connection (open, reconnect, closing, closed,
 * failure) and each incoming message.
 */
package com.zenbefen.android.library.im;

import com.zenbefen.android.library.im.bean.HGWsMessage;

/**
 * 直播间长连接的状态和消息回调
 */
public interface HGIMCallback {
    void onOpen();

    void onReceiveMessage(HGWsMessage message);

    void onReconnect();

    void onClosing(int code, String reason);

    void onClosed(int code, String reason);

    void onFailure(String msg);
}
