/*
 * Login screen for an account name and password, also hosting third-party login entries whose
 * beans and shared fields (sinaBean, telBean, qqBean, mDialog, mLoginLayout) come from
 * LoginBaseActivity. On create it records the "flag" extra, joins the static loginActivities list
 * and requests the platform list from m_plant.php through getPlatFromDB; handlerPlatCallBack then
 * shows or hides the platform area. The login button builds an "m2o" bean and calls onLoginAction,
 * which posts to m_login.php and on a valid reply fills Variable fields and passes the token to
 * getUserData. The static list lets any login screen be finished together through
 * clearLoginActivities.
 */
package com.zenbefen.android.main.user;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.android.volley.Request;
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
import com.zenbefen.android.widget.uikit.MMAlert;
import com.garriza.android.changzhou.R;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 登陆注册界面
 */
public class NewLoginActivity extends LoginBaseActivity {
	private EditText mNameEt;
	private EditText mPwdEt;
	private Button mRegisterBtn;
	private Button mLoginBtn;
	/**
	 * Static, so it keeps the extra from the most recently created instance; goBackFade reads it
	 * to pick the exit animation.
	 */
	public static String flag = "";
	/**
	 * Shared by every login-related screen: each adds itself on create and removes itself on
	 * destroy, and clearLoginActivities finishes and empties it.
	 */
	public static ArrayList<BaseActivity> loginActivities = new ArrayList<BaseActivity>();


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.login_layout);
		// A missing extra yields null, which TextUtils.isEmpty in goBackFade treats the same as an
		// empty string.
		flag = getIntent().getStringExtra("flag");
		loginActivities.add(this);
		initActionBar();
		initView();
		initPlat();
		String url = BaseUtil.getUrl("m_plant.php?",null);
		getPlatFromDB(url);
	}
	
	@Override
	protected void onDestroy() {
		loginActivities.remove(this);
		super.onDestroy();
	}

	@Override
	protected void handlerPlatCallBack() {
		// The platform area and its divider line show only when at least one of the three platform
		// beans is present.
		if(sinaBean == null && telBean == null && qqBean == null){
			findViewById(R.id.login_layout).setVisibility(View.GONE);
			findViewById(R.id.login_line).setVisibility(View.GONE);
		}else {
			findViewById(R.id.login_layout).setVisibility(View.VISIBLE);
			findViewById(R.id.login_line).setVisibility(View.VISIBLE);
		}
	}

	protected void initActionBar() {
		actionBar.setBackgroundResource(R.color.actionbar_color);
		actionBar.setActionView(R.drawable.back_selector);
		actionBar.setTitle("登录");
		actionBar.setTitleTextSize(20f);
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
	/**
	 * With a non-empty flag the screen finishes with a fade-in animation; otherwise it leaves
	 * through the normal goBack path.
	 */
	public void goBackFade() {
		if(!TextUtils.isEmpty(flag)){
			finish();
			this.overridePendingTransition(com.zenbefen.base.library.R.anim.anim_fade_in, com.zenbefen.android.widget.umeng.R.anim.slide_out_right);
		}else {
			goBack();
		}
	}

	@Override
	protected void initView() {
		mLoginLayout = (LinearLayout) findViewById(R.id.login_layout);
		mNameEt = (EditText) findViewById(R.id.login_name_et);
		mPwdEt = (EditText) findViewById(R.id.login_pwd_et);
		mRegisterBtn = (Button) findViewById(R.id.register_btn);
		mLoginBtn = (Button) findViewById(R.id.login_btn);
		setListener();
	}

	private void setListener() {

		mLoginBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				BaseUtil.hideSoftInput(mLoginBtn);
				// Neither field is trimmed, so input made only of spaces passes the empty check.
				String name = mNameEt.getText().toString();
				String pwd = mPwdEt.getText().toString();
				if (!TextUtils.isEmpty(name) && !TextUtils.isEmpty(pwd)) {
					SettingBean bean = new SettingBean();
					// Mark "m2o" selects the password branch in onLoginAction, so the empty avatar
					// and uid arguments are never sent.
					bean.setMark("m2o");
					bean.setPassword(pwd);
					onLoginAction(name, "", bean, "");
				} else {
					showToast("用户名密码不能为空");
				}

			}

		});
		mRegisterBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				startActivity(new Intent(NewLoginActivity.this,
						RegisterActivity.class));
			}
		});

	}

	@Override
	protected void onLoginAction(String name,String avatar, SettingBean bean,String uid) {
		try {
			// If encoding fails the raw name is used unchanged.
			name = BaseUtil.enCodeUtf8(name);
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}
		Map<String, String> params = new HashMap<String, String>();
		// The password goes in the POST body, not the URL, written as the query had it.
		final StringBuilder body = new StringBuilder();
		params.put("member_name", name);
		params.put("type", bean.getMark());
		// For "m2o" only member_name and type go in the URL and the password goes in the body; any
		// other mark sends platform_id, nick_name, avatar_url and type_name with an empty body.
		if(!TextUtils.isEmpty(bean.getMark()) && "m2o".equals(bean.getMark())){
			body.append("password=").append(bean.getPassword());
		}else {
			params.put("platform_id", uid);
			params.put("nick_name", name);
			params.put("avatar_url", avatar);
			params.put("type_name", bean.getName());
		}
		String url = BaseUtil.getUrl("m_login.php", params);
		// Offline, only a toast is shown and no dialog or request is created.
		if (!BaseUtil.isConnected()) {
			showToast(getString(com.zenbefen.base.library.R.string.no_connection));
		} else {
			// An existing dialog is reused rather than stacking a second one on a repeated tap.
			if (mDialog == null) {
				mDialog = MMAlert.showProgressDlg(mContext, null,getString(R.string.logining),
						false, true, null);
			}
			StringRequest sr = new StringRequest(Request.Method.POST, url,
					new Response.Listener<String>() {

						@Override
						public void onResponse(String response) {
							// Clearing the field lets the next login attempt create a fresh
							// dialog.
							if (mDialog != null) {
								mDialog.cancel();
								mDialog.dismiss();
								mDialog = null;
							}
							try {
								if (BaseUtil.isValidData(mContext, response)) {
									// An empty list or a parse failure is caught below and shows
									// the load_failure toast.
									SettingBean user = JsonUtil.getSettingList(response).get(0);
									Variable.SETTING_USER_NAME = user.getMember_name();
									Variable.SETTING_USER_TOKEN = user.getAccess_token();
									Variable.SETTING_USER_ID = user.getMember_id();
									if(!TextUtils.isEmpty(user.getCopywriting_credit()) && !"false".equals(user.getCopywriting_credit()) && !"0".equals(user.getCopywriting_credit())){
										ShareCallBack.showScoreAnimofCenterText(mContext, user.getCopywriting_credit(), "",Toast.LENGTH_SHORT,true);
									}
									// The token is handed to getUserData to fetch the rest of the
									// member record.
									getUserData(user.getAccess_token());
								}

							} catch (Exception e) {
								e.printStackTrace();
								Log.d("cz", "e = "+e);
								showToast(getResources().getString(com.zenbefen.base.library.R.string.load_failure));
							}

						}
					}, new Response.ErrorListener() {

						@Override
						public void onErrorResponse(VolleyError error) {
							if (mDialog != null) {
								mDialog.cancel();
								mDialog.dismiss();
								mDialog = null;
							}
							// When offline no toast appears here, only the dialog closes.
							if (BaseUtil.isConnected()) {
								showToast(getResources().getString(com.zenbefen.base.library.R.string.load_failure));
							}
						}

					}) {
				@Override
				public byte[] getBody() {
					return body.toString().getBytes();
				}
			};
			queue.add(sr);
		}
	}
	/**
	 * finish only schedules destruction, so each screen's onDestroy removal runs after this loop,
	 * and clear empties the list right away.
	 */
	public static void clearLoginActivities() {
		for (BaseActivity ac : loginActivities) {
			if (ac != null) {
				ac.finish();
			}
		}
		loginActivities.clear();
	}
}
