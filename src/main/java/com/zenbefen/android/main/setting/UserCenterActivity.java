/*
 * Shows the signed-in user's profile screen and handles logout. On each resume with a non-empty
 * token, getUserFromDB fills the views from the locally stored SettingBean row for that token.
 * getUserInfo then always asks the member endpoint for fresh data and refills the same views
 * through showData2View. The latest bean and login type are kept in fields so the update and bind
 * clicks can pass them on. The activity joins NewLoginActivity.loginActivities in onCreate and
 * leaves it in onDestroy, and goBack calls NewLoginActivity.clearLoginActivities instead of
 * finish().
 */
package com.zenbefen.android.main.setting;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.zenbefen.android.base.BaseActivity;
import com.zenbefen.android.base.actionbar.HogeActionBar;
import com.zenbefen.android.base.bean.SettingBean;
import com.zenbefen.android.base.util.BaseUtil;
import com.zenbefen.android.base.util.JsonUtil;
import com.zenbefen.android.base.variable.Variable;
import com.zenbefen.android.main.user.CheckPhoneActivity;
import com.zenbefen.android.main.user.NewLoginActivity;
import com.garriza.android.changzhou.R;
import com.tencent.weibo.sdk.android.api.util.Util;

import java.util.List;

public class UserCenterActivity extends BaseActivity implements View.OnClickListener {

	private LayoutInflater mInflater;
	private ImageView mAvatarImg;
	private TextView mNameTv, mEmailTv, mBindTelTv;
	private LinearLayout mUpdateLayout, mBindLayout;
	private Button mExitBtn;
	private ImageView mMarkImg;
	private View convertView;

	/**
	 * Stays null until the database or the network supplies a row, so a tap on update or bind
	 * before any data arrives passes null on.
	 */
	private SettingBean bean;// 当前用户信息

	/**
	 * Starts as an empty string, so UpdateInfoActivity receives "" rather than null when no
	 * profile has loaded yet.
	 */
	private String type = "";// 用户的登录方式,用于对比操作判断
	private String tel;//绑定的手机号

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout is inflated with no parent and kept in convertView so initView can look up
		// its children there.
		convertView = getLayoutInflater().inflate(R.layout.user_center, null);
		setContentView(convertView);
		// This entry is removed again in onDestroy, before super.onDestroy runs.
		NewLoginActivity.loginActivities.add(this);
		initActionBar();
		initView();
	}

	protected void initActionBar() {
		actionBar.setBackgroundResource(R.color.actionbar_color);
		actionBar.setActionView(R.drawable.back_selector);
		actionBar.setTitle("个人中心");
		actionBar.setTitleTextSize(20);
		// Color.parseColor receives the string form of a color resource, so these resources must
		// resolve to strings it accepts, such as "#RRGGBB".
		actionBar.setTitleColor(Color.parseColor(getString(R.color.main_color)));
		actionBar.setDividerColor(Color.parseColor(getString(R.color.divider_color)));
	}

	@Override
	public void onMenuClick(int mId, View v) {
		// Only the action-bar back item is handled, and it goes through the overridden goBack.
		switch (mId) {
		case HogeActionBar.ACTION_ID:// 返回
			goBack();
			break;
		default:
			break;
		}
	}

	/**
	 * Must run after setContentView in onCreate. The three clickable views share this activity as
	 * listener, and onClick tells them apart by view id.
	 */
	private void initView() {
		mAvatarImg = (ImageView) convertView.findViewById(R.id.user_center_head_img);
		mNameTv = (TextView) convertView.findViewById(R.id.user_center_name_tv);
		mEmailTv = (TextView) convertView.findViewById(R.id.user_center_email_tv);
		mUpdateLayout = (LinearLayout) convertView.findViewById(R.id.user_center_update_layout);
		mBindLayout = (LinearLayout) convertView.findViewById(R.id.user_center_bind_layout);
		mMarkImg = (ImageView) convertView.findViewById(R.id.user_center_mark_img);
		mExitBtn = (Button) convertView.findViewById(R.id.user_center_exit_btn);
		mBindTelTv = (TextView) convertView.findViewById(R.id.user_center_bind_tel_tv);

		mUpdateLayout.setOnClickListener(this);
		mExitBtn.setOnClickListener(this);
		mBindLayout.setOnClickListener(this);
	}

	/**
	 * 从数据库中取用户信息
	 */
	private void getUserFromDB() {
		// Only the first row whose access_token equals the global token is shown. Whether or not a
		// row is found, the network request below still follows, so local data appears first and
		// is then replaced.
		List<SettingBean> list = fdb.findAllByWhere(SettingBean.class, "access_token='" + Variable.SETTING_USER_TOKEN + "'");
		if (list != null && list.size() > 0) {
			SettingBean setBean = list.get(0);
			if (setBean != null) {
				bean = setBean;
				type = setBean.getType();
				showData2View(setBean);
			}
		}
		getUserInfo();// 再从网络接口获取最新用户信息
	}

	/**
	 * 从网络接口获取最新用户信息
	 */
	private void getUserInfo() {
		// The token travels as a query parameter, and BaseUtil.getUrl turns the relative path into
		// the full request address.
		String url = BaseUtil.getUrl("m_member.php?access_token=" + Variable.SETTING_USER_TOKEN, null);
		StringRequest request = new StringRequest(url, new Response.Listener<String>() {

			@Override
			public void onResponse(String result) {
				try {
					// An empty list from JsonUtil makes get(0) throw. The catch below only prints
					// the trace, so the screen keeps whatever the database step showed.
					SettingBean setBean = JsonUtil.getSettingList(result).get(0);
					if (setBean != null) {
						bean = setBean;
						type = setBean.getType();
						// Only the network path updates IS_EXIST_PASSWORD; the database path
						// leaves it as it was.
						Variable.IS_EXIST_PASSWORD = setBean.getIs_exist_password();
						showData2View(setBean);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError arg0) {
				// The toast text depends on connectivity: a "no connection" message when offline,
				// otherwise a general connection-error message.
				if (!BaseUtil.isConnected()) {
					showToast(getResources().getString(com.zenbefen.base.library.R.string.no_connection));
				} else {
					showToast(getResources().getString(com.zenbefen.base.library.R.string.error_connection));
				}

			}
		});
		// queue comes from BaseActivity, and Volley delivers both listeners on the main thread, so
		// they may touch views directly.
		queue.add(request);
	}

	/**
	 * Empty name, email or phone leave the previous text in place, but SETTING_USER_MOBILE is
	 * overwritten even when the phone is empty. Type "sina" shows the Weibo mark and "tencent" the
	 * Tencent mark; any other value, including empty, hides the mark.
	 */
	private void showData2View(SettingBean bean) {
		Variable.SETTING_USER_MOBILE = bean.getPhone();
		if (!TextUtils.isEmpty(bean.getMember_name())) {
			mNameTv.setText(bean.getMember_name());
		}
		if (!TextUtils.isEmpty(bean.getEmail())) {
			mEmailTv.setText(bean.getEmail());
		}
		if (!TextUtils.isEmpty(bean.getType()) && "sina".equals(bean.getType())) {
			mMarkImg.setVisibility(View.VISIBLE);
			mMarkImg.setImageResource(R.drawable.user_icon_info_weibo_2x);
		} else if (!TextUtils.isEmpty(bean.getType()) && "tencent".equals(bean.getType())) {
			mMarkImg.setVisibility(View.VISIBLE);
			mMarkImg.setImageResource(R.drawable.user_icon_info_tencent_2x);
		} else {
			mMarkImg.setVisibility(View.GONE);
			mMarkImg.setImageResource(R.drawable.user_icon_info_mobile_2x);
		}
		if (!TextUtils.isEmpty(bean.getAvatar())) {
			// The avatar is requested at 60 by 60 through BaseUtil; an empty avatar falls back to
			// the bundled default picture.
			loader.displayImage(BaseUtil.getImageUrlByWidthHeight(bean.getAvatar(), 60, 60), mAvatarImg);
		} else {
			mAvatarImg.setImageResource(R.drawable.info_user_avatar);
		}
		
		if(!TextUtils.isEmpty(bean.getPhone())){
			tel = bean.getPhone();
			mBindTelTv.setText(bean.getPhone());
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.user_center_update_layout:// 完善个人信息
			Intent updateIntent = new Intent(mContext, UpdateInfoActivity.class);
			Bundle updateBundle = new Bundle();
			// The bean is wrapped in a Bundle stored under "bean", so the receiver must read that
			// Bundle first. The bind case below instead passes the bean directly as "telBean".
			updateBundle.putSerializable("bean", bean);
			updateIntent.putExtra("bean", updateBundle);
			updateIntent.putExtra("type", type);
			startActivity(updateIntent);
			break;

		case R.id.user_center_bind_layout://绑定手机号
			Intent bindIntent = new Intent(mContext, CheckPhoneActivity.class);
			bindIntent.putExtra(CheckPhoneActivity.IS_FROM_BIND, true);
			bindIntent.putExtra("telBean", bean);
			startActivity(bindIntent);
			break;

		case R.id.user_center_exit_btn:// 退出登录
			AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
			builder.setTitle(getResources().getString(R.string.setting_out_account)).setMessage("是否退出登录?").setPositiveButton("确认", new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
					fdb.deleteByWhere(SettingBean.class, null);// 清除登录过得表
					// With the token reset to an empty string, onResume skips loading, so a later
					// resume of this screen leaves the old views unrefreshed.
					Variable.SETTING_USER_NAME = "";
					Variable.SETTING_USER_TOKEN = "";
					Variable.SETTING_USER_ID = "";
					Variable.SETTING_USER_MOBILE = "";
					Variable.SETTING_USER_AVATAR = "";
					Variable.IS_EXIST_PASSWORD = "";
					// The bean null checks cover logout before any profile loaded; in that case
					// neither third-party token store is cleared.
					if (bean != null && !TextUtils.isEmpty(bean.getType()) && "sina".equals(bean.getType())) {
						AccessTokenKeeper.clear(mContext);
					} else if (bean != null && !TextUtils.isEmpty(bean.getType()) && "tencent".equals(bean.getType())) {
						Util.clearSharePersistent(mContext);
					}
					showToast("退出成功");
					goBack();
				}
			}).setNegativeButton("取消", new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			}).create().show();
			break;

		default:
			break;
		}

	}

	@Override
	public void goBack() {
		NewLoginActivity.clearLoginActivities();//清除登录相关的页面
		overridePendingTransition(com.zenbefen.base.library.R.anim.anim_fade_in, com.zenbefen.android.widget.umeng.R.anim.slide_out_right);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Loading runs on every resume, not only the first, so returning from the update or bind
		// screens shows their changes.
		if(!TextUtils.isEmpty(Variable.SETTING_USER_TOKEN)){
		getUserFromDB();//从数据库取值
		}
	}

	@Override
	protected void onDestroy() {
		NewLoginActivity.loginActivities.remove(this);
		super.onDestroy();
	}
}
