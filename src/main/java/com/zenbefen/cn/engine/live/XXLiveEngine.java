/*
 * Contract for the whole live feature. The host side covers startLive and stopLive, camera
 * preview, flash, mute, frame capture and filters. The viewer side covers enterLive with an
 * XXRoomInfo, the player view and an XXLivePlayListener. It also covers chat-room messaging
 * through XXIMListener and room upkeep such as heartbeat, status, follow and record saving.
 * Results come back through XXCallback.
 */
package com.zenbefen.cn.engine.live;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import com.zenbefen.cn.engine.bean.XXUserInfo;
import com.zenbefen.cn.engine.callback.XXCallback;
import com.zenbefen.cn.engine.callback.XXLivePlayListener;
import com.zenbefen.cn.engine.im.XXIMListener;
import com.zenbefen.cn.engine.im.XXIMMessage;

/**
 * 直播引擎：开播（推流）、观看（播放）、直播间消息与心跳
 */
public interface XXLiveEngine {

    void init(Context context, XXUserInfo userInfo);

    void setLivePlayListener(XXLivePlayListener playListener);

    String getRoomId();

    String getGroupId();

    /**
     * Only this callback is typed, with a String result; all the other callbacks here are raw.
     */
    void startLive(String title, String cover, String avRoomId, boolean isImage, String screen_mode, XXCallback<String> callback);

    void stopLive(XXCallback callback);

    /**
     * Entering takes the whole XXRoomInfo, which carries both the room id and the IM group id.
     */
    void enterLive(XXRoomInfo roomInfo, XXCallback callback);

    void resumeLive();

    void exitLive();

    /**
     * Takes the same listener type as XXLiveIMEngine.addListener.
     */
    void addIMListener(XXIMListener listener);

    void removeIMListener(XXIMListener listener);

    void sendGroupMessage(String content, XXCallback callback);

    void sendGroupMessage(XXIMMessage msg, XXCallback callback);

    void sendShare();

    void follow();

    void sendHeartBeat();

    void getRoomStatus(XXCallback callback);

    void sendLike(XXCallback callback);

    void switchCamera();

    View getPreviewView();

    void stopPreview();

    void pausePreview();

    void recoveryPreview();

    boolean isFrontCamera();

    void switchFlash();

    void setMute(boolean isMute);

    String captureCurrentFrame();

    void didEnterBackground();

    void didEnterForeground();

    void initPlayer(Activity context);

    View getPlayerView();

    void saveRecord(XXCallback callback);

    boolean startFilter();

    void playUrlForHost(String url, XXCallback callback);
}
