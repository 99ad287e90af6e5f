/*
 * Runs a phone-and-password login screen with three third-party sign-in buttons. Two inner
 * BaseHelper subclasses each bind one included input block, for the phone and for the password.
 * Each one sets up its tip, hint and input type and checks its own text. The login button checks
 * the phone and then the password, shows a loading indicator and calls the user REST engine. On
 * success the returned user is stored in UserManager, and the app moves on to the recommend-follow
 * screen only when both avatar and nickname are set. The helpers are created in initData, so the
 * click handling depends on initData having run.
 */
package cn.zenbefen.user.ui.activity;

import android.os.Build;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.zenbefen.base.ui.activity.BaseActivity;
import cn.zenbefen.base.ui.activity.helper.BaseHelper;
import cn.zenbefen.base.ui.progress.ProgressHold;
import cn.zenbefen.base.ui.toast.CustomToast;
import cn.zenbefen.user.manage.AuthManager;
import cn.zenbefen.utils.format.FormatUtil;

import com.zenbefen.usermanager.R;
import com.lorvotra.core.bean.UserBean;
import com.lorvotra.core.controller.XingXiuController;
import com.lorvotra.core.engine.UserRestEngine;
import com.lorvotra.core.http.res.NetCode;
import com.lorvotra.core.http.res.ObjectRCB;
import com.lorvotra.core.manager.UserManager;
import com.lorvotra.core.rest.UserRest;

public class LoginActivity extends BaseActivity implements View.OnClickListener {
    private InputPhone mInputPhone;
    private InputPassword mInputPassword;

    private UserRestEngine userRestEngine;

    @Override
    protected int setContentView() {
        return R.layout.xx_user_activity_login;
    }

    @Override
    protected void initFirst() {

    }

    @Override
    protected void initView() {
        // Only phoneNumberLogin uses this engine.
        userRestEngine = new UserRest();
    }

    @Override
    protected void initData() {
        // The helpers are built here rather than in initView, so getInput and verify are usable
        // only after initData.
        mInputPhone = new InputPhone();
        mInputPhone.init();

        mInputPassword = new InputPassword();
        mInputPassword.init();
    }

    @Override
    protected void initListener() {

        findViewById(R.id.tv_login_go_reg).setOnClickListener(this);
        findViewById(R.id.tv_login_forgot_psw).setOnClickListener(this);

        findViewById(R.id.btn_login_logined).setOnClickListener(this);

        findViewById(R.id.ibtn_login_qq).setOnClickListener(this);
        findViewById(R.id.ibtn_login_wechat).setOnClickListener(this);
        findViewById(R.id.ibtn_login_sina).setOnClickListener(this);

    }

    @Override
    protected void initOther() {

    }

    /**
     * 输入手机号
     */
    private class InputPhone extends BaseHelper {
        //init_view
        public TextView tv_tips;
        public ImageView iv_tips;
        public EditText ed_input;

        @Override
        protected void initFirst() {

        }

        @Override
        protected void initView() {
            // Both input blocks use the same child ids (tv_tips, iv_tips, ed_input), so root_view
            // is set to this block's container before the helper's own findViewById calls below.
            root_view = LoginActivity.this.findViewById(R.id.view_login_input_phone);
            tv_tips = (TextView) findViewById(R.id.tv_tips);
            iv_tips = (ImageView) findViewById(R.id.iv_tips);
            ed_input = (EditText) findViewById(R.id.ed_input);

            // The phone block shows a text prefix and hides the icon, and the password block does
            // the opposite.
            tv_tips.setVisibility(View.VISIBLE);
            iv_tips.setVisibility(View.GONE);

            tv_tips.setText(R.string.user_phone_code_header);

            ed_input.setHint(R.string.user_hint_input_phone);
            // TYPE_CLASS_PHONE asks the system for a phone-number keyboard.
            ed_input.setInputType(InputType.TYPE_CLASS_PHONE);
        }

        @Override
        protected void initData() {

        }

        @Override
        protected void initListener() {

        }

        @Override
        protected void initOther() {

        }

        /**
         * 获取用户输入的手机号
         */
        public String getInput() {
            // Returns the raw text without trimming, so leading or trailing spaces reach verify
            // and the login request unchanged.
            return ed_input.getText().toString();
        }

        /**
         * 设置用户输入的手机号
         */
        public void setInput(String input) {
            ed_input.setText(input);
        }


        /**
         * Checks for empty text first and then the format through FormatUtil.isMobileNO. On either
         * failure it focuses the field, shows a toast and returns false. An empty string stops at
         * the first check, while any non-empty text goes on to the format check.
         */
        public boolean verify() {
            boolean isVerify = false;
            String input = getInput();
            if (TextUtils.isEmpty(input)) {
                ed_input.requestFocus();
                CustomToast.makeText(LoginActivity.this, R.string.user_tips_input_phone, Toast.LENGTH_SHORT, true).show();
            } else if (!FormatUtil.isMobileNO(input)) {
                ed_input.requestFocus();
                CustomToast.makeText(LoginActivity.this, R.string.user_tips_input_phone_format, Toast.LENGTH_SHORT, true).show();
            } else {
                isVerify = true;
            }
            return isVerify;
        }

    }


    /**
     * 输入密码
     */
    private class InputPassword extends BaseHelper {
        //init_view
        private TextView tv_tips;
        private ImageView iv_tips;
        private EditText ed_input;

        @Override
        protected void initFirst() {

        }

        @Override
        protected void initView() {
            root_view = LoginActivity.this.findViewById(R.id.view_login_input_psw);
            tv_tips = (TextView) findViewById(R.id.tv_tips);
            iv_tips = (ImageView) findViewById(R.id.iv_tips);
            ed_input = (EditText) findViewById(R.id.ed_input);

            tv_tips.setVisibility(View.GONE);
            iv_tips.setVisibility(View.VISIBLE);

            ed_input.setHint(R.string.user_hint_input_psw);
            // Combining the text class with the password variation masks the characters as they
            // are typed.
            ed_input.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        }

        @Override
        protected void initData() {

        }

        @Override
        protected void initListener() {

        }

        @Override
        protected void initOther() {

        }

        /**
         * 获取用户输入的密码
         */
        public String getInput() {
            return ed_input.getText().toString();
        }

        /**
         * 获取密码输入框焦点
         */
        public void setInputFocus() {
            ed_input.requestFocus();
        }

        public void clear() {
            ed_input.setText("");
        }

        /**
         * Only requires a non-empty password, with no length or character rule applied here.
         */
        public boolean verify() {
            boolean isVerify = false;
            String input = getInput();
            if (TextUtils.isEmpty(input)) {
                ed_input.requestFocus();
                CustomToast.makeText(LoginActivity.this, R.string.user_input_psw_tips, Toast.LENGTH_SHORT, true).show();
            } else {
                isVerify = true;
            }
            return isVerify;
        }

    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // register and forgot-password entries have no action
        if (R.id.tv_login_go_reg != id && R.id.tv_login_forgot_psw != id) {
            // The three third-party branches each begin by showing the loading indicator. Only
            // phone login validates input before calling the server.
            if (R.id.btn_login_logined == id) {

                phoneNumberLogin();

            } else if (R.id.ibtn_login_qq == id) {

                QQLogin();

            } else if (R.id.ibtn_login_wechat == id) {

                wechatLogin();

            } else if (R.id.ibtn_login_sina == id) {

                sinaLogin();

            }
        }
    }


    /**
     * 手机号登录
     */
    private void phoneNumberLogin() {
        // && short-circuits, so the password is checked only once the phone passes, and at most
        // one validation toast appears per tap.
        if (mInputPhone.verify() && mInputPassword.verify()) {
            // The indicator is hidden in both callbacks below, but only when the activity is not
            // finishing.
            ProgressHold.showLoading(LoginActivity.this, R.string.user_tips_login_task);
            String phone = mInputPhone.getInput();
            String psw = mInputPassword.getInput();
            userRestEngine.login(phone, psw, new ObjectRCB<UserBean>() {
                @Override
                public void onSuccess(UserBean userBean) {
                    if (!isFinishing()) {
                        ProgressHold.hideLoading();
                        // Profile completeness picks the next step. If both avatar and nickname
                        // are non-empty, the user is stored, the recommend-follow screen opens and
                        // this activity finishes. Otherwise a toast asks for profile editing, the
                        // user is still stored, and the login screen stays open.
                        if (!TextUtils.isEmpty(userBean.getAvatar()) && !TextUtils.isEmpty(userBean.getNick_name())) {
                            UserManager.get().loginedUser(userBean);
                            XingXiuController.gotoItemComonentClass(LoginActivity.this, "component_activity", "activity_recommend_follow");
                            LoginActivity.this.finish();

                        } else {
                            CustomToast.makeText(LoginActivity.this, R.string.user_tips_login_edit_profile, Toast.LENGTH_SHORT, true).show();
                            UserManager.get().loginedUser(userBean);

                        }
                    }
                }

                @Override
                public void onError(NetCode code) {
                    if (!isFinishing()) {
                        ProgressHold.hideLoading();
                        // Uses a long toast to show the server's message, unlike the short
                        // validation toasts.
                        CustomToast.makeText(LoginActivity.this, code.msg, Toast.LENGTH_LONG).show();
                    }
                }
            });
        }
    }

    /**
     * QQ授权登录
     */
    private void QQLogin() {
        ProgressHold.showLoading(LoginActivity.this, R.string.user_tips_login_task);
        // Passes this activity to AuthManager to start QQ authorization.
        AuthManager.get().qqLogin(this);

    }

    /**
     * 微信授权登录
     */
    private void wechatLogin() {
        ProgressHold.showLoading(LoginActivity.this, R.string.user_tips_login_task);

    }

    /**
     * 微博授权登录
     */
    private void sinaLogin() {
        ProgressHold.showLoading(LoginActivity.this, R.string.user_tips_login_task);

    }


    @Override
    protected void onResume() {
        super.onResume();
        // This runs on every resume, not once, so the hidden toolbar and window flags are applied
        // again each time the screen comes back.
        setToolbarHide();
        // On KitKat (API 19) and later the status bar is made translucent. Older versions get a
        // fullscreen window instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS, WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        } else {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
    }
}
