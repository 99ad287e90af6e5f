// Stand-in for the Yunfan live encoder: opens no camera and encodes nothing; it keeps the settings it is given and reports its recording states to the monitor as the encoder would.
package com.yunfan.encoder.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import java.util.EnumSet;
import java.util.Set;

/**
 * Settings are kept in fields, and each state change reaches the monitor through a main-thread
 * post. Callbacks therefore arrive after the call that caused them, and only if a monitor is set
 * by the time they run.
 */
public class YfEncoderKit {

    public enum YfFilterType {
        BEAUTY, LOGO
    }

    public interface RecordMonitor {
        void onCapturedResult(String path);

        void onBufferHandleCallback(int mode, int camId, int bufferSize);

        void onEncodeOverLoad(YfFilterType... removed);

        void onStateChanged(int mode, int camId, int oldState, int state);

        void onFragment(int mode, int camId, String mp4Frg);

        void onInfo(int mode, int camId, int what, Object info);

        void onTimeUpdate(int time);

        void onPreviewSizeChanged(int previewWidth, int previewHeight);

        void onServerConnected();

        void onError(int mode, int camId, int error, String message);
    }

    private static final int STATE_IDLE = 0;
    private static final int STATE_PREVIEW = 1;
    private static final int STATE_RECORDING = 3;
    private static final String[] STATE_NAMES = {"idle", "preview", "connecting", "recording"};

    private final Handler mMain = new Handler(Looper.getMainLooper());
    private final String mDir;
    private RecordMonitor mMonitor;
    private int mState = STATE_IDLE;
    private int mMode;
    private boolean mFront;
    private boolean mFlash;
    private boolean mAudio = true;
    private boolean mPaused;
    private int mZoom;
    private String mLiveUrl;
    private final Set<YfFilterType> mFilters = EnumSet.noneOf(YfFilterType.class);

    /**
     * Only dir is kept, for capture paths; enableFilter, the preview size and the frame rate are
     * ignored.
     */
    public YfEncoderKit(Context context, String dir, boolean enableFilter, int previewWidth, int previewHeight, int frameRate) {
        mDir = dir;
    }

    public static String getRecordStateString(int state) {
        return state >= 0 && state < STATE_NAMES.length ? STATE_NAMES[state] : String.valueOf(state);
    }

    public YfEncoderKit setContinuousFocus() {
        return this;
    }

    public YfEncoderKit setLandscape(boolean landscape) {
        return this;
    }

    public YfEncoderKit setRecordMonitor(RecordMonitor monitor) {
        mMonitor = monitor;
        return this;
    }

    public YfEncoderKit enableFlipFrontCamera(boolean flip) {
        return this;
    }

    public YfEncoderKit setDefaultCamera(boolean front) {
        mFront = front;
        return this;
    }

    /** The preview goes to view; the state becomes "preview". */
    public void openCamera(View view) {
        changeState(STATE_PREVIEW);
    }

    public void configLogo(Bitmap logo, float width, float height, float x, float y) {
        mFilters.add(YfFilterType.LOGO);
    }

    public void changeMode(int mode, boolean hardEncoder, int bitrate, int width, int height) {
        mMode = mode;
    }

    public void setBufferSizeBySec(int seconds) {
    }

    public void setLiveUrl(String url) {
        mLiveUrl = url;
    }

    /** Pushing to an rtmp:// address: reports "recording", anything else an error. */
    public void startRecord() {
        // A null or non-rtmp URL leaves the state unchanged and reports error -1 instead.
        if (mLiveUrl == null || !mLiveUrl.startsWith("rtmp://")) {
            final String url = mLiveUrl;
            mMain.post(() -> {
                if (mMonitor != null) {
                    mMonitor.onError(mMode, camId(), -1, "bad live url " + url);
                }
            });
            return;
        }
        mMain.post(() -> {
            if (mMonitor != null) {
                mMonitor.onServerConnected();
            }
        });
        changeState(STATE_RECORDING);
    }

    public void stopRecord() {
        if (mState == STATE_RECORDING) {
            changeState(STATE_PREVIEW);
        }
    }

    public boolean isRecording() {
        return mState == STATE_RECORDING;
    }

    public void pause() {
        mPaused = true;
    }

    public void resume() {
        mPaused = false;
    }

    public void release() {
        changeState(STATE_IDLE);
    }

    public void switchCamera() {
        mFront = !mFront;
        if (mFront) {
            mFlash = false;
        }
    }

    public boolean isFrontCameraUsed() {
        return mFront;
    }

    /** The front camera has no flash. */
    public void setFlash(boolean on) {
        mFlash = on && !mFront;
    }

    public boolean isFlashOn() {
        return mFlash;
    }

    public void enalePushAudio(boolean enable) {
        mAudio = enable;
    }

    /** There is no frame to capture: reports the path with nothing written. */
    public void captureCurrentFrame(String name) {
        final String path = mDir + "/Capture/" + name + ".jpeg";
        mMain.post(() -> {
            if (mMonitor != null) {
                mMonitor.onCapturedResult(path);
            }
        });
    }

    public int getCurrentZoom() {
        return mZoom;
    }

    /**
     * Fixed at 10 here, so manualZoom clamps to 0..10: 15 gives 10 and -2 gives 0.
     */
    public int getMaxZoom() {
        return 10;
    }

    public boolean manualZoom(int zoom) {
        mZoom = Math.max(0, Math.min(getMaxZoom(), zoom));
        return true;
    }

    public boolean setFilter(YfFilterType type) {
        mFilters.add(type);
        return true;
    }

    public void addFilter(YfFilterType type) {
        mFilters.add(type);
    }

    public void removeFilter(YfFilterType type) {
        mFilters.remove(type);
    }

    private int camId() {
        return mFront ? 1 : 0;
    }

    /**
     * old is read before the post, so the callback carries the transition as it happened. camId()
     * is read only when the post runs.
     */
    private void changeState(final int state) {
        final int old = mState;
        mState = state;
        mMain.post(() -> {
            if (mMonitor != null) {
                mMonitor.onStateChanged(mMode, camId(), old, state);
            }
        });
    }
}
