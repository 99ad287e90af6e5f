/*
 * Plays a recorded live broadcast full-screen on a TextureView. The record comes either from a
 * serialized content extra or from a server lookup by an id extra. Once it is loaded, the first
 * video path is handed to the media player engine, and playback starts when both the data source
 * and the surface exist, whichever arrives second. Player callbacks drive the record dialog's seek
 * bar and time text. initData and the fetch callback rely on the dialog and the rest engine that
 * initView creates.
 */
package com.sytetec.livelib.ui.activity;

import android.content.DialogInterface;
import android.graphics.SurfaceTexture;
import android.text.TextUtils;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;
import android.view.WindowManager;
import android.widget.SeekBar;
import android.widget.Toast;

import cn.zenbefen.base.ui.progress.ProgressHold;
import cn.zenbefen.base.ui.toast.CustomToast;
import cn.zenbefen.mediaplayer.XXMediaPlayerEngine;

import com.zenbefen.cn.engine.bean.XXPlayInfo;
import com.zenbefen.cn.engine.callback.XXMediaPlayListener;
import com.zenbefen.xxgsonlibrary.Gson;
import com.zenbefen.zbsq.live.R;
import com.sytetec.livelib.bean.ContentLiveRecordBean;
import com.sytetec.livelib.engine.LiveRestEngine;
import com.sytetec.livelib.rest.LiveRest;
import com.sytetec.livelib.ui.dialog.XXCloseLiveDialog;
import com.sytetec.livelib.ui.dialog.XXRecordDialog;
import com.lorvotra.core.bean.ContentBean;
import com.lorvotra.core.http.res.NetCode;
import com.lorvotra.core.http.res.ObjectRCB;

import java.io.IOException;
import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class XXLiveRecordPlayType2Activity extends BaseActivity implements TextureView.SurfaceTextureListener, XXMediaPlayListener, View.OnClickListener, SeekBar.OnSeekBarChangeListener {
    /**
     * Stays null until initData or the server fetch fills it; canPlay treats null as bad data and
     * closes the screen.
     */
    private ContentLiveRecordBean liveRecordBean = null;
    /**
     * Filled only by setPlayInfo; onCompletion and onError show these texts.
     */
    private String errorTips, completeTips, liveDateErrorTips;
    /**
     * Created at the start of startPlay; onSurfaceTextureAvailable takes a non-null value to mean
     * a data source was set.
     */
    private XXPlayInfo mXXPlayInfo;
    /**
     * Wraps the TextureView's SurfaceTexture; null until it becomes available and again after it
     * is destroyed.
     */
    private Surface mSurface;
    private TextureView live_ttv_record_content;
    private XXRecordDialog xxRecordDialog;
    /**
     * Set by onCompletion, reset in initData, read through getPlayIsEnd.
     */
    private boolean playIsEnd = false;
    /**
     * Captured once in initView and used for play, pause, seek and completion, while other calls
     * go through XXMediaPlayerEngine.get() directly.
     */
    private XXMediaPlayerEngine engine;
    private LiveRestEngine liveRest;
    private XXCloseLiveDialog mCloseDialog;

    @Override
    protected void initFirst() {
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON); // 保持亮屏
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    @Override
    protected int setContentView() {
        return R.layout.xx_live_activity_record_play_type2;
    }

    @Override
    protected void initView() {
        setToolbarHide();
        live_ttv_record_content = (TextureView) findViewById(R.id.live_ttv_record_content);
        // Registering here makes onSurfaceTextureAvailable deliver the surface that playback
        // needs.
        live_ttv_record_content.setSurfaceTextureListener(this);
        engine = XXMediaPlayerEngine.get();
        xxRecordDialog = new XXRecordDialog(this, this);
        // The spinner stays up until onPlay or onError hides it.
        ProgressHold.showLoading(this, "正在加载中...");
        liveRest = new LiveRest();
    }

    @Override
    protected void onUserLeaveHint() {
        // Pauses playback when the user leaves the screen, for example by pressing home.
        setPlayStatus(false);
        super.onUserLeaveHint();
    }

    @Override
    protected void initData() {
        // Only intents with this exact action are read; any other action skips every branch, so
        // nothing loads or plays.
        if (TextUtils.equals(getIntent().getAction(), "com.sytetec.livelib.ui.activity.XXLiveRecordPlayType2Activity")) {
            if (getIntent().hasExtra("live_content")) {
                Serializable serializable = getIntent().getSerializableExtra("live_content");
                if (serializable instanceof ContentBean) {
                    liveRecordBean = ContentLiveRecordBean.parse((ContentBean) serializable);
                }
                // Same checks as the number path: a missing record or video list closes the screen.
                canPlay();
            }else if(getIntent().hasExtra("live_zhubo_number")){
                // This id is sent to the server, and the record arrives later in the callback.
                String live_id = getIntent().getStringExtra("live_zhubo_number");
                getRecordMessage(live_id);

            }else{
                // With neither extra present there is nothing to play, so the screen shows a toast
                // and closes.
                CustomToast.makeText(this, R.string.xx_live_toast_live_data_error, Toast.LENGTH_SHORT).show();
                finish();
                return;
            }
        }
        playIsEnd = false;
    }
    public void getRecordMessage(String videoId) {
        liveRest.getVideoRecord(videoId, new ObjectRCB<JSONObject>() {
            @Override
            public void onSuccess(JSONObject obj) {
                try {
                    // The response must wrap the record under "content", and a missing "id" there
                    // means the video does not exist.
                    JSONObject content = obj.getJSONObject("content");
                    Gson gson = new Gson();
                    if (content.has("id")) {
                        // Maps the same content object, read as a string, onto the bean with Gson.
                        liveRecordBean = gson.fromJson(obj.getString("content"),ContentLiveRecordBean.class);
                        canPlay();
                    } else {
                        CustomToast.makeText(XXLiveRecordPlayType2Activity.this, "该视频不存在,请观看其他视频,谢谢", Toast.LENGTH_SHORT).show();
                        finish();
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                    // On a parse failure the bean keeps its earlier value, which is null on a
                    // first fetch, so canPlay then shows the data error and closes.
                    canPlay();
                }

            }

            @Override
            public void onError(NetCode netCode) {
                // A network error goes through the same null check, so with no record the screen
                // closes.
                canPlay();
            }
        });

    }

    public void canPlay() {
        if (liveRecordBean != null) {
            // The dialog receives the record before the video list is checked.
            xxRecordDialog.startRecord(liveRecordBean);
            // A null or empty list ends the screen here, so startPlay can rely on at least one
            // path.
            if(liveRecordBean.getVideos()==null||liveRecordBean.getVideos().size()==0){
                CustomToast.makeText(XXLiveRecordPlayType2Activity.this, R.string.xx_live_toast_live_data_baocun, Toast.LENGTH_SHORT).show();
                finish();
                return;
            }
            setPlayInfo();
        } else {
            CustomToast.makeText(this, R.string.xx_live_toast_live_data_error, Toast.LENGTH_SHORT).show();
            finish();
        }

    }
    public void setPlayInfo() {
        errorTips = getString(R.string.xx_live_record_play_error);
        completeTips = getString(R.string.xx_live_record_play_complete);
        liveDateErrorTips = getString(R.string.xx_live_toast_live_data_error);
        startPlay();
    }

    public void startPlay() {
        try {
            mXXPlayInfo = new XXPlayInfo();
            // Only the first video path is played; any later entries are not used.
            if (liveRecordBean.getVideos().size() > 0) {
                mXXPlayInfo.setPath(liveRecordBean.getVideos().get(0));
                liveRecordBean.getType();
                // The record type is passed with the play info; if this throws IOException, the
                // screen shows a toast and closes.
                XXMediaPlayerEngine.get().setDataSource(liveRecordBean.getType(), mXXPlayInfo);
                XXMediaPlayerEngine.get().setPlayListener(this);
                // Without a surface yet, starting is left to onSurfaceTextureAvailable.
                if (mSurface != null) {
                    XXMediaPlayerEngine.get().setDisplay(mSurface);
                    control();
                }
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
    public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
        // A new Surface is built each time the texture becomes available, because
        // onSurfaceTextureDestroyed releases the old one.
        mSurface = new Surface(surface);
        XXMediaPlayerEngine.get().setDisplay(mSurface);
        // Runs control only when a source is set and not already playing, because control toggles
        // and would pause a running video.
        if (mXXPlayInfo != null && !XXMediaPlayerEngine.get().isPlay(mXXPlayInfo))
            try {
                control();
            } catch (IOException e) {
                e.printStackTrace();
                CustomToast.makeText(this, liveDateErrorTips, Toast.LENGTH_SHORT).show();
                finish();
            }
    }

    /**
     * Toggles playback: it pauses if the player is playing and otherwise starts it, and swaps the
     * dialog's control icon to match.
     */
    public void control() throws IOException {
        if (XXMediaPlayerEngine.get().getPlayerEngine().isPlaying()) {
            XXMediaPlayerEngine.get().getPlayerEngine().pause();
            xxRecordDialog.tv_control.setImageResource(R.mipmap.xx_live_player_pause);
        } else {
            XXMediaPlayerEngine.get().getPlayerEngine().start();
            xxRecordDialog.tv_control.setImageResource(R.mipmap.xx_live_player_play);
        }
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {

    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
        // Nulling the surface stops later code from using a released Surface; returning true lets
        // the TextureView release the SurfaceTexture.
        if (mSurface != null) {
            mSurface.release();
            mSurface = null;
        }
        return true;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surface) {

    }

    @Override
    public void onPlay(XXPlayInfo xxPlayInfo) {
        ProgressHold.hideLoading();
        // Converts the duration from milliseconds to whole seconds for the seek bar maximum, for
        // example 125900 ms becomes 125.
        xxRecordDialog.setMax((int) (xxPlayInfo.getDuration() / 1000));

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
        // The progress uses the same second units as the maximum, while the time text receives the
        // raw millisecond values.
        xxRecordDialog.setProgress((int) (xxPlayInfo.getCurrentPosition() / 1000));
        xxRecordDialog.setTimeProgress(xxPlayInfo.getDuration(), xxPlayInfo.getCurrentPosition());
    }

    @Override
    public void onCompletion(XXPlayInfo xxPlayInfo) {
        CustomToast.makeText(completeTips, Toast.LENGTH_SHORT).show();
        xxRecordDialog.tv_control.setImageResource(R.mipmap.xx_live_player_pause);
        playIsEnd = true;
        // After the video ends, the display is detached and the engine is released.
        if (engine != null) {
            engine.setDisplay(null);
            engine.release();
        }
    }

    @Override
    public void onVideoSizeChange(XXPlayInfo xxPlayInfo) {

    }

    @Override
    public void onError(XXPlayInfo xxPlayInfo) {
        ProgressHold.hideLoading();
        // Any player error closes the screen after the toast.
        CustomToast.makeText(errorTips, Toast.LENGTH_SHORT).show();
        finish();
    }

    public void closeRecord() {
        XXCloseLiveDialog dialog = getCloseDialog();
        if (null != dialog) {
            dialog.show();
        }
    }

    @Override
    protected void onDestroy() {
        // Stops, then releases, the player when the screen is destroyed.
        XXMediaPlayerEngine.get().stop();
        XXMediaPlayerEngine.get().release();
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        try {
            // Turns seek bar seconds back into milliseconds, for example 42 becomes 42000.
            engine.seekTo(seekBar.getProgress() * 1000, mXXPlayInfo);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public boolean getPlayIsEnd() {
        return playIsEnd;
    }

    public void setPlayStatus(boolean isplay) {
        if (engine != null) {
            if (isplay) {
                engine.play();

            } else {
                engine.pause();
            }
        }
    }

    /**
     * Returns true only when this call started playback; it returns false after pausing or when
     * the engine is null.
     */
    public boolean changePlayStatus() {
        boolean currentPlayStatus = false;
        if (engine != null) {
            if (engine.isPlay()) {
                engine.pause();
            } else {
                engine.play();
                currentPlayStatus = true;

            }
        }
        return currentPlayStatus;
    }

    private XXCloseLiveDialog getCloseDialog(){
        // Builds a fresh dialog on each call, replacing the previous one; its text is filled in
        // only when it is shown.
        mCloseDialog = new XXCloseLiveDialog(this, R.style.ObjectInformationActivityDialog);
        mCloseDialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                String message = getString(R.string.xx_live_dialog_video_exit);

                mCloseDialog.initCloseDialog(
                        getString(R.string.xx_live_dialog_title),
                        message,
                        new XXCloseLiveDialog.DialogEventClickListener() {
                            @Override
                            public void onSubmit() {
                                // Confirming dismisses the record dialog and then closes the
                                // screen; cancelling only closes the dialog.
                                xxRecordDialog.dismiss();
                                finish();
                            }

                            @Override
                            public void onCancel() {

                            }
                        }
                );
            }
        });
        return mCloseDialog;
    }
}
