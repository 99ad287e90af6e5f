package com.zenbefen.android.factory.utils.share;

import android.app.Activity;
import android.os.Bundle;

import java.util.Map;

/**
 * 分享面板的一项：一个分享平台，或一个功能（复制链接、收藏、举报等）。
 * send 收到分享的内容：title、content、content_url、pic_url，图片分享时 bitmap（PNG 字节）
 */
public abstract class IShare {
    protected Activity mActivity;
    private String platName;
    private OnShareResultListener resultListener;

    public IShare(Activity activity) {
        mActivity = activity;
    }

    /** The key of the platform (SharePlatform), also its icon's key. */
    public String getPlatSign() {
        return "";
    }

    public abstract String getName();

    public abstract int getIcon(Map<String, Integer> shareIcons);

    public abstract void send(Bundle data);

    /** Signs in to the platform first (getInfo: also read the user's profile). */
    public abstract void auth(AuthListener listener, boolean getInfo);

    /** The name the panel shows, when set; else getName(). */
    public String getPlatName() {
        return platName != null ? platName : getName();
    }

    public void setPlatName(String platName) {
        this.platName = platName;
    }

    public String getString(int resId) {
        return mActivity.getString(resId);
    }

    /** Closes the share panel. */
    public void finishActivity() {
        mActivity.finish();
    }

    /** Hears how a platform's share ended: 0 shared, 1 failed, 2 cancelled. */
    public void setOnShareResultListener(OnShareResultListener listener) {
        resultListener = listener;
    }

    protected void shareResult(int result) {
        if (resultListener != null) {
            resultListener.onShareResult(result);
        }
    }

    public interface OnShareResultListener {
        void onShareResult(int result);
    }

    public interface AuthListener {
        void onAuthSuccess(IShare share);

        void onAuthFail(IShare share, String error);
    }
}
