/*
 * Invisible host for a blocking dialog that tells the user their session was ended from another
 * client. The intent must carry an action string under the class-name key. If it is missing or
 * empty, the activity finishes at once; the kicked-offline action logs the user out and shows the
 * dialog; any other value leaves the transparent activity open with nothing shown. The dialog
 * cannot be cancelled and consumes Back, and its one button calls exitActivitys on the
 * application.
 */
package com.lorvotra.core.ui.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.WindowManager;

import cn.zenbefen.base.BaseApplication;

import com.zenbefen.zbsq.core.R;
import com.lorvotra.core.manager.UserManager;

/**
 * 用户异常Activity
 */
public class UserExceptionActivity extends ActivityBase {


    @Override
    protected int setContentView() {
        return R.layout.xx_core_activity_user_exception;
    }

    @Override
    protected void initFirst() {
        // fully transparent window, only the dialog is visible
        WindowManager.LayoutParams lp_window = getWindow().getAttributes();
        lp_window.alpha = 0f;
        getWindow().setAttributes(lp_window);
    }

    @Override
    protected void initView() {
        // Only the dialog should appear, so the toolbar is hidden as well as the window being made
        // transparent.
        setToolbarHide();
    }

    @Override
    protected void initData() {
        handleIntentData();
    }

    @Override
    protected void initListener() {

    }

    @Override
    protected void initOther() {

    }

    private void handleIntentData() {
        Bundle mBundle = getIntent().getExtras();
        // The bundle key and the kicked action value are fixed strings that the launching code
        // must match exactly.
        if (mBundle != null && mBundle.containsKey("com.lorvotra.core.ui.activity.UserExceptionActivity")) {
            String exception_action = mBundle.getString("com.lorvotra.core.ui.activity.UserExceptionActivity");
            if (TextUtils.isEmpty(exception_action)) {
                finish();
            } else {
                if (TextUtils.equals(exception_action, "com.lorvotra.core.ui.activity.UserExceptionActivity.kicked.offline.by.other.client")) {
                    handleUserKicked();
                }
            }
        } else {
            finish();
        }
    }

    private void handleUserKicked() {
        // Logs out before the dialog appears, so the session is cleared even if the button is
        // never pressed.
        UserManager.get().logoutUser();
        AlertDialog.Builder builder_user_kicked = new AlertDialog.Builder(this);
        // Combined with the key listener below, this keeps Back and outside touches from
        // dismissing the dialog.
        builder_user_kicked.setCancelable(false);
        builder_user_kicked.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // Returning true consumes only the Back key; other keys pass through to the
                // dialog.
                return keyCode == KeyEvent.KEYCODE_BACK;
            }
        });
        builder_user_kicked.setTitle(R.string.broad_user_kicked_title);
        builder_user_kicked.setMessage(R.string.broad_user_kicked_message);
        builder_user_kicked.setNegativeButton(R.string.broad_user_kicked_exit, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The dialog's only exit path.
                BaseApplication.getInstance().exitActivitys();
            }
        });
        builder_user_kicked.show();
    }
}
