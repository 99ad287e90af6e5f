/*
 * Share panel entry that puts the content's link on the clipboard as plain text, confirms with a
 * toast and closes the panel; it has no sign-in step.
 */
package com.zenbefen.android.factory.utils.func;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Bundle;
import android.widget.Toast;

import com.zenbefen.android.factory.constants.SharePlatform;
import com.zenbefen.android.factory.utils.share.IShare;

import java.util.Map;

/**
 * 复制链接：内容的地址（content_url）放进剪贴板
 */
public class CopyLink extends IShare {

    public CopyLink(Activity activity) {
        super(activity);
    }

    @Override
    public String getPlatSign() {
        return SharePlatform.SHARE_COPYLINK;
    }

    @Override
    public String getName() {
        return "复制链接";
    }

    @Override
    public int getIcon(Map<String, Integer> shareIcons) {
        // The icon is looked up by this entry's platform key in the map the panel passes in.
        return shareIcons.get(getPlatSign());
    }

    @Override
    public void send(Bundle data) {
        ClipboardManager clipboard = (ClipboardManager) mActivity.getSystemService(Context.CLIPBOARD_SERVICE);
        // A missing content_url gives an empty clip rather than null text; the clip's label is
        // link.
        clipboard.setPrimaryClip(ClipData.newPlainText("link", data.getString("content_url", "")));
        Toast.makeText(mActivity, "链接已复制", Toast.LENGTH_SHORT).show();
        // The hosting activity is finished once the copy is done, which closes the panel.
        finishActivity();
    }

    @Override
    public void auth(AuthListener listener, boolean getInfo) {
    }
}
