/*
 * Verification-code screen for a phone number, used both to log in and to bind or rebind a number
 * to the current account. On creation it reads the number, a flag and the bind mode from the
 * intent; when online it starts a 60-second resend countdown and requests an SMS code, then wires
 * the buttons. The OK button sends the code down one of several paths chosen from bind mode and
 * the stored Variable values, each a Volley request or a move to SettingPasswordActivity. The
 * countdown runs on a Timer thread that posts messages to a main-thread Handler, which updates the
 * label or restores the send button. The screen sits in both CheckPhoneActivity.activityList and
 * NewLoginActivity.loginActivities, and its back action finishes everything in the former.
 */
package com.zenbefen.android.main.user;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.zenbefen.android.base.BaseActivity;
import com.zenbefen.android.base.actionbar.HogeActionBar;
import com.zenbefen.android.base.util.BaseUtil;
import com.zenbefen.android.base.util.JsonUtil;
import com.zenbefen.android.base.variable.Variable;
import com.zenbefen.android.widget.uikit.MMAlert;
import com.garriza.android.changzhou.R;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 验证码
 *
 */
public class ConfirmTelAcvity extends BaseActivity {
	/**
	 * Progress dialog shared by the bind requests; reused while one is still showing and cancelled
	 * when a reply arrives.
	 */
	ProgressDialog mDialog;
	private EditText mCodeEt;
	private Button mOkBtn, mSendTimeBtn;
	private Button mSendBtn;
	private String tel = "";
	/**
	 * Set on each OK click and read by the request methods, so it must be filled before any of
	 * them runs.
	 */
	private String verifyCode = "";
	private TextView mTelTv;
	private TimerTask task;
	/**
	 * Replaced by each showTimeBtn call; hideTimeBtn and onDestroy cancel whichever instance is
	 * current.
	 */
	private Timer timer = new Timer();
	/**
	 * Forwarded to SettingPasswordActivity from confirmCodeAction.
	 */
	private boolean flag = false;
	/**
	 * Seconds left on the countdown; decremented on the Timer thread and read on the main thread
	 * by the handler.
	 */
	private int TIME = 60;
	/** 是否是过来绑定手机号的 */
	private boolean isFromBind = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.user_tel_confirm);
		// Joining this list lets goBack close this screen together with the others in it.
		CheckPhoneActivity.activityList.add(this);
		NewLoginActivity.loginActivities.add(this);
		initActionBar();
		tel = getIntent().getStringExtra("tel");
		flag = getIntent().getBooleanExtra("flag", false);
		isFromBind = getIntent().getBooleanExtra(CheckPhoneActivity.IS_FROM_BIND, false);
		initView();
		// When offline, no code is sent, but the buttons still get their listeners.
		if (!BaseUtil.isConnected()) {
			showToast(com.zenbefen.base.library.R.string.no_connection);
			setListener();
			return;
		}
		// The countdown starts before the request so the request's error listener can stop it and
		// bring back the send button.
		showTimeBtn();
		sendCodeAction();
		setListener();
	}

	protected void initActionBar() {
		actionBar.setBackgroundResource(R.color.actionbar_color);
		actionBar.setActionView(R.drawable.back_selector);
		actionBar.setTitle("验证码");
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
		mTelTv = (TextView) findViewById(R.id.tel_confirm_tel_tv);
		mCodeEt = (EditText) findViewById(R.id.tel_confirm_code_et);
		mOkBtn = (Button) findViewById(R.id.tel_confirm_ok_btn);
		mSendTimeBtn = (Button) findViewById(R.id.tel_confirm_send_time_btn);
		mSendBtn = (Button) findViewById(R.id.tel_confirm_send_btn);
		mTelTv.setText("你的手机  " + tel);
		// The countdown button starts hidden and unclickable, and the send button visible, until
		// showTimeBtn swaps them.
		mSendTimeBtn.setClickable(false);
		mSendTimeBtn.setVisibility(View.GONE);
		mSendBtn.setVisibility(View.VISIBLE);
	}

	private void setListener() {
		mSendBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (!BaseUtil.isConnected()) {
					showToast(com.zenbefen.base.library.R.string.no_connection);
					return;
				}
				// Each resend restarts the countdown at 60 with a new Timer before requesting a
				// new code.
				showTimeBtn();
				sendCodeAction();
			}

		});
		mOkBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Stored in the field before the checks, since every request method reads the code
				// from verifyCode.
				verifyCode = mCodeEt.getText().toString().trim();
				if (!BaseUtil.isConnected()) {
					showToast(com.zenbefen.base.library.R.string.no_connection);
					return;
				} else if (BaseUtil.isEmpty(verifyCode)) {
					showToast("请输入验证码");
					return;
				}
				// Bind mode with an empty stored mobile and IS_EXIST_PASSWORD "1" calls m_bind
				// directly; with any other password value it first opens password setup with
				// isToBind true; a non-empty stored mobile takes the rebind path.
				if (isFromBind) { //绑定手机号
					if (TextUtils.isEmpty(Variable.SETTING_USER_MOBILE)) { //绑定，未曾绑定过
						if (TextUtils.equals("1", Variable.IS_EXIST_PASSWORD)) { //已经设置过密码
							onBindMobileAction();
						} else {
							Intent intent = new Intent(mContext, SettingPasswordActivity.class);
							intent.putExtra("flag", true);
							intent.putExtra("code", verifyCode);
							intent.putExtra("tel", tel);
							intent.putExtra("isToBind", true);
							startActivity(intent);
						}
					} else {  //更换绑定
						onReBindMobileAction();
					}
				} else {   //登录
					confirmCodeAction();
				}
			}
		});
	}

	/**重置手机号*/
	private void onResetMobileAction() {
		// Sends the token, code and new number to m_reset_mobile and reads the reply as text.
		Map<String, String> map = new HashMap<String, String>();
		map.put("access_token", Variable.SETTING_USER_TOKEN);
		map.put("verifycode", verifyCode);
		map.put("new_mobile", tel);
		mDialog = MMAlert.showProgressDlg(mContext, null, "正在绑定...", false, true, null);
		String url = BaseUtil.getUrl("m_reset_mobile.php?", map);
		StringRequest request = new StringRequest(url, new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				if (mDialog != null) {
					mDialog.cancel();
				}
				try {
					if (!TextUtils.isEmpty(response)) {
						// Treated as an error only when both markers appear; an ErrorCode that is
						// empty or starts with "0x", such as "0x0010", shows ErrorText, any other
						// code is shown as is.
						if (response.contains("ErrorCode") && response.contains("ErrorText")) {
							JSONObject obj = new JSONObject(response);
							String error = JsonUtil.parseJsonBykey(obj, "ErrorCode");
							if (TextUtils.isEmpty(error) || error.startsWith("0x")) {
								error = JsonUtil.parseJsonBykey(obj, "ErrorText");
								showToast(error);
							} else {
								showToast(error);
							}
						} else {
							// Any non-empty reply lacking either marker counts as success; an
							// empty reply shows nothing.
							showToast("绑定成功");
							NewLoginActivity.clearLoginActivities();
						}
					}
				} catch (Exception e) {
					// Any exception, such as a marked reply that is not valid JSON, shows the
					// failure toast.
					showToast("绑定失败");
					e.printStackTrace();
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				if (!BaseUtil.isConnected()) {
					showToast(getResources().getString(com.zenbefen.base.library.R.string.no_connection));
				} else {
					showToast(getResources().getString(com.zenbefen.base.library.R.string.error_connection));
				}
			}
		});
		queue.add(request);
	}

	/** 重新绑定手机号 */
	private void onReBindMobileAction() {
		Map<String, String> map = new HashMap<String, String>();
		map.put("access_token", Variable.SETTING_USER_TOKEN);
		map.put("verifycode", verifyCode);
		// Rebinding sends the stored old number next to the new one, so
		// Variable.SETTING_USER_MOBILE must be non-empty here, which the OK handler checks.
		map.put("old_mobile", Variable.SETTING_USER_MOBILE);
		map.put("new_mobile", tel);
		// A new dialog is created only when none is showing, so repeated taps do not stack
		// dialogs.
		if (mDialog == null || !mDialog.isShowing()) {
			mDialog = MMAlert.showProgressDlg(mContext, null, "正在绑定...", false, true, null);
		}
		String url = BaseUtil.getUrl("m_mobile_rebind.php?", map);
		StringRequest request = new StringRequest(url, new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				if (mDialog != null) {
					mDialog.cancel();
				}
				// The success toast and the clearing of login screens happen only when
				// BaseUtil.isValidData accepts the reply.
				if (BaseUtil.isValidData(mContext, response)) {
					showToast("绑定成功");
					NewLoginActivity.clearLoginActivities();
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				if (mDialog != null) {
					mDialog.cancel();
				}
				if (!BaseUtil.isConnected()) {
					showToast(com.zenbefen.base.library.R.string.no_connection);
				} else {
					showToast(com.zenbefen.base.library.R.string.error_connection);
				}
			}
		});
		queue.add(request);
	}

	/** 手机号绑定 */
	private void onBindMobileAction() {
		Map<String, String> map = new HashMap<String, String>();
		map.put("access_token", Variable.SETTING_USER_TOKEN);
		// First binding uses different keys from rebinding: the code goes in mobile_verifycode,
		// and the number serves as both platform_id and nick_name.
		map.put("mobile_verifycode", verifyCode);
		map.put("type", "shouji");
		map.put("platform_id", tel);
		map.put("nick_name", tel);
		try {
			// The type name is sent UTF-8 encoded; if encoding throws, the key is left out of the
			// map and the request still goes out.
			map.put("type_name", BaseUtil.enCodeUtf8("手机"));
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}
		map.put("avatar_url", "");

		if (mDialog == null || !mDialog.isShowing()) {
			mDialog = MMAlert.showProgressDlg(mContext, null, "正在绑定...", false, true, null);
		}
		String url = BaseUtil.getUrl("m_bind.php?", map);
		StringRequest request = new StringRequest(url, new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				if (mDialog != null) {
					mDialog.cancel();
				}
				if (BaseUtil.isValidData(mContext, response)) {
					showToast("绑定成功");
					NewLoginActivity.clearLoginActivities();
					overridePendingTransition(com.zenbefen.android.widget.umeng.R.anim.slide_in_left,
							com.zenbefen.android.widget.umeng.R.anim.slide_out_right);
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				if (mDialog != null) {
					mDialog.cancel();
				}
				if (!BaseUtil.isConnected()) {
					showToast(com.zenbefen.base.library.R.string.no_connection);
				} else {
					showToast(com.zenbefen.base.library.R.string.error_connection);
				}
			}
		});
		queue.add(request);
	}

	private void confirmCodeAction() {
		// Number and code are appended to the query string as entered.
		String url = BaseUtil.getUrl("m_check_verifycode.php?mobile=" + tel + "&verifycode=" + verifyCode, null);
		StringRequest request = new StringRequest(url, new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				// An empty reply is ignored with no message.
				if (!TextUtils.isEmpty(response)) {
					try {
						JSONArray array = new JSONArray(response);
						String databack = JsonUtil.parseJsonBykey(array.getJSONObject(0), "result");
						// Any result other than "0" counts as a correct code; for example "1"
						// opens SettingPasswordActivity with the number, the code and the flag
						// from the intent.
						if (!databack.equals("0")) {
							Intent intent = new Intent(mContext, SettingPasswordActivity.class);
							intent.putExtra("tel", tel);
							intent.putExtra("code", verifyCode);
							intent.putExtra("flag", flag);
							startActivity(intent);
						} else {
							showToast("验证码输入不正确");
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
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

	private void showTimeBtn() {
		// Reset to 60 on every start; delay 0 means the first tick runs at once, so the label
		// first reads 59 and the 60th tick reaches 0.
		TIME = 60;
		mSendBtn.setVisibility(View.GONE);
		mSendTimeBtn.setVisibility(View.VISIBLE);
		// Set now while hidden, so the button reads as a resend when hideTimeBtn shows it again.
		mSendBtn.setText("重新发送验证码");
		timer = new Timer();
		task = new TimerTask() {
			@Override
			public void run() {
				// Runs on the Timer's background thread, so views are only touched through the
				// handler.
				Message msg = new Message();
				TIME--;
				if (TIME == 0) {
					msg.what = 0;
					// Cancelling from inside the task stops any further ticks once the count
					// reaches 0.
					timer.cancel();
				} else {
					msg.what = 1;
				}
				handler.sendMessage(msg);
			}

		};
		timer.schedule(task, 0, 1000);
	}

	private void hideTimeBtn() {
		// Stops the current timer's remaining ticks so a stale count cannot overwrite the restored
		// button.
		timer.cancel();
		TIME = 60;
		mSendBtn.setVisibility(View.VISIBLE);
		mSendTimeBtn.setVisibility(View.GONE);
	}

	/**
	 * 发送验证码
	 */
	private void sendCodeAction() {
		String url = BaseUtil.getUrl("m_sendcode.php?mobile=" + tel, null);
		StringRequest request = new StringRequest(url, new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				if (!TextUtils.isEmpty(response)) {
					try {
						// Error replies carry both markers; code 0x0072 gets its own message,
						// otherwise ErrorText is shown, and in both cases goBack closes the flow,
						// though only when ErrorText is non-empty for the second.
						if (response.contains("ErrorCode") && response.contains("ErrorText")) {
							JSONObject obj = new JSONObject(response);
							String error = JsonUtil.parseJsonBykey(obj, "ErrorCode");
							if ("0x0072".equals(error)) {
								showToast("该号码异常，明天再试");
								goBack();
							} else {
								error = JsonUtil.parseJsonBykey(obj, "ErrorText");
								if (!BaseUtil.isEmpty(error)) {
									showToast(error);
									goBack();
								}
							}
						} else {
							// A reply without the markers is only parsed, so a malformed one falls
							// into the catch and is printed.
							new JSONArray(response).getJSONObject(0);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				// On a network failure the countdown stops at once so the user can ask for a code
				// again.
				hideTimeBtn();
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
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onStop() {
		queue.cancelAll(this);
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		NewLoginActivity.loginActivities.remove(this);
		super.onDestroy();
		// Cancelling the timer keeps ticks from posting to the handler after the screen is gone.
		timer.cancel();
	}

	@Override
	public void goBack() {
		// Back from this screen finishes every activity in CheckPhoneActivity.activityList, this
		// one included, not only itself.
		CheckPhoneActivity.goBack2CheckPhone();
		overridePendingTransition(com.zenbefen.android.widget.umeng.R.anim.slide_in_left,
				com.zenbefen.android.widget.umeng.R.anim.slide_out_right);
	}

	/**
	 * Built on the main thread with the activity; message 0 ends the countdown and message 1 shows
	 * the remaining seconds.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				hideTimeBtn();
				break;
			case 1:
				mSendTimeBtn.setText("重新发送验证码(" + TIME + ")");
				break;

			default:
				break;
			}
		}
	};

}
