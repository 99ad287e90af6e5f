/*
 * Static helpers for the live room. Two of them build dialogs that the caller must show, one
 * checks that a share platform's app is installed and shows a notice when it is not, and two read
 * the app label and format an elapsed time.
 */
package com.sytetec.livelib.utils;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.lorvotra.core.bean.OnlineParamBean;
import com.lorvotra.core.controller.XingXiuController;
import com.lorvotra.core.manager.AppDataManager;
import com.sytetec.livelib.ui.dialog.XXIsShareAvilibleDialog;
import com.sytetec.livelib.ui.dialog.XXSendGiftNoMoneyDialog;
import com.sytetec.livelib.ui.dialog.XXShareErrorDialog;
import com.zenbefen.zbsq.live.R;

import java.util.Locale;

/**
 * 直播间用到的对话框和格式化
 */
public class Util {

    /** 余额不足：去充值（开了支付时到余额页，否则到兑换页）或取消 */
    public static XXSendGiftNoMoneyDialog getXXSendGiftNoMoneyDialog(final Activity activity) {
        // The dialog's text and buttons are set in the show listener rather than here, so they are
        // filled in each time the caller shows it.
        final XXSendGiftNoMoneyDialog dialog = new XXSendGiftNoMoneyDialog(activity, R.style.ObjectInformationActivityDialog);
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialogInterface) {
                dialog.initXXSendGiftNoMoneyDialog(activity.getString(R.string.xx_live_sendift_nomoeny_title),
                        activity.getString(R.string.xx_live_sendift_nomoeny_message),
                        new XXSendGiftNoMoneyDialog.DialogEventClickListener() {
                            @Override
                            public void onSubmit() {
                                // Read at click time, so the current online parameters decide the
                                // target. A missing bean or module counts as no payment and leads
                                // to the exchange page.
                                OnlineParamBean params = AppDataManager.get().getOnlineParamBean();
                                boolean pay = params != null && params.getModule() != null && params.getModule().isPay();
                                XingXiuController.gotoItemComonentClass(activity, "component_activity",
                                        pay ? "activity_user_balance" : "activity_exchange");
                            }

                            @Override
                            public void onCancel() {
                            }
                        });
            }
        });
        return dialog;
    }

    /** 分享失败 */
    public static XXShareErrorDialog getXXShareErrorDialog(Activity activity) {
        return new XXShareErrorDialog(activity, R.style.ObjectInformationActivityDialog);
    }

    /** 分享平台的应用是否已安装；没有安装时提示 */
    public static boolean isShareAvilible(Activity activity, String platform) {
        // Any platform other than the named ones, including null, falls back to the last package;
        // qq and qzone share one package.
        String pkg = "weibo".equals(platform) ? "com.sina.weibo"
                : "qq".equals(platform) || "qzone".equals(platform) ? "com.tencent.mobileqq" : "com.tencent.mm";
        try {
            // getPackageInfo throws NameNotFoundException when the package is absent, so reaching
            // the next line means it is installed.
            activity.getPackageManager().getPackageInfo(pkg, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            // The notice is built and shown right here, so callers only need to act on the
            // returned false.
            XXIsShareAvilibleDialog dialog = new XXIsShareAvilibleDialog(activity, R.style.ObjectInformationActivityDialog);
            dialog.initXXIsShareAvilibleDialog(activity.getString(R.string.xx_live_share_not_installed), null, null);
            dialog.show();
            return false;
        }
    }

    public static String getAppName(Context context) {
        ApplicationInfo info = context.getApplicationInfo();
        // String.valueOf turns the CharSequence label into a String.
        return String.valueOf(context.getPackageManager().getApplicationLabel(info));
    }

    /** 秒数写成"分:秒"，如125秒为"02:05" */
    public static String getLiveTime(int seconds) {
        // Minutes are not capped at 59 because there is no hour field: 3725 seconds gives 62:05.
        // Locale.US keeps the digits ASCII whatever the device locale.
        return String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60);
    }
}
