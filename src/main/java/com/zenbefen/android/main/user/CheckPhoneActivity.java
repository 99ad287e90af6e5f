/*
 * Collects a phone number, checks it locally (connectivity, non-empty, CheckUtil format), then
 * asks the server whether the number is already bound, and the reply picks the next screen. In
 * login mode a bound number opens LoginByPhoneActivity with the SettingBean and number; in bind
 * mode it only shows an error. An unbound number goes to ConfirmTelAcvity with the number and the
 * bind flag. The activity joins NewLoginActivity.loginActivities while it lives and cancels its
 * tagged requests on destroy. The static activityList is shared with other screens so
 * goBack2CheckPhone can finish them all in one call.
 */
package com.zenbefen.android.main.user;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.zenbefen.android.base.BaseActivity;
import com.zenbefen.android.base.actionbar.HogeActionBar;
import com.zenbefen.android.base.bean.SettingBean;
import com.zenbefen.android.base.util.BaseUtil;
import com.zenbefen.android.base.util.JsonUtil;
import com.zenbefen.android.main.util.CheckUtil;
import com.garriza.android.changzhou.R;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;

public class CheckPhoneActivity extends BaseActivity {
	private EditText mPhoneEt;
	private Button mOkBtn;
	/**
	 * Intent key read here and forwarded to ConfirmTelAcvity, which reads the flag with the same
	 * key.
	 */
	public static String IS_FROM_BIND = "from";
	private SettingBean bean;
	/** 是否是过来绑定手机号的 */
	private boolean isFromBind = false;
	/**
	 * Shared static list that goBack2CheckPhone walks; ConfirmTelAcvity adds itself to it in its
	 * onCreate.
	 */
	public static ArrayList<BaseActivity> activityList = new ArrayList<BaseActivity>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.user_login_tel_1);
		// Paired with the remove in onDestroy, so the shared list holds this screen only while it
		// exists.
		NewLoginActivity.loginActivities.add(this);
		// Must run before initActionBar, which picks the title from isFromBind.
		initDate();
		initActionBar();
		initDate();
		initView();
	}

	private void initDate() {
		isFromBind = getIntent().getBooleanExtra(IS_FROM_BIND, false);
		// With no bean passed, a default with mark "shouji" and name "手机" is built, so bean is
		// never null when it is later forwarded.
		bean = (SettingBean) getIntent().getSerializableExtra("telBean");
		if (bean == null) {
			bean = new SettingBean();
			bean.setMark("shouji");
			bean.setName("手机");
		}
	}

	protected void initActionBar() {
		actionBar.setBackgroundResource(R.color.actionbar_color);
		actionBar.setActionView(R.drawable.back_selector);
		if (isFromBind) {
			actionBar.setTitle("绑定手机号");
		} else {
			actionBar.setTitle("手机号登录");
		}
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
		mPhoneEt = (EditText) findViewById(R.id.tel_login_input_et);
		mOkBtn = (Button) findViewById(R.id.tel_login_ok_btn);
		mOkBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Checks run in order (connection, empty, format); the first failure shows a toast
				// and stops before any request.
				String tel = mPhoneEt.getText().toString().trim();
				if (!BaseUtil.isConnected()) {
					showToast(getResources().getString(com.zenbefen.base.library.R.string.no_connection));
					return;
				} else if (TextUtils.isEmpty(tel)) {
					showToast("请输入手机号");
					return;
				} else if (!CheckUtil.checkPHONE(tel)) {
					showToast("手机号格式不正确");
					return;
				} else {
					action(tel);
				}
			}

		});

	}

	private void action(final String tel) {
		// The trimmed number is appended to the query string as typed.
		String url = BaseUtil.getUrl("m_check_mobile_bind.php?tel=" + tel, null);
		StringRequest request = new StringRequest(url, new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				try {
					JSONArray array = new JSONArray(response);
					// Only the exact string "0" means unbound; a reply of "1" or "2" both take the
					// bound branch.
					String is_bind = JsonUtil.parseJsonBykey(array.getJSONObject(0), "is_bind");
					if (!TextUtils.equals("0", is_bind)) { //已经绑定，这时判断是绑定还是登录
						if (isFromBind) { //绑定，发生错误
							showToast("该手机号已被绑定");
						} else { //登录 
							Intent intent = new Intent(mContext, LoginByPhoneActivity.class);
							intent.putExtra("telBean", bean);
							intent.putExtra("tel", tel);
							startActivity(intent);
						}
					} else {
						Intent intent = new Intent(mContext, ConfirmTelAcvity.class);
						intent.putExtra("tel", tel);
						intent.putExtra(IS_FROM_BIND, isFromBind);
						startActivity(intent);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				// Connectivity is rechecked to choose between the no-connection text and the
				// generic error text.
				if (!BaseUtil.isConnected()) {
					showToast(com.zenbefen.base.library.R.string.no_connection);
				} else {
					showToast(com.zenbefen.base.library.R.string.error_connection);
				}
			}
		});
		// The tag lets onDestroy cancel this request with queue.cancelAll(this).
		request.setTag(this);
		queue.add(request);
	}

	/**
	 * Finishes every non-null activity in activityList, whatever screen calls it.
	 */
	public static void goBack2CheckPhone() {
		for (BaseActivity a : activityList) {
			if (a != null) {
				a.finish();
			}
		}
	}

	@Override
	protected void onDestroy() {
		NewLoginActivity.loginActivities.remove(this);
		// Cancelling by tag keeps Volley from delivering a reply to this destroyed screen.
		queue.cancelAll(this);
		super.onDestroy();
	}

}
