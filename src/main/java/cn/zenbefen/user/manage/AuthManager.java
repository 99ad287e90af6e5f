/*
 * Runs QQ sign-in from an eager singleton: qqLogin creates a Tencent SDK instance for the app id
 * and starts login with scope "all", and on completion posts the SDK's JSON response to
 * UserRest.bind with an empty parameter map. A successful bind stores the user as logged in, opens
 * the recommended-follow activity component and finishes the calling activity. Every final
 * outcome, success, either kind of error, or cancel, hides the ProgressHold dialog.
 */
package cn.zenbefen.user.manage;

import android.app.Activity;
import android.widget.Toast;

import cn.zenbefen.base.ui.progress.ProgressHold;
import cn.zenbefen.base.ui.toast.CustomToast;

import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;
import com.zenbefen.android.base.variable.Variable;
import com.lorvotra.core.bean.UserBean;
import com.lorvotra.core.controller.XingXiuController;
import com.lorvotra.core.http.res.NetCode;
import com.lorvotra.core.http.res.ObjectRCB;
import com.lorvotra.core.manager.UserManager;
import com.lorvotra.core.rest.UserRest;

import org.json.JSONObject;

import java.util.HashMap;

/**
 * 第三方登录: QQ sign-in through the QQ connect SDK; its answer is bound to an account on the
 * server (bind/, provider "qq"), which logs the user in as the phone login does.
 */
public class AuthManager {
    private static final AuthManager instance = new AuthManager();

    public static AuthManager get() {
        return instance;
    }

    public void qqLogin(final Activity activity) {
        Tencent.createInstance(Variable.TENCENT_ZONE_APP_ID, activity).login(activity, "all", new IUiListener() {
            @Override
            public void onComplete(Object response) {
                // The response is cast to JSONObject; the loading dialog stays up until one of the
                // bind callbacks below runs.
                new UserRest().bind("qq", (JSONObject) response, new HashMap<String, Object>(), new ObjectRCB<UserBean>() {
                    @Override
                    public void onSuccess(UserBean userBean) {
                        ProgressHold.hideLoading();
                        // The user is stored before navigating, so the next screen starts in the
                        // logged-in state.
                        UserManager.get().loginedUser(userBean);
                        XingXiuController.gotoItemComonentClass(activity, "component_activity", "activity_recommend_follow");
                        // Finishing the calling screen keeps Back from returning to it after
                        // sign-in.
                        activity.finish();
                    }

                    @Override
                    public void onError(NetCode code) {
                        ProgressHold.hideLoading();
                        // Server failures show code.msg in a long toast; SDK errors below use a
                        // short toast with the SDK's message.
                        CustomToast.makeText(activity, code.msg, Toast.LENGTH_LONG).show();
                    }
                });
            }

            @Override
            public void onError(UiError e) {
                ProgressHold.hideLoading();
                CustomToast.makeText(activity, e.errorMessage, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onCancel() {
                ProgressHold.hideLoading();
            }
        });
    }
}
