/*
 * Builds the list of share targets from configuration, loads a picture as a bitmap for sharing,
 * and hands content to a target. getSharePlats reads comma-separated platform keys, falls back to
 * the six built-in keys, and maps each known key to a new target bound to the activity. displayImg
 * turns the image loader's two callbacks into one bitmap-or-null answer. startShare either starts
 * the target's sign-in or sends the bundle at once.
 */
package com.zenbefen.android.factory.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;

import com.zenbefen.android.factory.constants.SharePlatform;
import com.zenbefen.android.factory.util.ConfigureUtils;
import com.zenbefen.android.factory.util.ui.ImageLoaderUtil;
import com.zenbefen.android.factory.utils.share.IShare;
import com.zenbefen.android.factory.utils.share.PicShare;
import com.zenbefen.android.factory.utils.share.QQ;
import com.zenbefen.android.factory.utils.share.QQZone;
import com.zenbefen.android.factory.utils.share.SinaWeibo;
import com.zenbefen.android.factory.utils.share.WeiXin;
import com.zenbefen.android.factory.utils.share.WeiXinMoments;
import com.zenbefen.android.inter.LoadingImageListener;

import java.util.ArrayList;

/**
 * 分享：应用配置的分享平台（attrs/share_plant，逗号分隔的平台键），取图，发出分享
 */
public class ShareUtils {
    /**
     * Fallback used when the configuration has no share_plant value; the order of the keys here
     * sets the order of the returned list.
     */
    private static final String DEFAULT_PLATS = SharePlatform.SHARE_WEIXINFRIEND + "," + SharePlatform.SHARE_WEIXINTIMELINE + ","
            + SharePlatform.SHARE_SINA + "," + SharePlatform.SHARE_QQ + "," + SharePlatform.SHARE_QQZONE + "," + SharePlatform.SHARE_PICTURE;

    public static ArrayList<IShare> getSharePlats(Activity activity) {
        ArrayList<IShare> plats = new ArrayList<>();
        // Keys are split on commas and trimmed, so spaces around a key are fine. Unknown or empty
        // keys fall to default and are dropped, and a repeated key adds a second target: a value
        // listing the QQ key, an unknown word, then the QQ key again gives two QQ targets.
        for (String sign : ConfigureUtils.getMultiValue(ConfigureUtils.config_map, "attrs/share_plant", DEFAULT_PLATS).split(",")) {
            switch (sign.trim()) {
                case SharePlatform.SHARE_WEIXINFRIEND:
                    // Both WeChat targets are built with closeAfterShare false, so the panel stays
                    // open after the hand-off to WeChat.
                    plats.add(new WeiXin(activity, false));
                    break;
                case SharePlatform.SHARE_WEIXINTIMELINE:
                    plats.add(new WeiXinMoments(activity, false));
                    break;
                case SharePlatform.SHARE_SINA:
                    plats.add(new SinaWeibo(activity));
                    break;
                case SharePlatform.SHARE_QQ:
                    plats.add(new QQ(activity));
                    break;
                case SharePlatform.SHARE_QQZONE:
                    plats.add(new QQZone(activity));
                    break;
                case SharePlatform.SHARE_PICTURE:
                    plats.add(new PicShare(activity));
                    break;
                default:
                    break;
            }
        }
        return plats;
    }

    /** Loads the picture; the listener hears the bitmap, or null when it fails. */
    public static void displayImg(Context context, String url, final IDisplayImgListener listener) {
        ImageLoaderUtil.loadingImg(context, url, new LoadingImageListener() {
            @Override
            public <T> void onResourceReady(T resource) {
                // A resource that is not a Bitmap is reported as null, the same as a failed load.
                listener.displayListener(resource instanceof Bitmap ? (Bitmap) resource : null);
            }

            @Override
            public void onLoadFailed() {
                listener.displayListener(null);
            }
        });
    }

    /** Shares the data to the platform; with auth, signs in to it first (the listener hears how). */
    public static void startShare(Activity activity, String sign, IShare share, Bundle data, IShare.AuthListener listener, boolean auth) {
        // With auth true nothing is sent, so sending needs a later call with auth false.
        if (auth) {
            share.auth(listener, false);
        } else {
            share.send(data);
        }
    }

    /**
     * Receives the loaded bitmap, or null when loading failed or produced something other than a
     * bitmap.
     */
    public interface IDisplayImgListener {
        void displayListener(Bitmap loadedImage);
    }
}
