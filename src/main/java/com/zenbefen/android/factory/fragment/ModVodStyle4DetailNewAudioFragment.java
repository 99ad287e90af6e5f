/*
 * Runs an audio-playback screen: it shows the current item's title, a rotating circular cover, a
 * progress bar and play controls, and drives AudioService by starting it with intents that carry a
 * "state" extra. The playlist lives in the adapter of newAudioProgramDialog. A refresh request
 * picks the item at nowPosition, and next, previous and list taps all go through loadVideoHandler,
 * which stores the item in shared preferences and posts STATE_PLAY to mHandler. The service
 * reports back through four broadcast receivers, registered in onStart and unregistered in
 * onDetach, for progress, completion (which advances to the next item), media state and telephone.
 * The string field play mirrors the playback state and decides what the play/pause button does
 * next.
 */
package com.zenbefen.android.factory.fragment;

import android.animation.ObjectAnimator;
import android.animation.TimeInterpolator;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.zenbefen.android.factory.adapter.ModVodStyle4DetailNewAudioAdapter;
import com.zenbefen.android.factory.base.BaseSimpleFragment;
import com.zenbefen.android.factory.bean.VodBean;
import com.zenbefen.android.factory.listeners.OnClickEffectiveListener;
import com.zenbefen.android.factory.modvodstyle4.R;
import com.zenbefen.android.factory.parse.VodJsonParse;
import com.zenbefen.android.factory.service.AudioService;
import com.zenbefen.android.factory.ui.views.NoDragSeekBar;
import com.zenbefen.android.factory.ui.views.imageview.CircleImageView;
import com.zenbefen.android.factory.util.ConfigureUtils;
import com.zenbefen.android.factory.util.Go2Util;
import com.zenbefen.android.factory.util.Util;
import com.zenbefen.android.factory.util.ValidateHelper;
import com.zenbefen.android.factory.util.ui.ImageLoaderUtil;
import com.zenbefen.android.factory.util.ui.ThemeUtil;
import com.zenbefen.android.factory.variable.Variable;
import com.zenbefen.android.factory.view.Vod4DetailNewAudioProgramDialog;
import com.zenbefen.android.factory.views.floatwindow.FloatWindowService;
import com.zenbefen.android.factory.views.floatwindow.util.FloatViewUtil;
import com.zenbefen.android.factory.views.recyclerview.adapter.BaseSimpleRecycleAdapter;
import com.zenbefen.android.factory.views.recyclerview.listener.RecyclerListener;
import com.zenbefen.android.util.CustomToast;
import com.zenbefen.android.util.HGLNet;
import com.zenbefen.android.util.ResourceUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 音频播放
 */

public class ModVodStyle4DetailNewAudioFragment extends BaseSimpleFragment {

    /**
     * Owns the playlist adapter that goPreAudio, goNextAudio, setSelect, loadVideoHandler and
     * saveSharePre read selection and items from. It is created in initView, so it must exist
     * before setListener or any of those methods run.
     */
    private Vod4DetailNewAudioProgramDialog newAudioProgramDialog;

    private ImageView vod4_detail_audio_back_iv, vod4_detail_audio_share_iv, vod4_detail_audio_logo_iv, vod4_detail_audio_play_previous_iv,
            vod4_detail_audio_play_pause_iv, vod4_detail_audio_play_next_iv, vod4_detail_audio_playlist_iv, vod4_detail_audio_comment_iv;
    private CircleImageView vod4_detail_audio_logo_civ;
    private TextView vod4_detail_audio_title_tv, vod4_detail_audio_current_time_tv, vod4_detail_audio_total_time_tv;
    /**
     * Progress is a percentage from 0 to 100, set by MyProgressBroadCastReceiver and sent back
     * unchanged on seek.
     */
    private NoDragSeekBar vod4_detail_audio_seek;

    /**
     * Message codes for mHandler: STATE_PLAY starts a new url, STATE_PLAYING resumes, and
     * STATE_PAUSE pauses.
     */
    private static final int STATE_PLAY = 0;
    private static final int STATE_PLAYING = 1;
    private static final int STATE_PAUSE = 2;
    /**
     * Holds "play", "playing", "pause", "stop" or an empty string. It is written by mHandler, by
     * the broadcast receivers, by the seek bar and by onResume from the "audio_play_state"
     * preference, and actionPause uses it to choose the toggle direction.
     */
    private String play;
    private String id, column_id;
    /**
     * Index of the current item in the playlist, where -1 means none. It comes from the arguments
     * or the stored preference and is updated by loadVideoHandler.
     */
    private int nowPosition;
    /**
     * Last item passed to loadVideoHandler; share and goComment do nothing while it is null.
     */
    private VodBean nowBean;
    private PlayCompletionBroadCastReceiver playReceiver;
    private MyProgressBroadCastReceiver progressReceiver;
    private TelephoneBroadcastReceiver telReceiver;
    private MediaStateBroadcastReceiver stateReceiver;
    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            Intent intent;
            switch (msg.what) {
                case STATE_PLAY: {
                    // For a new url the service gets the "vod" mode and a link back to this detail
                    // page, built from id and column_id. The same link is also stored in the
                    // static AudioService.outLink.
                    AudioService.MODE = "vod";
                    intent = new Intent(mContext, AudioService.class);
                    intent.putExtra("state", "play");
                    intent.putExtra("url", msg.obj + "");
                    Map<String, String> args = new HashMap<>();
                    args.put("id", id);
                    args.put("column_id", column_id);
                    intent.putExtra("outLink", Go2Util.join(sign, "ModVodStyle4Detail1Player", args));
                    AudioService.outLink = Go2Util.join(sign, "ModVodStyle4Detail1Player", args);
                    mContext.startService(intent);
                    ThemeUtil.setImageResource(mContext, vod4_detail_audio_play_pause_iv, R.drawable.vod4_detail_audio_play_pause_icon);
                    setAnimation(true);
                    play = "play";
                }
                break;

                case STATE_PLAYING: {
                    intent = new Intent(mContext, AudioService.class);
                    intent.putExtra("state", "playing");
                    mContext.startService(intent);
                    ThemeUtil.setImageResource(mContext, vod4_detail_audio_play_pause_iv, R.drawable.vod4_detail_audio_play_pause_icon);
                    setAnimation(true);
                    play = "playing";
                }
                break;

                case STATE_PAUSE: {
                    intent = new Intent(mContext, AudioService.class);
                    intent.putExtra("state", "pause");
                    mContext.startService(intent);
                    ThemeUtil.setImageResource(mContext, vod4_detail_audio_play_pause_iv, R.drawable.vod4_detail_audio_play_icon);
                    setAnimation(false);
                    play = "pause";
                }
                break;
            }
            super.handleMessage(msg);
        }
    };

    /**
     * Returns null until initView has created the dialog.
     */
    public BaseSimpleRecycleAdapter getAdapter() {
        if (newAudioProgramDialog != null) {
            return newAudioProgramDialog.getAdapter();
        }
        return null;
    }

    @Override
    public void left2Right() {

    }

    @Override
    protected View getContentView(LayoutInflater inflater) {
        // The view is inflated and set up only once. On later calls it is detached from its old
        // parent, because Android refuses to add a view that already has a parent.
        if (mContentView == null) {
            mContentView = mLayoutInflater.inflate(R.layout.vod4_detail_new_audio_layout, null);
            actionBar.setHide_actionBar(true);
            actionBar.setVisibility(View.GONE);
            // Order matters: arguments set id, column_id and nowPosition before initView creates
            // the dialog whose load callback uses them, and setListener needs the views and dialog
            // that initView creates.
            getDataFromArguments();
            initView();
            setListener();
        }

        ViewGroup parent = (ViewGroup) mContentView.getParent();
        if (parent != null) {
            parent.removeView(mContentView);
        }
        return mContentView;
    }

    private void getDataFromArguments() {
        Bundle bundle = getArguments();
        id = bundle.getString("id", "");
        column_id = bundle.getString("column_id", "");
        // A position of -1 or a missing key falls back to the stored "vod_play_position". For
        // example, no argument and a stored 3 gives nowPosition 3, and if neither is present the
        // result is -1.
        if (bundle != null && bundle.getInt("vod_play_position", -1) != -1) {
            nowPosition = bundle.getInt("vod_play_position", -1);
        } else {
            nowPosition = mSharedPreferenceService.get("vod_play_position", -1);
        }
    }

    private void initView() {
        vod4_detail_audio_back_iv = (ImageView) mContentView.findViewById(R.id.vod4_detail_audio_back_iv);
        vod4_detail_audio_title_tv = (TextView) mContentView.findViewById(R.id.vod4_detail_audio_title_tv);
        vod4_detail_audio_share_iv = (ImageView) mContentView.findViewById(R.id.vod4_detail_audio_share_iv);
        vod4_detail_audio_logo_iv = (ImageView) mContentView.findViewById(R.id.vod4_detail_audio_logo_iv);
        // The background image is sized to 80% of Variable.WIDTH and the circular cover to 50%, so
        // a width of 1080 gives 864 and 540 pixels.
        vod4_detail_audio_logo_iv.getLayoutParams().width = (int) (Variable.WIDTH * 0.8);
        vod4_detail_audio_logo_iv.getLayoutParams().height = (int) (Variable.WIDTH * 0.8);
        vod4_detail_audio_logo_civ = (CircleImageView) mContentView.findViewById(R.id.vod4_detail_audio_logo_civ);
        vod4_detail_audio_logo_civ.getLayoutParams().width = (int) (Variable.WIDTH * 0.5);
        vod4_detail_audio_logo_civ.getLayoutParams().height = (int) (Variable.WIDTH * 0.5);
        vod4_detail_audio_current_time_tv = (TextView) mContentView.findViewById(R.id.vod4_detail_audio_current_time_tv);
        vod4_detail_audio_seek = (NoDragSeekBar) mContentView.findViewById(R.id.vod4_detail_audio_seek);
        vod4_detail_audio_total_time_tv = (TextView) mContentView.findViewById(R.id.vod4_detail_audio_total_time_tv);
        vod4_detail_audio_play_previous_iv = (ImageView) mContentView.findViewById(R.id.vod4_detail_audio_play_previous_iv);
        vod4_detail_audio_play_pause_iv = (ImageView) mContentView.findViewById(R.id.vod4_detail_audio_play_pause_iv);
        vod4_detail_audio_play_next_iv = (ImageView) mContentView.findViewById(R.id.vod4_detail_audio_play_next_iv);
        vod4_detail_audio_playlist_iv = (ImageView) mContentView.findViewById(R.id.vod4_detail_audio_playlist_iv);
        vod4_detail_audio_comment_iv = (ImageView) mContentView.findViewById(R.id.vod4_detail_audio_comment_iv);
        // The dialog calls onLoadMore with its recycler and a flag, which getPlayListRequest
        // treats as isRefresh.
        newAudioProgramDialog = new Vod4DetailNewAudioProgramDialog(mContext, module_data, new Vod4DetailNewAudioProgramDialog
                .OnLoadMoreListener() {
            @Override
            public void onLoadMore(final RecyclerListener recyclerLayout, boolean hasFirst) {
                getPlayListRequest(recyclerLayout, hasFirst);
            }
        });
    }

    private void setListener() {
        vod4_detail_audio_share_iv.setOnClickListener(new OnClickEffectiveListener() {
            @Override
            public void onClickEffective(View v) {
                share();
            }
        });
        vod4_detail_audio_back_iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goBack();
            }
        });
        vod4_detail_audio_comment_iv.setOnClickListener(new OnClickEffectiveListener() {
            @Override
            public void onClickEffective(View v) {
                goComment();
            }
        });
        // Play/pause uses a plain click listener while the other buttons use
        // OnClickEffectiveListener.
        vod4_detail_audio_play_pause_iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                actionPause();
            }
        });
        vod4_detail_audio_seek.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // On release, the current percentage is broadcast on the package name plus
                // ".seekBar" for the service to seek to.
                Intent it = new Intent(mContext.getPackageName() + ".seekBar");
                it.putExtra("seekBarPosition", seekBar.getProgress());
                mContext.sendBroadcast(it);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // A user drag switches the button to the pause icon and sets play to "play", so
                // the next tap pauses. This happens only if the state is not already "play".
                if (fromUser) {
                    if (!TextUtils.equals(play, "play")) {
                        ThemeUtil.setImageResource(mContext, vod4_detail_audio_play_pause_iv, R.drawable.vod4_detail_audio_play_pause_icon);
                        play = "play";
                    }
                }
            }
        });
        vod4_detail_audio_playlist_iv.setOnClickListener(new OnClickEffectiveListener() {
            @Override
            public void onClickEffective(View v) {
                if (newAudioProgramDialog != null) {
                    newAudioProgramDialog.show();
                }
            }
        });
        vod4_detail_audio_play_next_iv.setOnClickListener(new OnClickEffectiveListener() {
            @Override
            public void onClickEffective(View v) {
                goNextAudio();
            }
        });
        vod4_detail_audio_play_previous_iv.setOnClickListener(new OnClickEffectiveListener() {
            @Override
            public void onClickEffective(View v) {
                goPreAudio();
            }
        });

        if (newAudioProgramDialog != null) {
            // Tapping the item that is already playing toggles play/pause; tapping any other item
            // loads it.
            newAudioProgramDialog.getAdapter().setOnClickListener(new ModVodStyle4DetailNewAudioAdapter.OnClickListener() {
                @Override
                public void setOnClickListener(VodBean vodBean, int position) {
                    if (nowPosition == position) {
                        actionPause();
                    } else {
                        loadVideoHandler(vodBean, position);
                    }
                }
            });
        }

    }

    @Override
    public void onResume() {
        super.onResume();
        // The button and rotation are restored from the stored state: "play" or "playing" show the
        // pause icon and rotate the cover, and every other value, including empty, shows the play
        // icon and stops the rotation.
        play = mSharedPreferenceService.get("audio_play_state", "");
        if ("play".equals(play) || "playing".equals(play)) {
            ThemeUtil.setImageResource(mContext, vod4_detail_audio_play_pause_iv, R.drawable.vod4_detail_audio_play_pause_icon);
            setAnimation(true);
        } else if ("pause".equals(play)) {
            ThemeUtil.setImageResource(mContext, vod4_detail_audio_play_pause_iv, R.drawable.vod4_detail_audio_play_icon);
            setAnimation(false);
        } else {
            ThemeUtil.setImageResource(mContext, vod4_detail_audio_play_pause_iv, R.drawable.vod4_detail_audio_play_icon);
            setAnimation(false);
        }

        // If the floating-window service is running, it is stopped 100 ms later through mHandler.
        if (Util.isServiceRunning(FloatWindowService.class.getName())) {
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    mContext.stopService(new Intent(mContext, FloatWindowService.class));
                }
            }, 100);
        }
    }

    /**
     * 执行播放/暂停
     */
    private void actionPause() {
        // Playing states pause and "pause" resumes. Any other state, such as empty or "stop",
        // means nothing has been loaded yet, so the user is asked to pick a program.
        if ("play".equals(play) || "playing".equals(play)) {
            mHandler.sendEmptyMessage(STATE_PAUSE);
        } else if ("pause".equals(play)) {
            mHandler.sendEmptyMessage(STATE_PLAYING);
        } else {
            showToast(Util.getString(R.string.vod_select_program), Toast.LENGTH_SHORT);
        }
    }

    /**
     * 播放上一首
     */
    private void goPreAudio() {
        // Fast double clicks are ignored, and any exception is printed rather than thrown.
        try {
            if (!Util.isFastDoubleClick() && newAudioProgramDialog != null && newAudioProgramDialog.getAdapter() != null) {
                BaseSimpleRecycleAdapter adapter = newAudioProgramDialog.getAdapter();
                int select = adapter.getSelected();
                int count = adapter.getAdapterItemCount();

                // Stepping back from the first item wraps to the last; for example, selected 0
                // with 5 items loads index 4.
                if (select - 1 < 0) {
                    VodBean bean = ((VodBean) adapter.getItems().get(count - 1));
                    adapter.setSelected(count - 1);
                    loadVideoHandler(bean, count - 1);
                } else {
                    VodBean bean = ((VodBean) adapter.getItems().get(select - 1));
                    adapter.setSelected(select - 1);
                    loadVideoHandler(bean, (select - 1));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 播放下一首
     */
    private void goNextAudio() {
        // Also called by PlayCompletionBroadCastReceiver, so playback moves through the list and
        // loops back to the start.
        try {
            if (!Util.isFastDoubleClick() && newAudioProgramDialog != null && newAudioProgramDialog.getAdapter() != null) {
                BaseSimpleRecycleAdapter adapter = newAudioProgramDialog.getAdapter();
                int select = adapter.getSelected();
                int count = adapter.getAdapterItemCount();
                // Stepping past the end wraps to the first item; for example, selected 4 with 5
                // items loads index 0.
                if (select + 1 >= count) {
                    VodBean bean = ((VodBean) adapter.getItems().get(0));
                    adapter.setSelected(0);
                    loadVideoHandler(bean, 0);
                } else {
                    VodBean bean = ((VodBean) adapter.getItems().get(select + 1));
                    adapter.setSelected(select + 1);
                    loadVideoHandler(bean, (select + 1));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /*******************网络请求*********************/

    /**
     * 音频播放列表数据请求
     *
     * @param recyclerLayout
     * @param isRefresh      true 刷新 ，false 加载更多
     */
    private void getPlayListRequest(final RecyclerListener recyclerLayout, final boolean isRefresh) {
        final BaseSimpleRecycleAdapter adapter = recyclerLayout.getAdapter();
        if (adapter != null) {
            int offset = 0, count = 0;
            // Load-more continues from the current item count with the default page size. A
            // refresh starts at offset 0 and asks for enough items to include nowPosition; for
            // example, with a default count of 20 and nowPosition 25, count becomes 26.
            if (!isRefresh) {
                offset = adapter.getAdapterItemCount();
                count = Variable.DEFAULT_COUNT;
            } else {
                if (nowPosition + 1 > Variable.DEFAULT_COUNT) {
                    count = nowPosition + 1;
                } else {
                    count = Variable.DEFAULT_COUNT;
                }
            }
            // The configured "vod" API url gets count, column_id and offset appended as query
            // parameters.
            String api_url = ConfigureUtils.getUrl(api_data, "vod");
            api_url += "&count=" + count + "&column_id=" + column_id + "&offset=" + offset;

            mDataRequestUtil.request(api_url, new HGLNet.SuccessResponseListener() {
                @Override
                public void successResponse(String result) {
                    // An invalid response empties the list on refresh, or on load-more disables
                    // further loading and shows a "no more data" toast.
                    if (!ValidateHelper.isValidData(mActivity, result, false)) {
                        if (isRefresh) {
                            adapter.clearData();
                            recyclerLayout.showData(false);
                        } else {
                            recyclerLayout.setPullLoadEnable(false);
                            showToast(ResourceUtils.getString(mContext, R.string.no_more_data));
                        }
                        return;
                    }

                    // A parse failure is treated the same as an empty result.
                    ArrayList<VodBean> newItems = null;
                    try {
                        newItems = VodJsonParse.getVodDetailList(result);
                    } catch (Exception e) {
                    }
                    // An empty result shows the empty view on refresh or a toast on load-more, and
                    // in both cases stops further loading.
                    if (newItems == null || newItems.size() <= 0) {
                        if (isRefresh) {
                            adapter.clearData();
                            recyclerLayout.showEmpty();
                        } else {
                            showToast(ResourceUtils.getString(mContext, R.string.no_more_data));
                        }
                        recyclerLayout.setPullLoadEnable(false);
                    } else {
                        if (isRefresh) {
                            adapter.clearData();
                        }
                        adapter.appendData(newItems);
                        // More can be loaded only when a full page came back; for example, 15
                        // items with a page size of 20 disables loading more.
                        recyclerLayout.setPullLoadEnable(newItems.size() >= Variable.DEFAULT_COUNT);
                        if (isRefresh) {
                            // Only after a refresh does the item at nowPosition start playing
                            // automatically.
                            if (newAudioProgramDialog != null && newAudioProgramDialog.getAdapter() != null) {
                                //播放本地列表
                                setSelect(newItems);
                            }
                        }
                    }
                    recyclerLayout.showData(true);
                }
            }, new HGLNet.ErrorResponseListener() {
                @Override
                public void errorResponse(String message) {
                    // The failure view is shown only for a refresh, and the offline toast only
                    // when there is no connection.
                    if (isRefresh) {
                        recyclerLayout.showFailure();
                    }
                    recyclerLayout.stopRefresh();
                    if (!Util.isConnected()) {
                        CustomToast.showToast(mContext, ResourceUtils.getString(R.string.error_connection), 100);
                    }
                }
            });
        }
    }

    /**
     * 播放本地列表
     *
     * @param newItems
     */
    private void setSelect(ArrayList<VodBean> newItems) {

        if (newItems == null || newItems.size() == 0) return;
        // nowPosition must fall inside the fetched page. A value of -1 or an index past its end
        // leaves nothing playing.
        if (nowPosition == -1 || nowPosition >= newItems.size()) {
            return;
        }
        loadVideoHandler(newItems.get(nowPosition), nowPosition);
        if (newAudioProgramDialog != null && newAudioProgramDialog.getAdapter() != null) {
            newAudioProgramDialog.getAdapter().setSelected(nowPosition);
        }
    }

    /*******************网络请求end*********************/

    /**
     * 分享
     */
    public void share() {
        // Nothing is shared until an item has been loaded.
        if (nowBean == null) {
            return;
        }
        String content = Util.getString(R.string.vod_i_use) + "@" + Variable.APP_NAME + Util.getString(R.string.vod_client_watch) +
                "《" + nowBean.getTitle() + "》 ";
        Bundle bundle = new Bundle();
        bundle.putString("title", nowBean.getTitle());
        bundle.putString("content", content);
        bundle.putString("module", sign);
        String content_url = "";
        // A configured default share link wins and gets the page path and item id appended.
        // Otherwise the item's content_url gets an outLink parameter, joined with "&" if it
        // already has a query and "?" if not. If neither exists, content_url stays empty.
        if (!TextUtils.isEmpty(Variable.SHARE_Default_Link)) {
            content_url = Variable.SHARE_Default_Link + "pages/dianbo/index.html?id=" + nowBean.getId();
        } else if (!Util.isEmpty(nowBean.getContent_url())) {
            if (nowBean.getContent_url().contains("?")) {
                content_url = nowBean.getContent_url() + "&_hgOutLink=vod/NewsDetail&id=" + nowBean.getId();
            } else {
                content_url = nowBean.getContent_url() + "?_hgOutLink=vod/NewsDetail&id=" + nowBean.getId();
            }
        }
        bundle.putString("content_url", content_url);
        bundle.putString("pic_url", nowBean.getIndexpic());
        Go2Util.goShareActivity(mContext, sign, bundle, null);
    }

    /**
     * 去评论
     */
    private void goComment() {
        // Comments open only for a loaded item that has a module id. The ids of the item and the
        // current column_id are passed on.
        if (nowBean != null && !TextUtils.isEmpty(nowBean.getModule_id())) {
            Bundle bundle = new Bundle();
            bundle.putString("cmid", nowBean.getContent_fromid());
            bundle.putString("app_uniqueid", nowBean.getBundle_id());
            bundle.putString("mod_uniqueid", nowBean.getModule_id());
            bundle.putString("content_id", nowBean.getContent_id());
            bundle.putString("column_id", column_id);
            Go2Util.goToComment(mContext, sign, false, bundle);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // The receivers are cleared only in onDetach, so this check stops repeated onStart calls
        // from registering them twice.
        if (playReceiver != null) {
            return;
        }
        //播放完成广播
        playReceiver = new PlayCompletionBroadCastReceiver();
        // Each action name is the package name plus a suffix, so only broadcasts named for this
        // app reach these receivers.
        IntentFilter PlayIntentFilter = new IntentFilter(mContext.getPackageName() + ".complete");
        mContext.registerReceiver(playReceiver, PlayIntentFilter);

        // 进度广播
        progressReceiver = new MyProgressBroadCastReceiver();
        IntentFilter ProgressIntentFilter = new IntentFilter(mContext.getPackageName() + ".progress");
        mContext.registerReceiver(progressReceiver, ProgressIntentFilter);

        //来电广播
        telReceiver = new TelephoneBroadcastReceiver();
        mContext.registerReceiver(telReceiver, new IntentFilter(mContext.getPackageName() + ".telephone"));

        //状态广播
        stateReceiver = new MediaStateBroadcastReceiver();
        IntentFilter stateIntentFilter = new IntentFilter(mContext.getPackageName() + ".media.state");
        mContext.registerReceiver(stateReceiver, stateIntentFilter);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Receivers are unregistered and nulled so that a later onStart registers them again.
        if (playReceiver != null) {
            mContext.unregisterReceiver(playReceiver);
            playReceiver = null;
        }
        if (progressReceiver != null) {
            mContext.unregisterReceiver(progressReceiver);
            progressReceiver = null;
        }
        if (telReceiver != null) {
            mContext.unregisterReceiver(telReceiver);
            telReceiver = null;
        }
        if (stateReceiver != null) {
            mContext.unregisterReceiver(stateReceiver);
            stateReceiver = null;
        }
        // Leaving the screen while audio plays without Wi-Fi shows a data-usage tip.
        if (!Util.isWifiActive(mContext) && AudioService.playing) {
            showToast(mContext.getString(R.string.audio_playing_tip), 100);
        }
        // loadVideoHandler checks mHandler for null before posting, so clearing it here stops new
        // playback commands after detach.
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
            mHandler = null;
        }
        if (animator != null) {
            animator.cancel();
            animator = null;
        }
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    /**
     * 播放状态广播接收
     */
    private class MediaStateBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The broadcast state is stored in play. "pause" and "stop" show the play icon and
            // stop rotation, "playing" shows the pause icon and rotates, and any other value only
            // updates play.
            play = intent.getStringExtra("state");
            if (play.equals("pause")) {
                ThemeUtil.setImageResource(mContext, vod4_detail_audio_play_pause_iv, R.drawable.vod4_detail_audio_play_icon);
                setAnimation(false);
            }
            if (play.equals("playing")) {
                ThemeUtil.setImageResource(mContext, vod4_detail_audio_play_pause_iv, R.drawable.vod4_detail_audio_play_pause_icon);
                setAnimation(true);
            }
            if (play.equals("stop")) {
                ThemeUtil.setImageResource(mContext, vod4_detail_audio_play_pause_iv, R.drawable.vod4_detail_audio_play_icon);
                setAnimation(false);
            }
        }
    }

    /**
     * 播放完成广播接收
     */
    private class PlayCompletionBroadCastReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            goNextAudio();
        }
    }

    /**
     * 更新进度广播接收
     */
    private class MyProgressBroadCastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // 接收广播，更新进度

            long position = intent.getLongExtra("position", 0);
            long duration = intent.getLongExtra("total", 0);
            // Skipping a zero duration avoids division by zero. The percentage is computed in long
            // before the cast, so 30000 of 120000 gives 25.
            if (duration > 0) {
                int progress = (int) (100 * position / duration);
                vod4_detail_audio_seek.setProgress(progress);
                vod4_detail_audio_seek.invalidate();
                String currentTime = Util.generateTime(position);
                //刷新音频播放信息
                vod4_detail_audio_current_time_tv.setText(currentTime);
                vod4_detail_audio_total_time_tv.setText(Util.generateTime(duration));
            }
        }
    }

    /**
     * 来电暂停接收
     */
    private class TelephoneBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Shows the pause-state icon and sets play to "pause" so the next tap resumes. The
            // cover rotation is left as it is.
            ThemeUtil.setImageResource(mContext, vod4_detail_audio_play_pause_iv, R.drawable.video_player_pause);
            play = "pause";
        }
    }

    /**
     * @param vodBean
     * @param pos     点击
     */
    public void loadVideoHandler(final VodBean vodBean, final int pos) {
        // Must run after initView, since the dialog adapter is used directly. It makes vodBean
        // current, saves the playlist, stores the item's details in preferences (the stored
        // position is read again by getDataFromArguments) and updates the title and cover.
        newAudioProgramDialog.getAdapter().setSelected(pos);
        id = vodBean.getId();
        nowBean = vodBean;
        nowPosition = pos;
        // Runs after nowBean is set, because saveSharePre does nothing while nowBean is null.
        saveSharePre();
        mSharedPreferenceService.put("column_id", vodBean.getColumn_id());
        mSharedPreferenceService.put("vod_play_name", vodBean.getTitle());
        mSharedPreferenceService.put("vod_play_program", vodBean.getTitle());
        mSharedPreferenceService.put("vod_play_logo", vodBean.getIndexpic());
        mSharedPreferenceService.put("vod_play_id", vodBean.getId());
        mSharedPreferenceService.put("vod_play_url", vodBean.getVideo());
        mSharedPreferenceService.put("vod_play_position", pos);
        vod4_detail_audio_title_tv.setText(vodBean.getTitle());
        ImageLoaderUtil.loadingImg(mContext, vodBean.getIcon(), vod4_detail_audio_logo_civ, R.drawable.vod_detail_audio_top_pic, Util.toDip(80), Util
                .toDip(80));
        final String url = vodBean.getVideo();
        // When offline, the screen still shows the new item but no playback command is sent.
        if (!Util.isConnected()) {
            showToast(R.string.no_connection, 100);
            return;
        }
        if (!TextUtils.isEmpty(url) && mHandler != null) {
            android.os.Message msg = new android.os.Message();
            msg.what = STATE_PLAY;
            msg.obj = url;
            mHandler.sendMessage(msg);
        }
    }


    /**
     * 保存播放列表
     */
    private void saveSharePre() {
        // Hands the current item, the whole playlist and its cover to
        // FloatViewUtil.saveMusic2DBTask.
        if (nowBean != null) {
            FloatViewUtil.saveMusic2DBTask(mContext, nowBean, newAudioProgramDialog.getAdapter().getItems(), nowBean.getIndexpic(),false);
        }
    }


    /**
     * Rotates the circular cover. It is created lazily in setAnimation and cancelled in onDetach.
     */
    private ObjectAnimator animator = null;
    private MyAnimatorUpdateListener animatorUpdateListener = null;
    /**
     * Used by MyAnimatorUpdateListener while paused to hold the animator at its recorded play
     * time. It is cancelled in onDetach.
     */
    private CountDownTimer timer = null;

    /**
     * One turn runs from -1 to 359 degrees over 20 seconds, at a linear rate, repeating forever.
     * Pausing never stops the animator; the listener freezes it in place. Resuming happens only
     * when the listener is currently paused.
     */
    @SuppressLint("NewApi")
    private void setAnimation(boolean isRotat) {
        // The animator is only built when rotation is requested. The call that builds the
        // animator always starts it.
        if (animatorUpdateListener == null) {
            animatorUpdateListener = new MyAnimatorUpdateListener();
        }
        // With no animator yet, a stop request has nothing to do.
        if (animator == null && !isRotat) {
            return;
        }
        if (animator == null) {
            animator = ObjectAnimator.ofFloat(vod4_detail_audio_logo_civ, "rotation", -1f, 359f);
            animator.setDuration(20000);
            animator.setInterpolator(new LinearInterpolator());
            animator.setRepeatCount(ValueAnimator.INFINITE);
            animator.setRepeatMode(ValueAnimator.RESTART);
            animator.addUpdateListener(animatorUpdateListener);
            animator.start();
        } else {
            if (isRotat) {
                if (animatorUpdateListener.isPause()) {
                    animatorUpdateListener.play();
                }
            } else {
                animatorUpdateListener.pause();
            }
        }
    }

    /**
     * Pauses a running animator without ending it. On the first frame after pause() it records the
     * play time and fraction and swaps in an interpolator that always returns that fraction, so
     * the cover stays still. On every paused frame it restarts a one-frame timer that resets the
     * play time to the recorded value, so the animator's clock does not move on. After play(), the
     * next frame restores linear interpolation.
     */
    class MyAnimatorUpdateListener implements ValueAnimator.AnimatorUpdateListener {
        /**
         * isPause is the requested state; isPaused marks that the freeze has already been applied
         * for this pause.
         */
        private boolean isPause = false;
        private boolean isPaused = false;
        private float fraction = 0;
        private long mCurrentPlayTime = 0;

        public boolean isPause() {
            return isPause;
        }

        public void pause() {
            isPause = true;
        }

        public void play() {
            isPause = false;
            isPaused = false;
        }

        @Override
        public void onAnimationUpdate(ValueAnimator animation) {
            if (isPause) {
                // The play time and fraction are captured only once per pause, so the frozen angle
                // does not drift.
                if (!isPaused) {
                    mCurrentPlayTime = animation.getCurrentPlayTime();
                    fraction = animation.getAnimatedFraction();
                    // 固定在暂停时的进度
                    animation.setInterpolator(new TimeInterpolator() {
                        @Override
                        public float getInterpolation(float input) {
                            return fraction;
                        }
                    });
                    isPaused = true;
                }
                if (timer == null) {
                    // The timer lasts one default frame delay. It is created once and restarted on
                    // each paused frame.
                    timer = new CountDownTimer(ValueAnimator.getFrameDelay(), ValueAnimator.getFrameDelay()) {

                        @Override
                        public void onTick(long millisUntilFinished) {
                        }

                        @Override
                        public void onFinish() {
                            if (animator != null) {
                                if (animatorUpdateListener != null) {
                                    animator.setCurrentPlayTime(mCurrentPlayTime);
                                }
                            }
                        }
                    };
                    timer.start();
                } else {
                    timer.start();
                }
            } else {
                // Setting a null interpolator makes ValueAnimator use linear interpolation again,
                // so rotation continues from the held play time.
                animation.setInterpolator(null);
            }
        }
    }

}
