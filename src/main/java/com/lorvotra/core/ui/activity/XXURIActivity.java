/*
 * Base for screens opened through a URI that should lead to a live stream. initData first checks
 * login, then parses the intent's data string and looks for the "id" parameter. It fetches that
 * content's detail, opens the live watch screen and finishes. Every failing step goes through
 * error, which shows a toast and finishes. If the user is not logged in, the SDK login runs.
 * Success calls initData again to restart the whole chain, while failure, cancel or a login that
 * cannot start finishes the activity.
 */
package com.lorvotra.core.ui.activity;

import android.text.TextUtils;
import android.widget.Toast;

import cn.zenbefen.base.ui.activity.BaseActivity;
import cn.zenbefen.base.ui.progress.ProgressHold;
import cn.zenbefen.base.ui.toast.CustomToast;

import com.lorvotra.core.bean.ContentBean;
import com.lorvotra.core.controller.XingXiuController;
import com.lorvotra.core.engine.ContentsRestEngine;
import com.lorvotra.core.http.res.NetCode;
import com.lorvotra.core.http.res.ObjectRCB;
import com.lorvotra.core.manager.UserManager;
import com.lorvotra.core.rest.ContentsRest;
import com.lorvotra.core.sdk.callback.XXLoginResultCallback;
import com.lorvotra.core.sdk.manager.XXSDKLoginManager;
import com.lorvotra.core.utils.XXInnerUriUtils;

import java.util.Map;

public abstract class XXURIActivity extends BaseActivity {
    /**
     * Query parameter name whose value is sent as the content id to getLiveContentDetail.
     */
    private static final String KEY_LIVE_ID = "id";
    private ContentsRestEngine contentsRestEngine;

    @Override
    protected void initView() {
        setToolbarHide();
        contentsRestEngine = new ContentsRest();
    }

    @Override
    protected void initData() {
        // Parsing runs only when already logged in; otherwise checkLogin has started login, whose
        // success callback re-enters initData.
        if (checkLogin()) {
            String dataString = getIntent().getDataString();
            parseDataStr(dataString);
        }
    }

    /**
     * 检查登录状态
     */
    protected boolean checkLogin() {
        // Returns false as soon as login is needed, so the caller stops and waits for the login
        // callbacks.
        boolean loggedIn = true;
        if (!UserManager.get().isLogin()) {
            loggedIn = false;
            CustomToast.makeText(this, "请先登录!", Toast.LENGTH_SHORT).show();
            login();
        }
        return loggedIn;
    }

    /**
     * 登陆
     */
    protected void login() {
        boolean ret = XXSDKLoginManager.getInstance().login(this, new XXLoginResultCallback() {
            @Override
            public void onLoginSuccess() {
                initData();
            }

            @Override
            public void onLoginFail() {
                finish();
            }

            @Override
            public void onLoginCancel() {
                finish();
            }
        });
        // A false return from login means no callback will come, so the activity finishes here
        // instead of waiting.
        if (!ret) {
            finish();
        }
    }

    /**
     * 解析字符串
     */
    protected void parseDataStr(String dataStr) {
        String uriParamsStr = XXInnerUriUtils.getUriParamsStr(dataStr);
        if (TextUtils.isEmpty(uriParamsStr)) {
            // The 0x00 and 0x01 tags in the two no-parameter messages tell apart which parsing
            // stage found nothing.
            error("没有参数,请检查0x00!");
        } else {
            parseParamsStr(uriParamsStr);
        }
    }

    /**
     * 解析参数
     */
    private void parseParamsStr(String uriParamsStr) {
        Map<String, String> uriParamsMap = XXInnerUriUtils.getUriParamsMap(uriParamsStr);
        if (uriParamsMap != null && uriParamsMap.size() > 0) {
            handleParamsMap(uriParamsMap);
        } else {
            error("没有参数,请检查0x01!");
        }
    }

    private void handleParamsMap(Map<String, String> uriParamsMap) {
        // A present key with an empty value passes this check and is caught by handleLiveId with
        // its own message.
        if (uriParamsMap.containsKey(KEY_LIVE_ID)) {
            String live_id = uriParamsMap.get(KEY_LIVE_ID);
            handleLiveId(live_id);
        } else {
            error("找不到视频源标识符,请检查!");
        }
    }

    private void handleLiveId(String live_id) {
        if (TextUtils.isEmpty(live_id)) {
            error("视频源标识符为空!");
        } else {
            getLiveData(live_id);
        }
    }

    /**
     * 获取直播详情
     */
    private void getLiveData(String live_id) {
        // The loading indicator is hidden first in both callbacks, before the finishing check, so
        // it is cleared even if the activity is closing.
        ProgressHold.showLoading(XXURIActivity.this);
        contentsRestEngine.getLiveContentDetail(live_id, new ObjectRCB<ContentBean>() {
            @Override
            public void onSuccess(final ContentBean contentBean) {
                ProgressHold.hideLoading();
                if (!XXURIActivity.this.isFinishing()) {
                    // A successful response with no content body is treated as a missing stream.
                    if (contentBean != null) {
                        gotoLiveWatch(contentBean);
                    } else {
                        error("找不到该直播!!!");
                    }
                }

            }

            @Override
            public void onError(final NetCode code) {
                ProgressHold.hideLoading();
                if (!XXURIActivity.this.isFinishing()) {
                    error(code.msg);
                }
            }
        });
    }

    /**
     * 去看直播
     */
    private void gotoLiveWatch(ContentBean contentBean) {
        XingXiuController.goToLiveWatch(this, contentBean);
        // Finishing after starting the watch screen keeps this screen out of the back stack.
        finish();
    }


    /**
     * Protected so subclasses can end the flow the same way: toast the message, then finish.
     */
    protected void error(String msg) {
        CustomToast.makeText(this, msg, Toast.LENGTH_SHORT).show();
        finish();
    }


}
