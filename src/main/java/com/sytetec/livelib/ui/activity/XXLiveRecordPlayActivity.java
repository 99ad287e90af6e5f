/*
 * Plays back a recorded live stream in a TextureView, with a play/pause toggle and a seek bar
 * counted in seconds. initData parses the record from the intent and finishes if it is missing or
 * has no videos; startPlay then hands the first video path to XXMediaPlayerEngine. Playback starts
 * from whichever of startPlay and onSurfaceTextureAvailable runs once both the play info and a
 * Surface exist. Player callbacks size and advance the seek bar and report completion or error,
 * and onDestroy stops and releases the engine.
 */
package com.sytetec.livelib.ui.activity;

import android.graphics.SurfaceTexture;
import android.text.TextUtils;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;
import android.view.WindowManager;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import cn.zenbefen.base.ui.toast.CustomToast;
import cn.zenbefen.mediaplayer.XXMediaPlayerEngine;

import com.zenbefen.cn.engine.bean.XXPlayInfo;
import com.zenbefen.cn.engine.callback.XXMediaPlayListener;
import com.zenbefen.zbsq.live.R;
import com.sytetec.livelib.bean.ContentLiveRecordBean;
import com.lorvotra.core.bean.ContentBean;

import java.io.IOException;
import java.io.Serializable;

public class XXLiveRecordPlayActivity extends BaseActivity implements
        TextureView.SurfaceTextureListener, XXMediaPlayListener, View.OnClickListener,
        SeekBar.OnSeekBarChangeListener {

    /**
     * This activity is its SurfaceTextureListener; the Surface made from its texture is kept in
     * mSurface.
     */
    private TextureView live_ttv_record_content;

    private TextView tv_control;
    private SeekBar sb_control;
    /**
     * Stays null unless the intent action matches and the extra is a ContentBean that parses;
     * initData finishes the activity while it is null.
     */
    private ContentLiveRecordBean contentLiveRecordBean = null;
    
    private String completeTips;
    private String errorTips;
    private String liveDateErrorTips;

    /**
     * Labels for tv_control, which shows the action the next tap will perform: pause while
     * playing, play while paused.
     */
    private String pause;
    private String play;

    /**
     * Play info for the first video; null until startPlay, and onSurfaceTextureAvailable checks it
     * before starting playback.
     */
    private XXPlayInfo mXXPlayInfo;

    /**
     * Engine taken in initView and used by the click and seek handlers; the other methods call
     * XXMediaPlayerEngine.get() directly.
     */
    private XXMediaPlayerEngine engine;
    /**
     * Set in onSurfaceTextureAvailable and released and cleared in onSurfaceTextureDestroyed.
     */
    private Surface mSurface;

    @Override
    protected void initFirst() {
        //保持屏幕亮度
        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
        );
    }

    @Override
    protected int setContentView() {
        return R.layout.xx_live_activity_record_play;
    }

    @Override
    protected void initView() {
        setToolbarTitle(R.string.xx_live_record_play_title);
        setToolbarBackEnabled(true);
        live_ttv_record_content = (TextureView) findViewById(R.id.live_ttv_record_content);
        live_ttv_record_content.setSurfaceTextureListener(this);

        tv_control = (TextView) findViewById(R.id.tv_control);
        sb_control = (SeekBar) findViewById(R.id.sb_control);
        tv_control.setOnClickListener(this);
        sb_control.setOnSeekBarChangeListener(this);

        engine = XXMediaPlayerEngine.get();
    }

    @Override
    protected void initData() {
        // Only this action is parsed. A missing or unparsable record, or one with no videos,
        // ends the activity before playback.
        if (TextUtils.equals(getIntent().getAction(), "com.sytetec.livelib.ui.activity.XXLiveRecordPlayActivity")) {
            Serializable serializable = getIntent().getSerializableExtra("live_content");
            if (serializable instanceof ContentBean) {
                contentLiveRecordBean = ContentLiveRecordBean.parse((ContentBean) serializable);
            }
        }
        {
            if (contentLiveRecordBean == null) {
                //提示是否直播途中异常退出，或者录制信息有问题
                CustomToast.makeText(this, R.string.xx_live_toast_live_data_error, Toast.LENGTH_SHORT).show();
                finish();
                return;
            } else if (contentLiveRecordBean.getVideos() == null || contentLiveRecordBean.getVideos().size() == 0) {
                //没有录制视频
                CustomToast.makeText(this, R.string.xx_live_toast_live_data_baocun, Toast.LENGTH_SHORT).show();
                finish();
                return;
            }
        }
        //提示信息
        errorTips = getString(R.string.xx_live_record_play_error);
        // These strings are read before startPlay because its catch branch shows
        // liveDateErrorTips.
        completeTips = getString(R.string.xx_live_record_play_complete);
        liveDateErrorTips = getString(R.string.xx_live_toast_live_data_error);

        startPlay();

        play = getString(R.string.xx_live_record_play_play);
        pause = getString(R.string.xx_live_record_play_pause);

        // Starts on the pause label because playback begins either in startPlay or when the
        // surface arrives.
        tv_control.setText(pause);
    }

    private void startPlay() {
        try {
            mXXPlayInfo = new XXPlayInfo();
            // Only the first video of the record is played.
            mXXPlayInfo.setPath(contentLiveRecordBean.getVideos().get(0));

            // The record's type goes with the play info; an IOException here or from control()
            // shows the data error and finishes the activity.
            XXMediaPlayerEngine.get().setDataSource(
                    contentLiveRecordBean.getType(),
                    mXXPlayInfo
            );

            XXMediaPlayerEngine.get().setPlayListener(this);

            // Without a surface yet, starting is left to onSurfaceTextureAvailable.
            if (mSurface != null) {
                XXMediaPlayerEngine.get().setDisplay(mSurface);
                XXMediaPlayerEngine.get().control();
            }
        } catch (IOException e) {
            e.printStackTrace();
            CustomToast.makeText(this, liveDateErrorTips, Toast.LENGTH_SHORT).show();
            finish();
        }
    }

    @Override
    protected void initListener() {

    }

    @Override
    protected void initOther() {

    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surfaceTexture, int width, int height) {
        // The Surface is attached even when no play info exists yet, so a later startPlay finds it
        // in mSurface.
        mSurface = new Surface(surfaceTexture);
        XXMediaPlayerEngine.get().setDisplay(mSurface);
        // Starts only when a data source is set and is not already playing, so a surface that
        // arrives after startPlay has started playback does not call control again.
        if (mXXPlayInfo != null && !XXMediaPlayerEngine.get().isPlay(mXXPlayInfo)) {
            try {
                XXMediaPlayerEngine.get().control();
            } catch (IOException e) {
                e.printStackTrace();
                CustomToast.makeText(this, liveDateErrorTips, Toast.LENGTH_SHORT).show();
                finish();
            }
        }
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surfaceTexture, int width, int height) {

    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surfaceTexture) {
        // The display is detached and the Surface released; returning true lets the TextureView
        // release the SurfaceTexture.
        XXMediaPlayerEngine.get().setDisplay(null);
        if (mSurface != null) {
            mSurface.release();
            mSurface = null;
        }
        return true;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surfaceTexture) {

    }

    @Override
    public void onPlay(XXPlayInfo xxPlayInfo) {
        // Seek bar maximum in whole seconds: a 125400 ms duration gives 125.
        sb_control.setMax((int) (xxPlayInfo.getDuration() / 1000));
    }

    @Override
    public void onPause(XXPlayInfo xxPlayInfo) {

    }

    @Override
    public void onStop(XXPlayInfo xxPlayInfo) {

    }

    @Override
    public void onBuffer(XXPlayInfo xxPlayInfo) {

    }

    @Override
    public void onUpdateProgress(XXPlayInfo xxPlayInfo) {
        // Same ms-to-seconds conversion: position 61999 gives progress 61.
        sb_control.setProgress((int) (xxPlayInfo.getCurrentPosition() / 1000));
    }

    @Override
    public void onCompletion(XXPlayInfo xxPlayInfo) {

        // After the tip, the display is detached and the engine released; the activity itself
        // stays open.
        CustomToast.makeText(completeTips, Toast.LENGTH_SHORT).show();
        XXMediaPlayerEngine.get().setDisplay(null);
        XXMediaPlayerEngine.get().release();
    }

    @Override
    public void onVideoSizeChange(XXPlayInfo xxPlayInfo) {

    }

    @Override
    public void onError(XXPlayInfo xxPlayInfo) {
        CustomToast.makeText(errorTips, Toast.LENGTH_SHORT).show();
        finish();
    }

    @Override
    protected void onDestroy() {

        // Stop comes before release, and both run before super.onDestroy.
        XXMediaPlayerEngine.get().stop();
        XXMediaPlayerEngine.get().release();
        super.onDestroy();

    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        // Only tv_control is handled; clicks on other views do nothing.
        if (viewId == tv_control.getId()) {
            if (engine != null) {
                // Toggles on the engine's current state, setting the label to the opposite action
                // before pausing or playing.
                if (engine.isPlay()) {
                    tv_control.setText(play);
                    engine.pause();
                } else {
                    tv_control.setText(pause);
                    engine.play();
                }
            }
        }
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress,
                                  boolean fromUser) {
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        try {
            // Seconds back to milliseconds: progress 90 seeks to 90000. A seek failure is only
            // printed; playback and the activity carry on.
            engine.seekTo(seekBar.getProgress()*1000,mXXPlayInfo);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
