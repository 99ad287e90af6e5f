/*
 * Shows one live radio channel and plays it. It fetches the channel's details, builds one tab and
 * one pager page for each day of the channel's schedule, and loads each day's programme list when
 * that page is first needed. It drives AudioService through start intents to play, resume or
 * pause. Days are addressed by a zone number in which 0 is today, -1 yesterday and 1 tomorrow;
 * begin and num tie together tab ids, pager positions and the zone keys of the three maps. The
 * playing channel id, zone, row and title are kept in shared preferences, so reopening the same
 * channel restores the highlighted row, while three receivers keep the footer in step with the
 * service.
 */
package com.zenbefen.android.main.live;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.zenbefen.android.base.BaseActivity;
import com.zenbefen.android.base.actionbar.HogeActionBar;
import com.zenbefen.android.base.bean.DBListBean;
import com.zenbefen.android.base.bean.LiveChannelBean;
import com.zenbefen.android.base.bean.LiveProgramBean;
import com.zenbefen.android.base.parse.LiveJsonParse;
import com.zenbefen.android.base.util.BaseUtil;
import com.zenbefen.android.base.variable.Variable;
import com.zenbefen.android.base.xlistview.XListView;
import com.zenbefen.android.main.comment.CommentListActivity;
import com.zenbefen.android.main.service.AudioService;
import com.zenbefen.android.main.share.ShareCallBack;
import com.zenbefen.android.main.share.SharePlatsActivity;
import com.zenbefen.android.main.util.InjectByName;
import com.zenbefen.android.main.util.Injection;
import com.garriza.android.changzhou.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 频道内容的播放界面
 * 
 */
public class LiveDetailAudioActivity extends BaseActivity {

	private static final int MENU_SHARE = 111;
	private static final int MENU_COMMENT = 222;
	/**
	 * Indexed by Calendar.DAY_OF_WEEK minus 1, so index 0 is Sunday; setTagData indexes it with
	 * the tab id modulo 7.
	 */
	private static final String[] week = { "周日", "周一", "周二", "周三", "周四", "周五",
			"周六" };
	/**
	 * Pager position where the cursor currently sits; scrollLine animates from this tab's left
	 * edge.
	 */
	private int oldIndex = 0;// 保存上一个tab的下标
	private ArrayList<RadioButton> childs;// 保存tab、用于移动红线
	/**
	 * Id of the first tab button. Tab id i maps to pager position i - begin and to zone i - begin
	 * - num + 2.
	 */
	private int begin;
	/**
	 * Number of day tabs and pages: save_time hours divided by 24, never below 2.
	 */
	private int num;
	private int dayOfWeek;
	/**
	 * Adapter row of the playing programme inside zone day; persisted as live_play_position.
	 */
	private int nowPosition = 0;// 播放的时间节目列表下标
	private ProgressBroadCastReceiver receiver;
	private String id, live_url, save_time, channel_name, snap;
	private static final int STATE_PLAY = 0;
	private static final int STATE_PLAYING = 1;
	private static final int STATE_PAUSE = 2;
	/**
	 * Last known player state: "play", "playing", "pause", or whatever the state broadcast
	 * carries; null until something sets it.
	 */
	private String play;
	/**
	 * Stays -1 until setProgramData finds a row whose zhi_play is "1"; later loaded lists
	 * overwrite it.
	 */
	private int live_position = -1;// 现在直播的节目的下标位置
	/**
	 * Set when the opened channel differs from the saved one, so the first list that loads takes
	 * its live row as the playing row.
	 */
	private boolean isFirst = false;// 是否是第一次进入
	private MediaStateBroadcastReceiver stateReceiver;// 声明状态广播接收器
	private int day = 0;// 播放哪一天的节目单
	private TelephoneBroadcastReceiver telReceiver;// 来电广播接收器
	/**
	 * All three maps are keyed by zone. mAdapterMap gets an entry only after a list has loaded, so
	 * a null there means the zone has not been loaded yet.
	 */
	private Map<Integer, XListView> mListMap = new HashMap<Integer, XListView>();// ListView的集合
	private Map<Integer, MyAdapter> mAdapterMap = new HashMap<Integer, MyAdapter>();// 适配器的集合
	private Map<Integer, LinearLayout> mRequestLayoutMap = new HashMap<Integer, LinearLayout>();// 正在请求数据的集合

	@InjectByName
	private ImageView cursor_btn, footer_pp_btn;
	@InjectByName
	private FrameLayout tag_layout;
	@InjectByName
	private RadioGroup tag_group;
	@InjectByName
	private ViewPager view_pager;
	@InjectByName
	private SeekBar footer_seekbar;

	@InjectByName
	private TextView program_name;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.live_detail_audio);
		initBaseViews();
		initNetWorkImageViewRequest();
		showProgressView(false);
		initActionBar();
		// Must run before setListener: the annotated view fields get no other assignment here, and
		// setListener dereferences them.
		Injection.init(this);
		setListener();
		receiver = new ProgressBroadCastReceiver();
		// Action names are prefixed with the package name; the service's broadcasts must use the
		// same prefix to reach these receivers.
		registerReceiver(receiver, new IntentFilter(getPackageName() + ".progress"));
		stateReceiver = new MediaStateBroadcastReceiver();
		registerReceiver(stateReceiver, new IntentFilter(getPackageName() + ".media.state"));
		telReceiver = new TelephoneBroadcastReceiver();
		registerReceiver(telReceiver, new IntentFilter(getPackageName() + ".telephone"));
		// getChannelData returns without a request when this extra is empty.
		id = getIntent().getStringExtra("id");
		getChannelData();
	}

	private void initActionBar() {
		actionBar.setBackgroundResource(R.color.actionbar_color);
		actionBar.setActionView(R.drawable.back_selector);
		actionBar.setTitleTextSize(20);
		actionBar
				.setTitleColor(Color.parseColor(getString(R.color.main_color)));
		actionBar.setDividerColor(Color.parseColor(getString(R.color.divider_color)));
		actionBar.addMenu(MENU_SHARE, R.drawable.navbar_icon_share_selector);
		actionBar.addMenu(MENU_COMMENT, R.drawable.navbar_icon_comment_selector);
	}

	@Override
	public void onMenuClick(int mid, View v) {
		switch (mid) {
		case HogeActionBar.ACTION_ID:// 返回
			goBack();
			break;
		case MENU_SHARE:
			// Strips the "正在播放：" prefix that setProgramData and item clicks put in front of the
			// programme title.
			String content = "我正通过" + getString(R.string.share_plat_name)
					+ "收听" + channel_name + "的《"
					+ program_name.getText().toString().replace("正在播放：", "") + "》";
			Intent intent = new Intent(this, SharePlatsActivity.class);
			intent.putExtra("content", content);
			intent.putExtra("img_url", snap);
			intent.putExtra("module", "common");
			intent.putExtra("title", channel_name);
			startActivityNoAnim(intent);
			break;
		case MENU_COMMENT:
			Intent commentIntent = new Intent(this, CommentListActivity.class);
			commentIntent.putExtra("cid", id);
			commentIntent.putExtra("content_title", channel_name);
			commentIntent.putExtra("mod_uniqueid", "live");
			commentIntent.putExtra("app_uniqueid", "live");
			startActivity(commentIntent);
			break;
		default:
			break;
		}
	}

	@Override
	protected void onDestroy() {
		// Each receiver registered in onCreate is unregistered here. The service is not stopped,
		// so playback can go on after this screen closes, which the toast below reports.
		if (receiver != null) {
			unregisterReceiver(receiver);
		}
		if (telReceiver != null) {
			unregisterReceiver(telReceiver);
		}
		if (stateReceiver != null) {
			unregisterReceiver(stateReceiver);
		}
		if (AudioService.playing) {
			showToast("后台播放中，请注意流量!");
		}
		super.onDestroy();
	}

	@Override
	public void left2Right() {

	}

	private void setListener() {
		// 播放或者暂停
		footer_pp_btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// While playing, a tap pauses; while paused, it resumes. With no state yet or any
				// other state, it only asks the user to pick a programme.
				if ("play".equals(play) || "playing".equals(play)) {
					handler.sendEmptyMessage(STATE_PAUSE);
				} else if ("pause".equals(play)) {
					handler.sendEmptyMessage(STATE_PLAYING);
				} else {
					showToast("请选择要播放的节目");
				}
			}
		});

		// 点击切换ViewPager
		tag_group.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// Tab ids start at begin, so checkedId - begin is the pager position.
				view_pager.setCurrentItem(checkedId - begin);
			}
		});

		// 监听滑动变化，变换当前选项卡信息
		view_pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				/** 拖动标题，页面滑动，RadioButton相应变化 **/
				scrollLine(position);
				childs.get(position).setChecked(true);
				// Converts the pager position to a zone. For example, with num 3, position 0 is
				// zone -1. The list is loaded after 500 ms only if that zone has no adapter yet.
				if (mAdapterMap.get(2 - num + position) == null) {
					mLoadDataHandler.sendEmptyMessageDelayed(2 - num + position, 500);
				}
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			@Override
			public void onPageScrollStateChanged(int arg0) {
			}
		});
	}

	private void getChannelData() {
		if (!BaseUtil.isConnected()) {
			showToast(com.zenbefen.base.library.R.string.no_connection);
			return;
		}
		if (TextUtils.isEmpty(id)) {
			return;
		}
		String url = BaseUtil.getUrl("channel_detail.php?channel_id=" + id,
				null);
		if (!TextUtils.isEmpty(Variable.SETTING_USER_TOKEN)) {
			url += "&access_token=" + Variable.SETTING_USER_TOKEN;
		}
		StringRequest request = new StringRequest(url,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						if (!BaseUtil.isEmpty(response)) {
							try {
								// An empty parse result makes get(0) throw; the catch below shows
								// the no-data view.
								LiveChannelBean bean = LiveJsonParse
										.getChannelData(response).get(0);
								save_time = bean.getSave_time();
								live_url = bean.getM3u8();
								channel_name = bean.getName();
								snap = bean.getLogo();
								mSharedPreferenceService.put("live_play_name",
										channel_name);
								actionBar.setTitle(channel_name);

								// The STATE_PLAY message that saves live_play_id is handled only
								// after this callback returns. So setTagData below still sees the
								// previously saved id and treats a newly opened channel as not
								// playing.
								if (!id.equals(mSharedPreferenceService.get(
										"live_play_id", ""))) {
									isFirst = true;
									loadVideoHandler(live_url);
									day = 0;
								} else {
									// Same channel as last time: restore the zone and row that
									// were playing, without restarting playback.
									day = mSharedPreferenceService.get("live_play_zone", 0);
									nowPosition = mSharedPreferenceService.get("live_play_position", 0);
								}
								setTagData(save_time);

								showContentView(true);
								// The credit animation is skipped when the value is empty, "false"
								// or "0".
								if (!TextUtils.isEmpty(bean.getCopywriting_credit()) && !"false".equals(bean.getCopywriting_credit()) && !"0".equals(bean.getCopywriting_credit())) {
									ShareCallBack.showScoreAnimofCenterText(mContext, bean.getCopywriting_credit(), "", Toast.LENGTH_SHORT, true);
								}
							} catch (Exception e) {
								showNoDataView(true);
							}
						} else {
							showNoDataView(true);
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						// The failure toast is shown only while connected; the failure container
						// is shown either way.
						if (BaseUtil.isConnected()) {
							showToast(com.zenbefen.base.library.R.string.error_connection);
						}
						showLoadingFailureContainer(true);
					}
				});
		queue.add(request);
	}

	@SuppressWarnings("deprecation")
	private void setTagData(String save_time) {
		// A non-numeric save_time makes parseInt throw; inside onResponse that is caught and the
		// no-data view shown. For example, "72" gives 3 days, while "24" gives 1, which is raised
		// to 2.
		if (TextUtils.isEmpty(save_time)) {
			num = 2;
		} else {
			num = Integer.parseInt(save_time) / 24;
			if (num < 2) {
				num = 2;
			}
		}
		Calendar calendar = Calendar.getInstance();
		Date date = new Date();
		calendar.setTime(date);

		dayOfWeek = calendar.get(Calendar.DAY_OF_WEEK) - 1;

		// Chosen so that tab begin + num - 2 falls on today. For example, on Wednesday (3) with
		// num 3, begin is (3 + 7 - 3 + 2) % 7 = 2, giving tabs 2, 3, 4 labelled 昨天, 今天, 明天. (begin
		// + num - 2) % 7 equals dayOfWeek for any num, because num - num % 7 is a multiple of 7.
		begin = ((dayOfWeek + 7 - num % 7) + 2) % 7;
		tag_group.removeAllViews();

		// The cursor is one tab wide, so its translation in scrollLine lands exactly over a tab.
		int width = Variable.WIDTH / num;
		FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(width,
				ViewGroup.LayoutParams.MATCH_PARENT);
		cursor_btn.setLayoutParams(lp);

		childs = new ArrayList<RadioButton>();
		List<View> views = new ArrayList<View>();
		for (int i = begin; i < begin + num; i++) {
			RadioButton rb = (RadioButton) getLayoutInflater().inflate(
					R.layout.indicator_text, null);
			RadioGroup.LayoutParams params = new RadioGroup.LayoutParams(width,
					ViewGroup.LayoutParams.FILL_PARENT);
			rb.setLayoutParams(params);
			tag_group.addView(rb);
			childs.add(rb);
			// Tab id i keeps checkedId - begin equal to the page position in the tab listener.
			rb.setId(i);
			// With num 2, begin + num - 3 lies before the first tab, so no tab is labelled 昨天.
			if (i == begin + num - 3) {
				rb.setText("昨天");
			} else if (i == begin + num - 2) {
				rb.setText("今天");
			} else if (i == begin + num - 1) {
				rb.setText("明天");
			} else {
				rb.setText(week[i % 7]);
			}
			View view = getLayoutInflater().inflate(R.layout.live_detail_pager,
					null);
			XListView mListView = (XListView) view.findViewById(R.id.list_view);
			LinearLayout requestLayout = (LinearLayout) view.findViewById(R.id.request_layout);
			views.add(view);
			// Zone keys run from 2 - num up to 1, with today at 0, matching the zone arithmetic in
			// onPageSelected.
			mListMap.put(i - begin - num + 2, mListView);
			mRequestLayoutMap.put(i - begin - num + 2, requestLayout);
		}
		
		int index;
		// For the channel saved as playing, the initial page is that of the saved zone; otherwise
		// it is today's page, num - 2.
		if (id.equals(mSharedPreferenceService.get("live_play_id", ""))) {
			index = day + num - 2;
		} else {
			index = num - 2;
		}
		final int finalIndex = index;
		// Runs one second later; scrollLine then reads getLeft of the buttons just added to the
		// group.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				scrollLine(finalIndex);
				childs.get(finalIndex).setChecked(true);
			}
		}, 1000);
		view_pager.setAdapter(new MyPagerAdapter(views));
		
		// Loads the first list after 500 ms: the saved zone for the playing channel, otherwise
		// today (zone 0).
		if (id.equals(mSharedPreferenceService.get("live_play_id", ""))) {
			mLoadDataHandler.sendEmptyMessageDelayed(day, 500);
		} else {
			mLoadDataHandler.sendEmptyMessageDelayed(0, 500);
		}
	}

	/**
	 * 加载音频
	 * 
	 * @param url
	 */
	private void loadVideoHandler(String url) {
		if (!BaseUtil.isConnected()) {
			showToast(com.zenbefen.base.library.R.string.no_connection);
			return;
		}
		// On an empty URL nothing is sent, so live_play_id is not updated either.
		if (TextUtils.isEmpty(url)) {
			return;
		}
		Message msg = new Message();
		msg.what = STATE_PLAY;
		msg.obj = url;
		handler.sendMessage(msg);
	}

	/**
	 * 获取节目单数据
	 * 
	 * @param zone
	 */
	private void getProgramData(final int zone) {
		// The zone must be one that setTagData created, because its request layout is taken from
		// the map and hidden in both callbacks.
		final String url = BaseUtil.getUrl("program.php?channel_id=" + id + "&zone="
				+ zone, null);
		final LinearLayout requestLayout = mRequestLayoutMap.get(zone);
		StringRequest request = new StringRequest(url,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						requestLayout.setVisibility(View.GONE);
						if (!BaseUtil.isEmpty(response)) {
							// A successful response is cached in fdb under its URL; the error path
							// below falls back to that cached copy.
							BaseUtil.save(fdb, DBListBean.class, response, url);
							setProgramData(url, response, zone);
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						requestLayout.setVisibility(View.GONE);
						if (BaseUtil.isConnected()) {
							showToast(com.zenbefen.base.library.R.string.error_connection);
						}
						DBListBean bean = BaseUtil.find(fdb, DBListBean.class, url);
						if (bean != null) {
							setProgramData(url, bean.getData(), zone);
						}
					}
				});
		queue.add(request);
	}

	private void setProgramData(final String url, String data, final int zone) {
		XListView mListView = mListMap.get(zone);
		List<LiveProgramBean> items = LiveJsonParse
				.getProgramData(data);
		// An empty or unparsable list leaves the zone without an adapter, so onPageSelected
		// requests it again the next time that page is selected.
		if (items == null || items.size() <= 0) {
			return;
		}
		int size = items.size();
		// Keeps the last row marked zhi_play "1"; if no row is marked, live_position keeps its
		// earlier value.
		for (int i = 0; i < size; i++) {
			LiveProgramBean bean = items.get(i);
			if (bean.getZhi_play().equals("1")) {
				live_position = i;
			}
		}
		mListView.setVisibility(View.VISIBLE);
		MyAdapter adapter = new MyAdapter(items);
		mListView.setAdapter(adapter);
		mListView.setPullLoadEnable(false);
		mListView.setPullRefreshEnable(false);
		mAdapterMap.put(zone, adapter);
		// On the first list loaded after switching channels, the live row becomes the playing row
		// and is persisted together with day, which is 0 here.
		if (isFirst) {
			nowPosition = live_position;
			isFirst = false;
			mSharedPreferenceService.put("live_play_position", nowPosition);
			mSharedPreferenceService.put("live_play_zone", day);
		}
		// The row is highlighted only in the playing zone, and only when this channel is the one
		// saved as playing.
		if (zone == day && nowPosition >= 0 && id.equals(mSharedPreferenceService.get("live_play_id", ""))) {
			adapter.setSelectedItem(nowPosition);
			adapter.notifyDataSetInvalidated();
			mListView.setSelection(nowPosition);
			program_name.setText("正在播放：" + items.get(nowPosition).getTheme());
			mSharedPreferenceService.put("live_play_program", items.get(nowPosition).getTheme());
		}
		mListView.setOnItemClickListener(new android.widget.AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						// Item positions are offset by 2 from adapter rows, and clicks on the
						// first two positions are ignored.
						int index = position - 2;
						if (index < 0) {
							return;
						}
						LiveProgramBean bean = (LiveProgramBean) mAdapterMap
								.get(zone).getItem(index);
						// Rows with display "0", shown as 预告, cannot be played.
						if ("0".equals(bean.getDisplay())) {
							return;
						}
						String url = bean.getM3u8();
						Log.d("wuxi", "zhi play = " + bean.getZhi_play());
						// The row marked as live plays the channel's own stream instead of the
						// row's URL.
						if ("1".equals(bean.getZhi_play())) {
							url = live_url;
						}
						program_name.setText("正在播放：" + bean.getTheme());
						mSharedPreferenceService.put("live_play_program", bean.getTheme());
						loadVideoHandler(url);
						// Clears the highlight in the previously playing zone first. When that
						// zone is the clicked one, the highlight set next wins.
						if (mAdapterMap.get(day) != null) {
							mAdapterMap.get(day).setSelectedItem(-1);
							mAdapterMap.get(day).notifyDataSetInvalidated();
						}
						mAdapterMap.get(zone).setSelectedItem(index);
						mAdapterMap.get(zone).notifyDataSetInvalidated();
						// Records the new zone and row so a later visit to this channel restores
						// them.
						day = zone;
						nowPosition = index;
						mSharedPreferenceService.put("live_play_position", nowPosition);
						mSharedPreferenceService.put("live_play_zone", day);
					}
				});
	}
	
	/**
	 * Turns play-state messages into AudioService start intents. Only STATE_PLAY carries a URL, in
	 * obj.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			Intent intent;
			switch (msg.what) {
			case STATE_PLAY:
				// Saving the id here is what setTagData and setProgramData compare against to tell
				// that this channel is playing.
				mSharedPreferenceService.put("live_play_id", id);
				intent = new Intent(LiveDetailAudioActivity.this,
						AudioService.class);
				intent.putExtra("state", "play");
				intent.putExtra("mode", "live");
				intent.putExtra("url", msg.obj + "");
				startService(intent);
				footer_pp_btn
						.setImageResource(R.drawable.live_simpleplayer_icon_pause_2x);
				play = "play";
				break;
			case STATE_PLAYING:
				intent = new Intent(LiveDetailAudioActivity.this,
						AudioService.class);
				intent.putExtra("state", "playing");
				intent.putExtra("mode", "live");
				startService(intent);
				footer_pp_btn
						.setImageResource(R.drawable.live_simpleplayer_icon_pause_2x);
				play = "playing";
				break;
			case STATE_PAUSE:
				intent = new Intent(LiveDetailAudioActivity.this,
						AudioService.class);
				intent.putExtra("state", "pause");
				intent.putExtra("mode", "live");
				startService(intent);
				footer_pp_btn
						.setImageResource(R.drawable.live_simpleplayer_icon_play_2x);
				play = "pause";
				break;
			}
			super.handleMessage(msg);
		}
	};

	/**
	 * 移动导航线
	 * 
	 * @param scrollX
	 */

	private void scrollLine(int scrollX) {
		RadioButton view = childs.get(scrollX);
		RadioButton oldView = childs.get(oldIndex);
		TranslateAnimation showAction = new TranslateAnimation(
				oldView.getLeft(), view.getLeft(), 0, 0);
		// Updated only after the old button has been read. setFillAfter keeps the cursor at the
		// destination, because the animation does not move the view's layout position.
		oldIndex = scrollX;
		showAction.setFillAfter(true);
		showAction.setFillEnabled(true);
		showAction.setDuration(500);
		cursor_btn.startAnimation(showAction);
	}

	/**
	 * 广播接收，用于更新Seekbar
	 */
	private class ProgressBroadCastReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			long position = intent.getLongExtra("position", 0);
			long total = intent.getLongExtra("total", 0L);
			// Progress is a percentage; for example, position 30000 of total 120000 gives 25. A
			// zero total is skipped, so no division by zero happens.
			if (total > 0) {
				int progress = (int) (100 * position / total);
				footer_seekbar.setProgress(progress);
				footer_seekbar.invalidate();
			}
		}
	}

	/**
	 * ListView的适配器
	 */
	private class MyAdapter extends BaseAdapter {
		private List<LiveProgramBean> list;
		/**
		 * -1 means no row is highlighted.
		 */
		private int selectedItem = -1;

		public MyAdapter(List<LiveProgramBean> list) {
			this.list = list;
		}

		@Override
		public int getCount() {
			return list == null ? 0 : list.size();
		}

		@Override
		public Object getItem(int position) {
			return list.get(position);
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		public void setSelectedItem(int selected) {
			selectedItem = selected;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			// Inflates a fresh row on every call; convertView is not reused.
			View view = getLayoutInflater().inflate(
					R.layout.live_detail_list_item, null);
			ImageView mImg = (ImageView) view.findViewById(R.id.list_item_icon);
			TextView mName = (TextView) view.findViewById(R.id.list_item_name);
			TextView mMark = (TextView) view.findViewById(R.id.list_item_mark);
			LiveProgramBean bean = list.get(position);
			mName.setText(bean.getStime() + " " + bean.getTheme());
			// Display "1" marks a playable row: 回放, or 直播 when the row is the live one.
			if ("1".equals(bean.getDisplay())) {
				mMark.setVisibility(View.VISIBLE);
				mMark.setText("回放");
				if ("1".equals(bean.getZhi_play())) {
					mMark.setText("直播");
					mMark.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
						}
					});
				}
			} else if ("0".equals(bean.getDisplay())) {
				// Display "0" sets only the mark text and leaves its visibility as the layout
				// inflated it.
				mMark.setText("预告");
			}

			// The selected row shows the icon and blue text; other rows use grey, with darker
			// names for display "0" rows.
			if (selectedItem == position) {
				mImg.setVisibility(View.VISIBLE);
				mName.setTextColor(0xff6cade7);
				mMark.setBackgroundResource(R.drawable.live_text_border_2);
				mMark.setTextColor(0xff6cade7);
			} else {
				mImg.setVisibility(View.INVISIBLE);
				mMark.setBackgroundResource(R.drawable.live_text_border_1);
				mMark.setTextColor(0xff949596);
				if ("1".equals(bean.getDisplay())) {
					mName.setTextColor(0xff949596);
				} else if ("0".equals(bean.getDisplay())) {
					mName.setTextColor(0xff393939);
				}
			}
			return view;
		}
	}

	/**
	 * 状态广播接收
	 */
	private class MediaStateBroadcastReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Overwrites play, so the next footer tap acts on the service's reported state; "stop"
			// sends that tap to the pick-a-programme toast.
			play = intent.getStringExtra("state");
			if (play.equals("pause")) {
				footer_pp_btn
						.setImageResource(R.drawable.live_simpleplayer_icon_play_2x);
			}
			if (play.equals("playing")) {
				footer_pp_btn
						.setImageResource(R.drawable.live_simpleplayer_icon_pause_2x);
			}
			if (play.equals("stop")) {
				footer_pp_btn
						.setImageResource(R.drawable.live_simpleplayer_icon_play_2x);
			}
		}
	}

	/**
	 * 电话广播接收
	 */
	private class TelephoneBroadcastReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Updates only the button and play, without sending anything to AudioService, so the
			// next tap sends STATE_PLAYING.
			footer_pp_btn
					.setImageResource(R.drawable.live_simpleplayer_icon_play_2x);
			play = "pause";

		}
	}
	
	private Handler mLoadDataHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// The message code is the zone itself and can be negative, from 2 - num up to 1.
			int zone = msg.what;
			getProgramData(zone);
		}
	};
}
