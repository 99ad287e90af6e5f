/*
 * Holds the share settings for the whole SDK: an optional callback that does the actual sharing,
 * and an optional list of allowed platform names. The single instance is created lazily.
 * startXXSDKShare does nothing until a callback is set. Otherwise it converts the platform through
 * XXShareManager and hands the request to that callback. isHaveSharePlatform checks a name against
 * the list, and isShowSharePlatform turns that answer into a View visibility.
 */
package com.lorvotra.core.sdk.manager;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.lorvotra.core.manager.XXShareManager;
import com.lorvotra.core.sdk.bean.XXShareParams;
import com.lorvotra.core.sdk.callback.XXShareCallback;
import com.lorvotra.core.sdk.callback.XXShareResultCallback;

public class XXSDKShareManager {

    private static volatile XXSDKShareManager mXXSDKShareManager;

    /**
     * While this is null, sharing is disabled and startXXSDKShare returns without doing anything.
     */
    private XXShareCallback shareCallback;
    /**
     * Stored by reference exactly as passed to setSharePlatforms. A null value means no
     * restriction.
     */
    private String[] sharePlatforms;

    private XXSDKShareManager() {
    }

    public static XXSDKShareManager getInstance() {
        if (mXXSDKShareManager == null) {
            synchronized (XXSDKShareManager.class) {
                if (mXXSDKShareManager == null) {
                    mXXSDKShareManager = new XXSDKShareManager();
                }
            }
        }
        return mXXSDKShareManager;
    }

    public boolean isShareCallback() {
        return shareCallback != null;
    }
    public XXShareCallback getShareCallback() {
        return shareCallback;
    }

    public void setShareCallback(XXShareCallback shareCallback) {
        this.shareCallback = shareCallback;
    }

    public void setSharePlatforms(String[] sharePlatforms) {
        this.sharePlatforms = sharePlatforms;
    }

    public void startXXSDKShare(Activity context,
                                XXShareParams mXXShareParams,
                                XXShareResultCallback xxSDKShareComplete) {
        if (shareCallback != null) {
            // The platform on the caller's params object is rewritten in place, so the callback
            // sees the SDK form of the name. mXXShareParams must be non-null whenever a callback
            // is set.
            mXXShareParams.setPlatform(
                    XXShareManager.getInstance().getPlatformAsXXSDK(
                            mXXShareParams.getPlatform()
                    )
            );
            Toast.makeText(context, "startXXSDKShare", Toast.LENGTH_SHORT);
            shareCallback.onShare(context, mXXShareParams,xxSDKShareComplete );
        }
    }

    public int isShowSharePlatform(String sharePlatform) {
        // A listed platform, or any platform when no list is set, gives VISIBLE. An unlisted one
        // gives GONE.
        return isHaveSharePlatform(sharePlatform) ? View.VISIBLE : View.GONE;
    }

    /** Without a configured platform list every platform counts as available. */
    public boolean isHaveSharePlatform(String sharePlatform) {
        if (sharePlatforms != null) {
            for (String mSharePlatform : sharePlatforms) {
                // TextUtils.equals handles null safely, so a null entry in the list matches a null
                // query.
                if (TextUtils.equals(mSharePlatform, sharePlatform)) {
                    return true;
                }
            }
            return false;
        }
        return true;
    }
}
