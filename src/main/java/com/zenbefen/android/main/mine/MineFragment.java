/*
 * Drives the signed-in user's profile page: on every resume it shows the extra menu rows from the
 * local cache and then from the network, fetches the weather for the configured city, and, when a
 * token is stored, shows the cached user row before refreshing it from the server. The server
 * refresh stores the user in setbean and fills the reminder grid through loadRemind. Taps on any
 * bound view go to the single onClick, which branches on view id. setbean, isSign and the global
 * Variable login fields are shared across these paths. A broadcast carrying BRACTION reruns
 * onResume, and so does logging out.
 */
package com.zenbefen.android.main.mine;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.zenbefen.android.base.BaseActivity;
import com.zenbefen.android.base.BaseFragment;
import com.zenbefen.android.base.bean.CheckInBean;
import com.zenbefen.android.base.bean.DBListBean;
import com.zenbefen.android.base.bean.MineRemindBean;
import com.zenbefen.android.base.bean.ModuleBean;
import com.zenbefen.android.base.bean.SettingBean;
import com.zenbefen.android.base.bean.WeatherBean;
import com.zenbefen.android.base.util.AppJsonParse;
import com.zenbefen.android.base.util.BaseUtil;
import com.zenbefen.android.base.util.FileHelper;
import com.zenbefen.android.base.util.JsonUtil;
import com.zenbefen.android.base.variable.Variable;
import com.zenbefen.android.main.ModuleActivity;
import com.zenbefen.android.main.favor.FavoriteActivity;
import com.zenbefen.android.main.menu.AdActivity;
import com.zenbefen.android.main.setting.AccessTokenKeeper;
import com.zenbefen.android.main.setting.MessageActivity;
import com.zenbefen.android.main.setting.SettingActivity;
import com.zenbefen.android.main.setting.UpdateInfoActivity;
import com.zenbefen.android.main.share.ShareCallBack;
import com.zenbefen.android.main.user.CheckPhoneActivity;
import com.zenbefen.android.main.user.NewLoginActivity;
import com.zenbefen.android.main.user.RecommendPersonActivity;
import com.zenbefen.android.main.util.AnimateFirstDisplayListener;
import com.zenbefen.android.main.util.GotoUtil;
import com.garriza.android.changzhou.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.tencent.weibo.sdk.android.api.util.Util;
import com.umeng.analytics.MobclickAgent;
import com.umeng.update.UmengUpdateAgent;
import com.umeng.update.UmengUpdateListener;
import com.umeng.update.UpdateResponse;

import java.io.UnsupportedEncodingException;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * 我的
 */
public class MineFragment extends BaseFragment implements View.OnClickListener {

	private GridView mGridView;
	private TextView mNameTv, mUserGroTv, mUserPhoneTv, mCheckInTv, mWeatherTv;
	private ImageView mHeadImg, mLoginType, mWeatherIv;
	private LinearLayout mLogoutBtn, mBindBtn, mUpdateBtn, mInviteBtn, mQrcodeBtn, mSettingBtn, mMyfavBtn, mAdBtn,
			mWeatherBtn, mMyWebLayout, mUserCenterBtn, mMineGridviewContent;
	/**
	 * Three image option sets built once in onCreateView; each one shows its own placeholder while
	 * loading, for an empty URI and on failure, and caches in memory and on disk.
	 */
	private DisplayImageOptions mWeatherDefaultPic, mHeadPicOptions, mMenuRightDefaultPic;

	/**
	 * Replaced on every loadRemind call, so the set of tapped positions starts empty again after
	 * each server refresh.
	 */
	private GridAdapter adapter;
	private List<String> displayedImages = Collections.synchronizedList(new LinkedList<String>());
	private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();
	/**
	 * Latest user record, set from the local database row or from the server reply; it stays null
	 * until one of them loads, which is why the bind and profile taps check it first.
	 */
	private SettingBean setbean;
	/**
	 * Posts the update result to the main thread one second after the update callback fires.
	 */
	private Handler mHandler = new Handler();
	// 判断用户是否签到
	private int isSign;
	/**
	 * Action name the refresh receiver listens for; any broadcast with this action makes the
	 * fragment reload everything through onResume.
	 */
	public static final String BRACTION = "DoRefreshAction";
	/**
	 * Registered in initBR and unregistered in onDestroy; only one instance is kept registered at
	 * a time.
	 */
	private DoRefreshAction mDoRefreshBR;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// RGB_565 stores two bytes per pixel instead of four, halving memory for these icons at
		// the cost of transparency.
		mWeatherDefaultPic = new DisplayImageOptions.Builder().showStubImage(R.drawable.icon_weather)
				.showImageForEmptyUri(R.drawable.icon_weather).showImageOnFail(R.drawable.icon_weather)
				.cacheInMemory(true).cacheOnDisc(true).imageScaleType(ImageScaleType.EXACTLY)
				.bitmapConfig(Bitmap.Config.RGB_565).build();
		// 圆形图片显示
		mHeadPicOptions = new DisplayImageOptions.Builder().showStubImage(R.drawable.transparence)
				.showImageForEmptyUri(R.drawable.transparence).showImageOnFail(R.drawable.transparence)
				.cacheInMemory(true).cacheOnDisc(true).bitmapConfig(Bitmap.Config.RGB_565)
				.displayer(new RoundedBitmapDisplayer(360)).build();

		mMenuRightDefaultPic = new DisplayImageOptions.Builder().showStubImage(R.drawable.icon_heart2x)
				.showImageForEmptyUri(R.drawable.icon_heart2x).showImageOnFail(R.drawable.icon_heart2x)
				.cacheInMemory(true).cacheOnDisc(true).imageScaleType(ImageScaleType.EXACTLY)
				.bitmapConfig(Bitmap.Config.RGB_565).build();
		// The option sets above must exist before this returns, because the later loads in
		// getWeather, getUserFromDB and the menu builder all use them.
		return super.onCreateView(inflater, container, savedInstanceState);
	}

	@Override
	protected void initActionBar() {
		// The page draws its own header, so the base action bar is hidden and isBelowActionBar
		// returns false.
		actionBar.setVisibility(View.GONE);
	}

	@Override
	protected View getContentView(LayoutInflater inflater) {
		// Kept in mInflater because GridAdapter and the menu builder inflate rows later, long
		// after this call. getViews must run before setListeners, since the listeners are set on
		// the fields that getViews fills.
		mInflater = inflater;
		mParentView = inflater.inflate(R.layout.mine, null);
		getViews();
		setListeners();
		initBR();
		return mParentView;
	}
	
	/*****
	 * 
	 * 获取天气信息
	 */

	private void getWeather() {
		// When offline, only a toast is shown and the weather button keeps whatever visibility it
		// had before.
		if (!BaseUtil.isConnected()) {
			showToast(com.zenbefen.base.library.R.string.no_connection);
		} else {
			String para = "";
			String url = "";
			try {
				// The city name is percent-encoded as UTF-8 so that non-ASCII names survive in the
				// query string.
				para = "weather.php?name=" + BaseUtil.enCodeUtf8(Variable.CITY_NAME);
				url = BaseUtil.getUrl(para, null);
			} catch (UnsupportedEncodingException e1) {
				e1.printStackTrace();
			}

			StringRequest request = new StringRequest(url, new Response.Listener<String>() {

				@Override
				public void onResponse(String response) {
					try {
						// Only the first forecast entry is used; a null or empty list hides the
						// button but keeps its space in the layout.
						List<WeatherBean> data_list = JsonUtil.getWeatherList(response);
						// At least one forecast entry is required, and only the first one is
						// shown.
						if (data_list != null && data_list.size() > 0) {
							mWeatherBtn.setVisibility(View.VISIBLE);
							WeatherBean weather = data_list.get(0);
							mWeatherTv.setText(weather.getTemp_range() + "");
							if (weather.getImage_url_list() != null && weather.getImage_url_list().size() > 0) {
								// Only the first image URL is loaded; a missing or failed image
								// falls back to the weather icon set in mWeatherDefaultPic.
								loader.displayImage(weather.getImage_url_list().get(0), mWeatherIv, mWeatherDefaultPic,
										animateFirstListener);
							}
						} else {
							mWeatherBtn.setVisibility(View.INVISIBLE);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}

			}, new Response.ErrorListener() {

				// Network errors are ignored, leaving the previous weather text and icon on
				// screen.
				@Override
				public void onErrorResponse(VolleyError error) {
				}
			});

			queue.add(request);
		}
	}

	/**
	 * Every view bound here reports to this fragment's onClick, which tells them apart by id; the
	 * version label gets its listener in getViews instead.
	 */
	private void setListeners() {
		mCheckInTv.setOnClickListener(this);
		mWeatherBtn.setOnClickListener(this);
		mAdBtn.setOnClickListener(this);
		mBindBtn.setOnClickListener(this);
		mLogoutBtn.setOnClickListener(this);
		mUpdateBtn.setOnClickListener(this);
		mInviteBtn.setOnClickListener(this);
		mQrcodeBtn.setOnClickListener(this);
		mSettingBtn.setOnClickListener(this);
		mMyfavBtn.setOnClickListener(this);
		mUserGroTv.setOnClickListener(this);
		mUserCenterBtn.setOnClickListener(this);
	}

	private void getViews() {

		mLogoutBtn = (LinearLayout) mParentView.findViewById(R.id.info_logout_btn);
		mBindBtn = (LinearLayout) mParentView.findViewById(R.id.info_bind_btn);
		mUpdateBtn = (LinearLayout) mParentView.findViewById(R.id.info_update_btn);
		mInviteBtn = (LinearLayout) mParentView.findViewById(R.id.info_invite_btn);
		mWeatherBtn = (LinearLayout) mParentView.findViewById(R.id.info_weather_btn);
		mWeatherTv = (TextView) mParentView.findViewById(R.id.info_weather_tv);
		mUserGroTv = (TextView) mParentView.findViewById(R.id.user_info_group);
		mUserPhoneTv = (TextView) mParentView.findViewById(R.id.info_phone);
		mWeatherIv = (ImageView) mParentView.findViewById(R.id.info_weather_iv);
		mAdBtn = (LinearLayout) mParentView.findViewById(R.id.info_launchimage_btn);
		mQrcodeBtn = (LinearLayout) mParentView.findViewById(R.id.info_qrcode_btn);
		mSettingBtn = (LinearLayout) mParentView.findViewById(R.id.info_settings_btn);
		mMyfavBtn = (LinearLayout) mParentView.findViewById(R.id.info_myfav_btn);
		mMyWebLayout = (LinearLayout) mParentView.findViewById(R.id.info_web_layout);
		mCheckInTv = (TextView) mParentView.findViewById(R.id.user_center_check_tv);
		mUserCenterBtn = (LinearLayout) mParentView.findViewById(R.id.user_info_layout);

		mNameTv = (TextView) mParentView.findViewById(R.id.login_account);
		mHeadImg = (ImageView) mParentView.findViewById(R.id.user_photo);
		mLoginType = (ImageView) mParentView.findViewById(R.id.user_login_type);

		// Shows the version name; tapping it prepares the device report text message in onClick.
		TextView versionTv = (TextView) mParentView.findViewById(R.id.version_name);
		versionTv.setText(getString(R.string.setting_version_text) + " " + BaseUtil.getVersionName(mContext));
		versionTv.setOnClickListener(this);
		mMineGridviewContent = (LinearLayout) mParentView.findViewById(R.id.mine_gridview_content);
		mGridView = (GridView) mParentView.findViewById(R.id.menu_frame_gridview);
	}

	/**
	 * 
	 * 从数据库获取用户数据
	 */

	private void getUserFromDB() {
		// 单引号转义，避免拼接进查询条件时破坏语句
		String token = Variable.SETTING_USER_TOKEN == null ? null : Variable.SETTING_USER_TOKEN.replace("'", "''");
		// The escaped token is quoted into the where clause, so a token ab'c becomes
		// access_token='ab''c' and the quote stays inside the string.
		List<SettingBean> list = (List<SettingBean>) fdb.findAllByWhere(SettingBean.class, "access_token='"
				+ token + "'");

		// Only the first matching row is used. It fills the name, phone and avatar from the cache
		// at once, before the server reply arrives.
		if (list != null && list.size() > 0) {
			SettingBean bean = list.get(0);
			if (bean != null) {
				setbean = bean;
				mNameTv.setText(bean.getName() + "");

				Variable.SETTING_USER_MOBILE = bean.getPhone();

				if (!TextUtils.isEmpty(bean.getAvatar())) {
					// The avatar is requested as a square of 200 density-scaled pixels; at density
					// 2 that is 400 by 400.
					loader.displayImage(
							BaseUtil.getImageUrlByWidthHeight(bean.getAvatar(), (int) (200 * Variable.DESITY),
									(int) (200 * Variable.DESITY)), mHeadImg, mHeadPicOptions, animateFirstListener);
				}
				setLoginType(bean);
			}
		}
		// Called whether or not a cached row was found, so the server reply is what finally fills
		// the page.
		getUserInfo();

	}

	/**
	 * Picks the badge from the stored login type: "sina" shows the weibo icon, "tencent" shows the
	 * tencent icon, and any other value, empty or null hides it.
	 */
	private void setLoginType(SettingBean bean) {
		if (!TextUtils.isEmpty(bean.getType()) && "sina".equals(bean.getType())) {
			mLoginType.setVisibility(View.VISIBLE);
			mLoginType.setImageResource(R.drawable.user_icon_weibo_2x);
		} else if (!TextUtils.isEmpty(bean.getType()) && "tencent".equals(bean.getType())) {
			mLoginType.setVisibility(View.VISIBLE);
			mLoginType.setImageResource(R.drawable.user_icon_tencent_2x);
		} else {
			mLoginType.setVisibility(View.GONE);
		}
	}

	/**
	 * 
	 * 获取用户信息
	 */
	private void getUserInfo() {
		// The token is put into the query as it is, without encoding.
		String url = BaseUtil.getUrl("m_member.php?access_token=" + Variable.SETTING_USER_TOKEN, null);
		StringRequest request = new StringRequest(url, new Response.Listener<String>() {
			@SuppressLint("NewApi")
			@Override
			public void onResponse(String response) {
				try {
					// An empty or null list makes the next line throw; the catch at the end then
					// skips every update, so the page keeps its cached values.
					List<SettingBean> settingList = JsonUtil.getSettingList(response);
					SettingBean bean = settingList.get(0);

					if (bean != null) {
						setbean = bean;
						mNameTv.setText(bean.getName() + "");
						String jifeng = "";
						if (!TextUtils.isEmpty(bean.getIsSign())) {
							try {
								// A parse failure counts as not signed. For example "1" gives 1
								// and shows the dimmed done label, while "x" gives 0 and shows the
								// active check-in label.
								isSign = Integer.valueOf(bean.getIsSign());
							} catch (Exception e) {
								isSign = 0;
							}
							if (isSign == 0) {
								mCheckInTv.setText("签到");
								mCheckInTv.setAlpha(1f);
								mCheckInTv.setTextColor(Color.parseColor("#ffffff"));
							} else {
								mCheckInTv.setText("已签到");
								mCheckInTv.setAlpha(0.3f);
								mCheckInTv.setTextColor(Color.parseColor("#ffffff"));
							}
						}

						// The group line appears only when a group name exists; group "VIP" with
						// points "120" reads "VIP   120金币", and without points only the name and
						// spaces are shown.
						if (!TextUtils.isEmpty(bean.getGroupname())) {
							if (!TextUtils.isEmpty(bean.getMyjifen()))
								jifeng = bean.getMyjifen() + "金币";
							mUserGroTv.setText(bean.getGroupname() + "   " + jifeng);
							mUserGroTv.setVisibility(View.VISIBLE);
						}

						if (!TextUtils.isEmpty(bean.getPhone()))
							mUserPhoneTv.setText(bean.getPhone());

						// The global phone is overwritten even when the server sends none, unlike
						// the label above, which keeps its old text.
						Variable.SETTING_USER_MOBILE = bean.getPhone();
						// 头像更换为大图处理
						if (!TextUtils.isEmpty(bean.getAvatar())) {
							loader.displayImage(
									BaseUtil.getImageUrlByWidthHeight(bean.getAvatar(), (int) (200 * Variable.DESITY),
											(int) (200 * Variable.DESITY)), mHeadImg, mHeadPicOptions);
						}

						setLoginType(bean);
						// The reminder grid is built only from the server record, because
						// loadRemind reads setbean, which was assigned just above.
						loadRemind();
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

		queue.add(request);
	}

	/*****
	 * 
	 * 我的提醒
	 */

	public void loadRemind() {
		// Requires setbean to be non-null; its only caller, getUserInfo, sets it right before the
		// call. A record with no reminder list hides the whole grid section.
		if (setbean.getMyDate() != null && setbean.getMyDate().size() > 0) {
			final List<MineRemindBean> mRemindList = setbean.getMyDate();
			if (mRemindList == null || mRemindList.size() < 1) {
				return;
			}
			mMineGridviewContent.setVisibility(View.VISIBLE);

			// A fresh adapter also forgets which badges were tapped, so all counts show again
			// after each refresh.
			adapter = new GridAdapter(mRemindList);
			mGridView.setAdapter(adapter);
			// 表格的高度不固定 动态设置高度
			int rows = 1;
			// Rows are the item count divided by two, rounded up; five items give 5 / 2 + 1 = 3
			// rows.
			if (mRemindList.size() % 2 == 0) {
				rows = mRemindList.size() / 2;
			} else
				rows = mRemindList.size() / 2 + 1;
			// A grid with a fixed height does not scroll here, so it is given rows × 50 density
			// pixels; three rows at density 2 come to 300 pixels, matching the cell height set in
			// getView.
			mGridView.setLayoutParams(new LinearLayout.LayoutParams(Variable.WIDTH, (int) (50 * Variable.DESITY) * rows));
			mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					// Marks the tapped cell so its count badge is hidden until the adapter is
					// recreated.
					adapter.setClick(position + "");
					try {
						String title = mRemindList.get(position).getTitle();
						String url = mRemindList.get(position).getUrl();
						mRemindList.get(position).getTotal();

						// A null URL becomes empty so that the equals checks below cannot throw;
						// an empty key then falls through to the generic module branch.
						if (TextUtils.isEmpty(url)) {
							url = "";
						}
						// The analytics event is named by the reminder key, so the key itself is
						// what the statistics group by.
						MobclickAgent.onEvent(mContext, url);

						// Four fixed keys open their own screens; the two module keys pass "index"
						// 1 to ModuleActivity, and any other key is wrapped in a type "1"
						// ModuleBean for GotoUtil.
						if (url.equals("mybaoming")) {// 我的报名
							Intent intent = new Intent(mContext, ModuleActivity.class);
							intent.putExtra(Variable.MODULE_ID, url);
							intent.putExtra("index", 1);
							mContext.startActivity(intent);
						} else if (url.equals("mycontribute")) {
							Intent intent = new Intent(mContext, ModuleActivity.class);
							intent.putExtra(Variable.MODULE_ID, url);
							intent.putExtra("index", 1);
							mContext.startActivity(intent);
						} else if (url.equals("myshoucang")) {// 我的收藏
							mContext.startActivity(new Intent(mContext, FavoriteActivity.class));
						} else if (url.equals("myjifen")) {
							Intent intent = new Intent(mContext, MessageActivity.class);
							intent.putExtra("title", title);
							mContext.startActivity(intent);
						} else {
							ModuleBean moduleBean = new ModuleBean();
							moduleBean.setTitle(mRemindList.get(position).getTitle());
							moduleBean.setModule_id(url);
							moduleBean.setType("1");
							GotoUtil.goWhich(mContext, moduleBean);
						}
					} catch (Exception e) {
						// Any failure while opening the target is only logged, and the tap does
						// nothing.
						BaseUtil.e("mine--->", e + "");
					}
				}
			});
		} else {
			mMineGridviewContent.setVisibility(View.GONE);
		}
	}

	/**
	 * Two-column reminder cells showing a title and a count badge; clickMap keeps the positions
	 * tapped since this adapter was created.
	 */
	private class GridAdapter extends BaseAdapter {
		private Map<String, String> clickMap = new HashMap<String, String>();

		private List<MineRemindBean> module;

		public GridAdapter(List<MineRemindBean> module) {
			this.module = module;
		}

		@Override
		public int getCount() {
			// A null list gives an empty grid rather than an exception.
			return module == null ? 0 : module.size();
		}

		@Override
		public Object getItem(int position) {
			return module.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		/**
		 * The position string is used as both key and value, so a repeated tap changes nothing;
		 * the notify call redraws the cells so the badge disappears at once.
		 */
		public void setClick(String position) {
			clickMap.put(position, position);
			notifyDataSetChanged();
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHoler mHolder;
			// Cell views are recycled, and the holder saves the two lookups on every redraw.
			if (convertView == null) {
				mHolder = new ViewHoler();
				convertView = mInflater.inflate(R.layout.menu_frame_gridview_item, null);
				mHolder.mName = (TextView) convertView.findViewById(R.id.menu_frame_gridview_item_name);
				mHolder.mNum = (TextView) convertView.findViewById(R.id.menu_frame_gridview_item_num);
				convertView.setTag(mHolder);
			} else {
				mHolder = (ViewHoler) convertView.getTag();
			}
			MineRemindBean bean = module.get(position);
			if (bean != null) {
				mHolder.mName.setText(bean.getTitle());
				// The badge shows only for a non-empty total other than "0" at an untapped
				// position; total "3" at an untapped cell shows "3", and after a tap it is hidden.
				if (!TextUtils.isEmpty(bean.getTotal()) && !"0".equals(bean.getTotal())) {
					mHolder.mNum.setText(bean.getTotal());
					if (clickMap.containsKey(String.valueOf(position))) {
						mHolder.mNum.setVisibility(View.INVISIBLE);
					} else {
						mHolder.mNum.setVisibility(View.VISIBLE);
					}
				} else {
					mHolder.mNum.setVisibility(View.INVISIBLE);
				}

			}
			// Each cell is half the screen wide and 50 density pixels high, which is the same row
			// height loadRemind uses to size the grid.
			convertView.setLayoutParams(new AbsListView.LayoutParams(Variable.WIDTH / 2, (int) (50 * Variable.DESITY)));
			return convertView;
		}
	}

	/**
	 * Holds the title and count views of one recycled cell.
	 */
	private static class ViewHoler {
		private TextView mName;
		private TextView mNum;
	}

	@Override
	public void onResume() {
		// The menu is drawn from the cache first so the section appears without waiting, then the
		// network copy redraws it.
		super.onResume();
		// 我的服务
		getMenuFrameRightWebContentDataFromDB();
		getMenuFrameRightWebContentData();
		getWeather();
		// 获取用户数据
		if (!TextUtils.isEmpty(Variable.SETTING_USER_TOKEN)) {
			// A stored token means logged in: load the cached user, then the server copy, and show
			// the account-only buttons.
			getUserFromDB();

			mBindBtn.setVisibility(View.VISIBLE);
			mCheckInTv.setVisibility(View.VISIBLE);
			mLogoutBtn.setVisibility(View.VISIBLE);
			mInviteBtn.setVisibility(View.VISIBLE);
		} else {
			// Logged-out state: reset the name and avatar and hide every account-only control,
			// including the reminder grid.
			mNameTv.setText(getResources().getString(R.string.info_login_account));
			mHeadImg.setImageBitmap(null);
			mBindBtn.setVisibility(View.GONE);
			mCheckInTv.setVisibility(View.GONE);
			mInviteBtn.setVisibility(View.GONE);
			mLoginType.setVisibility(View.GONE);
			mLogoutBtn.setVisibility(View.GONE);
			mUserGroTv.setVisibility(View.INVISIBLE);
			mMineGridviewContent.setVisibility(View.GONE);
		}

	}

	@Override
	public void onClick(View v) {
		// Single dispatcher for every view wired in setListeners and getViews, matched by view id.
		int id = v.getId();
		if (id == R.id.user_center_check_tv) {
			// isSign changes only in getUserInfo, so after a successful check-in it updates when
			// the refresh started by checkIn returns.
			if (isSign == 0) {
				// 签到
				checkIn();
			} else {
				showToast(R.string.checkin_already);
			}

		} else if (id == R.id.user_info_group) {
			Intent intent = new Intent(mContext, MessageActivity.class);
			mContext.startActivity(intent);
		} else if (id == R.id.info_weather_btn) {
			// Opens the weather page through GotoUtil with a type "1" module whose id is
			// "weather".
			ModuleBean module = new ModuleBean();
			module.setId("70");
			module.setModule_id("weather");
			module.setTitle("天气");
			module.setType("1");
			GotoUtil.goWhich(mContext, module);
		} else if (id == R.id.info_launchimage_btn) {
			// The ad screen opens only when ad.png exists under the ad path; otherwise a toast
			// explains there is no ad.
			if (FileHelper.fileExist(Variable.AD_PATH, "ad.png")) {
				Intent it = new Intent(mContext, AdActivity.class);
				((BaseActivity) mContext).startActivityB2T(it);
			} else {
				showToast(R.string.no_ad);
			}

		} else if (id == R.id.info_invite_btn) {
			MobclickAgent.onEvent(mContext, "recommend");
			((BaseActivity) mContext).startActivityB2T(new Intent(getActivity(), RecommendPersonActivity.class));
		} else if (id == R.id.info_qrcode_btn) {
			MobclickAgent.onEvent(mContext, "twoCode");
			Intent intent = new Intent();
			// Implicit intent whose action is the package name plus ".STARTEWM"; it opens
			// whichever activity declares that action.
			intent.setAction(mContext.getPackageName() + ".STARTEWM");
			startActivity(intent);

		} else if (id == R.id.info_settings_btn) {
			Intent intent = new Intent(getActivity(), SettingActivity.class);
			((BaseActivity) mContext).startActivityB2T(intent);
		} else if (id == R.id.user_info_layout) {
			// Without a token the tap opens login; with a token but no loaded record it only
			// toasts; otherwise the record goes to the edit screen inside a Bundle stored under
			// "bean", together with its type.
			if (TextUtils.isEmpty(Variable.SETTING_USER_TOKEN)) {
				((BaseActivity) mContext).startActivityB2T(new Intent(mContext, NewLoginActivity.class));
			} else if (setbean == null) {
				showToast("缺少相关数据");
			} else {
				Intent intent = new Intent(mContext, UpdateInfoActivity.class);
				Bundle bundle = new Bundle();
				bundle.putSerializable("bean", setbean);
				intent.putExtra("bean", bundle);
				intent.putExtra("type", setbean.getType());
				startActivity(intent);
			}

		} else if (id == R.id.info_myfavor_btn) {
			Intent intent = new Intent(mContext, FavoriteActivity.class);
			intent.putExtra("flag", true);
			((BaseActivity) mContext).startActivityB2T(intent);
		} else if (id == R.id.version_name) {
			// 设备码反馈
			StringBuilder sb = new StringBuilder();
			// Builds the help text from the app name, version, device token and channel, then
			// hands it to the SMS composer.
			sb.append("我正在使用" + this.getString(R.string.appname) + "Android版").append(BaseUtil.getVersionName(mContext))
					.append(",设备编号：<").append(BaseUtil.getDeviceToken(mContext)).append(">；渠道：<")
					.append(this.getResources().getString(R.string.umeng_channel)).append(">,需要得到帮助。");
			try {
				onSettingMessageAction(sb.toString());
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else if (id == R.id.info_update_btn) {
			// The listener is replaced on every tap, and the result reaches umengCheckUpdate one
			// second later on the main thread.
			showToast(com.zenbefen.base.library.R.string.umeng_update_check_update);
			UmengUpdateAgent.setUpdateListener(new UmengUpdateListener() {

				@Override
				public void onUpdateReturned(final int updataStatue, final UpdateResponse updateInfo) {
					mHandler.postDelayed(new Runnable() {

						@Override
						public void run() {
							umengCheckUpdate(updataStatue, updateInfo);
						}
					}, 1000);
				}
			});
			UmengUpdateAgent.update(mContext);
		} else if (id == R.id.info_bind_btn) {
			// Binding a phone needs the loaded user record, which is passed as "telBean".
			if (setbean != null) {
				Intent bindIntent = new Intent(mContext, CheckPhoneActivity.class);
				bindIntent.putExtra(CheckPhoneActivity.IS_FROM_BIND, true);
				bindIntent.putExtra("telBean", setbean);
				startActivity(bindIntent);
			} else {
				showToast("缺少相关数据");
			}

		} else if (id == R.id.info_myfav_btn) {
			startActivity(new Intent(mContext, FavoriteActivity.class));
		} else if (id == R.id.info_logout_btn) {
			go2logout();
		}

	}

	/**
	 * 退出登录
	 * */
	private void go2logout() {
		// Asks for confirmation first; only the positive button clears the login.
		AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
		builder.setTitle(getResources().getString(R.string.setting_out_account)).setMessage("是否退出登录?")
				.setPositiveButton("确认", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						// Deletes the stored user records, then empties the global login fields,
						// so that a later onResume sees no token.
						fdb.deleteByWhere(SettingBean.class, null);
						Variable.SETTING_USER_NAME = "";
						Variable.SETTING_USER_TOKEN = "";
						Variable.SETTING_USER_ID = "";
						Variable.SETTING_USER_MOBILE = "";
						Variable.SETTING_USER_AVATAR = "";
						Variable.IS_EXIST_PASSWORD = "";
						mUserPhoneTv.setText("");
						// 注销微博或者腾讯微博
						if (setbean != null && !TextUtils.isEmpty(setbean.getType()) && "sina".equals(setbean.getType())) {
							AccessTokenKeeper.clear(mContext);
						} else if (setbean != null && !TextUtils.isEmpty(setbean.getType())
								&& "tencent".equals(setbean.getType())) {
							Util.clearSharePersistent(mContext);
						}

						showToast("退出成功");
						// With the token now empty, onResume takes the logged-out branch and hides
						// the account controls.
						onResume();
					}
				}).setNegativeButton("取消", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				}).create().show();
	}

	/**
	 * 使用短信客户端发送系统信息，msg:预填信息内容
	 *
	 * */
	private void onSettingMessageAction(String msg) {
		// Opens the SMS composer with the message prefilled through the "sms_body" extra and the
		// MMS-SMS type.
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.putExtra("sms_body", msg);
		intent.setType("vnd.android-dir/mms-sms");
		mContext.startActivity(intent);
	}

	/**
	 * 使用短信客户端发送系统信息，msgId:预填信息内容的资源id
	 *
	 * */
	private void onSettingMessageAction(int msgId) {
		// Same as the text version, but the message body is read from a string resource.
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.putExtra("sms_body", getString(msgId));
		intent.setType("vnd.android-dir/mms-sms");
		mContext.startActivity(intent);
	}

	@Override
	protected boolean isBelowActionBar() {
		return false;
	}

	@Override
	public void setMenuVisibility(boolean menuVisible) {
		super.setMenuVisibility(menuVisible);
		// Shows or hides the root view along with menu visibility; the check is there because the
		// view is null before it is created.
		if (this.getView() != null) {
			this.getView().setVisibility(menuVisible ? View.VISIBLE : View.GONE);
		}
	}

	private void umengCheckUpdate(int updataStatue, UpdateResponse updateInfo) {
		// Status 1, 2 and 3 show the no-update, wifi-only and timeout toasts; any other status
		// shows nothing here.
		switch (updataStatue) {
		case 1:
			showToast(com.zenbefen.base.library.R.string.umeng_update_no_update);
			break;
		case 2:
			showToast(com.zenbefen.base.library.R.string.umeng_update_only_wifi);
			break;
		case 3:
			showToast(com.zenbefen.base.library.R.string.umeng_update_time_out);
			break;
		default:
			break;
		}
	}

	/**
	 * The cache is keyed by the full request URL, so these parameters must match those in
	 * getMenuFrameRightWebContentData or the lookup misses.
	 */
	private void getMenuFrameRightWebContentDataFromDB() {
		Map<String, String> map = new HashMap<String, String>();
		map.put("version_code", String.valueOf(BaseUtil.getVersionCode(mContext)));
		map.put("version", BaseUtil.getVersionName(mContext));
		map.put("debug", BaseUtil.getDebug());
		String menuUrl = BaseUtil.getUrl("rmenu.php", map);
		DBListBean bean = BaseUtil.find(fdb, DBListBean.class, menuUrl);
		if (bean != null && bean.getData() != null) {
			List<ModuleBean> list = AppJsonParse.parseModule(bean.getData());
			adapterMenuFrameRightWebContent(list);
		}
	}

	private void getMenuFrameRightWebContentData() {
		Map<String, String> map = new HashMap<String, String>();
		map.put("version_code", String.valueOf(BaseUtil.getVersionCode(mContext)));
		map.put("version", BaseUtil.getVersionName(mContext));
		map.put("debug", BaseUtil.getDebug());
		final String menuUrl = BaseUtil.getUrl("rmenu.php", map);
		StringRequest request = new StringRequest(menuUrl, new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				// The response is saved before the mContext check, so the cache is updated even
				// when the fragment is gone.
				BaseUtil.save(fdb, DBListBean.class, response, menuUrl);
				if (mContext != null) {// 如果已经在界面中被移除的话不在处理次数据解析缓存
					List<ModuleBean> list = AppJsonParse.parseModule(response);
					adapterMenuFrameRightWebContent(list);
				}
			}
		}, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError arg0) {
			}
		});
		queue.add(request);
	}

	/**
	 * Draws one tappable row per menu module; a null or empty list hides the section.
	 */
	private void adapterMenuFrameRightWebContent(final List<ModuleBean> list) {
		// At least one entry is required. An empty menu hides the section.
		if (list != null && list.size() > 0) {
			final LinearLayout.LayoutParams menuFrameRightWebItemParams = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT, BaseUtil.dip2px(mContext, 50) + 1);
			View webContentItem;
			mMyWebLayout.setVisibility(View.VISIBLE);
			// Old rows are removed first, because this runs twice per resume, once from the cache
			// and once from the network, and would otherwise duplicate them.
			mMyWebLayout.removeAllViews();
			for (int i = 0; i < list.size(); i++) {
				final ModuleBean bean = list.get(i);
				String menuKey = "menuKey:" + bean.getModule_id() + "-" + bean.getOutlink();
				mSharedPreferenceService.get(menuKey, true);

				webContentItem = mInflater.inflate(R.layout.mine_weblayout_item, null);
				ImageView img = (ImageView) webContentItem.findViewById(R.id.mine_web_item_iv);
				TextView tv = (TextView) webContentItem.findViewById(R.id.mine_web_item_name);
				tv.setText(bean.getTitle());

				// A missing or failed icon falls back to the heart image.
				loader.displayImage(bean.getIcon(), img, mMenuRightDefaultPic);

				webContentItem.setLayoutParams(menuFrameRightWebItemParams);
				mMyWebLayout.addView(webContentItem);
				webContentItem.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						try {
							// Logs an analytics event under the module id, then opens the module;
							// any failure is only printed.
							MobclickAgent.onEvent(mContext, bean.getModule_id());
							GotoUtil.goWhich(mContext, bean);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				});
			}
			// Total height is count × (50 dp + 1 px); four rows at 100 px per 50 dp give 404 px,
			// plus a 15 dp top margin.
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
					(BaseUtil.dip2px(mContext, 50) + 1) * list.size());
			params.setMargins(0, BaseUtil.dip2px(mContext, 15), 0, 0);
			mMyWebLayout.setLayoutParams(params);
		} else {
			mMyWebLayout.setVisibility(View.GONE);
		}
	}

	private void initBR() {
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(BRACTION);
		// Any earlier receiver is removed first so that a second view creation does not register
		// two receivers.
		if (mDoRefreshBR != null) {
			getActivity().unregisterReceiver(mDoRefreshBR);
		}
		mDoRefreshBR = new DoRefreshAction();
		getActivity().registerReceiver(mDoRefreshBR, intentFilter);
	}

	private class DoRefreshAction extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// The filter already limits delivery to BRACTION; the check repeats the same guard
			// inside the receiver.
			if (intent.getAction().equals(BRACTION)) {
				// 执行操作 刷新数据
				onResume();
			}
		}
	} 

	@Override
	public void onDestroy() {
		// Pairs with the registration in initBR.
		getActivity().unregisterReceiver(mDoRefreshBR);
		super.onDestroy();
	}

	/**
	 * 
	 * 用户签到
	 */
	private void checkIn() {
		// The token is put into the query as it is, the same way as in getUserInfo.
		String url = BaseUtil.getUrl("m_membersign.php?access_token=" + Variable.SETTING_USER_TOKEN, null);

		StringRequest request = new StringRequest(url, new Response.Listener<String>() {
			@SuppressLint("NewApi")
			@Override
			public void onResponse(String response) {
				// The reply is handled only when BaseUtil.isValidData accepts it; the failure text
				// is passed along for that check.
				if (BaseUtil.isValidData(mContext, response, "签到失败！")) {
					try {
						CheckInBean bean = JsonUtil.getCheckInBean(response);
						// Only status "1" counts as success; the label is dimmed at once, before
						// the server refresh confirms it.
						if (bean != null && "1".equals(bean.getStatus())) {// 签到成功
							mCheckInTv.setText("已签到");
							mCheckInTv.setAlpha(0.3f);
							mCheckInTv.setTextColor(Color.parseColor("#ffffff"));
							// Shows the credit text returned by the server as a short centered
							// animation.
							ShareCallBack.showScoreAnimofCenterText(mContext, bean.getCopywriting_credit(), "", Toast.LENGTH_SHORT,
									true);
							// Refreshes the user so that isSign and the points shown in the group
							// line catch up.
							getUserInfo();
						} else {
							showToast("签到失败！");
						}

					} catch (Exception e) {
						e.printStackTrace();
						showToast("签到失败！");
					}
				}
			}
		}, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				// A detached fragment has no resources, and getResources would throw, so the error
				// is dropped.
				if (getActivity() == null) {
					return;
				}
				if (!BaseUtil.isConnected()) {
					showToast(getResources().getString(com.zenbefen.base.library.R.string.no_connection));
				} else {
					showToast(getResources().getString(com.zenbefen.base.library.R.string.error_connection));
				}
				// The generic failure toast follows the connection-specific one.
				showToast("签到失败！");
			}
		});
		queue.add(request);
	}
}
