/*
 * Connects the live SDK's share requests to the app's share screens. init registers the singleton
 * as the SDK's share callback. onShare stores the share parameters and result callback, then opens
 * DemoShareActivity. requestShare forwards the stored parameters to another activity for a result,
 * and resultCallback turns that result code into one report on the stored callback. requestShare
 * needs onShare to have run first, because shareParams is null until then.
 */
package com.zenbefen.android.factory.manager;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.zenbefen.android.factory.DemoShareActivity;
import com.zenbefen.xingxiulivesdk.sdk.XXLiveSDK;
import com.lorvotra.core.sdk.bean.XXShareParams;
import com.lorvotra.core.sdk.callback.XXShareCallback;
import com.lorvotra.core.sdk.callback.XXShareResultCallback;
import com.lorvotra.core.sdk.exception.XXErrorCode;
import com.lorvotra.core.sdk.manager.XXSDKShareManager;

public class DemoShareManager implements XXShareCallback {

    private static final String SCHEME = "xxhost";
    private static final String HOST = "share";
    /**
     * Passed to startActivityForResult by requestShare, so fromActivity's onActivityResult can
     * match the share result by this code.
     */
    public static final int CODE_REQUEST_SHARE = 0xff01;
    public static final int CODE_RESULT_SHARE = 0xff02;

    /**
     * Codes understood by resultCallback; any other value is reported as a failure.
     */
    public static final int RESULT_SHARE_SUCCESS = 0;
    public static final int RESULT_SHARE_FAIL = 1;
    public static final int RESULT_SHARE_CANCEL = 2;

    /**
     * These hold one pending share at a time, so a new onShare replaces any earlier callback that
     * has not been answered.
     */
    private XXShareParams shareParams;
    private XXShareResultCallback shareResultCallback;

    /**
     * volatile lets the double-checked locking in getInstance hand other threads a fully built
     * instance.
     */
    private static volatile DemoShareManager mXXSdkShareManager;

    private DemoShareManager() {

    }

    public static DemoShareManager getInstance() {
        if (mXXSdkShareManager == null) {
            synchronized (XXSDKShareManager.class) {
                if (mXXSdkShareManager == null)
                    mXXSdkShareManager = new DemoShareManager();
            }
        }
        return mXXSdkShareManager;
    }

    public void init() {
        XXLiveSDK.getInstance().setShareCallback(this);
    }

    @Override
    public void onShare(Activity activity, XXShareParams xxShareParams, XXShareResultCallback xxShareResultCallback) {
        shareParams = xxShareParams;
        shareResultCallback = xxShareResultCallback;
        // The SDK callback is not answered here; it stays pending until one of the resultCallback
        // methods runs.
        Intent intent = new Intent(activity, DemoShareActivity.class);
        activity.startActivity(intent);
    }

    public void requestShare(Activity fromActivity) {
        Intent requestIntent = new Intent();
        // The class name is resolved inside fromActivity's package, so renaming that activity
        // breaks this call only at runtime.
        requestIntent.setClassName(fromActivity, "com.zenbefen.android.factory.XxShareActivity");
        requestIntent.putExtra("platform", Integer.valueOf(shareParams.getPlatform()));
        requestIntent.putExtra("title", shareParams.getTitle());
        requestIntent.putExtra("content", shareParams.getContent());
        requestIntent.putExtra("url", shareParams.getUrl());

        // Replace the SDK's default-avatar placeholder with a real image URL
        String shareImageUrl = shareParams.getImage_url();
        // TextUtils.equals accepts null, so a null image URL passes through unchanged.
        if (TextUtils.equals("DefaultAvatar", shareImageUrl)) {
            shareImageUrl = "http://img0.imgtn.bdimg.com/it/u=1260676024,5416250&fm=206&gp=0.jpg";
        }
        requestIntent.putExtra("imageUrl", shareImageUrl);

        fromActivity.startActivityForResult(requestIntent, CODE_REQUEST_SHARE);
    }

    /**
     * For example, 2 leads to onCancel, while an unknown code such as 5 leads to onError, the same
     * as 1.
     */
    public void resultCallback(int resultCode) {
        if (resultCode == RESULT_SHARE_SUCCESS) {
            resultCallbackSuccess();
        } else if (resultCode == RESULT_SHARE_FAIL) {
            resultCallbackFail();
        } else if (resultCode == RESULT_SHARE_CANCEL) {
            resultCallbackCancel();
        } else {
            resultCallbackFail();
        }
    }

    public void resultCallbackSuccess() {
        // Clearing the field after reporting means each callback fires at most once; repeated
        // results, or results before onShare, do nothing.
        if (shareResultCallback != null) {
            shareResultCallback.onSuccess(null);
            shareResultCallback = null;
        }
    }

    public void resultCallbackFail() {
        if (shareResultCallback != null) {
            shareResultCallback.onError(new XXErrorCode("share fail"));
            shareResultCallback = null;
        }
    }

    public void resultCallbackCancel() {
        if (shareResultCallback != null) {
            shareResultCallback.onCancel();
            shareResultCallback = null;
        }
    }
}
