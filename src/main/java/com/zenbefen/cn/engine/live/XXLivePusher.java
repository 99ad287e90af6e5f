/*
 * Declares what a live push-stream implementation provides: setup with a Context, a preview View,
 * and pushing to an RTMP address with the outcome reported through the callback. It also covers
 * control of the camera, flash, mute, filters, local recording and frame capture until release.
 */
package com.zenbefen.cn.engine.live;

import android.content.Context;
import android.view.View;

import com.zenbefen.cn.engine.callback.XXCallback;

/**
 * Description : 推流
 */
public interface XXLivePusher {

    public void init(Context context);

    public View getPreviewView();

    public void startPushStream(String rtmpUrl, boolean needAuthenticateRTMP,
                                String prepareJson, XXCallback callback);

    public void stopPushStream();

    public void pausePushStream();

    public void resumePushStream();

    public void switchCamera();

    public void switchFlash();

    public boolean startFilter();

    public void pausePreview();

    public void recoveryPreview();

    public void setMute(boolean isMute);

    public boolean isFrontCamera();

    public void startRecord();

    public void stopRecord();

    public String captureCurrentFrame();

    public void stopPreview();

    public void release();
}
