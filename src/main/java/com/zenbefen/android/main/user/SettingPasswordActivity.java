/*
 * Final step of a phone-number flow: takes a new password twice and, based on the flag and
 * isToBind intent extras, binds the phone to the current account, resets the password and then
 * logs in, or registers a new account. The tel and code extras are sent with the bind, reset,
 * login and register requests. The reset path chains three requests: m_reset_password, a POST to
 * m_login, then m_member with the returned token, whose SettingBean is stored in Variable and the
 * database. Registration stores its reply directly. Back navigation returns to CheckPhoneActivity,
 * and on destroy the activity leaves only loginActivities.
 */
package com.zenbefen.android.main.user;

import android.app.ProgressDialog;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.zenbefen.android.base.BaseActivity;
import com.zenbefen.android.base.actionbar.HogeActionBar;
import com.zenbefen.android.base.bean.SettingBean;
import com.zenbefen.android.base.bean.UserBean;
import com.zenbefen.android.base.util.BaseUtil;
import com.zenbefen.android.base.util.JsonUtil;
import com.zenbefen.android.base.variable.Variable;
import com.zenbefen.android.main.share.ShareCallBack;
import com.zenbefen.android.widget.uikit.MMAlert;
import com.garriza.android.changzhou.R;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

public class SettingPasswordActivity extends BaseActivity {

    private Button mLoginBtn;
    private EditText mPwdEt;
    private EditText mRePwdEt;

    /**
     * Replaced in onCreate by getStringExtra, which yields null if the launching intent has no
     * "tel" extra.
     */
    private String tel = "";
    private String code = "";
    /**
     * True picks bind or reset, false picks registration; true also hides mText.
     */
    private boolean flag = false;
    /**
     * Read only when flag is true, where it chooses binding over reset.
     */
    private boolean isToBind = false;

    private TextView mText;
    private ProgressDialog mDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Joining both lists lets CheckPhoneActivity and NewLoginActivity each act on this screen
        // later.
        CheckPhoneActivity.activityList.add(this);
        NewLoginActivity.loginActivities.add(this);
        setContentView(R.layout.user_update_pwd);
        initActionBar();
        // The extras are read before initView, because initView uses flag to set the hint
        // visibility.
        tel = getIntent().getStringExtra("tel");
        code = getIntent().getStringExtra("code");
        flag = getIntent().getBooleanExtra("flag", false);
        isToBind = getIntent().getBooleanExtra("isToBind", false);
        initView();
    }

    protected void initActionBar() {
        actionBar.setBackgroundResource(R.color.actionbar_color);
        actionBar.setActionView(R.drawable.back_selector);
        actionBar.setTitle("设置密码");
        actionBar.setTitleTextSize(20);
        actionBar.setTitleColor(Color.parseColor(getString(R.color.main_color)));
        actionBar.setDividerColor(Color.parseColor(getString(R.color.divider_color)));

    }

    @Override
    public void onMenuClick(int mid, View v) {
        switch (mid) {
            case HogeActionBar.ACTION_ID:
                goBack();
                break;
        }
    }

    private void initView() {

        mPwdEt = (EditText) findViewById(R.id.set_pwd_et);
        mRePwdEt = (EditText) findViewById(R.id.set_pwd_again_et);
        mLoginBtn = (Button) findViewById(R.id.set_pwd_login_btn);
        mText = (TextView) findViewById(R.id.set_pwd_text);

        if (flag) {
            mText.setVisibility(View.GONE);
        } else {
            mText.setVisibility(View.VISIBLE);
        }

        mLoginBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // Both entries are trimmed, so "   " counts as empty and outer spaces never become
                // part of the password.
                String pwd = mPwdEt.getText().toString().trim();
                String repwd = mRePwdEt.getText().toString().trim();
                // The offline check comes before any validation, so nothing is cleared when there
                // is no connection.
                if (!BaseUtil.isConnected()) {
                    showToast(getResources().getString(com.zenbefen.base.library.R.string.no_connection));
                    return;
                }

                if (TextUtils.isEmpty(pwd) || TextUtils.isEmpty(repwd)) {
                    showToast("密码输入不能为空");
                    return;
                } else if (!pwd.equals(repwd)) {
                    showToast("两次密码输入不一致，请重新输入");
                    mPwdEt.setText("");
                    mRePwdEt.setText("");
                    return;
                } else {

                    // The dialog is created for all three paths, so the fallback in
                    // onBindMobileAction only applies when that method runs with mDialog still
                    // null.
                    mDialog = MMAlert.showProgressDlg(mContext, null, "正在登录...", false, true, null);

                    // Routing: flag and isToBind lead to binding, flag alone leads to reset then
                    // login, and no flag leads to registration.
                    if (flag) {
                        if (isToBind) {
                            onBindMobileAction(pwd);
                        } else {
                            onResetAction(pwd);
                        }
                    } else {
                        onRegistAction(pwd);
                    }
                }
            }
        });
    }

    /**
     * 绑定手机号
     */
    private void onBindMobileAction(final String pwd) {
        // Binding sends the token already held in Variable.SETTING_USER_TOKEN, so it relies on a
        // signed-in session. tel serves as both platform_id and nick_name.
        Map<String, String> map = new HashMap<>();
        map.put("access_token", Variable.SETTING_USER_TOKEN);
        map.put("mobile_verifycode", code);
        map.put("type", "shouji");
        map.put("platform_id", tel);
        map.put("nick_name", tel);
        map.put("password", pwd);
        try {
            // If encoding throws, type_name is left out of the map, but the other entries are
            // already in it.
            map.put("type_name", BaseUtil.enCodeUtf8("手机"));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        map.put("avatar_url", "");
        if (mDialog == null)
            mDialog = MMAlert.showProgressDlg(mContext, null, "正在设置密码...", false, true, null);

        String url = BaseUtil.getUrl("m_bind.php?", map);
        StringRequest request = new StringRequest(url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                dismissDialog();
                if (BaseUtil.isValidData(mContext, response)) {
                    showToast("设置成功");
                    // Success clears the login screens without saving anything new locally.
                    NewLoginActivity.clearLoginActivities();
                    overridePendingTransition(com.zenbefen.android.widget.umeng.R.anim.slide_in_left, com.zenbefen.android.widget.umeng.R.anim.slide_out_right);
                } else {
                    showToast("设置失败");
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                dismissDialog();
                // Connectivity is checked again at failure time to choose between the
                // no-connection and the generic connection-error message.
                if (!BaseUtil.isConnected()) {
                    showToast(com.zenbefen.base.library.R.string.no_connection);
                } else {
                    showToast(com.zenbefen.base.library.R.string.error_connection);
                }
            }
        });
        queue.add(request);
    }

    private void onResetAction(final String pwd) {
        // All parameters are written straight into the path string, and no map is passed to
        // getUrl.
        String url = BaseUtil.getUrl("m_reset_password.php?member_name=" + tel + "&verifycode=" + code + "&password=" + pwd, null);
        StringRequest request = new StringRequest(url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // On success the dialog stays open, because onLoginAction dismisses it when the
                // login reply arrives; an invalid reply closes it here.
                if (BaseUtil.isValidData(mContext, response)) {
                    onLoginAction(pwd);
                } else {
                    dismissDialog();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                dismissDialog();
                if (!BaseUtil.isConnected()) {
                    showToast(com.zenbefen.base.library.R.string.no_connection);
                } else {
                    showToast(com.zenbefen.base.library.R.string.error_connection);
                }
            }
        });
        queue.add(request);
    }

    /**
     * Last link of the reset chain: fetches the member record with the token from the login reply,
     * then saves it as the current login.
     */
    private void getUserInfo(final String access_token) {
        String url = BaseUtil.getUrl("m_member.php?access_token=" + access_token, null);
        StringRequest request = new StringRequest(url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {

                try {
                    SettingBean bean = JsonUtil.getSettingList(response).get(0);
                    if (bean != null) {
                        Variable.SETTING_USER_NAME = bean.getMember_name();
                        // The token is set on the bean before saving, so the stored row carries
                        // the token used for this request.
                        bean.setAccess_token(access_token);
                        Variable.SETTING_USER_TOKEN = access_token;
                        Variable.SETTING_USER_ID = bean.getMember_id();
                        Variable.SETTING_USER_MOBILE = bean.getPhone();
                        // The password flag is taken from the server reply, unlike
                        // RegisterActivity, which fixes it at "1".
                        Variable.IS_EXIST_PASSWORD = bean.getIs_exist_password();
                        //把登录信息写入数据库
                        fdb.deleteByWhere(SettingBean.class, null);
                        // Saved right after every SettingBean row was deleted, so only this login
                        // remains stored.
                        fdb.save(bean);
                        // With no login callback, the login screens are cleared and the slide-out
                        // animation is played.
                        if (NewVariable.LOGIIN_CALLBACK != null) {
                            NewVariable.LOGIIN_CALLBACK.loginCallBack(mContext);
                        }else {
                            NewLoginActivity.clearLoginActivities();
                            overridePendingTransition(com.zenbefen.android.widget.umeng.R.anim.slide_in_left, com.zenbefen.android.widget.umeng.R.anim.slide_out_right);
                        }

                    }
                } catch (Exception e) {
                    // Failures here are only printed; the dialog was already dismissed by
                    // onLoginAction, and no toast is shown.
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (!BaseUtil.isConnected()) {
                    showToast(com.zenbefen.base.library.R.string.no_connection);
                } else {
                    showToast(com.zenbefen.base.library.R.string.error_connection);
                }
            }
        });
        queue.add(request);
    }

    private void onLoginAction(final String pwd) {
        Map<String, String> map = new HashMap<>();
        // Because one try covers every put, an encoding failure at type_name also skips
        // mobile_verifycode, avatar_url, platform_id and nick_name.
        try {
            map.put("member_name", tel);
            map.put("type", "shouji");
            map.put("type_name", BaseUtil.enCodeUtf8("手机"));
            map.put("mobile_verifycode", code);
            map.put("avatar_url", "");
            map.put("platform_id", tel);
            map.put("nick_name", tel);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        String url = BaseUtil.getUrl("m_login.php", map);

        // POST is chosen so that getBody below is sent; the other parameters still travel in the
        // URL.
        StringRequest request = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // Dismissed at once, although getUserInfo still has a request to make.
                dismissDialog();
                if (BaseUtil.isValidData(mContext, response)) {
                    try {
                        SettingBean bean = JsonUtil.getSettingList(response).get(0);
                        if (!TextUtils.isEmpty(bean.getCopywriting_credit()) && !"false".equals(bean.getCopywriting_credit()) && !"0".equals(bean.getCopywriting_credit())) {
                            ShareCallBack.showScoreAnimofCenterText(mContext, bean.getCopywriting_credit(), "", Toast.LENGTH_SHORT, true);
                        }
                        // Hands the fresh token to getUserInfo, which finishes storing the login.
                        getUserInfo(bean.getAccess_token());
                    } catch (Exception e) {
                        // An empty list or a missing field stops the chain here; the error is only
                        // printed.
                        e.printStackTrace();
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                dismissDialog();
                if (!BaseUtil.isConnected()) {
                    showToast(com.zenbefen.base.library.R.string.no_connection);
                } else {
                    showToast(com.zenbefen.base.library.R.string.error_connection);
                }
            }
        }) {
            // The password goes in the POST body, not the URL, written as the query had it.
            @Override
            public byte[] getBody() {
                return ("password=" + pwd).getBytes();
            }
        };
        queue.add(request);
    }

    /**
     * Does nothing when no dialog exists. The listeners that end each request call it, except
     * those in getUserInfo.
     */
    private void dismissDialog() {
        if (mDialog != null) {
            mDialog.cancel();
            mDialog.dismiss();
        }
    }

    /**
     * Registers the phone number as the member name, with an empty avatar and signature. An
     * encoding failure skips mobile_verifycode, avatar and signature.
     */
    private void onRegistAction(final String pwd) {
        Map<String, String> map = new HashMap<>();
        try {
            map.put("member_name", tel);
            map.put("password", pwd);
            map.put("type", "shouji");
            map.put("type_name", BaseUtil.enCodeUtf8("手机"));
            map.put("mobile_verifycode", code);
            map.put("avatar", "");
            map.put("signature", "");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        String url = BaseUtil.getUrl("m_register.php", map);
        StringRequest request = new StringRequest(url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // The dialog closes before parsing, so exceptions in the try leave no dialog
                // behind.
                dismissDialog();
                try {
                    if (BaseUtil.isValidData(mContext, response)) {
                        // Only the first bean is used; an empty list throws into the catch, which
                        // only prints the error.
                        SettingBean bean = JsonUtil.getSettingList(response).get(0);

                        Variable.SETTING_USER_ID = bean.getMember_id();
                        Variable.SETTING_USER_NAME = bean.getMember_name();
                        Variable.SETTING_USER_TOKEN = bean.getAccess_token();
                        // The password flag comes from the reply here, as it does in getUserInfo.
                        Variable.IS_EXIST_PASSWORD = bean.getIs_exist_password();
                        //把登录信息写入数据库
                        fdb.deleteByWhere(SettingBean.class, null);

                        fdb.save(bean);
                        // The credit animation shows only for values other than empty, "false" or
                        // "0".
                        if (!TextUtils.isEmpty(bean.getCopywriting_credit()) && !"false".equals(bean.getCopywriting_credit()) && !"0".equals(bean.getCopywriting_credit())) {
                            ShareCallBack.showScoreAnimofCenterText(mContext, bean.getCopywriting_credit(), "", Toast.LENGTH_SHORT, true);
                        }
                        // A waiting login callback decides what follows; otherwise the login
                        // screens are cleared with a slide-out animation.
                        if (NewVariable.LOGIIN_CALLBACK != null) {
                            NewVariable.LOGIIN_CALLBACK.loginCallBack(mContext);
                        } else {
                            NewLoginActivity.clearLoginActivities();
                            overridePendingTransition(com.zenbefen.android.widget.umeng.R.anim.slide_in_left, com.zenbefen.android.widget.umeng.R.anim.slide_out_right);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                dismissDialog();
                if (!BaseUtil.isConnected()) {
                    showToast(com.zenbefen.base.library.R.string.no_connection);
                } else {
                    showToast(com.zenbefen.base.library.R.string.error_connection);
                }
            }
        });
        queue.add(request);
    }

    @Override
    public void goBack() {
        // Back goes to the phone-check step through CheckPhoneActivity instead of the base class
        // behavior.
        CheckPhoneActivity.goBack2CheckPhone();
        overridePendingTransition(com.zenbefen.android.widget.umeng.R.anim.slide_in_left, com.zenbefen.android.widget.umeng.R.anim.slide_out_right);
    }

    @Override
    protected void onDestroy() {
        // Only loginActivities is cleaned up here; CheckPhoneActivity.activityList is not touched
        // in this class.
        NewLoginActivity.loginActivities.remove(this);
        super.onDestroy();
    }
}
