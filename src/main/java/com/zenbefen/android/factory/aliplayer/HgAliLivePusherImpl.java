/*
 * Wraps AlivcLivePusher behind HgAliLivePusher. The constructor loads reminder texts, builds a
 * push config from fixed defaults overlaid by an optional HgAliPusherConfig, initialises the
 * pusher, and registers this object as its info, error and network listener plus a custom beauty
 * filter. Pushing is two-step: onStartPush stores the URL and callback and starts the preview, and
 * the SDK's onPreviewStarted event then starts the push to the stored URL. SDK errors and network
 * failures become toasts and HgAliPusherCallback calls. releasePush tears down and nulls the
 * pusher, after which the null-guarded methods do nothing.
 */
package com.zenbefen.android.factory.aliplayer;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.view.SurfaceView;
import android.view.View;
import android.widget.Toast;

import com.alivc.component.custom.AlivcLivePushCustomFilter;
import com.alivc.live.filter.TaoBeautyFilter;
import com.alivc.live.pusher.AlivcAudioAACProfileEnum;
import com.alivc.live.pusher.AlivcAudioChannelEnum;
import com.alivc.live.pusher.AlivcAudioSampleRateEnum;
import com.alivc.live.pusher.AlivcBeautyLevelEnum;
import com.alivc.live.pusher.AlivcEncodeModeEnum;
import com.alivc.live.pusher.AlivcFpsEnum;
import com.alivc.live.pusher.AlivcLivePushCameraTypeEnum;
import com.alivc.live.pusher.AlivcLivePushConfig;
import com.alivc.live.pusher.AlivcLivePushError;
import com.alivc.live.pusher.AlivcLivePushErrorListener;
import com.alivc.live.pusher.AlivcLivePushInfoListener;
import com.alivc.live.pusher.AlivcLivePushNetworkListener;
import com.alivc.live.pusher.AlivcLivePusher;
import com.alivc.live.pusher.AlivcPreviewDisplayMode;
import com.alivc.live.pusher.AlivcPreviewOrientationEnum;
import com.alivc.live.pusher.AlivcQualityModeEnum;
import com.alivc.live.pusher.AlivcResolutionEnum;
import com.alivc.live.pusher.AlivcVideoEncodeGopEnum;
import com.alivc.live.pusher.LogUtil;
import com.zenbefen.android.factory.aliplayer.base.HgAliLivePusher;
import com.zenbefen.android.factory.aliplayer.bean.HgAliPlayerError;
import com.zenbefen.android.factory.aliplayer.bean.HgAliPusherConfig;
import com.zenbefen.android.factory.aliplayer.listener.HgAliPusherCallback;

public class HgAliLivePusherImpl implements
        HgAliLivePusher, AlivcLivePushInfoListener, AlivcLivePushErrorListener, AlivcLivePushNetworkListener {

    private static final String TAG = "HgAliLivePusherImpl";
    private Context mContext;
    private AlivcLivePusher mLivePusher;
    private SurfaceView mSurfaceView;
    private AlivcLivePushConfig mLivePushConfig;
    private TaoBeautyFilter taoBeautyFilter;
    /**
     * Built on the first poor-network event and reshown on later ones instead of stacking new
     * toasts.
     */
    private Toast mNetBusyToast;
    /**
     * Created lazily by getHandler; the no-argument Handler constructor binds to the looper of the
     * thread that first calls it.
     */
    private Handler mHandler;

    /**
     * Each toast is created on its first matching event and then reused.
     */
    private Toast disconnectToast, openCameraToast, openMicToast, videoEncodeToast, audioEncodeToast;
    //推流提示信息
    private String disconnectRemind;
    private String netBusyRemind;
    private String openCameraFailRemind;
    private String openMicFailRemind;
    private String videoEncodeFailRemind;
    private String audioEncodeFailRemind;

    /**
     * Requested flash state, flipped by switchFlash.
     */
    private boolean isFlashON = false;
    /**
     * Guards against pausing twice or resuming when not paused; it changes only after the SDK call
     * returns without throwing.
     */
    private boolean isPause = false;
    /**
     * Written by onStartPush and read by onPreviewStarted to start the push.
     */
    private String pushUrl;
    private HgAliPusherCallback pusherCallback;
    private HgAliPusherConfig pushConfig;

    public HgAliLivePusherImpl(Context mContext, SurfaceView surfaceView, HgAliPusherConfig pushConfig) {
        this.mContext = mContext;
        this.pushConfig = pushConfig;
        this.mSurfaceView = surfaceView;
        // pushConfig is assigned above first, because initView reaches initPushConfig, which reads
        // it.
        initView();
        LogUtil.disableDebug();
    }

    @Override
    public void initView() {
        // The texts are read once here so later toast creation needs no resource lookup.
        disconnectRemind = mContext.getResources().getString(R.string.disconnect_remind);
        netBusyRemind = mContext.getResources().getString(R.string.net_busy_remind);
        openCameraFailRemind = mContext.getResources().getString(R.string.open_camera_fail_remind);
        openMicFailRemind = mContext.getResources().getString(R.string.open_mic_fail_remind);
        videoEncodeFailRemind = mContext.getResources().getString(R.string.video_encode_fail_remind);
        audioEncodeFailRemind = mContext.getResources().getString(R.string.audio_encode_fail_remind);
        initPushConfig();
    }

    /**
     * 初始化推流配置
     */
    private void initPushConfig() {
        //该初始化参数均可根据实际的使用场景去设置
        mLivePushConfig = new AlivcLivePushConfig();
        // Defaults are set first so setCustomConfig overwrites only the fields it covers, such as
        // orientation, mirroring and beauty.
        mLivePushConfig.setAutoFocus(true);
        mLivePushConfig.setResolution(AlivcResolutionEnum.RESOLUTION_540P);
        mLivePushConfig.setQualityMode(AlivcQualityModeEnum.QM_RESOLUTION_FIRST);
        mLivePushConfig.setVideoEncodeMode(AlivcEncodeModeEnum.Encode_MODE_HARD);
        mLivePushConfig.setEnableAutoResolution(true);
        mLivePushConfig.setCameraType(AlivcLivePushCameraTypeEnum.CAMERA_TYPE_FRONT);
        mLivePushConfig.setAudioSamepleRate(AlivcAudioSampleRateEnum.AUDIO_SAMPLE_RATE_32000);
        mLivePushConfig.setFps(AlivcFpsEnum.FPS_25);
        mLivePushConfig.setMinFps(AlivcFpsEnum.FPS_8);
        mLivePushConfig.setAudioChannels(AlivcAudioChannelEnum.AUDIO_CHANNEL_TWO);
        mLivePushConfig.setVideoEncodeGop(AlivcVideoEncodeGopEnum.GOP_TWO);
        mLivePushConfig.setAudioProfile(AlivcAudioAACProfileEnum.AAC_LC);
        mLivePushConfig.setPreviewDisplayMode(AlivcPreviewDisplayMode.ALIVC_LIVE_PUSHER_PREVIEW_ASPECT_FIT);

        // With a null pushConfig the defaults above stand: front camera, 540p, 25 fps with an 8
        // fps floor, 32 kHz stereo AAC-LC.
        if(pushConfig!=null){
            setCustomConfig(pushConfig);
        }

        mLivePusher = new AlivcLivePusher();

        // If init throws, the stack trace is printed and setListener is skipped, so no SDK events
        // reach this object.
        try {
            mLivePusher.init(mContext, mLivePushConfig);
            LogUtil.d(TAG, "initPushConfig");
            setListener();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
    }

    private void setCustomConfig(HgAliPusherConfig pushConfig) {
        //前后台推流显示图片
        String pauseImg = pushConfig.getPauseImgPath();
        // An empty or null path leaves the SDK's own pause image setting untouched; the same holds
        // for the poor-network image below.
        if(!TextUtils.isEmpty(pauseImg)){
            mLivePushConfig.setPausePushImage(pauseImg);
        }
        String poorImg = pushConfig.getNetworkPoorImgPath();
        if(!TextUtils.isEmpty(poorImg)){
            mLivePushConfig.setNetworkPoorPushImage(poorImg);
        }
        //设置是否是音频推流
        mLivePushConfig.setAudioOnly(pushConfig.isAudio());
        //设置是否是预览镜像
        mLivePushConfig.setPreviewMirror(pushConfig.isMirror());
        //设置是否是推流镜像
        mLivePushConfig.setPushMirror(pushConfig.isMirror());
        //设置是否开启美颜功能
        boolean isBeautyON = pushConfig.isBeautyON();
        mLivePushConfig.setBeautyOn(pushConfig.isBeautyON());
        // The professional beauty level is set only when beauty is on.
        if (isBeautyON){
            mLivePushConfig.setBeautyLevel(AlivcBeautyLevelEnum.BEAUTY_Professional);
        }
        //是否旋转
        if(pushConfig.isLandscape()){
            // 设置预览模式为横屏
            mLivePushConfig.setPreviewOrientation(AlivcPreviewOrientationEnum.ORIENTATION_LANDSCAPE_HOME_LEFT);
        }else{
            mLivePushConfig.setPreviewOrientation(AlivcPreviewOrientationEnum.ORIENTATION_PORTRAIT);
        }
    }

    private void setListener() {
        //设置相关事件监听
        mLivePusher.setLivePushInfoListener(this);
        mLivePusher.setLivePushErrorListener(this);
        mLivePusher.setLivePushNetworkListener(this);

        //设置自定义美颜回调
        mLivePusher.setCustomFilter(new AlivcLivePushCustomFilter() {
            @Override
            public void customFilterCreate() {
                // The filter exists only between customFilterCreate and customFilterDestroy, which
                // is why the other callbacks check it for null.
                taoBeautyFilter = new TaoBeautyFilter();
                taoBeautyFilter.customFilterCreate();
            }
            @Override
            public void customFilterUpdateParam(float fSkinSmooth, float fWhiten, float fWholeFacePink, float fThinFaceHorizontal, float fCheekPink, float fShortenFaceVertical, float fBigEye) {
                if (null != taoBeautyFilter) {
                    taoBeautyFilter.customFilterUpdateParam(fSkinSmooth,fWhiten,fWholeFacePink,fThinFaceHorizontal,fCheekPink,fShortenFaceVertical,fBigEye);
                }
            }

            @Override
            public void customFilterSwitch(boolean on) {
                if (null != taoBeautyFilter) {
                    taoBeautyFilter.customFilterSwitch(on);
                }
            }

            @Override
            public int customFilterProcess(int inputTexture, int textureWidth, int textureHeight, long extra) {
                // Without a filter the input texture id is returned unchanged, so frames pass
                // through unfiltered.
                return null != taoBeautyFilter ? taoBeautyFilter.customFilterProcess(inputTexture, textureWidth, textureHeight, extra) : inputTexture;
            }

            @Override
            public void customFilterDestroy() {
                if (null != taoBeautyFilter) {
                    taoBeautyFilter.customFilterDestroy();
                }
                // Cleared after destroy so later process calls fall back to passing frames
                // through.
                taoBeautyFilter = null;
            }
        });
    }


    @Override
    public void onStartPush(String pushURL, HgAliPusherCallback callback) {
        // URL and callback are stored before the check, so they are kept even when this call
        // returns early, and a later startPreview uses them.
        this.pushUrl = pushURL;
        this.pusherCallback = callback;
        if (TextUtils.isEmpty(pushURL)||mLivePusher==null) {
            return;
        }
        try {
            // The push itself starts asynchronously in onPreviewStarted once the preview is up.
            mLivePusher.startPreviewAysnc(mSurfaceView);
            LogUtil.d(TAG, "onStartPush");
        } catch (IllegalStateException e) {
            LogUtil.d(TAG,e.getMessage());
        }
    }

    @Override
    public void onResumePush() {
        LogUtil.d(TAG, "onResumePush");
        if (null != mLivePusher && isPause) {
            try {
                // On an exception isPause stays true, so a later resume call tries again.
                mLivePusher.resumeAsync();
                isPause = false;
            } catch (IllegalStateException e) {
                LogUtil.d(TAG,e.getMessage());
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onPausePush() {
        LogUtil.d(TAG, "onPausePush");
        if (null != mLivePusher && !isPause) {
            try {
                mLivePusher.pause();
                isPause = true;
            } catch (IllegalStateException e) {
                LogUtil.d(TAG,e.getMessage());
            }
        }
    }


    @Override
    public void onStopPush() {
        LogUtil.d(TAG, "onStopPush");
        if (null != mLivePusher) {
            try {
                // Stops only the push; the preview and the pusher stay alive, unlike releasePush.
                mLivePusher.stopPush();
            } catch (IllegalStateException e) {
                LogUtil.d(TAG, "onStopPush error"+e.getMessage());
            }
        }
    }

    @Override
    public void releasePush() {
        LogUtil.d(TAG, "releasePush");
        // Each teardown step has its own try, so a failing stopPush or stopPreview does not skip
        // destroy; stopPreview failures are ignored silently.
        if (null != mLivePusher) {
            try {
                mLivePusher.stopPush();
            } catch (Exception e) {
                e.printStackTrace();
            }

            try {
                mLivePusher.stopPreview();
            } catch (Exception e) {
            }

            mLivePusher.destroy();
            mLivePusher.setLivePushInfoListener(null);
            // After this, every null-guarded method returns without effect.
            mLivePusher = null;
        }
    }

    @Override
    public void switchCamera() {
        if (null != mLivePusher) {
            mLivePusher.switchCamera();
        }
    }

    @Override
    public void beautyFilter(int buffingLevel, int whiteningLevel, int ruddyLevel) {
        if (null != mLivePusher) {
            // The three levels are passed to the SDK unchanged.
            mLivePusher.setBeautyOn(true);
            mLivePushConfig.setBeautyLevel(AlivcBeautyLevelEnum.BEAUTY_Professional);

            //磨皮等级，值越大磨皮效果越好
            mLivePusher.setBeautyBuffing(buffingLevel);
            //美白
            mLivePusher.setBeautyWhite(whiteningLevel);
            //红润等级，值越大红润效果越好
            mLivePusher.setBeautyRuddy(ruddyLevel);

        }
    }



    @Override
    public void setMirror(boolean isChecked) {
        if (null != mLivePusher) {
            // Preview and pushed stream are mirrored together, matching setCustomConfig.
            mLivePusher.setPreviewMirror(isChecked);
            mLivePusher.setPushMirror(isChecked);
        }
    }


    @Override
    public void switchFlash() {
        // The flag flips before the support check, so on a camera without flash it still
        // alternates on each call without reaching the SDK.
        isFlashON = !isFlashON;
        if (null != mLivePusher && mLivePusher.isCameraSupportFlash()) {
            mLivePusher.setFlash(isFlashON);
        }
    }

    @Override
    public void setMute(boolean isChecked) {
        if (null != mLivePusher) {
            mLivePusher.setMute(isChecked);
        }
    }
    @Override
    public void startRecord() {
        LogUtil.d(TAG, "startRecord");
        if (null != mLivePusher) {
            try {
                // Restarts the current push with restartPushAync rather than starting a new
                // preview.
                mLivePusher.restartPushAync();
            } catch (IllegalStateException e) {
                LogUtil.d(TAG, e.getMessage());
            }
        }
    }

    @Override
    public View getPreviewView() {
        // Returns the surface given to the constructor, the same one the preview draws on.
        return mSurfaceView;
    }



    @Override
    public void startPreview() {
        // Any preview started here also starts a push to pushUrl through onPreviewStarted, once
        // onStartPush has stored a URL.
        if (null != mLivePusher&&mSurfaceView!=null) {
            try {
                mLivePusher.startPreviewAysnc(mSurfaceView);
            } catch (IllegalStateException e) {
                LogUtil.d(TAG,e.getMessage());
            }
        }
    }

    @Override
    public void stopPreview() {
        if (null != mLivePusher) {
            try {
                mLivePusher.stopPreview();
            } catch (IllegalStateException e) {
                LogUtil.d(TAG,e.getMessage());
            }
        }
    }

    @Override
    public void onPreviewStarted(AlivcLivePusher alivcLivePusher) {
        LogUtil.d(TAG, "onPreviewStarted");
        // pushUrl is null until onStartPush runs, so a preview started earlier never pushes;
        // spaces around the stored URL are trimmed before use.
        if (pushUrl != null) {
            alivcLivePusher.startPushAysnc(pushUrl.trim());
        }
    }

    @Override
    public void onPreviewStoped(AlivcLivePusher alivcLivePusher) {
        LogUtil.d(TAG, "onPreviewStoped");
    }

    @Override
    public void onPushStarted(AlivcLivePusher alivcLivePusher) {
        LogUtil.d(TAG, "onPushStarted");
        // Only the start of a push reaches the callback; pause, resume and stop events are just
        // logged.
        if(pusherCallback!=null){
            pusherCallback.onPushStarted();
        }
    }

    @Override
    public void onFirstAVFramePushed(AlivcLivePusher alivcLivePusher) {

    }

    @Override
    public void onPushPauesed(AlivcLivePusher alivcLivePusher) {
        LogUtil.d(TAG, "onPushPauesed");
    }

    @Override
    public void onPushResumed(AlivcLivePusher alivcLivePusher) {
        LogUtil.d(TAG, "onPushResumed");
    }

    @Override
    public void onPushStoped(AlivcLivePusher alivcLivePusher) {

    }

    @Override
    public void onPushRestarted(AlivcLivePusher alivcLivePusher) {

    }

    @Override
    public void onFirstFramePreviewed(AlivcLivePusher alivcLivePusher) {

    }

    @Override
    public void onDropFrame(AlivcLivePusher alivcLivePusher, int beforeCount, int afterCount) {

    }

    @Override
    public void onAdjustBitRate(AlivcLivePusher alivcLivePusher, int currentBitRate, int targetBitRate) {

    }

    @Override
    public void onAdjustFps(AlivcLivePusher alivcLivePusher, int currentFps, int targetFps) {

    }



    @Override
    public void onSystemError(AlivcLivePusher alivcLivePusher, AlivcLivePushError
            alivcLivePushError) {
        // System and SDK errors take the same path; with no callback or a null error nothing
        // happens, not even a toast.
        if (pusherCallback!=null&&alivcLivePushError!=null){
            onPushError(alivcLivePushError);
        }
    }


    @Override
    public void onSDKError(AlivcLivePusher alivcLivePusher, AlivcLivePushError
            alivcLivePushError) {
        if (pusherCallback!=null&&alivcLivePushError!=null){
            onPushError(alivcLivePushError);
        }
    }


    @Override
    public void onNetworkPoor(AlivcLivePusher alivcLivePusher) {
        // Shown directly on the callback's thread, unlike the disconnect toast, which is posted
        // through the handler.
        if (mNetBusyToast == null) {
            mNetBusyToast = Toast.makeText(mContext, netBusyRemind, Toast.LENGTH_SHORT);
        }
        mNetBusyToast.show();
    }


    @Override
    public void onNetworkRecovery(AlivcLivePusher alivcLivePusher) {
    }


    @Override
    public void onReconnectStart(AlivcLivePusher alivcLivePusher) {
    }


    @Override
    public void onConnectionLost(AlivcLivePusher alivcLivePusher) {
    }


    @Override
    public void onReconnectFail(AlivcLivePusher alivcLivePusher) {
        // Reconnect failure, send timeout and connect failure all go to onNetError; connection
        // loss and reconnect start are ignored.
        onNetError();
    }

    @Override
    public void onReconnectSucceed(AlivcLivePusher alivcLivePusher) {
    }


    @Override
    public void onSendDataTimeout(AlivcLivePusher alivcLivePusher) {
        onNetError();
    }


    @Override
    public void onConnectFail(AlivcLivePusher alivcLivePusher) {
        onNetError();
    }

    @Override
    public String onPushURLAuthenticationOverdue(AlivcLivePusher alivcLivePusher) {
        // Returns null, so no replacement URL is supplied when the push URL's authentication
        // expires.
        return null;
    }


    @Override
    public void onSendMessage(AlivcLivePusher alivcLivePusher) {
    }


    @Override
    public void onPacketsLost(AlivcLivePusher alivcLivePusher) {
    }


    private void onNetError() {
        if (disconnectToast == null) {
            disconnectToast = Toast.makeText(mContext, disconnectRemind, Toast.LENGTH_SHORT);
        }
        // Only the toast is posted; the callback below runs at once on the calling thread, before
        // the toast appears.
        getHandler().post(new Runnable() {
            @Override
            public void run() {
                disconnectToast.show();
            }
        });
        if(pusherCallback!=null){
            pusherCallback.onConnectFail();
        }
    }

    private void onPushError(final AlivcLivePushError alivcLivePushError) {
        LogUtil.d(TAG, alivcLivePushError.getMsg());
        // The wrapper is built up front but is used only in the delayed branch for codes other
        // than mic and camera failures.
        final HgAliPlayerError error = new HgAliPlayerError();
        error.setCode(alivcLivePushError.getCode());
        error.setMessage(alivcLivePushError.getMsg());
        // Mic and camera open failures, matched by code, show only a toast and never reach the
        // callback.
        if (alivcLivePushError.getCode() == AlivcLivePushError.ALIVC_PUSHER_ERROR_SDK_CAPTURE_MIC_OPEN_FAILED.getCode()) {
            if (openMicToast == null) {
                openMicToast = Toast.makeText(mContext, openMicFailRemind, Toast.LENGTH_SHORT);
            }
            openMicToast.show();
        } else if (alivcLivePushError.getCode() == AlivcLivePushError.ALIVC_PUSHER_ERROR_SDK_CAPTURE_CAMERA_OPEN_FAILED.getCode()) {
            if (openCameraToast == null) {
                openCameraToast = Toast.makeText(mContext, openCameraFailRemind, Toast.LENGTH_SHORT);
            }
            openCameraToast.show();
        }
        else {
            // Other errors reach the callback after 2000 ms; pusherCallback is read when the
            // runnable runs, so a callback set by a later onStartPush receives the error.
            getHandler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (pusherCallback!=null){
                        pusherCallback.onError(error);
                    }
                }
            },2000);
        }
    }

    /**
     * Creates the handler on first use and returns the same instance afterwards.
     */
    public Handler getHandler() {
        if (mHandler == null) {
            mHandler = new Handler();
        }
        return mHandler;
    }
}
