/*
 * Abstracts the broadcaster's camera pusher so callers can drive preview, streaming with pause and
 * resume, beauty settings, camera and flash switching, mirroring and muting through one type.
 */
package com.zenbefen.android.factory.comptencentplayer.Interface;

import android.graphics.Bitmap;
import android.view.View;

import com.zenbefen.android.factory.comptencentplayer.TencentLiveCallback;

/**
 * 主播端推流器：摄像头预览、推流和美颜等控制
 */
public interface TencentLivePusher {
    void setPushPauseImg(Bitmap bitmap);

    View getPreviewView();

    /**
     * The callback's onSuccess is its only abstract method, so every implementor of the callback
     * must supply it, while the error hooks are optional.
     */
    void onStartPush(String pushUrl, String screenMode, TencentLiveCallback callback);

    void onStopPush();

    void onPausePush();

    void onResumePush();

    void pausePreview();

    void resumePreview();

    void startRecord();

    void beautyFilter(int style, int beauty, int white, int ruddy);

    boolean isFrontCamera();

    void switchCamera();

    void switchFlash();

    void setMirror(boolean mirror);

    void setMute(boolean mute);
}
