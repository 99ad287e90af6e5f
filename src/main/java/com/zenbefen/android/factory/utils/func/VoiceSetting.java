/*
 * Share panel entry that opens a two-choice dialog for the reading voice, stores the tapped index
 * under voice_setting and closes the panel; 0 is the standard female voice and 1 the standard male
 * voice.
 */
package com.zenbefen.android.factory.utils.func;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;

import com.zenbefen.android.factory.constants.SharePlatform;
import com.zenbefen.android.factory.utils.share.IShare;
import com.zenbefen.android.util.SharedPreferenceService;

import java.util.Map;

/**
 * 语音设置：朗读正文的声音（女声、男声），存在 voice_setting
 */
public class VoiceSetting extends IShare {
    /**
     * Public preference key shared with readers of this setting; the stored values are the row
     * positions of the dialog below.
     */
    public static final String VOICE_SETTING = "voice_setting";

    public VoiceSetting(Activity activity) {
        super(activity);
    }

    @Override
    public String getPlatSign() {
        return SharePlatform.SHARE_VOICE;
    }

    @Override
    public String getName() {
        return "语音设置";
    }

    @Override
    public int getIcon(Map<String, Integer> shareIcons) {
        return shareIcons.get(getPlatSign());
    }

    @Override
    public void send(Bundle data) {
        final SharedPreferenceService sp = SharedPreferenceService.getInstance(mActivity);
        // The preselected row is the stored index, or 0 (female) when unset. Dismissing without a
        // tap writes nothing.
        new AlertDialog.Builder(mActivity).setTitle(getName())
                .setSingleChoiceItems(new String[]{"标准女声", "标准男声"}, sp.get(VOICE_SETTING, 0),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // The tapped position is saved as is, so reordering the array
                                // changes what stored values mean.
                                sp.put(VOICE_SETTING, which);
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
