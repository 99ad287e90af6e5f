/*
 * Lets a user whose phone number and login-type bean arrive by Intent extras log in with a
 * password. The login click checks connectivity and a non-empty password, shows a progress dialog
 * and calls action, which posts to m_login.php; a valid reply passes its access token to
 * getUserInfo, which fetches m_member.php, copies the user into static Variable fields and the fdb
 * store, then either runs NewVariable.LOGIIN_CALLBACK or finishes every screen in
 * NewLoginActivity.loginActivities. A rejected login reveals the forget-password button, which
 * opens ConfirmTelAcvity with the same phone number.
 */
package com.zenbefen.android.main.user;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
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

public class LoginByPhoneActivity extends BaseActivity {
	/**
	 * 输入框
	 */
	private EditText mPwdEt;
	/**
	 * 登录按钮
	 */
	private Button mLoginEt;
	/**
	 * 忘记密码
	 */
	private Button mForgetBut;
	/**
	 * Created on each login click and cancelled by whichever of action's two listeners runs.
	 */
	private ProgressDialog mDialog;
	/**
	 * Phone number from the "tel" extra; action sends it as member_name, platform_id and
	 * nick_name, and the forget-password button forwards it.
	 */
	private String tel = "";
	/**
	 * Login-type bean from the "telBean" extra; its mark and name become the type and type_name
	 * parameters, and action sends no request when it is null.
	 */
	private SettingBean bean;
	/**
	 * Counts replies that BaseUtil.isValidData rejects; the first rejection brings it to 1, which
	 * meets the threshold and shows the forget button.
	 */
	private int errorNum = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.user_login_tel);
		// Registering in both shared lists lets other screens finish this one as part of a group,
		// e.g. through NewLoginActivity.clearLoginActivities after login.
		NewLoginActivity.loginActivities.add(this);
		CheckPhoneActivity.activityList.add(this);
		tel = getIntent().getStringExtra("tel");
		bean = (SettingBean) getIntent().getSerializableExtra("telBean");
		initActionBar();
		initView();
		setListener();
	}

	protected void initActionBar() {
		actionBar.setBackgroundResource(R.color.actionbar_color);
		actionBar.setActionView(R.drawable.back_selector);
		actionBar.setTitle("手机号登录");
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

	private void initView() {
		mPwdEt = (EditText) findViewById(R.id.login_tel_pwd_et);
		mLoginEt = (Button) findViewById(R.id.login_tel_login_btn);
		mForgetBut = (Button) findViewById(R.id.login_forget_pwd);
	}


	private void setListener() {
		mLoginEt.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Trimmed, so a password of only spaces counts as empty and is refused.
				String pwd = mPwdEt.getText().toString().trim();
				if (!BaseUtil.isConnected()) {
					showToast(getResources().getString(com.zenbefen.base.library.R.string.no_connection));
					return;
				}
				if (TextUtils.isEmpty(pwd)) {
					showToast("请输入密码");
					return;
				}
				mDialog = MMAlert.showProgressDlg(mContext, null, "正在登录...",
						false, true, null);
				try {
					action(pwd);
				} catch (Exception e) {
					e.printStackTrace();
				}
				}
		});
		mForgetBut.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent it = new Intent(mContext,ConfirmTelAcvity.class);
				it.putExtra("tel", tel);
				it.putExtra("flag", true);
				startActivity(it);
			}
		});
	}

	/**
	 * 登录成功后，获取数据
	 */
	private void getUserInfo(final String access_token) {
		// The token is concatenated into the path string unencoded, and no other parameters are
		// added.
		String url = BaseUtil.getUrl("m_member.php?access_token="+ access_token, null);
			StringRequest sr = new StringRequest(url,
					new Response.Listener<String>() {
						@Override
						public void onResponse(String response) {
							try {
								// Only the first parsed entry is used; an empty list throws, is
								// caught below and ends in the error_connection toast.
								final SettingBean bean = JsonUtil.getSettingList(response).get(0);
								if(bean != null){
									Variable.SETTING_USER_NAME = bean.getMember_name();
									// The member reply is given the login token so the stored row
									// carries it alongside the member fields.
									bean.setAccess_token(access_token);
									Variable.SETTING_USER_TOKEN = access_token;
									Variable.SETTING_USER_ID = bean.getMember_id();
									Variable.SETTING_USER_MOBILE = bean.getPhone();
									Variable.IS_EXIST_PASSWORD = bean.getIs_exist_password();
									// Deleting every SettingBean row before saving leaves exactly
									// one stored user.
									fdb.deleteByWhere(SettingBean.class, null);
									fdb.save(bean);
									// A registered callback takes over what happens after login;
									// without one, all tracked login screens, this one included,
									// are finished with a slide animation.
									if(NewVariable.LOGIIN_CALLBACK != null){
										NewVariable.LOGIIN_CALLBACK.loginCallBack(mContext);
										
									}else {
										NewLoginActivity.clearLoginActivities();
										LoginByPhoneActivity.this.overridePendingTransition(com.zenbefen.android.widget.umeng.R.anim.slide_in_left, com.zenbefen.android.widget.umeng.R.anim.slide_out_right);
									}
									
								}
							} catch (Exception e) {
								e.printStackTrace();
								showToast(com.zenbefen.base.library.R.string.error_connection);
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
			// The tag lets onDestroy cancel this request with queue.cancelAll(this).
			sr.setTag(this);
			queue.add(sr);
		}
  
	

	
	private void action(String pwd) throws Exception{
		if (bean != null) {
			// getUrl turns these entries into the query string, while the password travels
			// separately in body.
			Map<String, String> map = new HashMap<String, String>();
			// The password goes in the POST body, not the URL, written as the query had it.
			final String body = "password=" + pwd;
			map.put("member_name", tel);
			map.put("type", bean.getMark());
			map.put("platform_id",tel);
			map.put("nick_name",tel);
			map.put("avatar_url", "");
			// type_name and device_token are UTF-8 encoded; if encoding the device token fails,
			// the request goes out without it.
			map.put("type_name", BaseUtil.enCodeUtf8(bean.getName()));
			try {
				map.put("device_token",BaseUtil.enCodeUtf8(BaseUtil.getDeviceToken(mContext)));
			} catch (UnsupportedEncodingException e1) {
				e1.printStackTrace();
			}

			String url = BaseUtil.getUrl("m_login.php?",map);
			StringRequest sr = new StringRequest(Request.Method.POST, url,
					new Response.Listener<String>() {

						@Override
						public void onResponse(String response) {
								// Both listeners cancel the dialog first, so it closes whether the
								// login succeeds or fails.
								if(mDialog != null){
									mDialog.cancel();
								}
								if(BaseUtil.isValidData(mContext, response)){
									try {
										SettingBean bean = JsonUtil.getSettingList(response).get(0);
										// A credit value is shown only when it is non-empty and
										// neither "false" nor "0"; for example "5" plays the score
										// animation with text 5.
										if(!TextUtils.isEmpty(bean.getCopywriting_credit()) && !"false".equals(bean.getCopywriting_credit()) && !"0".equals(bean.getCopywriting_credit())){
											ShareCallBack.showScoreAnimofCenterText(mContext, bean.getCopywriting_credit(), "",Toast.LENGTH_SHORT,true);
										}
										// The login reply supplies only the token; the full member
										// record comes from getUserInfo.
										getUserInfo(bean.getAccess_token());
									} catch (Exception e) {
										e.printStackTrace();
									}
								}else {
									errorNum ++;
									if(errorNum >= 1){
										mForgetBut.setVisibility(View.VISIBLE);
									}
								}
							
						}
					}, new Response.ErrorListener() {

						@Override
						public void onErrorResponse(VolleyError error) {
							if(mDialog != null){
								mDialog.cancel();
							}
							if (!BaseUtil.isConnected()) {
								showToast(com.zenbefen.base.library.R.string.no_connection);
							} else {
								showToast(com.zenbefen.base.library.R.string.error_connection);
							}
						}
					}) {
				// Overriding getBody makes Volley send this raw string instead of a body built
				// from getParams, encoded with the platform default charset.
				@Override
				public byte[] getBody() {
					return body.getBytes();
				}
			};
			sr.setTag(this);
			queue.add(sr);
	    }
			 
	}

	@Override
	protected void onDestroy() {
		// Removes this screen from the shared list so a later clearLoginActivities does not finish
		// it again, and cancels its tagged requests.
		NewLoginActivity.loginActivities.remove(this);
		queue.cancelAll(this);
		super.onDestroy();
	}

}
