/*
 * Share-panel entry that opens CompPictureShare1Activity and passes the share data as the "extra"
 * bundle. auth does nothing.
 */
package com.zenbefen.android.factory.utils.share;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.zenbefen.android.factory.compshare.R;
import com.zenbefen.android.factory.constants.SharePlatform;
import com.zenbefen.android.factory.picshare.CompPictureShare1Activity;

import java.util.Map;

public class PicShare extends IShare {
    public PicShare(Activity activity) {
        super(activity);
    }

    @Override
    public String getPlatSign() {
        return SharePlatform.SHARE_PICTURE;
    }

    @Override
    public String getName() {
        return getString(R.string.picture_share);
    }

    @Override
    public int getIcon(Map<String, Integer> shareIcons) {
        // The Integer from the map is unboxed, so a missing SHARE_PICTURE key throws
        // NullPointerException.
        return shareIcons.get(SharePlatform.SHARE_PICTURE);
    }

    @Override
    public void send(Bundle data) {
        Intent intent = new Intent(mActivity, CompPictureShare1Activity.class);
        // With null data, the activity starts with no "extra" at all.
        if (data != null) {
            // Removes "bitmap" from the caller's own bundle, so the bitmap never travels in the
            // Intent extras and the caller no longer sees it afterwards.
            data.remove("bitmap");
            intent.putExtra("extra", data);
        }
        mActivity.startActivity(intent);
    }

    @Override
    public void auth(AuthListener listener, boolean getUserInfo) {

    }
}
