/*
 * Share panel entry that opens a single-choice dialog of three text sizes, stores the tapped index
 * under the detail font preference key and then closes the panel. The stored index is 0, 1 or 2 in
 * the order small, standard, large, the same value the settings screen uses.
 */
package com.zenbefen.android.factory.utils.func;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;

import com.zenbefen.android.factory.constants.SharePlatform;
import com.zenbefen.android.factory.util.UserSettingUtil;
import com.zenbefen.android.factory.utils.share.IShare;
import com.zenbefen.android.util.SharedPreferenceService;

import java.util.Map;

/**
 * 字体设置：正文的字号（小、标准、大），与设置界面的字号同一个
 */
public class Font extends IShare {

    public Font(Activity activity) {
        super(activity);
    }

    @Override
    public String getPlatSign() {
        return SharePlatform.SHARE_FONT;
    }

    @Override
    public String getName() {
        return "字体设置";
    }

    @Override
    public int getIcon(Map<String, Integer> shareIcons) {
        return shareIcons.get(getPlatSign());
    }

    @Override
    public void send(Bundle data) {
        final SharedPreferenceService sp = SharedPreferenceService.getInstance(mActivity);
        // The preselected row is the stored index, or 1 (standard) when nothing is stored yet. The
        // listener runs only on a tap, so closing the dialog with back or an outside touch keeps
        // the old value.
        new AlertDialog.Builder(mActivity).setTitle(getName())
                .setSingleChoiceItems(new String[]{"小", "标准", "大"}, sp.get(UserSettingUtil.NEWS_DETAIL_FONT, 1),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // which is the tapped row's position and is written as is, so the
                                // stored value changes meaning if this array's order changes.
                                sp.put(UserSettingUtil.NEWS_DETAIL_FONT, which);
                                dialog.dismiss();
                                // A choice closes both the dialog and the panel activity.
                                finishActivity();
                            }
                        }).show();
    }

    @Override
    public void auth(AuthListener listener, boolean getInfo) {
    }
}
