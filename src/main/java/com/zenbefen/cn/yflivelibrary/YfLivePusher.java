/*
 * Drives a camera preview and a live push through an encoder kit. init builds a zoomable GL
 * preview view, picks the preview size and then creates the kit, which opens the camera onto that
 * view and adds a watermark. startPushStream and startRecord configure the kit's output and record
 * to the push URL. The kit's callbacks feed back in: onStateChanged fires the one-shot start
 * callback and registers a connectivity receiver once recording begins, and onError retries
 * startRecord while the network is up, then reports onStreamError. release and stopPushStream
 * unregister the receiver and free the kit.
 */
package com.zenbefen.cn.yflivelibrary;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Toast;

import cn.zenbefen.base.ui.progress.ProgressHold;
import cn.zenbefen.utils.log.DeBugLog;
import cn.zenbefen.utils.view.ScaleGLSurfaceView;

import com.zenbefen.cn.engine.callback.XXCallback;
import com.zenbefen.cn.engine.exception.XXException;
import com.zenbefen.cn.engine.live.XXLivePusher;
import com.zenbefen.engine.R;
import com.yunfan.encoder.widget.YfEncoderKit;

import java.io.File;

public class YfLivePusher implements XXLivePusher, YfEncoderKit.RecordMonitor {
    protected Context mContext;
    public static String URL_VOD = Environment.getExternalStorageDirectory() + "/yunfan/record";
    /**
     * Passed to the kit constructor and used as the root of captured-frame paths.
     */
    protected static final String CACHE_DIRS = Environment.getExternalStorageDirectory().getPath() +
            "/yunfanencoder";
    private static final String TAG = "YfLivePusher";
    /**
     * Static, so the last URL given to any instance is the one that every instance's startRecord
     * and resumePushStream use.
     */
    protected static String pushUrl = "";
    protected static final int VIDEO_WIDTH = 640;
    protected static final int VIDEO_HEIGHT = 360;
    protected static int DEFAULT_RATE = 400 * 2 * 1024;
    protected static final int VIDEO_FRAME_RATE = 15;
    protected int PREVIEW_WIDTH;
    protected int PREVIEW_HEIGHT;

    protected ScaleGLSurfaceView mTextureView;
    protected boolean mEnableFilter = true;
    protected boolean HARD_ENCODER = true;
    protected int VIDEO_BITRATE = 500;
    private YfEncoderKit yfEncoderKit;
    /**
     * Private and never reassigned, so initPreview takes the portrait branch and resumePushStream
     * always builds "vertical".
     */
    private boolean landscape = false;
    protected boolean isPushStream;
    private boolean isImage = true;
    //网络连接状态
    private boolean isConnect = true;
    /**
     * Wall-clock time of the first error in the current run of errors. isError marks that a run is
     * open, and onStateChanged clears it on reaching recording, which opens a fresh window for the
     * next failure.
     */
    private long reConnectTime = 0;
    private boolean isError = false;
    private static final int MAX_RECONNECT_COUNT = 5;
    private NetworkConnectChangedReceiver receiver;
    /**
     * mCallback holds the start callback only until recording begins; xxCallback keeps it
     * afterwards for stream error reports.
     */
    private XXCallback mCallback;
    private XXCallback xxCallback;

    @Override
    public void init(Context context) {
        this.mContext = context;
        initPreview();
        initPreviewWidthHeight();
        initEngine();
    }

    private void initPreview() {
        mTextureView = new ScaleGLSurfaceView(mContext);
        // The zoom callbacks read yfEncoderKit when they are invoked, so they reach whichever kit
        // the field holds at that moment.
        mTextureView.initScaleGLSurfaceView(new ScaleGLSurfaceView.OnScareCallback() {
            @Override
            public int getCurrentZoom() {
                return yfEncoderKit.getCurrentZoom();
            }

            @Override
            public int getMaxZoom() {
                return yfEncoderKit.getMaxZoom();
            }

            @Override
            public boolean onScale(int scale) {
                return yfEncoderKit.manualZoom(scale);
            }
        });
        // Sizing starts from the screen width W. In portrait, height becomes W * 16 / 9 and width
        // is derived back from it: 9/16 with the filter, 3/4 without. For W = 1080 that gives 1080
        // x 1920 or 1440 x 1920. Landscape scales W by 16/9 first, so W = 1080 gives 1920 x 1080
        // or 1920 x 1440. Integer division truncates each step.
        int width = mContext.getResources().getDisplayMetrics().widthPixels;
        int height;

        if (landscape) {
            width = width * 16 / 9;
            if (mEnableFilter) {
                height = width * 9 / 16;
            } else {
                height = width * 3 / 4;
            }
        } else {
            height = width * 16 / 9;
            if (mEnableFilter) {
                width = height * 9 / 16;
            } else {
                width = height * 3 / 4;
            }
        }
        ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(width, height);
        mTextureView.setLayoutParams(lp);
    }

    private void initPreviewWidthHeight() {
        // With the filter on and API level 18 or higher, the preview is 480 x 640, taller than it
        // is wide; otherwise it is 640 x 480.
        if (mEnableFilter &&
                android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN_MR2) {
            PREVIEW_WIDTH = 480;
            PREVIEW_HEIGHT = 640;
        } else {
            PREVIEW_WIDTH = 640;
            PREVIEW_HEIGHT = 480;
        }
    }

    private void initEngine() {
        // The kit takes the preview size at construction, so initPreviewWidthHeight must run
        // first. openCamera at the end of the chain binds the camera to mTextureView, which
        // initPreview must already have created.
        yfEncoderKit = new YfEncoderKit(mContext, CACHE_DIRS,
                mEnableFilter,
                PREVIEW_WIDTH, PREVIEW_HEIGHT, VIDEO_FRAME_RATE);

        yfEncoderKit.setContinuousFocus()
                .setLandscape(landscape)
                .setRecordMonitor(this)
                .enableFlipFrontCamera(true)
                .setDefaultCamera(true)
                .openCamera(mTextureView);
        // With these values plm = 9 * 0.2 / 16 = 0.1125 and pw * plh / ph = 120 * 0.2 / 70 ≈
        // 0.343. configLogo therefore receives about 0.343, 0.1125, 0.607 and 0.1; the third is 1
        // − 0.343 − 0.05, so it, the first value and px sum to 1.
        float px = 0.05f, py = 0.1f, plh = 0.2f, plm = 9f * plh / 16;
        float pw = 120f, ph = 70f;
        yfEncoderKit.configLogo(BitmapFactory.decodeResource(mContext.getResources(), R.mipmap.watermark),
                pw * plh / ph, plm, 1 - pw * plh / ph - px, py);
    }

    @Override
    public void startPushStream(String pushUrl, boolean isImage, String screen_mode,
                                XXCallback
                                        callback) {
        this.isImage = isImage;
        this.pushUrl = pushUrl;
        if (!TextUtils.isEmpty(pushUrl) && yfEncoderKit != null) {
            yfEncoderKit.enableFlipFrontCamera(isImage);
            YfEncoderKit kit = yfEncoderKit;
            // VIDEO_WIDTH x VIDEO_HEIGHT is 640 x 360. startRecord uses the same values, so
            // reconnects push the same format.
            kit.changeMode(1, HARD_ENCODER, VIDEO_BITRATE, VIDEO_WIDTH, VIDEO_HEIGHT);
            kit.setBufferSizeBySec(1);
            kit.setLiveUrl(YfLivePusher.pushUrl);
            kit.startRecord();
            // isPushStream stays true through pausePushStream, which lets resumePushStream restart
            // the push; only stopPushStream clears it.
            isPushStream = true;
            mCallback = callback;
        }
    }

    @Override
    public void stopPushStream() {
        destory();
        if (yfEncoderKit != null) {
            try {
                yfEncoderKit.stopRecord();
                release();
                isPushStream = false;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void pausePushStream() {
        // Only the recording stops; the kit, the receiver and isPushStream are kept so
        // resumePushStream can restart.
        if (yfEncoderKit != null && yfEncoderKit.isRecording()) {
            yfEncoderKit.stopRecord();
        }
    }

    @Override
    public void resumePushStream() {
        if (yfEncoderKit != null) {
            yfEncoderKit.resume();
            if (!TextUtils.isEmpty(pushUrl) && isPushStream) {
                String screen_mode;
                if (landscape) {
                    screen_mode = "landscape";
                } else {
                    screen_mode = "vertical";
                }
                startPushStream(pushUrl, isImage, screen_mode, null);
            }
        }
    }

    @Override
    public void release() {
        destory();
        if (yfEncoderKit != null) {
            yfEncoderKit.release();
            yfEncoderKit = null;
        }
    }

    @Override
    public void switchCamera() {
        if (yfEncoderKit != null) {
            yfEncoderKit.switchCamera();
        }
    }

    @Override
    public boolean isFrontCamera() {
        return yfEncoderKit != null ? yfEncoderKit.isFrontCameraUsed() : false;
    }

    @Override
    public void switchFlash() {
        if (yfEncoderKit != null) {
            yfEncoderKit.setFlash(!yfEncoderKit.isFlashOn());
        }
    }

    @Override
    public void setMute(boolean isMute) {
        if (yfEncoderKit != null) {
            // The kit's flag enables audio, so the mute flag is inverted.
            yfEncoderKit.enalePushAudio(!isMute);
        }
    }

   @Override
    public String captureCurrentFrame() {
        String imagePath = null;
        if (yfEncoderKit != null) {
            String name = getImageNameByCurrentTime();
            yfEncoderKit.captureCurrentFrame(name);
            imagePath = getImagePathByName(name);
        }
        return imagePath;
    }

    private String getImageNameByCurrentTime() {
        return String.valueOf(System.currentTimeMillis());
    }

    @NonNull
    private String getImagePathByName(String key) {
        StringBuilder imagePathSB = new StringBuilder();
        imagePathSB.append(CACHE_DIRS).append(File.separator)
                .append("Capture").append(File.separator)
                .append(key).append(".jpeg");
        return imagePathSB.toString();
    }

    @Override
    public void startRecord() {
        if (!yfEncoderKit.isRecording()) {
            DeBugLog.d(TAG, "开始录制");
            YfEncoderKit kit = yfEncoderKit;
            kit.changeMode(1, HARD_ENCODER, VIDEO_BITRATE, VIDEO_WIDTH, VIDEO_HEIGHT);
            kit.setBufferSizeBySec(1);
            kit.setLiveUrl(pushUrl);
            kit.startRecord();
            ProgressHold.hideLoading();
        }
    }

    @Override
    public void stopRecord() {
    }

    @Override
    public View getPreviewView() {
        release();
        init(mContext);
        return mTextureView;
    }

    @Override
    public void stopPreview() {
        // stopPreview does a full release, while recoveryPreview only resumes an existing kit;
        // after stopPreview, the preview comes back only through getPreviewView or init.
        release();
    }

    @Override
    public void recoveryPreview() {
        if(yfEncoderKit != null){
            yfEncoderKit.resume();
        }
    }

    @Override
    public boolean startFilter() {
        return yfEncoderKit != null && yfEncoderKit.setFilter(YfEncoderKit.YfFilterType.BEAUTY);
    }

    @Override
    public void pausePreview() {
        if(yfEncoderKit != null) {
            yfEncoderKit.pause();
        }
    }
    //--------------------------------------------------------------------
    //-----------------------录制回调--------------------------------------
    //--------------------------------------------------------------------

    @Override
    public void onCapturedResult(String s) {

    }

    @Override
    public void onBufferHandleCallback(int mode, int camId, int bufferSize) {

    }

    @Override
    public void onEncodeOverLoad(YfEncoderKit.YfFilterType... yfFilterTypes) {
        Log.d(TAG, "负载过高，关闭高消耗滤镜:" + (yfFilterTypes == null ? "无移除滤镜" : yfFilterTypes.length));
        //获取被移除的滤镜
        if (yfFilterTypes != null) {
            for (YfEncoderKit.YfFilterType filterType : yfFilterTypes) {
                if (filterType == YfEncoderKit.YfFilterType.BEAUTY) {
                    Log.d(TAG, "美颜滤镜被移除~");
                } else if (filterType == YfEncoderKit.YfFilterType.LOGO) {
                    Log.d(TAG, "水印被移除~");
                }
            }
        }
        Toast.makeText(mContext, "负载过高", Toast.LENGTH_SHORT).show();
    }

    private int currentState;

    @Override
    public void onStateChanged(int mode, int camId, int oldState, int state) {
        currentState = state;
        // 3: recording
        if (state == 3) {
            if (mCallback != null) {
                if (mTextureView == null) {
                    mCallback.onError(new XXException("ScaleGLSurfaceView为null"));
                } else {
                    xxCallback = mCallback;
                    mCallback.onSuccess();
                }
                mCallback = null;
            }
            isError = false;
            maybeRegisterReceiver();
        }

        DeBugLog.d(TAG, "####### state changed: " + camId + "  " + YfEncoderKit.getRecordStateString
                (oldState) + " -> " + YfEncoderKit.getRecordStateString(state));
    }

    protected void maybeRegisterReceiver() {
        DeBugLog.d(TAG, "maybeRegisterReceiver" + receiver);
        // The null check keeps one receiver per instance across repeated recording starts; destory
        // resets it, so the next start registers again.
        if (receiver == null) {
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
            receiver = new NetworkConnectChangedReceiver();
            mContext.registerReceiver(receiver, intentFilter);
        }
    }

    @Override
    public void onFragment(int mode, int camId, String mp4Frg) {

    }

    @Override
    public void onInfo(int mode, int camId, int what, Object info) {

    }

    @Override
    public void onTimeUpdate(int time) {

    }

    @Override
    public void onPreviewSizeChanged(int previewWidth, int previewHeight) {

    }

    @Override
    public void onServerConnected() {

    }

    @Override
    public void onError(int mode, int camId, int error, String message) {
        Log.i(TAG, "####### error: " + camId + "  " + error + " " + message);
        DeBugLog.d(TAG, "push data disconnected,reconfigure and retry");
        // remember when the first error of this run happened
        if (!isError) {
            isError = true;
            reConnectTime = System.currentTimeMillis();
        }
        // retry while connected and within 15 seconds of the first error
        if (isConnect && (System.currentTimeMillis() - reConnectTime) < 15000) {
            startRecord();
        } else {
            // new Handler() binds to the Looper of the thread that calls onError, so the delayed
            // report runs on that thread.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    DeBugLog.d(TAG, "isConnect=========>" + isConnect);
                    if (xxCallback != null) {
                        xxCallback.onStreamError(isConnect);
                    }
                }
            }, 500L);
        }
    }

    /**
     * Returns the longer edge of the display, so a 1920 x 1080 screen gives 1920 in either
     * orientation.
     */
    public static int getScreenHeight(Context context) {
        Point size = new Point();
        WindowManager wm = (WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        display.getSize(size);
        return size.x > size.y ? size.x : size.y;
    }

    /**
     * 接收网络状态的通知
     */
    public class NetworkConnectChangedReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
                ConnectivityManager connectivityManager = (ConnectivityManager) context
                        .getSystemService(Context.CONNECTIVITY_SERVICE);
                NetworkInfo activeNetwork = connectivityManager.getActiveNetworkInfo();
                if (activeNetwork != null && activeNetwork.isAvailable()) {
                    if (!isConnect) {
                        isConnect = true;
                        startRecord();
                    }
                } else {
                    isConnect = false;
                }
            }
        }
    }

    public void setBeauty(boolean setBeauty) {
        if (setBeauty) {
            yfEncoderKit.addFilter(YfEncoderKit.YfFilterType.BEAUTY);
        } else {
            yfEncoderKit.removeFilter(YfEncoderKit.YfFilterType.BEAUTY);
        }
    }

    public void destory() {
        // A second call does nothing because receiver is set to null; an exception from
        // unregisterReceiver is printed and the field is still cleared.
        if (receiver != null) {
            try {
                mContext.unregisterReceiver(receiver);
            } catch (Exception e) {
                e.printStackTrace();
            }
            receiver = null;
        }

    }
}
