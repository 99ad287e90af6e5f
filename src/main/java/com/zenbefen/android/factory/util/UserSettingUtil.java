/*
 * Backs the user-centre settings rows, each method wiring one view or action to shared state.
 * Font, night mode and push choices are read from and written to the SharedPreferenceService
 * passed in. Login is checked through the factory Variable token. Logout clears the FinalDb
 * SettingBean rows and the base Variable user fields, then calls LoginUtil.syncUser. Network
 * actions go through DataRequestUtil and report by Toast, and screen changes go through Go2Util
 * with this instance's sign.
 */
package com.zenbefen.android.factory.util;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.zenbefen.android.base.bean.SettingBean;
import com.zenbefen.android.factory.bean.UserBean;
import com.zenbefen.android.factory.login.LoginUtil;
import com.zenbefen.android.factory.variable.Variable;
import com.zenbefen.android.main.setting.AboutActivity;
import com.zenbefen.android.util.HGLNet;
import com.zenbefen.android.util.SharedPreferenceService;

import net.tsz.afinal.FinalDb;

import org.json.JSONObject;

import java.io.File;
import java.util.Locale;
import java.util.Map;

import cn.jpush.android.api.JPushInterface;

/**
 * 用户中心的设置和操作：签到、修改资料、推荐给好友、字号、夜间模式、推送开关、缓存、关于、评分、退出登录。
 * 登录和推送的状态与应用共用
 */
public class UserSettingUtil {
    /**
     * Preference key for the article font index: 0, 1 or 2.
     */
    public static final String NEWS_DETAIL_FONT = "news_detail_font";
    /**
     * Preference key for the night-mode flag.
     */
    public static final String NEWS_DETAIL_NIGHT = "news_detail_night";
    private final Context mContext;
    private final FinalDb fdb;
    private final SharedPreferenceService sp;
    /**
     * Passed along to every Go2Util and LoginUtil call made here.
     */
    private final String sign;

    public UserSettingUtil(Context context, FinalDb fdb, SharedPreferenceService sp, String sign) {
        mContext = context;
        this.fdb = fdb;
        this.sp = sp;
        this.sign = sign;
    }

    public void getVersion(boolean show, TextView view) {
        view.setText("V " + Util.getVersionName(mContext));
        // The text is set even when the view is then hidden.
        view.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    public void getTechnicalSupport(TextView view) {
        // Shows an empty text when baseset_map has no technical_support; the view is made visible
        // in every case.
        view.setText(ConfigureUtils.getMultiValue(ConfigureUtils.baseset_map, "technical_support", ""));
        view.setVisibility(View.VISIBLE);
    }

    /** The profile screen with the user's data. */
    public void goUpdateInfoNew(UserBean bean, String type) {
        Bundle bundle = new Bundle();
        bundle.putString("type", type);
        // The bean travels as a Serializable extra under "bean".
        bundle.putSerializable("bean", bean);
        Go2Util.startDetailActivity(mContext, sign, "ModUserCenterStyle4UpdateInfo", null, bundle);
    }

    /** Checks in for today (the config's userInfo/sign), unless isSign says it's done. */
    public void goCheckIn(int isSign, View view, final CheckInActionListener listener) {
        // Without a token, the login screen opens and no request is sent.
        if (Util.isEmpty(Variable.SETTING_USER_TOKEN)) {
            LoginUtil.getInstance(mContext).goLogin(sign, null);
            return;
        }
        // Any non-zero isSign counts as already checked in.
        if (isSign != 0) {
            Toast.makeText(mContext, "今天已签到", Toast.LENGTH_SHORT).show();
            return;
        }
        // The token is appended here after "&"; DataRequestUtil.request sees access_token= in the
        // URL and does not add it a second time.
        String url = ConfigureUtils.getUrl(ConfigureUtils.api_map, "userInfo/sign") + "&access_token=" + Variable.SETTING_USER_TOKEN;
        DataRequestUtil.getInstance(mContext).request(url, new HGLNet.SuccessResponseListener() {
            @Override
            public void successResponse(String response) {
                String status = "";
                String credit = "";
                try {
                    // nextValue accepts either an object or an array, and for an array the first
                    // element is used. Any parse failure leaves status as "", so the reply goes to
                    // ValidateHelper.
                    Object value = new org.json.JSONTokener(response).nextValue();
                    JSONObject obj = value instanceof org.json.JSONArray ? ((org.json.JSONArray) value).getJSONObject(0) : (JSONObject) value;
                    status = obj.optString("status");
                    credit = obj.optString("copywriting_credit");
                } catch (Exception e) {
                }
                // Only status "1" counts as success; the credit text, when present, is added to
                // the toast.
                if ("1".equals(status)) {
                    Toast.makeText(mContext, Util.isEmpty(credit) ? "签到成功" : "签到成功 " + credit, Toast.LENGTH_SHORT).show();
                    if (listener != null) {
                        listener.checkInAction();
                    }
                } else {
                    ValidateHelper.isValidData(mContext, response);
                }
            }
        }, new HGLNet.ErrorResponseListener() {
            @Override
            public void errorResponse(String error) {
                // Every network failure shows the same fixed message.
                Toast.makeText(mContext, "签到失败！", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /** Shares the app with friends through the share panel. */
    public void goRecommendbyShare() {
        share(null);
    }

    /** As goRecommendbyShare, the link carrying the user as the inviter. */
    public void goRecommendbyShare(Map<String, String> module_data) {
        // The current user id becomes the inviter; an empty id gives the plain download link.
        share(Variable.SETTING_USER_ID);
    }

    private void share(String inviter) {
        String appName = ConfigureUtils.getMultiValue(ConfigureUtils.config_map, "app_name", "");
        String link = ConfigureUtils.getMultiValue(ConfigureUtils.baseset_map, "download_link", "");
        Bundle bundle = new Bundle();
        bundle.putString("title", appName);
        bundle.putString("content", "推荐你使用" + appName);
        // A link of "d?x=1" with inviter 9 gives "d?x=1&inviter=9"; a link without "?" gets
        // "?inviter=9".
        bundle.putString("content_url", Util.isEmpty(inviter) ? link : link + (link.contains("?") ? "&" : "?") + "inviter=" + inviter);
        Go2Util.goShareActivity(mContext, sign, bundle, null);
    }

    public void getCacheSize(TextView view) {
        // Adds the internal cache and the external cache; a null external cache counts as 0.
        long size = size(mContext.getCacheDir()) + size(mContext.getExternalCacheDir());
        // Below 1 MiB the size is shown in K: 512000 bytes gives "500.0K" and 3145728 bytes gives
        // "3.0M". Locale.US keeps the decimal point as ".".
        view.setText(size < 1024 * 1024 ? String.format(Locale.US, "%.1fK", size / 1024f)
                : String.format(Locale.US, "%.1fM", size / 1024f / 1024f));
    }

    public void clearCacheSize(TextView view) {
        // Deletes the contents of both cache folders but not the folders themselves, then measures
        // again to refresh the text.
        delete(mContext.getCacheDir());
        delete(mContext.getExternalCacheDir());
        getCacheSize(view);
        Toast.makeText(mContext, "缓存已清除", Toast.LENGTH_SHORT).show();
    }

    private static long size(File file) {
        // A null or missing file counts as 0; folders are summed recursively.
        if (file == null || !file.exists()) {
            return 0;
        }
        if (file.isFile()) {
            return file.length();
        }
        long size = 0;
        File[] files = file.listFiles();
        // When listFiles returns null, the folder is counted as empty.
        for (int i = 0; files != null && i < files.length; i++) {
            size += size(files[i]);
        }
        return size;
    }

    private static void delete(File dir) {
        File[] files = dir == null ? null : dir.listFiles();
        for (int i = 0; files != null && i < files.length; i++) {
            // Children are deleted first, so each folder is empty by the time its own delete runs;
            // failed deletes are ignored.
            delete(files[i]);
            files[i].delete();
        }
    }

    /** The article font: the group's buttons are small, normal and big, kept as 0, 1, 2. */
    public void setNewsDetailFont(final RadioGroup group, View preview) {
        // Defaults to 1, the normal font. A stored index past the last button leaves the check as
        // it was.
        int font = sp.get(NEWS_DETAIL_FONT, 1);
        if (font < group.getChildCount()) {
            group.check(group.getChildAt(font).getId());
        }
        group.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
                // Stores the position of the checked button rather than its id.
                sp.put(NEWS_DETAIL_FONT, radioGroup.indexOfChild(radioGroup.findViewById(checkedId)));
            }
        });
    }

    public void setNewsDetailNeight(final CheckBox box) {
        // The listener is attached after setChecked, so showing the saved state does not write it
        // back.
        box.setChecked(sp.get(NEWS_DETAIL_NIGHT, false));
        box.setOnCheckedChangeListener(new android.widget.CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(android.widget.CompoundButton button, boolean checked) {
                sp.put(NEWS_DETAIL_NIGHT, checked);
            }
        });
    }

    /** The push switch as the box now shows it, shared with the app's own setting. */
    public void setPushSwitcher2(CheckBox box) {
        // Reads the box after the user has toggled it and applies that state.
        boolean on = box.isChecked();
        Variable.IS_RECEIVE_NOTIFY = on;
        // Both Variable classes keep their own copy of the flag, so each is updated.
        com.zenbefen.android.base.variable.Variable.IS_RECEIVE_NOTIFY = on;
        sp.put(com.zenbefen.android.base.variable.Variable.RECEIVE_NOTIFY_TAG, on);
        if (on) {
            // JPush is resumed or stopped to match the switch.
            JPushInterface.resumePush(mContext);
        } else {
            JPushInterface.stopPush(mContext);
        }
    }

    public void goAboutUs() {
        // Opens the screen with no extras, unlike the Go2Util route, which passes "url".
        mContext.startActivity(new Intent(mContext, AboutActivity.class));
    }

    /** The app's page in the market. */
    public void goScoreAction() {
        try {
            // Opens the app's market page by package name. With no app to handle the market link,
            // the start throws and the toast below is shown.
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + mContext.getPackageName()));
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            mContext.startActivity(intent);
        } catch (Exception e) {
            Toast.makeText(mContext, "没有找到应用市场", Toast.LENGTH_SHORT).show();
        }
    }

    /** Asks, then logs the app's user out, as the app's own logout does. */
    public void goLoginOut(final LoginOutExtraActionListener listener) {
        // Nothing changes unless the user confirms.
        new AlertDialog.Builder(mContext).setTitle("退出登录").setMessage("是否退出登录?")
                .setPositiveButton("确认", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Removes the stored SettingBean rows, passing no condition.
                        fdb.deleteByWhere(SettingBean.class, null);
                        com.zenbefen.android.base.variable.Variable.SETTING_USER_NAME = "";
                        com.zenbefen.android.base.variable.Variable.SETTING_USER_TOKEN = "";
                        com.zenbefen.android.base.variable.Variable.SETTING_USER_ID = "";
                        com.zenbefen.android.base.variable.Variable.SETTING_USER_MOBILE = "";
                        com.zenbefen.android.base.variable.Variable.SETTING_USER_AVATAR = "";
                        // Runs after the base fields are cleared.
                        LoginUtil.syncUser();
                        Toast.makeText(mContext, "退出成功", Toast.LENGTH_SHORT).show();
                        if (listener != null) {
                            // The listener runs last, after the logged-out state is in place.
                            listener.loginOutExtraAction();
                        }
                    }
                }).setNegativeButton("取消", null).show();
    }

    /**
     * Called only after a check-in reply with status "1".
     */
    public interface CheckInActionListener {
        void checkInAction();
    }

    /**
     * Called at the end of a confirmed logout.
     */
    public interface LoginOutExtraActionListener {
        void loginOutExtraAction();
    }
}
