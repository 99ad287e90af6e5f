/*
 * Drives the viewer side of a live stream screen on top of LivePerson. initLiveView binds the play
 * area, shows a blurred cover behind it and builds a LivePlayStatusHelper if an engine already
 * exists. start then picks a stream URL from the bean's first SpotLiveInfo, lets checkPlayUrl
 * classify it into mUrlPlayType, attaches the engine's player view and plays it. Lifecycle
 * callbacks pause, resume or exit the engine. Host leave and return toggle a full-size overlay
 * image and the helper's host-left flag.
 */
package com.zenbefen.android.factory.tencentlive6.helper;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.zenbefen.android.factory.bean.SpotBean;
import com.zenbefen.android.factory.bean.SpotLiveInfo;
import com.zenbefen.android.factory.comptencentplayer.TencentLiveCallback;
import com.zenbefen.android.factory.modspotstyle6.R;
import com.zenbefen.android.factory.tencentlive6.LiveVisitorListener;
import com.zenbefen.android.factory.ui.views.blur.FastBlurUtil;
import com.zenbefen.android.factory.util.SpotUtil;
import com.zenbefen.android.factory.util.ThirdStatisticsUtil;
import com.zenbefen.android.factory.util.Util;
import com.zenbefen.android.factory.util.ui.DialogUtil;
import com.zenbefen.android.factory.util.ui.ImageLoaderUtil;
import com.zenbefen.android.factory.util.ui.ThemeUtil;
import com.zenbefen.android.inter.LoadingImageListener;
import com.zenbefen.android.util.CustomToast;
import com.zenbefen.android.util.ResourceUtils;
import com.zenbefen.android.util.ThreadPoolUtil;

import java.util.Map;

public class LiveVisitor extends LivePerson implements LiveVisitorListener {

    private FrameLayout mView_play_bg;
    private ImageView mIv_view_play_bg;

    private LivePlayStatusHelper mLivePlayStatusHelper;
    private LinearLayout mRequestLayout;


    private String mPlayUrl = null;
    /**
     * checkPlayUrl only ever assigns 0, 1 or 3, so the value 2 never occurs here.
     */
    private int mUrlPlayType = 0;//  0 rtmp 直播地址  1 flv 点播地址  3 hls(m3u8) 地址

    private Activity mContext;

    /**
     * The bean is kept as mContentLiveBean and its user id becomes hostId, so a null bean throws
     * here.
     */
    public LiveVisitor(Activity context, View view_root, SpotBean bean, String sign, boolean isAutoStartLiveListener, Map<String, String> module_data) {
        super(context, view_root, sign, isAutoStartLiveListener, module_data, false);
        this.mContext = context;
        mContentLiveBean = bean;
        this.hostId = bean.getUser_id();
    }

    /**
     * 初始化详情页View
     */
    @Override
    protected void initLiveView() {
        view_preview = (ViewGroup) view_root.findViewById(R.id.view_play);
        mView_play_bg = (FrameLayout) view_root.findViewById(R.id.view_play_bg);
        mIv_view_play_bg = (ImageView) view_root.findViewById(R.id.iv_view_play_bg);
        mRequestLayout = (LinearLayout) view_root.findViewById(R.id.request_layout);

        // The request layout and background start hidden, but showPlayBg right below makes the
        // background visible again, so only the request layout stays hidden.
        mRequestLayout.setBackgroundColor(mContext.getResources().getColor(R.color.transparent));
        mRequestLayout.setVisibility(View.GONE);
        mView_play_bg.setVisibility(View.GONE);

        showPlayBg();
        // The helper is created once and only when the engine exists at this point; if it stays
        // null, resume and hostLeave skip their overlay handling.
        if (mXXLiveEngine != null && mLivePlayStatusHelper == null) {
            //初始化界面状态管理器
            mLivePlayStatusHelper = new LivePlayStatusHelper(mContext, mRequestLayout, mView_play_bg, mXXLiveEngine, this);
        }
    }

    /**
     * 显示播放背景，有索引图时显示其模糊图
     */
    private void showPlayBg() {
        mView_play_bg.setVisibility(View.VISIBLE);

        // The default anchor drawable is set first, so the background is not blank while the index
        // picture loads or if loading fails.
        ThemeUtil.setImageResource(mContext, mIv_view_play_bg, R.drawable.spot_host_icon_anchor_375);
        if (mContentLiveBean.getIndexPic() != null && !Util.isEmpty(mContentLiveBean.getIndexPic().getUrl())) {
            ImageLoaderUtil.loadingImg(mContext, mContentLiveBean.getIndexPic().getUrl(), new LoadingImageListener() {
                @Override
                public <T> void onResourceReady(T t) {
                    final Bitmap bitmap = (Bitmap) t;
                    // Blurring runs on a pooled background thread, and the result is handed back
                    // through runOnUiThread because the ImageView may only be changed on the UI
                    // thread.
                    ThreadPoolUtil.executeCachedThread(new Runnable() {
                        @Override
                        public void run() {
                            final Bitmap blurBitmap2 = FastBlurUtil.toBlur(bitmap, 2);
                            mContext.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    mIv_view_play_bg.setImageBitmap(blurBitmap2);
                                }
                            });
                        }
                    });
                }

                @Override
                public void onLoadFailed() {

                }
            });
        }
    }

    @Override
    protected void initLiveListener() {

    }

    @Override
    public boolean isHost() {
        return false;
    }

    /**
     * 添加播放器View
     */
    protected void addPlayerView() {
        // The player view is added only while the play area has no children, so repeated start
        // calls do not stack player views.
        if (view_preview != null && view_preview.getChildCount() <= 0) {
            View view = null;
            if (mXXLiveEngine != null) {
                view = mXXLiveEngine.getPlayerView();
            }
            if (view != null) {
                // A View can have only one parent, so it is detached first; otherwise addView
                // would throw IllegalStateException.
                if (view.getParent() != null) {
                    ((ViewGroup) view.getParent()).removeView(view);
                }
                FrameLayout.LayoutParams lps;
                // Existing layout params are copied to keep the view's size, and gravity is then
                // forced to centre in both cases.
                if (view.getLayoutParams() != null) {
                    lps = new FrameLayout.LayoutParams(view.getLayoutParams());
                } else {
                    lps = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
                }
                lps.gravity = Gravity.CENTER;
                view.setLayoutParams(lps);
                view_preview.addView(view);
            }
        }
    }

    /**
     * 开始播放
     */
    @Override
    protected void start() {
        try {
            // Only the first live info entry is used. A null or empty list throws, the catch shows
            // a data-error toast, and mPlayUrl keeps its previous value, null on a first call.
            SpotLiveInfo spotLiveInfo = (SpotLiveInfo) mContentLiveBean.getSpot_live_infos().get(0);
            if (spotLiveInfo != null) {
                if (!Util.isEmpty(spotLiveInfo.getUrl())) {
                    //优先使用url字段
                    mPlayUrl = spotLiveInfo.getUrl();
                } else if (spotLiveInfo.getPlay_stream() != null) {
                    //直播流地址,根据优先级 hls->rtmp->flv
                    if (!Util.isEmpty(spotLiveInfo.getPlay_stream().getHls())) {
                        mPlayUrl = spotLiveInfo.getPlay_stream().getHls();
                    } else if (!Util.isEmpty(spotLiveInfo.getPlay_stream().getRtmp())) {
                        mPlayUrl = spotLiveInfo.getPlay_stream().getRtmp();
                    } else {
                        mPlayUrl = spotLiveInfo.getPlay_stream().getFlv();
                    }
                } else {
                    mPlayUrl = spotLiveInfo.getPlayUrl();
                }
            }

        } catch (Exception e) {
            CustomToast.showToast(mContext, ResourceUtils.getString(R.string.xx_live_toast_live_data_error));
        }
        // Playback goes ahead only when the URL was accepted and mUrlPlayType was set; playtype is
        // applied before play is called. The statistics call runs right after the play request,
        // whatever the callback later reports.
        if (checkPlayUrl()) {
            addPlayerView();
            mXXLivePusherDialog.startLive(mContentLiveBean);
            mXXLiveEngine.playtype(mUrlPlayType);
            mXXLiveEngine.play(mPlayUrl, new TencentLiveCallback() {
                @Override
                public void onSuccess() {

                }

                @Override
                public void onError(Exception e) {
                    CustomToast.showToast(mContext, ResourceUtils.getString(R.string.xx_live_record_play_error));
                }
            });
            ThirdStatisticsUtil.onVideoClickAction(mContext, SpotUtil.getThirdStaticBean(mContentLiveBean, mPlayUrl));
        }
    }

    /**
     * 播放地址分解，根据地址确定播放类型
     * @return 地址是否可播放
     */
    private boolean checkPlayUrl() {
        boolean flag = false;
        if (!Util.isEmpty(mPlayUrl)) {
            if (mPlayUrl.startsWith("rtmp://")) {//直播地址
                mUrlPlayType = 0;
            } else if ((mPlayUrl.startsWith("http://") || mPlayUrl.startsWith("https://")) && mPlayUrl.contains(".flv")) {//点播地址
                mUrlPlayType = 1;
            } else if ((mPlayUrl.startsWith("http://") || mPlayUrl.startsWith("https://")) && mPlayUrl.contains(".m3u8")) { //hls m3u8
                mUrlPlayType = 3;
            } else {
                return flag;
            }
            flag = true;
        }
        return flag;
    }

    @Override
    protected void onPause() {
        if (mXXLiveEngine != null) {
            mXXLiveEngine.livePause();
        }

    }

    @Override
    protected void onResume() {
        if (mXXLiveEngine != null) {
            mXXLiveEngine.resumeLive();
        }
    }

    /**
     * 界面退出时调用
     */
    @Override
    protected void onDestroy() {
        // The engine exits before the parent's teardown runs.
        if (mXXLiveEngine != null) {
            mXXLiveEngine.exitLive();
        }
        super.onDestroy();
    }

    /**
     * 实现activity onBackPressed方法
     */
    @Override
    public void backPressed() {
        // The cancel button of the disconnect dialog also ends up here, so both paths tear down
        // through onDestroy.
        onDestroy();
    }

    /**
     * 实现关闭房间，适用于主播端
     */
    @Override
    public void closeRoom() {

    }

    /**
     * 实现错误提示界面
     */
    @Override
    public void onViewError() {
        // The dialog is skipped while the activity is finishing, since showing a dialog on a
        // finishing activity can fail. Its confirm button retries playback through the engine, and
        // its cancel button leaves through backPressed.
        if (!mContext.isFinishing()) {
            DialogUtil.showCustomDialog(mContext, false,
                    ResourceUtils.getString(R.string.spot_live_disconnect_remind_title), ResourceUtils.getString(R.string.spot_live_disconnect_remind_message),
                    ResourceUtils.getString(R.string.spot_live_disconnect_remind_ok), new DialogUtil.OnDialogClickListener() {
                        @Override
                        public void onClick() {
                            mXXLiveEngine.tryPaly();
                        }
                    },
                    true,
                    ResourceUtils.getString(R.string.spot_live_disconnect_remind_cancel), new DialogUtil.OnDialogClickListener() {
                        @Override
                        public void onClick() {
                            backPressed();
                        }
                    },0);
        }
    }

    /**
     * Created lazily on the first hostLeave and then reused. hostLeave adds it to view_preview and
     * resume removes it.
     */
    private ImageView hostLiveImg;

    @Override
    public void resume() {
        // The overlay is removed only when the helper exists, which matches hostLeave, which adds
        // it only in that case.
        if (mLivePlayStatusHelper != null) {
            mLivePlayStatusHelper.setIsHostLeave(false);
            if (hostLiveImg != null)
                view_preview.removeView(hostLiveImg);
        }

        if (mXXLiveEngine != null) {
            mXXLiveEngine.resumeLive();
        }
    }

    /**
     * 主播离开时，在播放区域上覆盖图片
     * */

    @Override
    public void hostLeave() {
        super.hostLeave();
        if (mLivePlayStatusHelper != null) {
            mLivePlayStatusHelper.setIsHostLeave(true);
            if (hostLiveImg == null) {
                hostLiveImg = new ImageView(mContext);
                hostLiveImg.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
            }
            // No image source is set on the overlay, so it covers the player with an empty
            // full-size view.
            view_preview.addView(hostLiveImg);

        }
    }

}
