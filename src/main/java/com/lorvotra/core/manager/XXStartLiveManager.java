/*
 * Decides what happens when the user asks to start a live broadcast. After a camera permission
 * check, it asks the server for the user's live rights and copies live_right, forbid_living and,
 * if still unset, the host number into the shared UserBean. Then it branches. A user with the
 * right who is not forbidden opens the first configured publish target. A forbidden user goes to
 * the live-permission path. No right, a parse error or a network error goes to the
 * apply-permission path. On this shared instance, each of those paths shows a toast and a
 * certification dialog the first time, and opens a result page on later calls.
 */
package com.lorvotra.core.manager;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Toast;

import cn.zenbefen.base.ui.toast.CustomToast;
import cn.zenbefen.utils.log.DeBugLog;

import com.zenbefen.zbsq.core.R;
import com.lorvotra.core.bean.OnlineParamBean;
import com.lorvotra.core.bean.UserBean;
import com.lorvotra.core.config.ConfigPublish;
import com.lorvotra.core.controller.XingXiuController;
import com.lorvotra.core.engine.UserRestEngine;
import com.lorvotra.core.http.res.NetCode;
import com.lorvotra.core.http.res.ObjectRCB;
import com.lorvotra.core.init.ConfigInit;
import com.lorvotra.core.rest.UserRest;
import com.lorvotra.core.ui.dialog.XXNameCertificateDialog;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class XXStartLiveManager {
    private static final String TAG = "XXStartLiveManager";
    /**
     * volatile lets the double-checked locking in getInstance publish a fully built instance to
     * other threads.
     */
    private volatile static XXStartLiveManager mXXStartLiveManager;
    private UserRestEngine userRestEngine;


    /**
     * Each flag starts true and is cleared after its dialog is first shown. Because the instance
     * is shared, the dialog appears once per process; this class never resets the flags.
     */
    boolean isApplyPermission = true;
    boolean isLivePermission = true;
    // 私有构造函数
    private XXStartLiveManager() {
        if (userRestEngine == null) {
            userRestEngine = new UserRest();
        }
    }

    /**
     * The second null check inside the lock stops two threads that both saw null from each
     * creating an instance.
     */
    public static XXStartLiveManager getInstance() {
        if (mXXStartLiveManager == null) {
            synchronized (XXStartLiveManager.class) {
                if (mXXStartLiveManager == null) {
                    mXXStartLiveManager = new XXStartLiveManager();
                }
            }
        }
        return mXXStartLiveManager;
    }

    public void startLive(final Context context) {
        onclickPublish(context);
    }

    private void onclickPublish(final Context context) {
        if (isHavePermission(context)) {
            userRestEngine.livePermission(UserManager.get().getUserId(), new ObjectRCB<JSONObject>() {
                @Override
                public void onSuccess(JSONObject jsonObject) {
                    try {
                        // getBoolean throws JSONException when a key is absent or not boolean,
                        // which routes to the apply-permission path.
                        boolean live_right = jsonObject.getBoolean("live_right");
                        UserManager.get().getUserBean().setLive_right(live_right);
                        boolean forbid_living = jsonObject.getBoolean("forbid_living");
                        UserManager.get().getUserBean().setForbid_living(forbid_living);
                        String zhubo_number = jsonObject.getString("zhubo_number");
                        // The number is stored only when it is non-empty, is not the literal text
                        // "null", and the bean has none yet, so an existing value is never
                        // overwritten.
                        if (!TextUtils.isEmpty(zhubo_number) && !TextUtils.equals("null", zhubo_number) && TextUtils.isEmpty(UserManager.get().getUserBean().getZhubo_number())) {
                            UserManager.get().getUserBean().setZhubo_number(zhubo_number);
                        }
                        if (live_right) {
                            // 有直播权限，是否禁播
                            if (!forbid_living) {
                                gotoPublishLive(context);
                            } else {
                                goToLivePermission(context);
                            }
                        } else {
                            goToApplyPermission(context);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        goToApplyPermission(context);
                    }
                }
                @Override
                public void onError(NetCode code) {
                    DeBugLog.d(TAG, "onError() called with: code = [" + code + "]");
                    goToApplyPermission(context);
                }
            });
        } else {
            CustomToast.makeText(context.getString(R.string.xx_core_start_live_permission_camera_miss), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 判断是否有相机权限
     */
    private boolean isHavePermission(Context context) {
        boolean flag = true;
        try {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                int permission = context.checkCallingOrSelfPermission(Manifest.permission.CAMERA);
                if (permission != PackageManager.PERMISSION_GRANTED) {
                    flag = false;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return flag;
    }


    /**
     * Without the online parameters only a configuration-missing toast is shown. Otherwise the
     * first call shows a toast and the certification dialog, and later calls open the
     * activity_authority_success component directly.
     */
    private void goToApplyPermission(final Context context) {
        OnlineParamBean mOnlineParamBean = AppDataManager.get().getOnlineParamBean();
        if (mOnlineParamBean != null) {
            if (isApplyPermission) {
                CustomToast.makeText(context, R.string.xx_core_start_live_permission_miss, Toast.LENGTH_SHORT).show();
                XXNameCertificateDialog dialog = getXXNameCertificateDialog(context);
                if (dialog != null) {
                    dialog.show();
                }
                isApplyPermission = false;
            } else {
                XingXiuController.gotoItemComonentClass(context, "component_activity", "activity_authority_success");
            }
        } else {
            CustomToast.makeText(context, R.string.xx_core_start_live_permission_config_miss, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Title, message and buttons are set in the show listener, so they are applied each time the
     * dialog is shown. Submit casts mContext to Activity, so it must be one, opens the
     * activity_authority component and dismisses. Cancel only dismisses.
     */
    public static XXNameCertificateDialog getXXNameCertificateDialog(
            final Context mContext) {
        final XXNameCertificateDialog mXXNameCertificateDialog = new XXNameCertificateDialog(
                mContext, R.style.ObjectInformationActivityDialog);
        mXXNameCertificateDialog
                .setOnShowListener(new DialogInterface.OnShowListener() {
                    @Override
                    public void onShow(DialogInterface dialog) {
                        String title = mContext.getString(R.string.xx_name_certificate_title);
                        String message = mContext.getString(R.string.xx_name_certificate_msg2);
                        mXXNameCertificateDialog
                                .initXXNameCertificateDialog(
                                        title,
                                        message,
                                        new XXNameCertificateDialog.DialogEventClickListener() {

                                            @Override
                                            public void onSubmit() {
                                                XingXiuController.gotoItemComonentClass((Activity) mContext, "component_activity", "activity_authority");
                                                mXXNameCertificateDialog
                                                        .dismiss();
                                            }

                                            @Override
                                            public void onCancel() {
                                                mXXNameCertificateDialog
                                                        .dismiss();
                                            }
                                        });
                    }
                });
        return mXXNameCertificateDialog;
    }


    /**
     * Same as getXXNameCertificateDialog, except that submit opens the activity_live_permission
     * component.
     */
    public static XXNameCertificateDialog getXXNameCertificateDialog2(
            final Context mContext) {
        final XXNameCertificateDialog mXXNameCertificateDialog = new XXNameCertificateDialog(
                mContext, R.style.ObjectInformationActivityDialog);
        mXXNameCertificateDialog
                .setOnShowListener(new DialogInterface.OnShowListener() {
                    @Override
                    public void onShow(DialogInterface dialog) {
                        String title = mContext.getString(R.string.xx_name_certificate_title);
                        String message = mContext.getString(R.string.xx_name_certificate_msg2);
                        mXXNameCertificateDialog
                                .initXXNameCertificateDialog(
                                        title,
                                        message,
                                        new XXNameCertificateDialog.DialogEventClickListener() {

                                            @Override
                                            public void onSubmit() {
                                                XingXiuController.gotoItemComonentClass((Activity) mContext, "component_activity", "activity_live_permission");
                                                mXXNameCertificateDialog
                                                        .dismiss();
                                            }

                                            @Override
                                            public void onCancel() {
                                                mXXNameCertificateDialog
                                                        .dismiss();
                                            }
                                        });
                    }
                });
        return mXXNameCertificateDialog;
    }

    /**
     * Later calls open the authority success page with a "from" extra of LivePermisson, so the
     * target page can tell this path from the apply-permission one.
     */
    private void goToLivePermission(final Context context) {
        if (isLivePermission) {
            CustomToast.makeText(context, R.string.xx_core_live_permission_miss, Toast.LENGTH_SHORT).show();
            XXNameCertificateDialog dialog = getXXNameCertificateDialog2(context);
            if (dialog != null) {
                dialog.show();
            }
            isLivePermission = false;
        } else {
            Bundle bundle = new Bundle();
            bundle.putString("from", "LivePermisson");
            XingXiuController.gotoItemComonentClass(context, "component_activity", "activity_authority_success", bundle);
        }
    }


    /**
     * Only the first publish configuration is used; nothing happens when the list is null or
     * empty, or when its target is empty.
     */
    private void gotoPublishLive(Context context) {
        List<ConfigPublish> configPublishList = ConfigInit.getmConfigPublishs();
        if (configPublishList != null && configPublishList.size() > 0) {
            String target_action = configPublishList.get(0).getTarget();
            if (!TextUtils.isEmpty(target_action)) {
                XingXiuController.gotoPublish(context, target_action);
            }
        }
    }

    /**
     * Returns false when there is no user bean, otherwise the live_right flag as last stored, for
     * example by onclickPublish.
     */
    private boolean isPublishPermission() {
        UserBean userBean = UserManager.get().getUserBean();
        if (userBean == null) {
            return false;
        }
        return userBean.isLive_right();
    }
}
