/*
 * The one method gives the host the activity, the content and the callback for its success, error
 * or cancel report.
 */
package com.lorvotra.core.sdk.callback;

import android.app.Activity;

import com.lorvotra.core.sdk.bean.XXShareParams;

/**
 * 由宿主应用实现：收到分享请求后分享，并经resultCallback报回结果
 */
public interface XXShareCallback {

    void onShare(Activity activity, XXShareParams shareParams, XXShareResultCallback resultCallback);
}
