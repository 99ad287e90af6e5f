/*
 * Process-wide entry for private messages, created lazily by get.
 */
package com.zenbefen.cn.engine.im;

import com.zenbefen.cn.engine.XXEngineManager;
import com.zenbefen.cn.engine.bean.XXUserInfo;
import com.zenbefen.cn.engine.callback.XXCallback;

/**
 * 私信：送礼后在与对方的私信会话里记下这份礼物
 */
public class XXPrivateIMEngine {

    private static XXPrivateIMEngine sInstance;

    /**
     * Synchronized, so concurrent first calls still share one instance.
     */
    public static synchronized XXPrivateIMEngine get() {
        if (sInstance == null) {
            sInstance = new XXPrivateIMEngine();
        }
        return sInstance;
    }

    public void sendPresent(String giftId, int amount, XXUserInfo userInfo, XXCallback callback) {
        // Forwards unchanged to savePresentMessage on the manager's current IM engine.
        XXEngineManager.get().getIMEngine().savePresentMessage(giftId, amount, userInfo, callback);
    }
}
