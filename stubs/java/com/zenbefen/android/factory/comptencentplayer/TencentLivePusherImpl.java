// Stand-in for the Tencent live pusher: a blank camera preview; pushing, beauty, mirror, mute and flash change its state only.
package com.zenbefen.android.factory.comptencentplayer;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.View;

import com.zenbefen.android.factory.comptencentplayer.Interface.TencentLivePusher;

public class TencentLivePusherImpl implements TencentLivePusher {
    private final View preview;
    private boolean frontCamera = true;

    public TencentLivePusherImpl(Context context, boolean landscape) {
        preview = new View(context);
        preview.setBackgroundColor(Color.DKGRAY);
    }

    public void setPushPauseImg(Bitmap bitmap) {
    }

    public View getPreviewView() {
        return preview;
    }

    public void onStartPush(String pushUrl, String screenMode, TencentLiveCallback callback) {
        if (pushUrl == null || pushUrl.isEmpty()) {
            callback.onError(new Exception("no push url"));
            return;
        }
        callback.onSuccess();
    }

    public void onStopPush() {
    }

    public void onPausePush() {
    }

    public void onResumePush() {
    }

    public void pausePreview() {
    }

    public void resumePreview() {
    }

    public void startRecord() {
    }

    public void beautyFilter(int style, int beauty, int white, int ruddy) {
    }

    public boolean isFrontCamera() {
        return frontCamera;
    }

    public void switchCamera() {
        frontCamera = !frontCamera;
    }

    public void switchFlash() {
    }

    public void setMirror(boolean mirror) {
    }

    public void setMute(boolean mute) {
    }
}
