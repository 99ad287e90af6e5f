/*
 * Shared base for both live-room roles. It takes the live engine from XXEngineManager at
 * construction, and init runs a fixed sequence: find the common views, let the subclass build its
 * own views and listeners, then create the chat dialog and loading overlay and call start.
 * Lifecycle calls tell the engine about background and foreground moves. Camera, flash and mute
 * controls act only when isHost is true.
 */
package com.sytetec.livelib.ui.activity.helper.live;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.zenbefen.cn.engine.XXEngineManager;
import com.zenbefen.cn.engine.callback.XXCallback;
import com.zenbefen.cn.engine.im.XXIMListener;
import com.zenbefen.cn.engine.im.XXIMMessage;
import com.zenbefen.cn.engine.live.XXLiveEngine;
import com.zenbefen.zbsq.live.R;
import com.sytetec.livelib.bean.ContentLiveBean;
import com.sytetec.livelib.ui.dialog.XXLiveDialog;
import com.lorvotra.core.bean.UserBean;

public abstract class LivePerson {

    /**
     * Bound to the main looper, so runnables posted here run on the UI thread whichever thread
     * posts them.
     */
    protected Handler mHandler = new Handler(Looper.getMainLooper());
    protected Activity mContext;
    protected View view_root, view_live;
    protected ViewGroup view_preview, view_sub_preview;
    protected View view_loading;
    protected UserBean userInfo;
    protected XXLiveEngine mXXLiveEngine;
    protected XXLiveDialog mXXLiveDialog;
    protected ContentLiveBean mContentLiveBean;
    protected LiveLoading mLoading;
    /**
     * Set through setAppRedirection; subclasses read it to skip one pause/resume pair.
     */
    protected boolean isAppRedirection = false;
    protected static final String CACHE_DIRS = Environment.getExternalStorageDirectory().getPath() + "/yunfanencoder";
    protected static final String CAPTURE_FILE_NAME = "Capture";
    protected String currentFramePath;
    /**
     * Forwards each non-null incoming message to the chat dialog while it exists; subclasses
     * attach it to the engine, and onDestroy detaches it.
     */
    public XXIMListener mXXIMListener = new XXIMListener() {
        @Override
        public void onNewMessage(XXIMMessage message) {
            if (message != null) {
                if (mXXLiveDialog != null) {
                    mXXLiveDialog.onNewMessage(message);
                }
            }
        }
    };

    /**
     * 初始化数据
     *
     * @param context
     * @param view_root
     */
    public LivePerson(Activity context, View view_root) {
        mContext = context;
        this.view_root = view_root;
        mXXLiveEngine = XXEngineManager.get().getLiveEngine();
    }

    public abstract boolean isHost();

    protected abstract void initLiveView();

    protected abstract void initLiveListener();

    public abstract void backPressed(int visitorCount);

    public abstract void closeRoom();

    public void init() {
        initView();
        initListener();
        mXXLiveDialog = new XXLiveDialog(mContext , LivePerson.this);
        // view_loading is looked up in initView, so this must come after it; the overlay gets the
        // application context rather than the activity.
        mLoading = new LiveLoading(mContext.getApplicationContext(), view_loading);
        start();
    }

    public void initView() {
        view_live = view_root.findViewById(R.id.view_live);
        view_preview = (ViewGroup) view_root.findViewById(R.id.view_preview);
        view_sub_preview = (ViewGroup) view_root.findViewById(R.id.view_sub_preview);
        //loading
        view_loading = view_root.findViewById(R.id.view_loading);
        // The subclass hook runs after the shared views are found, so it may rely on view_preview
        // and view_sub_preview.
        initLiveView();
    }

    public void initListener() {
        initLiveListener();
    }

    protected void onPause() {
        if (mXXLiveEngine != null) {
            mXXLiveEngine.didEnterBackground();
        }
    }

    protected void onResume() {
        if (mXXLiveEngine != null) {
            mXXLiveEngine.didEnterForeground();
        }
    }

    public void destoryLive() {
        this.onDestroy();
    }

    protected void onDestroy() {
        // The dialog is dismissed and dropped only when it is showing; a hidden dialog stays
        // referenced.
        if (mXXLiveDialog != null && mXXLiveDialog.isShowing()) {
            mXXLiveDialog.dismiss();
            mXXLiveDialog = null;
        }
        if (mXXLiveEngine != null) {
            // Detaching the listener here stops chat messages from reaching the dialog once the
            // room is being torn down.
            mXXLiveEngine.removeIMListener(mXXIMListener);
        }
    }

    protected void start() {
    }

    public void resume() {
    }

    public void hostLeave() {
    }

    public void showLoading() {
        if (mLoading != null) {
            mLoading.show();
        }
    }

    public void hideLoading() {
        if (mLoading != null) {
            mLoading.dismiss();
        }
    }

    public void switchCamera() {
        // Visitors never reach the engine here, since isHost gates each camera, flash and mute
        // call.
        if (isHost() && mXXLiveEngine != null) {
            mXXLiveEngine.switchCamera();
        }
    }

    public boolean isFrontCamera() {
        if (isHost() && mXXLiveEngine != null) {
            // Visitors always get false, as do hosts without an engine.
            return mXXLiveEngine.isFrontCamera();
        }
        return false;
    }

    public void switchFlash() {
        if (isHost() && mXXLiveEngine != null) {
            mXXLiveEngine.switchFlash();
        }
    }

    public void setMute(boolean isMute) {
        if (isHost() && mXXLiveEngine != null) {
            mXXLiveEngine.setMute(isMute);
        }
    }

    public void sendLike(XXCallback callback) {
        if (mXXLiveEngine != null) {
            mXXLiveEngine.sendLike(callback);
        }
    }

    public void setAppRedirection(boolean appRedirection) {
        isAppRedirection = appRedirection;
    }

    public void sendMessage(XXIMMessage msg, XXCallback callback) {
        if (mXXLiveEngine != null) {
            mXXLiveEngine.sendGroupMessage(msg, callback);
        }
    }

    public UserBean getUserInfo() {
        return userInfo;
    }

    public ContentLiveBean getContentLiveBean() {
        return mContentLiveBean;
    }

    public void setUserInfo(UserBean userBean) {
        // Does nothing if either the user or the live bean is null; userInfo itself is not
        // changed.
        if (userBean != null && mContentLiveBean != null)
            mContentLiveBean.setUser(userBean);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {

    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

    }
}
