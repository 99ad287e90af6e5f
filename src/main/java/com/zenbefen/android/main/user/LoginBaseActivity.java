/*
 * Base login screen that builds a list of sign-in buttons from a server-supplied platform list and
 * runs the sign-in flow for phone, Sina Weibo, Tencent Weibo, QQ or account and password. A
 * subclass calls initPlat to create the SDK clients, assigns mLoginLayout, then calls
 * getPlatFromDB, which fetches the list and passes it to initLoginPlat to add one row per
 * recognised mark. Each third-party flow obtains a token, reads the user's nickname and avatar,
 * and then calls onLoginAction, which posts to m_login.php. The returned access token feeds
 * getUserData, which stores the member in Variable globals and the local database. mDialog, openId
 * and the per-platform beans are shared across these callbacks, and onActivityResult routes SDK
 * results back into the flows.
 */
package com.zenbefen.android.main.user;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.zenbefen.android.base.BaseActivity;
import com.zenbefen.android.base.bean.DBListBean;
import com.zenbefen.android.base.bean.SettingBean;
import com.zenbefen.android.base.util.BaseUtil;
import com.zenbefen.android.base.util.JsonUtil;
import com.zenbefen.android.base.variable.Variable;
import com.zenbefen.android.main.setting.AccessTokenKeeper;
import com.zenbefen.android.widget.uikit.MMAlert;
import com.garriza.android.changzhou.R;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WeiboAuth;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.sina.weibo.sdk.exception.WeiboException;
import com.tencent.connect.UserInfo;
import com.tencent.connect.auth.QQAuth;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;
import com.tencent.weibo.sdk.android.api.WeiboAPI;
import com.tencent.weibo.sdk.android.api.util.Util;
import com.tencent.weibo.sdk.android.component.sso.AuthHelper;
import com.tencent.weibo.sdk.android.component.sso.OnAuthListener;
import com.tencent.weibo.sdk.android.component.sso.WeiboToken;
import com.tencent.weibo.sdk.android.model.AccountModel;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class LoginBaseActivity extends BaseActivity {

    /**
     * Created again on every Sina login and kept so that onActivityResult can hand the
     * authorization result back to it.
     */
    protected SsoHandler mSsoHandler;
    protected Tencent mTencent;
    /**
     * Used here only to forward activity results; the QQ login itself is driven through mQQAuth.
     */
    protected Tencent mQQTencent;
    /**
     * Progress dialog opened by the sign-in flows and cancelled when onLoginAction's request
     * succeeds or fails; getUserInfoOfTencent opens one only when this is still null.
     */
    protected ProgressDialog mDialog;
    /**
     * Must be assigned by the subclass before the platform list arrives, otherwise initPlatItem
     * builds the rows but never adds them.
     */
    protected LinearLayout mLoginLayout;
    //新浪微博授权
    protected WeiboAuth mWeibo;
    private Oauth2AccessToken accessToken;

    /**
     * Filled by initPlatItem when a matching mark is seen; onLoginAction reads each bean's mark
     * and name as the type and type_name parameters.
     */
    protected SettingBean telBean, sinaBean, tencentBean, qqBean;

    /**
     * Mark values compared with SettingBean.getMark() to decide which row to build.
     */
    public final String _SHOUJI = "shouji";
    public final String _TENCENT = "tencent";
    public final String _SINA = "sina";
    public final String _QQ = "mobileqq";

    /**
     * Platform JSON read from the local database, used only as a fallback when the network fetch
     * fails; it stays empty if nothing was cached.
     */
    private String platData = "";

    /**
     * Set when the Tencent Weibo client is missing and the in-app authorization screen is used;
     * loginOfTencent reuses a stored token only while this is true, and a successful client
     * authorization clears it.
     */
    private boolean isTencentNotInstalled = false;

    private QQAuth mQQAuth;
    private UserInfo mInfo;
    /**
     * Tencent openid, reloaded from shared preferences or taken from the new token before each
     * user-info request.
     */
    private String openId;

    /**
     * Request code for the MyAuthorize screen; onActivityResult matches it to pick up the token
     * that screen stores.
     */
    private final int TENCENT_REQUEST_CODE = 2222;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // mContext is the context passed to every SDK, dialog and preference call in this class.
        mContext = this;
    }

    /**
     * Empty hook for subclasses to set up their views.
     */
    protected void initView() {

    }

    /**
     * Must run before loginOfSina or loginOfQQ, because both use mWeibo and mQQAuth without a null
     * check.
     */
    protected void initPlat() {
        mWeibo = new WeiboAuth(mContext, Variable.SINA_SUNSUMER_KEY, Variable.SINA_REDIRECT_URL, Variable.SCOPE);
        mQQTencent = Tencent.createInstance(Variable.TENCENT_ZONE_APP_ID, mContext);
        mQQAuth = QQAuth.createInstance(Variable.TENCENT_ZONE_APP_ID, mContext);
    }

    /**
     * 获取登录平台信息
     */
    protected void getPlatFromDB(String url) {
        // The cache entry is keyed by the same URL that getPlatFromNet saves under.
        final DBListBean dbListBean = BaseUtil.find(fdb, DBListBean.class, url);
        if (dbListBean != null) {
            platData = dbListBean.getData();
        }
        // The cached copy is not rendered here; the network request always runs, and the cache is
        // shown only if that request fails.
        getPlatFromNet(url);
    }

    protected void getPlatFromNet(final String url) {
        StringRequest stringRequest = new StringRequest(url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // An empty response saves and renders nothing, and it does not fall back to the
                // cache either.
                if (!TextUtils.isEmpty(response)) {
                    // Stored under the URL so that a later getPlatFromDB call can find it.
                    BaseUtil.save(fdb, DBListBean.class, response, url);
                    initLoginPlat(response);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // If nothing was cached, platData is empty and initLoginPlat shows the failure
                // toast.
                initLoginPlat(platData);
            }
        });
        queue.add(stringRequest);
    }

    /**
     * 从数据显示平台登录图标
     */
    protected void initLoginPlat(String data) {

        if (!TextUtils.isEmpty(data) || !TextUtils.isEmpty(data)) {
            // A parse error is only logged, so handlerPlatCallBack is skipped, while rows added
            // before the exception stay on screen.
            try {
                ArrayList<SettingBean> addList = JsonUtil.getSettingList(data);
                for (SettingBean item : addList) {
                    initPlatItem(item);
                }
                // Runs after every row has been added, letting subclasses react to the finished
                // list.
                handlerPlatCallBack();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            showToast("获取平台信息失败!");
        }
    }

    protected void handlerPlatCallBack() {

    }

    /**
     * Inflates one row and sets its background, icon, label and click action from the bean's mark.
     * A row with an unknown mark is inflated but never added. If two beans share a mark, both rows
     * are added and the field keeps the later bean.
     */
    private void initPlatItem(SettingBean _bean) {
        boolean is_add = false;
        RelativeLayout platLayout = (RelativeLayout) LayoutInflater.from(mContext).inflate(R.layout.login_plat_item, null);
        ImageView icon = (ImageView) platLayout.findViewById(R.id.login_plat_icon_img);
        TextView text = (TextView) platLayout.findViewById(R.id.login_plat_text);
        if (_SHOUJI.equals(_bean.getMark())) {
            is_add = true;
            telBean = _bean;
            platLayout.setBackgroundResource(R.drawable.login_item_shouji_selector);
            icon.setImageResource(R.drawable.user_icon_phone_2x);
            text.setText(getString(R.string.login_shouji));
            platLayout.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    loginOfShouji();
                }
            });
        } else if (_SINA.equals(_bean.getMark())) {
            is_add = true;
            sinaBean = _bean;
            platLayout.setBackgroundResource(R.drawable.user_center_red_selector);
            icon.setImageResource(R.drawable.user_icon_weibo_2x);
            text.setText(getString(R.string.login_weibo));
            platLayout.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    loginOfSina();
                }
            });
        } else if (_TENCENT.equals(_bean.getMark())) {
            is_add = true;
            tencentBean = _bean;
            platLayout.setBackgroundResource(R.drawable.user_center_blue_selector);
            icon.setImageResource(R.drawable.user_icon_tencent_2x);
            text.setText(getString(R.string.login_tencent));
            platLayout.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    loginOfTencent();
                }
            });
        } else if (_QQ.equals(_bean.getMark())) {
            is_add = true;
            qqBean = _bean;
            platLayout.setBackgroundResource(R.drawable.login_item_qq_selector);
            icon.setImageResource(R.drawable.icon_mobileqq);
            text.setText(getString(R.string.login_qq));
            platLayout.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    loginOfQQ();
                }
            });
        }

        // A row is attached only when its mark was recognised and a container exists.
        if (mLoginLayout != null && is_add) {
            mLoginLayout.addView(platLayout);
            LinearLayout.LayoutParams lpLayout = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            // The top margin is 10 scaled by Variable.DESITY, so a value of 2.0 gives a 20-pixel
            // gap between rows.
            lpLayout.setMargins(0, (int) (10 * Variable.DESITY), 0, 0);
            platLayout.setLayoutParams(lpLayout);
        }
    }

    /**
     * 新浪登录
     */
    protected void loginOfSina() {
        // AuthDialogListener receives the result, either directly or after onActivityResult
        // forwards it to this handler.
        mSsoHandler = new SsoHandler(this, mWeibo);
        mSsoHandler.authorize(new AuthDialogListener());
    }

    /**
     * 获取用户信息
     *
     * @param uid
     */
    private void getUserInfoOfSina(final String access_token, final String uid) {
        // BaseUtil.loadUrl returns the body directly, so the fetch is run on a new thread rather
        // than on the UI thread.
        new Thread(new Runnable() {
            public void run() {
                try {
                    String url = "https://api.weibo.com/2/users/show.json?uid=" + uid + "&access_token=" + access_token;
                    String data = BaseUtil.loadUrl(url);
                    if (!TextUtils.isEmpty(data)) {
                        SettingBean bean = JsonUtil.getSettingBean(data);
                        // The Sina uid becomes the platform id. On an empty body or a parse error,
                        // no login request is sent.
                        onLoginAction(bean.getSina_name(), bean.getSina_avatar_url(), sinaBean, uid);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    /**
     * 腾讯登录
     */
    protected void loginOfTencent() {

        // Reads the token fields from shared preferences under the same keys that onAuthPassed
        // writes.
        String accessToken = Util.getSharePersistent(mContext, "ACCESS_TOKEN");
        openId = Util.getSharePersistent(mContext, "OPEN_ID");
        String authorizeTimeStr = Util.getSharePersistent(mContext, "AUTHORIZETIME");
        String expiresTime =Util.getSharePersistent(mContext, "EXPIRES_IN");
        if (!TextUtils.isEmpty(accessToken)) {
            AccountModel accountModel = new AccountModel(accessToken);
            WeiboAPI weiboApi = new WeiboAPI(accountModel);

            // A stored token is reused only after an in-app authorization in this activity
            // instance, with both time fields present and the token not expired. When the client
            // is installed the flag is false, so authorization always restarts.
            if (isTencentNotInstalled && !TextUtils.isEmpty(authorizeTimeStr)
                    && !TextUtils.isEmpty(expiresTime)
                    && !weiboApi.isAuthorizeExpired(mContext)){

                mDialog = MMAlert.showProgressDlg(mContext, null, getString(R.string.logining), false, true, null);
                getUserInfoOfTencent(accessToken, openId);
            } else {
                // The consumer key must be numeric, because Long.parseLong throws
                // NumberFormatException otherwise.
                auth(Long.parseLong(Variable.TENCENT_SUNSUMER_KEY), Variable.TENCENT_APP_SECRET);
            }
        } else {
            auth(Long.parseLong(Variable.TENCENT_SUNSUMER_KEY), Variable.TENCENT_APP_SECRET);
        }
    }

    //tencent登录回调

    private void auth(long appid, String app_secket) {
        // The listener is registered before AuthHelper.auth starts the flow, so every outcome
        // reaches these callbacks.
        AuthHelper.register(mContext, appid, app_secket, new OnAuthListener() {

            //手机没有安装腾讯微博客户端
            public void onWeiBoNotInstalled() {
                isTencentNotInstalled = true;
                // Falls back to the MyAuthorize screen; its result comes back through
                // onActivityResult with TENCENT_REQUEST_CODE.
                startActivityForResult(new Intent(mContext, MyAuthorize.class), TENCENT_REQUEST_CODE);
            }

            //手机安装的微博客户端版本过低
            public void onWeiboVersionMisMatch() {
                Intent intent = new Intent(mContext, MyAuthorize.class);
                // Started without a request code, so the Tencent branch of onActivityResult does
                // not run for this path.
                startActivity(intent);
            }

            //授权出错
            public void onAuthFail(int result, String err) {
                // On failure it still tries a previously stored token when both the token and the
                // openid are present, and it shows the failure toast either way.
                String accessToken = Util.getSharePersistent(mContext, "ACCESS_TOKEN");
                openId = Util.getSharePersistent(mContext, "OPEN_ID");
                if (!TextUtils.isEmpty(accessToken) && !TextUtils.isEmpty(openId)) {
                    getUserInfoOfTencent(accessToken, openId);
                }
                showToast(R.string.validation_failed);
            }

            //授权成功
            public void onAuthPassed(String name, WeiboToken token) {
                isTencentNotInstalled = false;

                // These keys are the ones loginOfTencent and onActivityResult read back.
                Util.saveSharePersistent(mContext, "ACCESS_TOKEN", token.accessToken);
                Util.saveSharePersistent(mContext, "EXPIRES_IN", String.valueOf(token.expiresIn));
                Util.saveSharePersistent(mContext, "OPEN_ID", token.openID);
                Util.saveSharePersistent(mContext, "CLIENT_ID", Variable.TENCENT_SUNSUMER_KEY);
                // Stored in seconds, so 5,432 milliseconds becomes 5 after the integer division.
                Util.saveSharePersistent(mContext, "AUTHORIZETIME",
                        String.valueOf(System.currentTimeMillis() / 1000l));
                Util.saveSharePersistent(mContext, "REFRESH_TOKEN", token.refreshToken);
                openId = token.openID;

                getUserInfoOfTencent(token.accessToken, token.openID);
            }
        });

        AuthHelper.auth(mContext, "");
    }

    /**
     * 获取腾讯用户信息
     *
     * @param access_token
     */
    private void getUserInfoOfTencent(String access_token, String openid) {

        // With an empty token nothing happens, and no dialog is shown.
        if (!TextUtils.isEmpty(access_token)) {

            if (mDialog == null) {
                mDialog = MMAlert.showProgressDlg(mContext, null, getString(R.string.logining), false, true, null);
            }

            String url = "http://open.t.qq.com/api/user/info?format=json&oauth_consumer_key=" + Variable.TENCENT_SUNSUMER_KEY
                    + "&access_token=" + access_token + "&openid=" + openid + "&oauth_version=2.a&scope=all";

            StringRequest stringRequest = new StringRequest(url, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {

                    try {
                        if (!TextUtils.isEmpty(response)) {
                            SettingBean bean = JsonUtil.getSettingBean(response);
                            // The nickname, head URL and openid are taken from the response rather
                            // than from the openid argument.
                            onLoginAction(bean.getTencent_nick(), bean.getTencent_head() + "/100", tencentBean, bean.getTencent_openid());
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {

                }
            });

            queue.add(stringRequest);
        }
    }

    /**
     * 手机验证登录
     */
    protected void loginOfShouji() {
        // The phone bean travels as an intent extra, so CheckPhoneActivity gets the platform
        // settings along with the request.
        Intent intent = new Intent(this, CheckPhoneActivity.class);
        intent.putExtra("telBean", telBean);
        startActivity(intent);
    }

    /**
     * QQ登录
     */
    protected void loginOfQQ() {
        // Only doComplete is overridden; errors and cancellation fall through to BaseUiListener's
        // toasts.
        IUiListener listener = new BaseUiListener() {
            @Override
            protected void doComplete(JSONObject values) {
                // The openid comes from the login result and is then passed through as the
                // platform id in onLoginAction.
                String openId = JsonUtil.parseJsonBykey(values, "openid");
                mDialog = MMAlert.showProgressDlg(mContext, null, getString(R.string.logining), false, true, null);
                getUserInfo(openId);
            }
        };

        // Requests the "all" scope; the result arrives on the listener, helped by the forwarding
        // in onActivityResult.
        mQQAuth.login(this, "all", listener);
    }

    /**
     * 获取QQ用户信息
     */
    private void getUserInfo(final String openId) {
        IUiListener listener = new IUiListener() {
            @Override
            public void onError(UiError e) {
                System.out.println(e.errorMessage);
            }

            @Override
            public void onComplete(Object response) {
                // The avatar stays empty unless the response has figureurl; when it does,
                // figureurl_qq_2 is used as the image.
                JSONObject values = (JSONObject) response;
                String img = "";
                if (values.has("figureurl")) {
                    img = JsonUtil.parseJsonBykey(values, "figureurl_qq_2");
                }
                String nickName = JsonUtil.parseJsonBykey(values, "nickname");
                onLoginAction(nickName, img, qqBean, openId);
            }

            @Override
            public void onCancel() {
                System.out.println("onCancel");
            }
        };

        // Built from the token mQQAuth holds after a successful login, so this must follow that
        // login.
        mInfo = new UserInfo(this, mQQAuth.getQQToken());
        mInfo.getUserInfo(listener);
    }

    /**
     * m2o账号密码登录
     *
     * @param tel
     * @param pwd
     */
    protected void loginOfM2o(String tel, String pwd) {
        // Both fields are required; if either is empty, only a toast is shown.
        if (!TextUtils.isEmpty(tel) && !TextUtils.isEmpty(pwd)) {
            SettingBean bean = new SettingBean();
            // The "m2o" mark selects the password branch in onLoginAction, and the platform id is
            // empty.
            bean.setMark("m2o");
            bean.setPassword(pwd);
            onLoginAction(tel, "", bean, "");
        } else {
            showToast(R.string.ucenter_name_empty);
        }
    }

    /**
     * All sign-in paths converge here. The name is UTF-8 encoded, and if encoding fails it is sent
     * as it is. Account logins send member_name, type and device_token in the query, with the
     * password in the body. Platform logins add platform_id, nick_name, avatar_url and type_name.
     */
    protected void onLoginAction(String name, String img, SettingBean bean, String id) {
        try {
            name = BaseUtil.enCodeUtf8(name);
        } catch (UnsupportedEncodingException e1) {
            e1.printStackTrace();
        }
        Map<String, String> pamars = new HashMap<String, String>();
        // The password goes in the POST body, not the URL, written as the query had it.
        final StringBuilder body = new StringBuilder();
        pamars.put("member_name", name);
        pamars.put("type", bean.getMark());
        if (!TextUtils.isEmpty(bean.getMark()) && "m2o".equals(bean.getMark())) {
            body.append("password=").append(bean.getPassword());
        } else {
            pamars.put("platform_id", id);
            pamars.put("nick_name", name);
            pamars.put("avatar_url", img);
            pamars.put("type_name", bean.getName());
        }

        try {
            pamars.put("device_token", BaseUtil.enCodeUtf8(BaseUtil.getDeviceToken(mContext)));
        } catch (UnsupportedEncodingException e1) {
            e1.printStackTrace();
        }

        // BaseUtil.getUrl appends the collected parameters to m_login.php.
        String url = BaseUtil.getUrl("m_login.php?", pamars);

        StringRequest stringRequest = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // The dialog is closed on both success and failure.
                if (mDialog != null) {
                    mDialog.cancel();
                    mDialog.dismiss();
                }
                // Only the first item's access token is used to load the member profile.
                if (BaseUtil.isValidData(mContext, response)) {
                    try {
                        SettingBean bean = JsonUtil.getSettingList(response).get(0);
                        getUserData(bean.getAccess_token());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (mDialog != null) {
                    mDialog.cancel();
                    mDialog.dismiss();
                }
            }
        }) {
            @Override
            public byte[] getBody() {
                // The body holds only the password for account logins and is empty for platform
                // logins; getBytes uses the default charset.
                return body.toString().getBytes();
            }
        };
        queue.add(stringRequest);
    }

    /**
     * Loads the member profile for a login token and makes that member the current session.
     */
    protected void getUserData(final String access_token) {

        String url = BaseUtil.getUrl("m_member.php?access_token=" + access_token, null);

        StringRequest stringRequest = new StringRequest(url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    // Only the first item is read; an empty list throws, which is caught, and then
                    // nothing is stored.
                    SettingBean bean = JsonUtil.getSettingList(response).get(0);
                    if (bean != null) {
                        // The global session fields are set before the bean is saved.
                        Variable.SETTING_USER_ID = bean.getMember_id();
                        Variable.SETTING_USER_NAME = bean.getMember_name();
                        bean.setAccess_token(access_token);
                        Variable.SETTING_USER_TOKEN = access_token;
                        Variable.SETTING_USER_MOBILE = bean.getPhone();
                        Variable.SETTING_USER_TYPE = bean.getType();
                        Variable.IS_EXIST_PASSWORD = bean.getIs_exist_password();

                        // Deleting every SettingBean row first leaves exactly one stored user
                        // record.
                        fdb.deleteByWhere(SettingBean.class, null);
                        fdb.save(bean);

                        // If a login callback is registered, it runs; otherwise all login
                        // activities are closed.
                        if (NewVariable.LOGIIN_CALLBACK != null) {
                            NewVariable.LOGIIN_CALLBACK.loginCallBack(mContext);
                        } else {
                            NewLoginActivity.clearLoginActivities();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Shows a no-connection message when offline and a connection-error message
                // otherwise.
                if (!BaseUtil.isConnected()) {
                    showToast(getResources().getString(com.zenbefen.base.library.R.string.no_connection));
                } else {
                    showToast(getResources().getString(com.zenbefen.base.library.R.string.error_connection));
                }
            }
        });
        queue.add(stringRequest);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Return from MyAuthorize: applies the same validity check as loginOfTencent but without
        // the installed flag.
        if (requestCode == TENCENT_REQUEST_CODE) {
            String accessToken = Util.getSharePersistent(mContext, "ACCESS_TOKEN");
            openId = Util.getSharePersistent(mContext, "OPEN_ID");
            String authorizeTimeStr = Util.getSharePersistent(mContext, "AUTHORIZETIME");
            String expiresTime =Util.getSharePersistent(mContext, "EXPIRES_IN");
            if (!TextUtils.isEmpty(accessToken)) {
                AccountModel accountModel = new AccountModel(accessToken);
                WeiboAPI weiboApi = new WeiboAPI(accountModel);

                if (!TextUtils.isEmpty(authorizeTimeStr)
                        && !TextUtils.isEmpty(expiresTime)
                        && !weiboApi.isAuthorizeExpired(mContext)){
                    mDialog = MMAlert.showProgressDlg(mContext, null, "正在登录...", false, true, null);
                    getUserInfoOfTencent(accessToken, openId);
                }
            }
        }

        // Every result is forwarded to the Sina and QQ handlers whatever the request code, leaving
        // each SDK to pick up its own.
        if (mSsoHandler != null) {
            mSsoHandler.authorizeCallBack(requestCode, resultCode, data);
        }

        if (mQQTencent != null) {
            mQQTencent.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    protected void onStop() {
        queue.cancelAll(this);
        super.onStop();
    }

    //QQ
    private class BaseUiListener implements IUiListener {

        @Override
        public void onComplete(Object response) {
            doComplete((JSONObject) response);
        }

        protected void doComplete(JSONObject values) {

        }

        @Override
        public void onError(UiError e) {
            showToast(R.string.validation_failed);
        }

        @Override
        public void onCancel() {
            showToast(R.string.validation_cancel);
        }
    }

    //新浪

    class AuthDialogListener implements WeiboAuthListener {

        public void onComplete(Bundle values) {
            // Reads the token, expiry and uid from the result bundle.
            String token = values.getString("access_token");
            String expires_in = values.getString("expires_in");
            String uid = values.getString("uid");
            accessToken = new Oauth2AccessToken(token, expires_in);
            // Clears the old token before keeping the new one, so only the latest is stored.
            AccessTokenKeeper.clear(mContext);
            AccessTokenKeeper.keepAccessToken(mContext, accessToken, uid);
            // The dialog stays open until the login request in onLoginAction returns.
            mDialog = MMAlert.showProgressDlg(mContext, null, getString(R.string.logining), false, true, null);
            getUserInfoOfSina(token, uid);
        }

        public void onCancel() {
            showToast(getString(R.string.validation_cancel));
        }

        public void onWeiboException(WeiboException e) {
            showToast(R.string.validation_failed);
        }

    }

}
