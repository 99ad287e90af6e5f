/*
 * Plays one programme in a system VideoView above its title and brief, with the whole layout built
 * in code. getContentView creates the views and then passes the VodBean from the arguments to
 * refreshData, which sets the texts and the action bar title and starts playback when a video
 * address exists. The player is paused in onPause and its playback is stopped in onDestroyView.
 */
package com.zenbefen.android.factory.fragment;

import android.graphics.Color;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.MediaController;
import android.widget.TextView;
import android.widget.VideoView;

import com.zenbefen.android.factory.base.BaseSimpleFragment;
import com.zenbefen.android.factory.bean.VodBean;
import com.zenbefen.android.factory.util.Util;
import com.zenbefen.android.factory.variable.Variable;

/**
 * 视频节目：播放器（系统的 VideoView）、标题和简介；同一界面里换节目时 refreshData 换上新的
 */
public class ModVodStyle4DetailVideoFragment extends BaseSimpleFragment {
    private VideoView videoView;
    private TextView titleView;
    private TextView briefView;
    /**
     * The programme last shown; refreshData(int) reuses it, and it stays null until a non-null
     * bean arrives.
     */
    private VodBean bean;

    @Override
    protected View getContentView(LayoutInflater inflater) {
        LinearLayout layout = new LinearLayout(mContext);
        layout.setOrientation(LinearLayout.VERTICAL);
        videoView = new VideoView(mContext);
        videoView.setMediaController(new MediaController(mContext));
        // Height is 9/16 of Variable.WIDTH for a 16:9 frame; a width of 1080 gives 607 after
        // integer division.
        layout.addView(videoView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, Variable.WIDTH * 9 / 16));
        titleView = new TextView(mContext);
        titleView.setTextSize(18);
        titleView.setTextColor(Color.parseColor("#333333"));
        titleView.setPadding(Util.toDip(12), Util.toDip(10), Util.toDip(12), 0);
        layout.addView(titleView);
        briefView = new TextView(mContext);
        briefView.setPadding(Util.toDip(12), Util.toDip(6), Util.toDip(12), 0);
        layout.addView(briefView);
        // This runs last because refreshData writes into titleView and briefView, which would
        // still be null if it ran earlier.
        refreshData((VodBean) getArguments().getSerializable("vod_bean"));
        return layout;
    }

    /** Plays another programme in place of the current one. */
    public void refreshData(VodBean vodBean) {
        if (vodBean == null) {
            // A null bean keeps whatever is on screen and leaves the stored bean unchanged.
            return;
        }
        bean = vodBean;
        actionBar.setTitle(bean.getTitle());
        titleView.setText(bean.getTitle());
        briefView.setText(bean.getBrief());
        // An empty video address updates only the texts, and whatever the player already holds
        // keeps its state.
        if (!Util.isEmpty(bean.getVideo())) {
            videoView.setVideoURI(Uri.parse(bean.getVideo()));
            videoView.start();
        }
    }

    /** An episode of the programme by index; a programme here has the one video, so episode 0 replays it. */
    public void refreshData(int dramaId) {
        // Any index other than 0, or a call made before a bean exists, does nothing.
        if (dramaId == 0 && bean != null) {
            refreshData(bean);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (videoView != null) {
            // videoView is null if getContentView never ran, so the check avoids a
            // NullPointerException.
            videoView.pause();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (videoView != null) {
            videoView.stopPlayback();
        }
    }
}
