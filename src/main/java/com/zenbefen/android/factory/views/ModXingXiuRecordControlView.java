/*
 * Provides the playback bar for a recorded stream: a play/pause image, a seek bar, and a text that
 * shows the time left. Seek bar changes refresh the time text, and releasing the thumb seeks the
 * attached player. Taps on the image go to the XXRecordControListener, while changePlayStatus
 * pauses or resumes the player according to the image's tag. The player and the listener are set
 * through setters, and they must be in place before they are used.
 */
package com.zenbefen.android.factory.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.zenbefen.android.factory.aliplayer.HgAliVodPlayerImpl;
import com.zenbefen.android.factory.listeners.XXRecordControListener;
import com.zenbefen.android.factory.xxlivebase.R;
import com.zenbefen.android.factory.xxutil.XXUtil;

public class ModXingXiuRecordControlView extends ModXingXiuBaseView implements SeekBar.OnSeekBarChangeListener {
    public SeekBar sb_control;
    public ImageView tv_control;
    private HgAliVodPlayerImpl mXXLivePlayer;
    private TextView live_view_times;
    private LinearLayout view_control_layout;
    private XXRecordControListener listener;

    public ModXingXiuRecordControlView(Context context) {
        super(context);
        init();
    }

    public ModXingXiuRecordControlView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ModXingXiuRecordControlView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void initFirst() {

    }

    @Override
    protected int setContentView() {
        return R.layout.mod_xx_live_record_control_layout;
    }

    @Override
    protected void initView() {
        view_control_layout = root_view.findViewById(R.id.live_view_control_layout);
        tv_control = root_view.findViewById(R.id.live_view_tv_control);
        sb_control = root_view.findViewById(R.id.live_view_sb_control);
        live_view_times = root_view.findViewById(R.id.live_view_times);

        // A tag of true goes with the play icon, and changePlayStatus reads it as a Boolean: true
        // means the next call pauses.
        tv_control.setTag(true);
        tv_control.setImageResource(R.mipmap.xx_live_player_play);
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initListener() {
        tv_control.setOnClickListener(this);
        sb_control.setOnSeekBarChangeListener(this);
    }

    @Override
    protected void initOther() {

    }


    public void setXXLivePlayer(HgAliVodPlayerImpl tcVodPlayer) {
        this.mXXLivePlayer = tcVodPlayer;
    }

    public void setMax(int max) {
        sb_control.setMax(max);
    }

    public void setProgress(int progress) {
        sb_control.setProgress(progress);
    }

    public void setTimeProgress(int trackPosition, int progress) {
        // Time left is the track length minus the progress: a max of 3600 and a progress of 600
        // pass 3000 to formattedTime. A negative result shows zeros instead.
        int time = trackPosition - progress;
        if (time >= 0) {
            live_view_times.setText(XXUtil.formattedTime(time));
        } else {
            live_view_times.setText("00:00:00");
        }
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == tv_control.getId()) {
            // The listener must already be set through setXXRecordControListener, or this tap
            // throws a NullPointerException.
            listener.recordContro();
        }
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // This reads the bar's own max and progress, and it runs for setProgress calls as well as
        // drags, so the time text follows playback.
        setTimeProgress(seekBar.getMax(), seekBar.getProgress());
    }


    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        if (mXXLivePlayer != null) {
            // The player seeks only when the thumb is released, not on each step of a drag.
            mXXLivePlayer.seekTo(seekBar.getProgress());
        }
    }

    public boolean changePlayStatus() {
        // Without a player nothing changes and the method returns false.
        boolean isPlaying = false;
        if (mXXLivePlayer != null) {
            // The Boolean tag is unboxed here: true pauses and returns false, while false resumes
            // and returns true.
            if ((boolean) tv_control.getTag()) {
                mXXLivePlayer.onPausePlay();
                isPlaying = false;
            } else {
                mXXLivePlayer.onResumePlay();
                isPlaying = true;
            }
        }
        return isPlaying;
    }

    public void setXXRecordControListener(XXRecordControListener listener) {
        this.listener = listener;
    }
}
