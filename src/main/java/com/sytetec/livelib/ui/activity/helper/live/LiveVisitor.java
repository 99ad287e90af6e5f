/*
 * Runs the viewer side of a live room. It sets up the engine's player and a status helper, enters
 * the room using data from the content bean, and puts the engine's player view into the preview
 * container once entry succeeds. When the host leaves, a full-size image is laid over the preview,
 * and it is removed when the host resumes. Leaving goes through a confirmation dialog whose submit
 * tears down and finishes the activity. Closing the room captures the window to a file and passes
 * its path, with the content bean, to the close screen.
 */
package com.sytetec.livelib.ui.activity.helper.live;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.zenbefen.cn.engine.bean.XXUserInfo;
import com.zenbefen.cn.engine.callback.XXCallback;
import com.zenbefen.cn.engine.exception.XXException;
import com.zenbefen.cn.engine.live.XXRoomInfo;
import com.zenbefen.zbsq.live.R;
import com.sytetec.livelib.bean.ContentLiveBean;
import com.sytetec.livelib.listener.LiveVisitorListener;
import com.sytetec.livelib.ui.activity.LiveCloseActivity;
import com.sytetec.livelib.ui.dialog.XXCloseLiveDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 游客直播观看端
 */
public class LiveVisitor extends LivePerson implements LiveVisitorListener {

    private String framePath;

    /**
     * 主播离开直播界面的图片
     */
    private ImageView hostLiveImg;

    /**
     * 观众端直播时主播与观众之间的状态的切换
     */
    private LivePlayStatusHelper mLivePlayStatusHelper;

    /**
     * Keeps the bean and its user for start and closeRoom; liveBean must not be null, since
     * getUser is called on it directly.
     */
    public LiveVisitor(Activity context, View parent, ContentLiveBean liveBean) {
        super(context, parent);
        mContentLiveBean = liveBean;
        userInfo = liveBean.getUser();
    }

    @Override
    protected void initLiveView() {
        view_preview = (ViewGroup) view_root.findViewById(R.id.view_preview);
        // With no engine, neither the player nor the status helper is created, so hostLeave and
        // resume later skip their helper work.
        if (mXXLiveEngine != null) {
            mXXLiveEngine.initPlayer(mContext);
            // The helper is built only once and reused, but init runs on every call.
            if(mLivePlayStatusHelper == null){
                mLivePlayStatusHelper = new LivePlayStatusHelper(mContext,mXXLiveEngine,this);
            }
            mLivePlayStatusHelper.init();
        }
    }

    @Override
    protected void initLiveListener() {
    }

    protected void addPlayerView() {
        // Attaches only into an empty preview, so a second successful entry does not add a second
        // player view; a host-leave image already in the preview also blocks the attach.
        if (view_preview != null && view_preview.getChildCount() <= 0) {
            View view = null;
            if (mXXLiveEngine != null) {
                view = mXXLiveEngine.getPlayerView();
            }
            if (view != null) {
                // A view can have only one parent, and addView throws IllegalStateException if the
                // view is still attached elsewhere.
                if (view.getParent() != null)
                    ((ViewGroup) view.getParent()).removeView(view);
                FrameLayout.LayoutParams lps;
                // Existing width and height are copied into FrameLayout params so that gravity can
                // be set; without existing params, both dimensions fill the parent.
                if (view.getLayoutParams() != null) {
                    lps = new FrameLayout.LayoutParams(view.getLayoutParams());
                } else {
                    lps = new FrameLayout.LayoutParams(
                            FrameLayout.LayoutParams.FILL_PARENT,
                            FrameLayout.LayoutParams.FILL_PARENT);
                }
                lps.gravity = Gravity.CENTER;
                view.setLayoutParams(lps);
                view_preview.addView(view);
            }
        }
    }

    @Override
    protected void start() {
        if (mXXLiveEngine != null) {

            // The audience count goes in as the group number string, so for example 42 becomes
            // "42", and start later shows it as the starting viewer count.
            final XXRoomInfo mXXRoomInfo = new XXRoomInfo();
            mXXRoomInfo.setGroupId(mContentLiveBean.getGroup_id());
            mXXRoomInfo.setRoomId(String.valueOf(mContentLiveBean.getRoom_id()));
            XXUserInfo mXXUserInfo = new XXUserInfo();
            mXXUserInfo.setId(mContentLiveBean.getUser().getId());
            mXXUserInfo.setName(mContentLiveBean.getUser().getNick_name());
            mXXUserInfo.setPortrait(mContentLiveBean.getUser().getAvatar());
            mXXRoomInfo.setGroupNumber(String.valueOf(mContentLiveBean
                    .getAudience_num()));
            mXXRoomInfo.setUserInfo(mXXUserInfo);
            // The loading indicator stays up until one of the two callbacks hides it.
            showLoading();
            mXXLiveEngine.enterLive(mXXRoomInfo, new XXCallback() {
                @Override
                public void onSuccess() {
                    hideLoading();
                    // The player view is attached first, then the dialog starts, and only after a
                    // successful entry is the IM listener registered.
                    addPlayerView();
                    mXXLiveDialog.startLive();
                    if (!TextUtils.isEmpty(mXXRoomInfo.getGroupNumber()))
                        mXXLiveDialog.initNum(mXXRoomInfo.getGroupNumber());
                    if (mXXLiveEngine != null)
                        mXXLiveEngine.addIMListener(mXXIMListener);
                }

                @Override
                public void onError(XXException e) {
                    // A failed entry closes the activity rather than leaving the viewer on a room
                    // it could not join.
                    hideLoading();
                    e.printStackTrace();
                    if (mContext != null)
                        mContext.finish();
                }
            });
        }
    }

    @Override
    public boolean isHost() {
        return false;
    }

    @Override
    protected void onPause() {
    }

    @Override
    protected void onResume() {
    }

    @Override
    protected void onDestroy() {
        // Base cleanup runs before the engine leaves the room.
        super.onDestroy();
        if (mXXLiveEngine != null)
            mXXLiveEngine.exitLive();
    }

    @Override
    public void backPressed(int visitorCount) {
        // Each back press builds a fresh dialog through getCloseDialog instead of showing an
        // earlier one.
        XXCloseLiveDialog dialog = getCloseDialog();
        if (dialog != null)
            dialog.show();
    }

    @Override
    public void closeRoom() {
        // The window is captured while this activity is still showing, before it is finished, and
        // the path goes out under "live_end_current_frame_path" next to the bean under
        // "live_content".
        captureCurrentFramePath();
        Intent intent = new Intent(mContext, LiveCloseActivity.class);
        intent.putExtra("live_content", getContentLiveBean());
        intent.putExtra("live_end_current_frame_path",currentFramePath);
        mContext.startActivity(intent);
        if (!mContext.isFinishing())
            mContext.finish();
    }

    /**
     * 截取当前播放界面,并保存到本地
     */
    private void captureCurrentFramePath() {
        if (mContext instanceof Activity) {
            // The whole decor view is captured, including any overlays, from its drawing cache.
            View dView = mContext.getWindow().getDecorView();
            dView.setDrawingCacheEnabled(true);
            Bitmap bmp = dView.getDrawingCache();
            currentFramePath = saveBitMap(bmp);
        }
    }


    /**
     * 保存图片到文件File。
     * Saves the captured screen picture to the file.
     */
    private String saveBitMap(Bitmap bitmap) {
        String newFramePath = getNewCurrentFramePath();
        File f = new File(newFramePath);
        FileOutputStream fOut = null;
        try {
            // Parent directories are created first so that FileOutputStream can open the file.
            f.getParentFile().mkdirs();
            f.createNewFile();
            fOut = new FileOutputStream(f);
            // PNG is lossless, so the quality value of 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, fOut);
            fOut.flush();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // Closing in finally releases the stream even when compress or flush throws.
            if(fOut != null){
                try {
                    fOut.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return newFramePath;
    }

    private XXCloseLiveDialog mCloseDialog;

    private XXCloseLiveDialog getCloseDialog() {
        // The field holds the newly built dialog so the show listener can call initCloseDialog on
        // it.
        mCloseDialog = new XXCloseLiveDialog(mContext, R.style.ObjectInformationActivityDialog);
        mCloseDialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                // The title and exit message are filled in each time the dialog is shown.
                StringBuilder stringBuilder = new StringBuilder();
                stringBuilder.append(mContext.getString(R.string.xx_live_dialog_exit));
                mCloseDialog.initCloseDialog(mContext.getString(R.string.xx_live_dialog_title), stringBuilder.toString(),
                        new XXCloseLiveDialog.DialogEventClickListener() {
                            @Override
                            public void onSubmit() {
                                // Submit runs this object's onDestroy, which does base cleanup and
                                // exitLive, before finishing; cancel does nothing here.
                                LiveVisitor.this.onDestroy();
                                if (!mContext.isFinishing()) {
                                    mContext.finish();
                                }
                            }

                            @Override
                            public void onCancel() {
                            }
                        });
            }
        });
        return mCloseDialog;
    }

    public String getNewCurrentFramePath() {
        StringBuilder currentFragmeSB = new StringBuilder();
        // Builds CACHE_DIRS, then "Capture", then the calling thread's running time in
        // milliseconds plus ".jpeg"; for example 1234 gives CACHE_DIRS/Capture/1234.jpeg.
        currentFragmeSB.append(CACHE_DIRS).append(File.separator).append("Capture").append(File.separator).append(SystemClock.currentThreadTimeMillis()).append(".jpeg");
        return  currentFragmeSB.toString();
    }

    @Override
    public void hostLeave() {
        // The base handling runs first, and the overlay is shown only when the status helper
        // exists.
        super.hostLeave();
        if (mLivePlayStatusHelper != null) {
            mLivePlayStatusHelper.setIsHostLeave(true);
            // The image is created once and reused, and the parent check stops repeated leaves
            // from adding it twice.
            if(hostLiveImg == null){
                hostLiveImg = new ImageView(mContext);
                hostLiveImg.setImageResource(R.mipmap.xx_host_leave);
                hostLiveImg.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
            }
            if (hostLiveImg.getParent() == null) {
                view_preview.addView(hostLiveImg);
            }
        }
    }

    @Override
    public void onViewError() {
        // A view error takes the same path as a back press and shows the confirmation dialog.
        backPressed(0);
    }

    @Override
    public void resume() {
        if(mLivePlayStatusHelper != null){
            // The leave flag is cleared and the overlay removed, but resumeLive is called even
            // when there is no helper.
            mLivePlayStatusHelper.setIsHostLeave(false);
            if(hostLiveImg != null)
                view_preview.removeView(hostLiveImg);
        }
        if((mXXLiveEngine != null))
            mXXLiveEngine.resumeLive();
    }



}
