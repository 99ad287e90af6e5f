/*
 * Builds the user-center settings screen. onCreate reads an optional flag from the intent and the
 * module's list of enabled feature keys, then inflates the layout. assignViews binds every row and
 * hides each row whose key is missing from that list. initView styles the quit button and creates
 * one UserSettingUtil that loads the cache size, font choice and night-mode state. setListener
 * then wires each row, most of them to that same helper. onResume shows the quit button only while
 * a user token is held, and the logout callback re-runs that check before closing the screen.
 */
package com.zenbefen.android.factory;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.zenbefen.android.factory.base.BaseSimpleActivity;
import com.zenbefen.android.factory.constants.SolidifyData;
import com.zenbefen.android.factory.listeners.OnClickEffectiveListener;
import com.zenbefen.android.factory.modusercenterstyle4.R;
import com.zenbefen.android.factory.util.ConfigureUtils;
import com.zenbefen.android.factory.util.Go2Util;
import com.zenbefen.android.factory.util.UserSettingUtil;
import com.zenbefen.android.factory.util.Util;
import com.zenbefen.android.factory.util.ViewBackGroundUtil;
import com.zenbefen.android.factory.variable.Variable;

import java.util.List;

public class ModUserCenterStyle4SettingActivity extends BaseSimpleActivity {
    /**
     * Intent extra key read in onCreate; when the intent has no such extra, isFromWx stays false.
     */
    public static final String IS_FROM_MINEFORWX = "IS_FROM_MINEFORWX";
    /**
     * This field is static, so it holds the feature keys from whichever instance last ran
     * onCreate; isHasSolidify reads it.
     */
    private static List<String> solidify;
    private LinearLayout setting_clear_cache_ll, setting_about_ll;
    private LinearLayout setting_introduce, setting_font_ll, setting_scan_ll;
    private TextView setting_quit, setting_current_version, setting_clear_cache_size;
    private RadioGroup font_radiogroup;
    private RadioButton font_small_rb, font_normal_rb, font_big_rb;
    private CheckBox setting_neight, setting_notify;
    private View font_view, night_view1, night_view2;
    private LinearLayout night_layout, setting_support, tuisong_layout;
    private View setting_support_view, tuisong_view;
    private LinearLayout setting_feedback_ll;
    private View setting_feedback_view, setting_scan_view;
    private UserSettingUtil settingUtil;
    private boolean isFromWx = false;
    private int btnColor;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // With the window background removed, only the inflated layout's own background is drawn.
        getWindow().setBackgroundDrawable(null);
        if (getIntent() != null) {
            isFromWx = getIntent().getBooleanExtra(IS_FROM_MINEFORWX, false);
        }
        // This must be read before assignViews, because the visibility checks there call
        // isHasSolidify on this list.
        solidify = ConfigureUtils.readModuleSolidify(module_data);
        setContentView(R.layout.usercenter4_set_activity);
        assignViews();
        initView();
    }

    private void assignViews() {
        setting_font_ll = (LinearLayout) this.findViewById(R.id.setting_font_ll);
        font_radiogroup = (RadioGroup) this.findViewById(R.id.font_radiogroup);
        font_small_rb = (RadioButton) this.findViewById(R.id.font_small_rb);
        font_normal_rb = (RadioButton) this.findViewById(R.id.font_normal_rb);
        font_big_rb = (RadioButton) this.findViewById(R.id.font_big_rb);
        setting_neight = (CheckBox) this.findViewById(R.id.setting_neight);
        setting_notify = (CheckBox) this.findViewById(R.id.setting_notify);
        setting_clear_cache_ll = (LinearLayout) this.findViewById(R.id.setting_clear_cache_ll);
        setting_clear_cache_size = (TextView) this.findViewById(R.id.setting_clear_cache_size);
        setting_introduce = (LinearLayout) this.findViewById(R.id.setting_introduce);
        setting_support = (LinearLayout) this.findViewById(R.id.setting_support);
        setting_current_version = (TextView) this.findViewById(R.id.setting_current_version);
        setting_about_ll = (LinearLayout) this.findViewById(R.id.setting_about_ll);
        setting_quit = (TextView) this.findViewById(R.id.setting_quit);
        font_view = findViewById(R.id.font_view);
        // 夜间模式
        night_layout = (LinearLayout) this.findViewById(R.id.night_layout);
        night_view1 = this.findViewById(R.id.night_view1);
        night_view2 = this.findViewById(R.id.night_view2);

        setting_support_view = this.findViewById(R.id.setting_support_view);
        tuisong_layout = (LinearLayout) this.findViewById(R.id.tuisong_layout);
        tuisong_view = this.findViewById(R.id.tuisong_view);
        setting_feedback_ll = (LinearLayout) this.findViewById(R.id.setting_feedback_ll);
        setting_feedback_view = this.findViewById(R.id.setting_feedback_view);
        setting_scan_ll = (LinearLayout) this.findViewById(R.id.setting_scan_ll);
        setting_scan_view = this.findViewById(R.id.setting_scan_view);

        // Kept for initView, which paints the quit button with it; the string argument is the
        // fallback when the module data sets no button color.
        btnColor = ConfigureUtils.getMultiColor(module_data, "attrs/button_backgroundcolor", "0xffec5a70");

        //solidify隐藏
        Util.setVisibility(setting_font_ll, isHasSolidify("textSize") ? View.VISIBLE : View.GONE);
        Util.setVisibility(font_view, isHasSolidify("textSize") ? View.VISIBLE : View.GONE);
        Util.setVisibility(night_view1, isHasSolidify("NightMode") ? View.VISIBLE : View.GONE);
        Util.setVisibility(night_view2, isHasSolidify("NightMode") ? View.VISIBLE : View.GONE);
        Util.setVisibility(night_layout, isHasSolidify("NightMode") ? View.VISIBLE : View.GONE);
        Util.setVisibility(setting_support, isHasSolidify("pingfen") ? View.VISIBLE : View.GONE);
        Util.setVisibility(setting_support_view, isHasSolidify("pingfen") ? View.VISIBLE : View.GONE);
        Util.setVisibility(tuisong_layout, isHasSolidify("tuisong") ? View.VISIBLE : View.GONE);
        Util.setVisibility(tuisong_view, isHasSolidify("tuisong") ? View.VISIBLE : View.GONE);
        Util.setVisibility(setting_feedback_ll, isHasSolidify(SolidifyData.yijian) ? View.VISIBLE : View.GONE);
        Util.setVisibility(setting_feedback_view, isHasSolidify(SolidifyData.yijian) ? View.VISIBLE : View.GONE);

        Util.setVisibility(setting_scan_ll, isHasSolidify(SolidifyData.qrcode) ? View.VISIBLE : View.GONE);
        Util.setVisibility(setting_scan_view, isHasSolidify(SolidifyData.qrcode) ? View.VISIBLE : View.GONE);
    }

    /**
     * The match is exact and case-sensitive, so "nightmode" would not match the key "NightMode".
     */
    protected boolean isHasSolidify(String isHasParams) {
        return solidify.contains(isHasParams);
    }

    @Override
    protected void initActionBar() {
        super.initActionBar();
        actionBar.setTitle("设置");
    }

    @Override
    protected void onResume() {
        super.onResume();
        // This runs on every resume. Coming back from a login screen with a token now set brings
        // the quit button back, and an empty or null token hides it.
        if (TextUtils.isEmpty(Variable.SETTING_USER_TOKEN)) {
            Util.setVisibility(setting_quit, View.GONE);
        } else {
            Util.setVisibility(setting_quit, View.VISIBLE);
        }
    }

    private void initView() {
        // btnColor is passed for both color arguments, so initView depends on assignViews having
        // set it first.
        setting_quit.setBackgroundDrawable(ViewBackGroundUtil.myCustomShape(8, btnColor, 0, btnColor));

        // This single helper is shared by the setup calls below and by the quit, notify, cache,
        // about and support listeners, so setListener must run after it exists.
        settingUtil = new UserSettingUtil(mContext, fdb, mSharedPreferenceService, sign);
        settingUtil.getCacheSize(setting_clear_cache_size);
        settingUtil.setNewsDetailFont(font_radiogroup, null);
        settingUtil.setNewsDetailNeight(setting_neight);
        // The notify box starts from the global flag rather than from the helper; taps on it are
        // then handed to setPushSwitcher2.
        setting_notify.setChecked(Variable.IS_RECEIVE_NOTIFY);
        // A version name of "3.2.0" is shown as " V 3.2.0".
        setting_current_version.setText(" V " + Util.getVersionName(mContext));

        setListener();
    }

    private void setListener() {
        setting_introduce.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                Bundle bundle = new Bundle();
                // The about page gets type "4" and the URL configured under "userInfo/about_kan".
                // It opens through the "About" target joined with this module's sign.
                bundle.putString("ABOUT_TYPE", "4");
                bundle.putString("url",
                        ConfigureUtils.getUrl(ConfigureUtils.api_map, "userInfo/about_kan"));
                Go2Util.goTo(mContext, Go2Util.join(sign, "About", null), "", "", bundle);
            }
        });
        setting_quit.setOnClickListener(new OnClickEffectiveListener() {

            @Override
            public void onClickEffective(View v) {
                settingUtil.goLoginOut(new UserSettingUtil.LoginOutExtraActionListener() {

                    @Override
                    public void loginOutExtraAction() {
                        // Re-running onResume re-applies the token check to the quit button before
                        // finish closes the screen.
                        ModUserCenterStyle4SettingActivity.this.onResume();
                        finish();
                    }
                });
            }
        });

        setting_notify.setOnClickListener(new OnClickEffectiveListener() {

            @Override
            public void onClickEffective(View v) {
                settingUtil.setPushSwitcher2(setting_notify);
            }
        });

        setting_clear_cache_ll.setOnClickListener(new OnClickEffectiveListener() {

            @Override
            public void onClickEffective(View v) {
                settingUtil.clearCacheSize(setting_clear_cache_size);
            }
        });

        setting_about_ll.setOnClickListener(new OnClickEffectiveListener() {
            @Override
            public void onClickEffective(View v) {
                settingUtil.goAboutUs();
            }
        });
        setting_support.setOnClickListener(new OnClickEffectiveListener() {
            @Override
            public void onClickEffective(View v) {
                settingUtil.goScoreAction();
            }
        });

        setting_feedback_ll.setOnClickListener(new OnClickEffectiveListener() {
            @Override
            public void onClickEffective(View v) {
                // The number is read from the API data at each tap; with no configured value, the
                // tap does nothing.
                String feedback_mobile = ConfigureUtils.getMultiValue(api_data, "feedback_mobile", "");
                if (!TextUtils.isEmpty(feedback_mobile)) {
                    Go2Util.goTo(mContext, "", feedback_mobile, null, null);
                }
            }
        });

        setting_scan_ll.setOnClickListener(new OnClickEffectiveListener() {
            @Override
            public void onClickEffective(View v) {
                // Opens the "qrScanList" target; this row is visible only when the qrcode feature
                // key is present.
                Go2Util.goTo(mContext, "", "qrScanList", "", null);
            }
        });
    }
}
