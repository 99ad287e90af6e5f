// Stand-in for the Yunfan player view: a SurfaceView over the cloud player stand-in, which shows no picture.
package com.yunfan.player.widget;

import android.content.Context;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

/**
 * Only the path and the listeners reach the player; the decoder, buffer and layout setters are
 * empty, and release ignores clearTargetState.
 */
public class YfPlayerKit extends SurfaceView {

    private final YfCloudPlayer mPlayer = new YfCloudPlayer();

    public YfPlayerKit(Context context) {
        super(context);
    }

    public void setHardwareDecoder(boolean hardware) {
    }

    public void setBufferSize(int bytes) {
    }

    public void enableVideoSmoothing(boolean enable) {
    }

    public void setSurfaceCallBack(SurfaceHolder.Callback callback) {
        getHolder().addCallback(callback);
    }

    public void setVideoLayout(int layout) {
    }

    public void setOnPreparedListener(YfCloudPlayer.OnPreparedListener listener) {
        mPlayer.setOnPreparedListener(listener);
    }

    public void setOnErrorListener(YfCloudPlayer.OnErrorListener listener) {
        mPlayer.setOnErrorListener(listener);
    }

    public void setOnInfoListener(YfCloudPlayer.OnInfoListener listener) {
        mPlayer.setOnInfoListener(listener);
    }

    public void setVideoPath(String path) {
        mPlayer.setDataSource(path);
        mPlayer.prepareAsync();
    }

    public void start() {
        mPlayer.start();
    }

    public void release(boolean clearTargetState) {
        mPlayer.release();
    }
}
