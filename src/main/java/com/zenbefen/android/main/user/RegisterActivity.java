/*
 * Collects a user name, email and password, checks them locally, and sends them as a Volley GET
 * registration request through the shared queue. onClick sends the submit button to RegisterAction
 * and the eye icon to a show/hide toggle for the password field. RegisterAction runs emptyJudge
 * before building the request. On a valid reply it copies the returned SettingBean into the static
 * Variable fields and the local database. The activity joins NewLoginActivity.loginActivities on
 * create and leaves it on destroy, so the success path can clear it along with the other login
 * screens.
 */
package com.zenbefen.android.main.user;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.zenbefen.android.base.BaseActivity;
import com.zenbefen.android.base.actionbar.HogeActionBar;
import com.zenbefen.android.base.bean.SettingBean;
import com.zenbefen.android.base.util.BaseUtil;
import com.zenbefen.android.base.util.JsonUtil;
import com.zenbefen.android.base.variable.Variable;
import com.zenbefen.android.main.share.ShareCallBack;
import com.zenbefen.android.main.util.CheckUtil;
import com.zenbefen.android.widget.uikit.MMAlert;
import com.garriza.android.changzhou.R;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

public class RegisterActivity extends BaseActivity implements View.OnClickListener {

    private Context mContext;

    private EditText userNameEt;
    private EditText userEmailEt;
    private EditText passWordEt;
    private Button submitBtn;
    private ImageView mPushImg;
    /**
     * Whether the password is currently shown in plain text; it starts false (masked), and each
     * tap on the eye icon flips it.
     */
    private boolean isShowPwd = false;

    private ProgressDialog mDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.register_layout);
        initActionBar();
        mContext = this;
        // Joining this shared list lets NewLoginActivity.clearLoginActivities, called after a
        // successful registration, reach this screen too; onDestroy removes it again.
        NewLoginActivity.loginActivities.add(this);
        initView();
    }

    protected void initActionBar() {
        actionBar.setBackgroundResource(R.color.actionbar_color);
        actionBar.setActionView(R.drawable.back_selector);
        actionBar.setTitle("注册");
        actionBar.setTitleTextSize(20);
        // The color resources are read back as text and parsed into int colors with
        // Color.parseColor.
        actionBar.setTitleColor(Color.parseColor(getString(R.color.main_color)));
        actionBar.setDividerColor(Color.parseColor(getString(R.color.divider_color)));

    }

    @Override
    public void onMenuClick(int mid, View v) {
        switch (mid) {
            // Only the back action is handled; any other menu id does nothing.
            case HogeActionBar.ACTION_ID:
                goBack();
                break;
        }
    }

    private void initView() {
        userNameEt = (EditText) findViewById(R.id.user_name_et);
        userEmailEt = (EditText) findViewById(R.id.user_email_et);
        passWordEt = (EditText) findViewById(R.id.user_pwd_et);
        submitBtn = (Button) findViewById(R.id.submit);
        mPushImg = (ImageView) findViewById(R.id.user_regist_on_off);
        submitBtn.setOnClickListener(this);
        mPushImg.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.submit:
                RegisterAction();
                break;
            case R.id.user_regist_on_off:
                // The icon, the input type and the flag are always changed together, so the icon
                // keeps matching what the field shows.
                if (isShowPwd) {
                    mPushImg.setImageResource(R.drawable.show_off);
                    passWordEt.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                    // Moves the cursor back to the end after the input type changes: "abc" gives
                    // position 3, and an empty field gives 0.
                    passWordEt.setSelection(Integer.parseInt(TextUtils.isEmpty(passWordEt.getText().toString()) ? "0" : passWordEt.getText().toString().length() + ""));
                    isShowPwd = false;

                } else {
                    mPushImg.setImageResource(R.drawable.show_on);
                    // Pairing VISIBLE_PASSWORD with TYPE_CLASS_TEXT shows the characters unmasked.
                    passWordEt.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD | InputType.TYPE_CLASS_TEXT);
                    passWordEt.setSelection(Integer.parseInt(TextUtils.isEmpty(passWordEt.getText().toString()) ? "0" : passWordEt.getText().toString().length() + ""));
                    isShowPwd = true;
                }
                break;
        }
    }

    private void RegisterAction() {

        // Hides the keyboard first, so any toast or dialog that follows is not covered by it.
        BaseUtil.hideSoftInput(submitBtn);

        // When offline, no field is read or checked; the only feedback is this toast.
        if (!BaseUtil.isConnected()) {
            showToast(getString(com.zenbefen.base.library.R.string.no_connection));
            return;
        }

        String name = userNameEt.getText().toString();
        String email = userEmailEt.getText().toString();
        String pwd = passWordEt.getText().toString();

        // A failed check has already shown its own toast, so the dialog and the request happen
        // only when every rule passes.
        if (emptyJudge(name, pwd, email)) {
            mDialog = MMAlert.showProgressDlg(mContext, "", "正在注册...", false,
                    true, null);
            mDialog.show();
            try {
                // Only the name is UTF-8 encoded before it goes into the map; if encoding throws,
                // the raw name is sent.
                name = BaseUtil.enCodeUtf8(name);
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }

            Map<String, String> map = new HashMap<>();
            map.put("member_name", name);
            map.put("password", pwd);
            map.put("email", email);
            map.put("type", email);
            String url = BaseUtil.getUrl("m_register.php", map);
            StringRequest request = new StringRequest(url, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {

                    try {
                        // The dialog is dismissed before parsing, so it closes even when parsing
                        // throws below.
                        if (mDialog != null)
                            mDialog.dismiss();

                        // Only a non-empty reply that BaseUtil.isValidData accepts is parsed, with
                        // the failure text passed along.
                        if (!BaseUtil.isEmpty(response) && BaseUtil.isValidData(mContext, response, "注册失败")) {
                            // Only the first bean is used; an empty list makes get(0) throw, which
                            // lands in the catch and shows the failure toast.
                            SettingBean bean = JsonUtil.getSettingList(response).get(0);
                            if (bean != null) {
                                Variable.SETTING_USER_ID = bean.getMember_id();
                                Variable.SETTING_USER_NAME = bean.getMember_name();
                                Variable.SETTING_USER_TOKEN = bean.getAccess_token();
                                // The password flag is fixed at "1" here instead of being read
                                // from the bean.
                                Variable.IS_EXIST_PASSWORD = "1";
                                //把登录信息写入数据库
                                fdb.deleteByWhere(SettingBean.class, null);
                                // Every SettingBean row was deleted just before, so after this
                                // save the table holds only this login.
                                fdb.save(bean);

                                // The credit animation runs only for a value that is not empty,
                                // "false" or "0"; for example, "5" shows and "0" does not.
                                if (!TextUtils.isEmpty(bean.getCopywriting_credit()) && !"false".equals(bean.getCopywriting_credit()) && !"0".equals(bean.getCopywriting_credit())) {
                                    ShareCallBack.showScoreAnimofCenterText(mContext, bean.getCopywriting_credit(), "", Toast.LENGTH_SHORT, true);
                                }
                                // A pending login callback takes over what happens next; without
                                // one, the screens gathered in loginActivities are cleared.
                                if (NewVariable.LOGIIN_CALLBACK != null) {
                                    NewVariable.LOGIIN_CALLBACK.loginCallBack(mContext);
                                } else {
                                    NewLoginActivity.clearLoginActivities();
                                }
                            }
                        }
                    } catch (Exception e) {
                        showToast("注册失败");
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // The toast comes before the dismissal; any exception from dismissing is
                    // swallowed.
                    showToast("注册失败");
                    try {
                        if (mDialog != null)
                            mDialog.dismiss();
                    } catch (Exception e) {

                    }
                }
            });
            queue.add(request);
        }
    }

    /**
     * 验证输入项是否为空后调用判断
     */
    private boolean emptyJudge(String name, String pwd, String email) {
        // Rules run in this order: name, password, email, email format, name weight, password
        // length. The first one that fails shows its toast and returns false.
        if (TextUtils.isEmpty(name)) {
            showToast("姓名为空");
            return false;
        } else if (TextUtils.isEmpty(pwd)) {
            showToast("密码为空");
            return false;
        } else if (TextUtils.isEmpty(email)) {
            showToast("邮箱为空");
            return false;
        } else if (CheckUtil.checkEMAIL(email)) {
            int leng = 0;
            String chinese = "[\u4e00-\u9fa5]";
            int charCount = name.length();
            String character;
            for (int i = 0; i < charCount; i++) {
                character = name.substring(i, i + 1);
                if (character.matches(chinese)) {
                    leng += 2;
                } else {
                    leng += 1;
                }
            }
            // The allowed weight is 4 to 14 inclusive. A single Chinese character (2) or a
            // 15-letter Latin name (15) is rejected.
            if (leng < 4 || leng > 14) {
                showToast("2-7个汉字或4-14个字符");
                return false;
            }

            // Counts Java chars, 6 to 20 inclusive; no other rule is placed on the password here.
            if (pwd.length() < 6 || pwd.length() > 20) {
                showToast("6-20位字符");
                // Clears and refocuses the password field, so the user retypes it; a name failure
                // above leaves all fields as they are.
                passWordEt.setText("");
                passWordEt.setFocusable(true);
                passWordEt.setFocusableInTouchMode(true);
                passWordEt.requestFocus();
                return false;
            }
            return true;
        } else {
            showToast("邮箱格式不正确");
            return false;
        }
    }

    @Override
    protected void onDestroy() {
        // Removed from the shared list before super.onDestroy, so a later clear of loginActivities
        // no longer touches this finished screen.
        NewLoginActivity.loginActivities.remove(this);
        super.onDestroy();
    }
}
