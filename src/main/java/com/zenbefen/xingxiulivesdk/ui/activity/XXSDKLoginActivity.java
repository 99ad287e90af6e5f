/*
 * Logs the user held by XXSDKUserManager in through UserRestEngine.m2oLogin while a loading GIF is
 * shown, then reports the result to XXM2oLoginManager and closes. On success the returned user is
 * stored in UserManager. A user without a nick name is sent to an info-edit component instead.
 * Results go through onCallback, which waits two seconds before notifying and finishing.
 */
package com.zenbefen.xingxiulivesdk.ui.activity;

import android.text.TextUtils;
import android.util.Log;

import com.zenbefen.xingxiulivesdk.R;
import com.sytetec.livelib.ui.activity.BaseActivity;
import com.lorvotra.core.bean.UserBean;
import com.lorvotra.core.controller.XingXiuController;
import com.lorvotra.core.engine.UserRestEngine;
import com.lorvotra.core.http.res.NetCode;
import com.lorvotra.core.http.res.ObjectRCB;
import com.lorvotra.core.manager.UserManager;
import com.lorvotra.core.rest.UserRest;
import com.lorvotra.core.sdk.bean.XXUserBean;
import com.lorvotra.core.sdk.exception.XXErrorCode;
import com.lorvotra.core.sdk.manager.XXM2oLoginManager;
import com.lorvotra.core.sdk.manager.XXSDKUserManager;
import com.lorvotra.core.ui.gif.GifView;

public class XXSDKLoginActivity extends BaseActivity {

    private final static String TAG = "XXSDKLoginActivity";

    private UserRestEngine userRestEngine;

    @Override
    protected void initFirst() {

    }

    @Override
    protected int setContentView() {
        return R.layout.activity_loading;
    }

    @Override
    protected void initView() {
        initToolbar();
        // loginM2o uses this engine, so it must exist before loginM2o runs from initData.
        userRestEngine = new UserRest();

    }

    private void initToolbar() {
        setToolbarHide();
    }



    @Override
    protected void initData() {
        loginM2o();

        GifView gifs = (GifView) findViewById(R.id.main_gif);
        gifs.setGifImage(getResources().openRawResource(R.raw.request_layout_gif));
    }


    @Override
    protected void initListener() {
    }



    @Override
    protected void initOther() {


    }

    private void loginM2o() {
        XXUserBean userBean = XXSDKUserManager.getInstance().getUserBean();
        // With no user to log in, failure is reported without an error code.
        if (userBean == null) {
            Log.e(TAG, "userBean is null");
            onCallback(false);
            return;
        }
        // 用户账号登录
        userRestEngine.m2oLogin(userBean, new ObjectRCB<com.lorvotra.core.bean.UserBean>() {
            @Override
            public void onSuccess(com.lorvotra.core.bean.UserBean data) {
                // Answers that arrive once the activity is finishing are dropped, so no login is
                // stored and no result is reported.
                if (isFinishing()){
                    return;
                }
                UserManager.get().loginedUser(data);
                    // An empty or null nick name opens the info-edit component and closes this
                    // screen without calling onCallback, so this branch reports no result.
                    if (TextUtils.isEmpty(data.getNick_name())) {
                        XingXiuController.gotoItemComonentClass(XXSDKLoginActivity.this, "component_activity", "activity_info_edit");
                        finish();
                    } else {
                        onCallback(true);
                    }

            }

            @Override
            public void onError(NetCode error_code) {
                if (isFinishing()){
                    return;
                }
                // Stored so onCallback can pass the server's code and message along with the
                // failure.
                errorCode = new XXErrorCode(error_code.code, error_code.msg);
                onCallback(false);
            }
        });

    }

    private XXErrorCode errorCode;

    private void onCallback(final boolean success) {
        // The 2000 ms delay runs on mHandler, and errorCode is read when the delay ends.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // The error code is passed only on a failure with a stored code; success and the
                // null-user failure use the one-argument form.
                if (errorCode != null && !success) {
                    XXM2oLoginManager.getInstance().notifyLoginResult(success, errorCode);
                } else {
                    XXM2oLoginManager.getInstance().notifyLoginResult(success);
                }
                finish();
            }
        }, 2000);
    }
}
