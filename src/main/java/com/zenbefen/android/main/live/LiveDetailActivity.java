/*
 * Shows one live TV channel, with a video player on top and a swipeable row of day tabs below it,
 * each page holding that day's program list. onCreate fetches the channel by its intent id, and
 * the response starts the stream through loadVideoHandler and builds the day tabs in setTagData.
 * Each page is filled by getProgramData, called through mLoadDataHandler and keyed by a zone
 * number where 0 is today. Tapping a replayable program switches the stream and sets mDuration,
 * which drives the seek bar and the time labels that mHandler's PROGRESS_CHANGED loop refreshes
 * while the controls are shown. show and hide toggle the controller bars with an auto-hide
 * timeout, and onConfigurationChanged resizes the player between a 4:3 portrait box and landscape
 * full screen.
 */
package com.zenbefen.android.main.live;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnPreparedListener;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RadioGroup.OnCheckedChangeListener;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.zenbefen.android.base.BaseActivity;
import com.zenbefen.android.base.actionbar.HogeActionBar;
import com.zenbefen.android.base.bean.DBListBean;
import com.zenbefen.android.base.bean.LiveChannelBean;
import com.zenbefen.android.base.bean.LiveProgramBean;
import com.zenbefen.android.base.views.VerticalSeekBar;
import com.zenbefen.android.base.parse.LiveJsonParse;
import com.zenbefen.android.base.util.BaseUtil;
import com.zenbefen.android.base.variable.Variable;
import com.zenbefen.android.base.views.MyVideoView;
import com.zenbefen.android.base.xlistview.XListView;
import com.zenbefen.android.main.comment.CommentListActivity;
import com.zenbefen.android.main.share.ShareCallBack;
import com.zenbefen.android.main.share.SharePlatsActivity;
import com.zenbefen.android.main.util.InjectByName;
import com.zenbefen.android.main.util.Injection;
import com.garriza.android.changzhou.R;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Uses actionBar, queue, fdb, mContext and mCanL2R, none of which is declared in this class, so
 * they come from BaseActivity.
 */
public class LiveDetailActivity extends BaseActivity {
	@InjectByName
	private ViewPager live_detail_pager;
	@InjectByName
	private RadioGroup live_detail_tag_group;

	@InjectByName
	private RelativeLayout live_detail_top_layout;

	@InjectByName
	private MyVideoView live_detail_video_view;

	@InjectByName
	private FrameLayout live_detail_tag_layout;

	@InjectByName
	private FrameLayout live_detail_video_layout;

	@InjectByName
	private LinearLayout live_detail_controller_layout;

	@InjectByName
	private ImageView live_detail_cursor_btn;

	/**
	 * Loaded in init; the top animations only run when isFull is set, because the top bar is shown
	 * only in landscape.
	 */
	private Animation anim_top_in, anim_top_out, anim_bottom_in, anim_bottom_out;

	@InjectByName
	private RelativeLayout live_detail_bottom_layout, live_detail_loading_pager;

	@InjectByName
	private RelativeLayout live_detail_top_bar, live_detail_bottom_bar, live_detail_share_layout;

	private Timer mTimer;

	@InjectByName
	private LinearLayout live_detail_loading_layout;

	@InjectByName
	private ImageView live_detail_logo;

	@InjectByName
	private TextView live_detail_channel_name, live_detail_cur_time, live_detail_end_time;

	@InjectByName
	private SeekBar live_detail_seek_bar;

	@InjectByName
	private Button live_detail_pause_btn, live_detail_full_screen, live_detail_ewm_btn;

	/**
	 * Radio id of the first day tab, and the offset between radio ids and pager pages: page index
	 * = checkedId - begin.
	 */
	private int begin;

	private String id;

	@InjectByName
	private ImageView live_detail_share_btn, live_detail_comment_btn, live_detail_video_back_btn;

	/**
	 * Channel logo URL sent as the share image; stays empty until the channel response arrives.
	 */
	private String snap = "";

	@InjectByName
	private ImageView volume_icon;

	/**
	 * save_time is the channel's stored hours as a numeric string; setTagData turns it into the
	 * number of day tabs.
	 */
	private String video_url, save_time, channel_name;

	/**
	 * Day tabs in pager order, so childs.get(page) is the tab for that page; rebuilt on every
	 * setTagData call.
	 */
	private ArrayList<RadioButton> childs;

	@InjectByName
	private RelativeLayout volume_layout;

	@InjectByName
	private VerticalSeekBar vertical_seek_bar;

	private int maxVolume, currentVolume;

	private AudioManager mAM;

	/**
	 * These three maps are keyed by zone, the day offset from today (0 today, 1 tomorrow, negative
	 * for past days). List views and request layouts are filled in setTagData, but an adapter is
	 * stored only once a zone's programs have loaded, so a missing adapter means that zone still
	 * needs a request.
	 */
	private Map<Integer, XListView> mListMap = new HashMap<Integer, XListView>();

	private Map<Integer, MyAdapter> mAdapterMap = new HashMap<Integer, MyAdapter>();

	private Map<Integer, LinearLayout> mRequestLayoutMap = new HashMap<Integer, LinearLayout>();

	/**
	 * nowPosition is the index of the live-marked program in the most recently loaded list, -1
	 * until one is seen; oldIndex is the tab the cursor currently sits under.
	 */
	private int nowPosition = -1, oldIndex = 0;

	/**
	 * isFirst stays true until the user taps a program, and while it holds, today's list
	 * highlights and scrolls to the live program; isShow tracks the controller bars, isFull
	 * landscape mode.
	 */
	private boolean isFirst = true, isShow = false, isFull = false, isMute = false;

	/**
	 * dayOfWeek runs 0 (Sunday) to 6, matching the week array; num is the number of day tabs,
	 * never below 2.
	 */
	private int dayOfWeek, num;

	/**
	 * Sunday-first weekday labels, indexed by i % 7 so they line up with Calendar.DAY_OF_WEEK - 1.
	 */
	private static final String[] week = { "周日", "周一", "周二", "周三", "周四", "周五", "周六" };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.live_detail);
		initNetWorkImageViewRequest();
		initActionBar();
		// setListener and init dereference the @InjectByName fields, which nothing in this class
		// assigns, so both must run after Injection.init.
		Injection.init(this);
		setListener();
		init();
		// id must be read before getChannelData, which returns without a request when it is empty.
		id = getIntent().getStringExtra("id");
		getChannelData();
	}

	private void initActionBar() {
		actionBar.setBackgroundResource(R.color.actionbar_color);
		actionBar.setActionView(R.drawable.back_selector);
		actionBar.setTitleTextSize(20);
		actionBar.setTitleColor(Color.parseColor(getString(R.color.main_color)));
		actionBar.setDividerColor(Color.parseColor(getString(R.color.divider_color)));
		actionBar.addMenu(MENU_SHARE, R.drawable.navbar_icon_share_selector);
		actionBar.addMenu(MENU_COMMENT, R.drawable.navbar_icon_comment_selector);
	}

	/**
	 * Sizes the player, controller overlay and loading overlay to a 4:3 box as wide as the screen,
	 * e.g. WIDTH 1080 gives 1080x810. The seek bar max of 1000 makes its progress thousandths of
	 * mDuration.
	 */
	private void init() {
		mAM = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
		anim_top_in = AnimationUtils.loadAnimation(this, com.zenbefen.base.library.R.anim.anim_top_in);
		anim_top_out = AnimationUtils.loadAnimation(this, com.zenbefen.base.library.R.anim.anim_top_out);
		anim_bottom_in = AnimationUtils.loadAnimation(this, com.zenbefen.base.library.R.anim.anim_bottom_in);
		anim_bottom_out = AnimationUtils.loadAnimation(this, R.anim.anim_bottom_out);
		// The volume slider uses the music stream's own scale, starting at half, e.g. a max of 15
		// gives 7.
		maxVolume = mAM.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
		vertical_seek_bar.setMax(maxVolume);
		vertical_seek_bar.setProgress(maxVolume / 2);
		live_detail_seek_bar.setMax(1000);
		live_detail_video_view.setDimensions(Variable.WIDTH, Variable.WIDTH * 3 / 4);
		live_detail_video_view.getHolder().setFixedSize(Variable.WIDTH, Variable.WIDTH * 3 / 4);
		live_detail_controller_layout.setLayoutParams(new RelativeLayout.LayoutParams(Variable.WIDTH, Variable.WIDTH * 3 / 4));
		live_detail_loading_pager.setLayoutParams(new FrameLayout.LayoutParams(Variable.WIDTH, Variable.WIDTH * 3 / 4));
	}

	@Override
	public void onMenuClick(int mid, View v) {
		// The share and comment menu items build the same intents as the in-player buttons, which
		// are visible only in landscape.
		switch (mid) {
		case MENU_SHARE:
			String content = "我正通过" + getString(R.string.share_plat_name) + "观看" + channel_name + "的《" + live_detail_channel_name.getText().toString() + "》";
			Intent intent = new Intent(this, SharePlatsActivity.class);
			intent.putExtra("content", content);
			intent.putExtra("img_url", snap);
			intent.putExtra("module", "common");
			intent.putExtra("title", channel_name);
			startActivityNoAnim(intent);
			break;
		case MENU_COMMENT:
			Intent intent2 = new Intent(this, CommentListActivity.class);
			intent2.putExtra("cid", id);
			intent2.putExtra("content_title", channel_name);
			intent2.putExtra("mod_uniqueid", "live");
			intent2.putExtra("app_uniqueid", "live");
			startActivity(intent2);
			break;
		case HogeActionBar.ACTION_ID:
			goBack();
			break;
		}
	}

	@Override
	protected void onDestroy() {
		// Stops playback and drops pending handler messages before nulling the view; MyTime checks
		// its local copy for null, so a late timer tick skips the view once it is gone.
		if (live_detail_video_view != null) {
			live_detail_video_view.stopPlayback();
			mHandler.removeCallbacksAndMessages(null);
			live_detail_video_view = null;
		}
		if(mTimer != null){
			mTimer.cancel();
		}
		super.onDestroy();
	}

	private void setListener() {
		live_detail_share_btn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				String content = "我正通过" + getString(R.string.share_plat_name) + "观看" + channel_name + "的《" + live_detail_channel_name.getText().toString() + "》";
				Intent intent = new Intent(LiveDetailActivity.this, SharePlatsActivity.class);
				intent.putExtra("content", content);
				intent.putExtra("img_url", snap);
				intent.putExtra("module", "common");
				intent.putExtra("title", channel_name);
				startActivityNoAnim(intent);
			}
		});
		live_detail_comment_btn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(LiveDetailActivity.this, CommentListActivity.class);
				intent.putExtra("cid", id);
				intent.putExtra("content_title", channel_name);
				intent.putExtra("mod_uniqueid", "live");
				intent.putExtra("app_uniqueid", "live");
				startActivity(intent);
			}
		});
		live_detail_tag_group.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// Radio ids run from begin to begin + num - 1, so subtracting begin yields the
				// page index.
				live_detail_pager.setCurrentItem(checkedId - begin);
			}
		});

		live_detail_pager.setOnPageChangeListener(new OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				// Page p holds zone p + 2 - num; with num 7, page 3 is zone -2, two days ago. A
				// zone is requested, 500 ms later, only if it has no adapter yet. A zone whose
				// request failed with nothing cached is therefore requested again on the next
				// visit.
				scrollLine(position);
				childs.get(position).setChecked(true);
				if (mAdapterMap.get(position + 2 - num) == null) {
					mLoadDataHandler.sendEmptyMessageDelayed(position + 2 - num, 500);
				}
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {

			}

			@Override
			public void onPageScrollStateChanged(int arg0) {

			}
		});

		live_detail_full_screen.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Only requests the orientation; the layout changes happen in
				// onConfigurationChanged.
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
			}
		});
		live_detail_video_back_btn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			}
		});
		live_detail_seek_bar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
				// After a drag, the bars auto-hide in 3 s and progress updates resume 1 s later.
				show(3000);
				mHandler.removeMessages(PROGRESS_CHANGED);
				mDragging = false;
				mHandler.sendEmptyMessageDelayed(PROGRESS_CHANGED, 1000);
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
				// mDragging stops setProgress from overwriting the thumb mid-drag, and
				// show(3600000) keeps the bars up for an hour, which in practice means for the
				// rest of the drag.
				mDragging = true;
				show(3600000);
				mHandler.removeMessages(PROGRESS_CHANGED);
			}

			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				mCanL2R = false;
				if (!fromUser) {
					// We're not interested in programmatically generated changes to
					// the progress bar's position.
					return;
				}
				// Progress is in thousandths: with mDuration 3,600,000 ms, progress 250 seeks to
				// 900,000 ms and shows "00:15:00". The seek happens on every user move, not only
				// on release.
				long duration = mDuration;
				long newposition = (duration * progress) / 1000L;
				String time = generateTime(newposition);
				live_detail_video_view.seekTo((int) newposition);
				if (live_detail_cur_time != null)
					live_detail_cur_time.setText(time);
			}
		});
		vertical_seek_bar.setOnSeekBarChangeListener(new VerticalSeekBar.OnSeekBarChangeListener() {
			@Override
			public void onProgressChanged(VerticalSeekBar VerticalSeekBar, int progress, boolean fromUser) {
				// Reaching 0 only switches the icon and isMute; the stream is silenced by setting
				// volume 0. Any non-zero value explicitly unmutes, so an earlier icon mute does
				// not keep the new volume silent.
				if (progress == 0) {
					volume_icon.setImageResource(R.drawable.video_mute_btn_select_bg);
					isMute = true;
				} else {
					mAM.setStreamMute(AudioManager.STREAM_MUSIC, false);
					volume_icon.setImageResource(R.drawable.video_volume_btn_select_bg);
					isMute = false;
				}
				// FLAG_REMOVE_SOUND_AND_VIBRATE suppresses the system feedback sound and vibration
				// for the change.
				mAM.setStreamVolume(AudioManager.STREAM_MUSIC, progress, AudioManager.FLAG_REMOVE_SOUND_AND_VIBRATE);
			}

			@Override
			public void onStartTrackingTouch(VerticalSeekBar VerticalSeekBar) {
				show(3600000);
			}

			@Override
			public void onStopTrackingTouch(VerticalSeekBar VerticalSeekBar) {
				show(3000);
			}
		});

		volume_icon.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Toggles only the stream mute flag, leaving the volume level and the slider
				// position untouched.
				if (isMute) {
					mAM.setStreamMute(AudioManager.STREAM_MUSIC, false);
					volume_icon.setImageResource(R.drawable.video_volume_btn_select_bg);
					isMute = false;
				} else {
					mAM.setStreamMute(AudioManager.STREAM_MUSIC, true);
					volume_icon.setImageResource(R.drawable.video_mute_btn_select_bg);
					isMute = true;
				}
			}
		});

		live_detail_pause_btn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				doPauseResume();
			}
		});

		live_detail_video_view.setOnPreparedListener(new OnPreparedListener() {
			@Override
			public void onPrepared(MediaPlayer mp) {
				// Playback starts as soon as the source is prepared. Pending HIDE_PROGRESS
				// messages are dropped so that the loading overlay is hidden only by the new
				// MyTime poll, which runs every 500 ms after a 500 ms delay. mTimer is replaced on
				// each prepare.
				live_detail_video_view.start();
				mHandler.removeMessages(HIDE_PROGRESS);
				mTimer = new Timer();
				mTimer.schedule(new MyTime(), 500, 500);
			}
		});
		live_detail_video_layout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Tapping the video area toggles the bars, and show() starts the default 3 s
				// auto-hide.
				if (isShow) {
					hide();
				} else {
					show();
				}
			}
		});

		live_detail_video_view.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Returning false leaves the touch unconsumed, so the tap still reaches the
				// layout's click handling.
				mCanL2R = false;
				return false;
			}
		});
	}

	/**
	 * Silently does nothing without an id, and shows a no-connection toast when offline.
	 */
	private void getChannelData() {
		if (!BaseUtil.isConnected()) {
			showToast(com.zenbefen.base.library.R.string.no_connection);
			return;
		}

		if (TextUtils.isEmpty(id)) {
			return;
		}
		String url = BaseUtil.getUrl("channel_detail.php?channel_id=" + id, null);
		// The access token is appended only when a user token is set.
		if (!TextUtils.isEmpty(Variable.SETTING_USER_TOKEN)) {
			url += "&access_token=" + Variable.SETTING_USER_TOKEN;
		}
		StringRequest request = new StringRequest(url, new Listener<String>() {
			@Override
			public void onResponse(String response) {
				if (BaseUtil.isEmpty(response))
					return;
				try {
					List<LiveChannelBean> list = LiveJsonParse.getChannelData(response);
					if (list == null || list.size() == 0) {
						return;
					}
					// Only the first channel in the parsed list is used.
					LiveChannelBean bean = list.get(0);
					save_time = bean.getSave_time();
					video_url = bean.getM3u8();
					channel_name = bean.getName();
					actionBar.setTitle(channel_name);
					snap = bean.getLogo();
					loadVideoHandler(video_url);
					// setTagData can throw on a non-numeric save_time; the catch below then shows
					// the error toast after the stream has already been set.
					setTagData(save_time);
					// The credit animation appears only for a non-empty value that is neither
					// "false" nor "0".
					if (!TextUtils.isEmpty(bean.getCopywriting_credit()) && !"false".equals(bean.getCopywriting_credit()) && !"0".equals(bean.getCopywriting_credit())) {
						ShareCallBack.showScoreAnimofCenterText(mContext, bean.getCopywriting_credit(), "", Toast.LENGTH_SHORT, true);
					}
				} catch (Exception e) {
					showToast(com.zenbefen.base.library.R.string.error_connection);
				}
			}
		}, new ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				// Errors are reported only while connected.
				if (BaseUtil.isConnected())
					showToast(com.zenbefen.base.library.R.string.error_connection);
			}
		});
		queue.add(request);
	}

	/**
	 * Builds num day tabs ending with yesterday, today and tomorrow, one pager page per tab, and
	 * requests today's programs.
	 */
	private void setTagData(String save_time) {
		if (TextUtils.isEmpty(save_time)) {
			num = 2;
		} else {
			// One tab per 24 stored hours, e.g. "168" gives 7. Anything under 48 hours is raised
			// to 2, so the today and tomorrow tabs always exist.
			num = Integer.parseInt(save_time) / 24;
			if (num < 2)
				num = 2;
		}
		Calendar calendar = Calendar.getInstance();
		Date date = new Date();
		calendar.setTime(date);
		dayOfWeek = calendar.get(Calendar.DAY_OF_WEEK) - 1;
		// Picks begin so the tab ids, taken mod 7, run through weekdays and end on tomorrow. For a
		// Wednesday (dayOfWeek 3) with num 7: (3+7-0+2)%7 = 5, ids 5..11, labelled Fri, Sat, Sun,
		// Mon, then yesterday (9), today (10) and tomorrow (11). With num 2, begin equals
		// dayOfWeek and only today and tomorrow appear.
		begin = (dayOfWeek + 7 - num % 7 + 2) % 7;
		live_detail_tag_group.removeAllViews();
		// Tabs split the screen width evenly, and the cursor is made the same width as one tab.
		final int width = Variable.WIDTH / num;
		FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(width, FrameLayout.LayoutParams.MATCH_PARENT);
		live_detail_cursor_btn.setLayoutParams(lp);
		childs = new ArrayList<RadioButton>();
		List<View> views = new ArrayList<View>();
		for (int i = begin; i < num + begin; i++) {
			RadioButton rb = (RadioButton) getLayoutInflater().inflate(R.layout.indicator_text, null);
			RadioGroup.LayoutParams params = new RadioGroup.LayoutParams(width, RadioGroup.LayoutParams.MATCH_PARENT);
			rb.setLayoutParams(params);
			live_detail_tag_group.addView(rb);
			childs.add(rb);
			rb.setId(i);
			// The last three ids get the yesterday, today and tomorrow labels; when num is 2, the
			// yesterday id is never reached.
			if (i == begin + num - 3) {
				rb.setText("昨天");
			} else if (i == begin + num - 2) {
				rb.setText("今天");
			} else if (i == begin + num - 1) {
				rb.setText("明天");
			} else {
				rb.setText(week[i % 7]);
			}

			View view = getLayoutInflater().inflate(R.layout.live_detail_pager, null);
			XListView mListView = (XListView) view.findViewById(R.id.list_view);
			LinearLayout requestLayout = (LinearLayout) view.findViewById(R.id.request_layout);
			views.add(view);
			// zones are keyed relative to today: today is 0, tomorrow is 1
			mListMap.put(i - begin - num + 2, mListView);
			mRequestLayoutMap.put(i - begin - num + 2, requestLayout);
		}
		// This local Handler shadows the mHandler field. The today tab is selected after a
		// one-second delay rather than at once because scrollLine reads tab positions through
		// getLeft(), which needs the tabs laid out.
		Handler mHandler = new Handler();
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				scrollLine(num - 2);
				childs.get(num - 2).setChecked(true);
			}
		}, 1000);
		live_detail_pager.setAdapter(new MyPagerAdapter(views));
		// Zone 0, today, is fetched here; other zones load when their page is selected.
		mLoadDataHandler.sendEmptyMessageDelayed(0, 500);
	}

	/**
	 * Empty URLs are ignored and exceptions are swallowed; playback itself starts later in
	 * onPrepared.
	 */
	private void loadVideoHandler(String url) {
		if (!TextUtils.isEmpty(url)) {
			try {
				live_detail_video_view.setVideoURI(Uri.parse(url));
				live_detail_video_view.requestFocus();
			} catch (Exception e) {
			}
		}
	}

	/**
	 * Renders one day's programs; selectedItem marks the highlighted row, set from item taps or,
	 * on first load of today, the live program.
	 */
	private class MyAdapter extends BaseAdapter {
		private List<LiveProgramBean> list;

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

		/**
		 * -1 means no row is highlighted.
		 */
		private int selectedItem = -1;

		public void setSelectedItem(int selected) {
			this.selectedItem = selected;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			// Inflates a fresh row on every call and ignores convertView.
			View view = getLayoutInflater().inflate(R.layout.live_detail_list_item, null);
			ImageView mImg = (ImageView) view.findViewById(R.id.list_item_icon);
			TextView mName = (TextView) view.findViewById(R.id.list_item_name);
			TextView mMark = (TextView) view.findViewById(R.id.list_item_mark);
			LiveProgramBean bean = list.get(position);
			mName.setText(bean.getStime() + " " + bean.getTheme());
			// Display "1" marks a past program as replay, or as live when zhi_play is also "1",
			// and only the live mark reloads the channel stream. Display "0" marks an upcoming
			// program.
			if ("1".equals(bean.getDisplay())) {
				mMark.setVisibility(View.VISIBLE);
				mMark.setText("回放");
				if ("1".equals(bean.getZhi_play())) {
					mMark.setText("直播");
					mMark.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							loadVideoHandler(video_url);
						}
					});
				}
			} else if ("0".equals(bean.getDisplay())) {
				mMark.setText("预告");
			}
			// The selected row shows the icon and blue text; other rows grey out past programs and
			// keep upcoming ones dark.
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
	 * msg.what carries the zone, negative values included, so a delayed message can stand in for a
	 * delayed getProgramData call.
	 */
	private Handler mLoadDataHandler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			getProgramData(msg.what);
		}
	};

	/**
	 * Fetches one zone's program list. On success it caches the response under its URL, and on
	 * failure it falls back to the cached copy. The zone's loading layout is hidden either way.
	 */
	private void getProgramData(final int zone) {
		final String url = BaseUtil.getUrl("program.php?channel_id=" + id + "&zone=" + zone, null);

		final LinearLayout requestLayout = mRequestLayoutMap.get(zone);
		StringRequest request = new StringRequest(url, new Listener<String>() {
			@Override
			public void onResponse(String response) {
				requestLayout.setVisibility(View.GONE);
				if (!BaseUtil.isEmpty(response)) {
					// The cache key is the full URL, so each channel and zone pair is stored
					// separately.
					BaseUtil.save(fdb, DBListBean.class, response, url);
					setProgramData(url, response, zone);
				}
			}
		}, new ErrorListener() {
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

	/**
	 * Parses one zone's programs into a new adapter and records it in mAdapterMap. An empty or
	 * unparsable list leaves the zone without an adapter, so paging back requests it again.
	 */
	private void setProgramData(String url, String data, final int zone) {
		List<LiveProgramBean> items = LiveJsonParse.getProgramData(data);
		XListView mListView = mListMap.get(zone);
		if (items == null || items.size() <= 0)
			return;
		int size = items.size();
		// The last item with zhi_play "1" wins, and it also overwrites the title label, whichever
		// zone is loading.
		for (int i = 0; i < size; i++) {
			LiveProgramBean bean = items.get(i);
			if (bean.getZhi_play().equals("1")) {
				nowPosition = i;
				live_detail_channel_name.setText(bean.getTheme());
			}
		}
		mListView.setVisibility(View.VISIBLE);
		MyAdapter adapter = new MyAdapter(items);
		mListView.setAdapter(adapter);
		mListView.setPullLoadEnable(false);
		mListView.setPullRefreshEnable(false);
		mAdapterMap.put(zone, adapter);
		// Only today's list, and only before any user tap, auto-highlights and scrolls to the live
		// program.
		if (zone == 0 && isFirst) {
			adapter.setSelectedItem(nowPosition);
			adapter.notifyDataSetInvalidated();
			mListView.setSelection(nowPosition);
		}
		mListView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Row positions are offset by 2 from list indices, and taps on positions below 2
				// are ignored.
				int index = position - 2;
				Log.d("cz", "arg2 = " + index);
				if (index < 0)
					return;
				LiveProgramBean bean = (LiveProgramBean) mAdapterMap.get(zone).getItem(index);
				// Upcoming programs (display "0") have no stream to play.
				if ("0".equals(bean.getDisplay()))
					return;
				loadVideoHandler(bean.getM3u8());
				// Clears the highlight in every zone so only the tapped row stays marked across
				// all pages.
				for (MyAdapter other : mAdapterMap.values()) {
					other.setSelectedItem(-1);
					other.notifyDataSetInvalidated();
				}
				mAdapterMap.get(zone).setSelectedItem(index);
				mAdapterMap.get(zone).notifyDataSetInvalidated();
				live_detail_channel_name.setText(bean.getTheme());
				// toff is in seconds, and mDuration is in milliseconds: "3600" gives 3,600,000,
				// which the seek bar and end-time label then use.
				mDuration = Long.parseLong(bean.getToff()) * 1000;
				isFirst = false;
			}
		});
	}

	/**
	 * Note the inverted names: SHOW_PROGRESS hides the controller bars, and HIDE_PROGRESS (0)
	 * hides the loading overlay.
	 */
	private static final int PROGRESS_CHANGED = 1, HIDE_PROGRESS = 0, SHOW_PROGRESS = 2, VOLUME_CHANGED = 3;
	private static final int MENU_SHARE = 111, MENU_COMMENT = 222;

	/**
	 * Loop flag for MyVolumeThread, which runs until it is cleared.
	 */
	private boolean isRun = true;

	/**
	 * Pulls the system music volume into the slider, so the slider follows changes made elsewhere,
	 * such as the hardware keys.
	 */
	private void setVolume() {
		currentVolume = mAM.getStreamVolume(AudioManager.STREAM_MUSIC);
		vertical_seek_bar.setProgress(currentVolume);
	}

	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case HIDE_PROGRESS:
				live_detail_loading_pager.setVisibility(View.GONE);
				break;
			case SHOW_PROGRESS:
				hide();
				break;
			// Reschedules itself for the next whole second of playback while the bars are shown
			// and no drag is active: at position 900,300 ms, the next update comes in 700 ms.
			// hide() removes pending PROGRESS_CHANGED messages, which ends the loop.
			case PROGRESS_CHANGED:
				long pos = setProgress();
				if (!mDragging && isShow) {
					msg = obtainMessage(PROGRESS_CHANGED);
					sendMessageDelayed(msg, 1000 - (pos % 1000));
					updatePausePlay();
				}
				break;
			case VOLUME_CHANGED:
				setVolume();
				break;
			default:
				break;
			}
			super.handleMessage(msg);
		}
	};

	/**
	 * Posts VOLUME_CHANGED every 100 ms, so setVolume runs on the main thread while isRun holds.
	 */
	class MyVolumeThread implements Runnable {
		@Override
		public void run() {
			while (isRun) {
				mHandler.sendEmptyMessage(VOLUME_CHANGED);
				try {
					Thread.sleep(100);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Runs on the Timer thread and sends HIDE_PROGRESS (0) through mHandler once playback has
	 * advanced past 0, so the loading overlay is hidden on the main thread, then cancels its own
	 * timer.
	 */
	private class MyTime extends TimerTask {
		@Override
		public void run() {
			// Copies the field first, since onDestroy can null it between the check and the call.
			MyVideoView videoView = live_detail_video_view;
			if (videoView != null && videoView.getCurrentPosition() > 0) {
				mTimer.cancel();
				mHandler.sendEmptyMessage(0);
			}
		}
	}

	private boolean mDragging;
	/**
	 * sDefaultTimeout is the auto-hide delay in ms used by show().
	 */
	private static final int sDefaultTimeout = 3000;
	private long mDuration;

	/**
	 * Sets the button image from the player's current state.
	 */
	private void updatePausePlay() {
		if (live_detail_pause_btn == null)
			return;
		if (live_detail_video_view.isPlaying()) {
			live_detail_pause_btn.setBackgroundResource(R.drawable.video_pause_btn_select_bg);
		} else {
			live_detail_pause_btn.setBackgroundResource(R.drawable.video_play_btn_select_bg);
		}
	}

	private void doPauseResume() {
		if (live_detail_video_view.isPlaying()) {
			live_detail_video_view.pause();
		} else {
			live_detail_video_view.start();
		}
		updatePausePlay();
	}

	/**
	 * Formats milliseconds as HH:MM:SS with hours uncapped: 3,725,000 gives hour 1, min 62-60=2,
	 * sec 3725-3600-120=5, giving "01:02:05".
	 */
	private String generateTime(long time) {
		long day = time / (1000 * 60 * 60 * 24);
		long hour = time / (1000 * 60 * 60);
		long min = time / (1000 * 60) - 60 * hour;
		long sec = time / 1000 - 60 * hour * 60 - 60 * min;
		DecimalFormat df = new DecimalFormat("00");
		return df.format(hour) + ":" + df.format(min) + ":" + df.format(sec);
	}

	/**
	 * Returns the playback position in ms, or 0 while dragging. The thumb moves only when
	 * mDuration is known, e.g. 900,000 of 3,600,000 sets 250, while both labels update regardless.
	 */
	private long setProgress() {
		if (mDragging) {
			return 0;
		}
		long position = live_detail_video_view.getCurrentPosition();
		long duration = mDuration;
		if (duration > 0) {
			// use long to avoid overflow
			long pos = 1000L * position / duration;
			live_detail_seek_bar.setProgress((int) pos);
		}
		if (live_detail_end_time != null)
			live_detail_end_time.setText(generateTime(mDuration));
		if (live_detail_cur_time != null)
			live_detail_cur_time.setText(generateTime(position));
		return position;
	}

	/**
	 * Shows the bars, with the top bar and volume slider only in full screen, and kicks off the
	 * progress loop. A non-zero timeout replaces any pending auto-hide; 0 leaves the bars up until
	 * hide() is called.
	 */
	private void show(int timeout) {
		if (!isShow) {
			if (isFull) {
				live_detail_top_bar.setVisibility(View.VISIBLE);
				volume_layout.setVisibility(View.VISIBLE);
				live_detail_top_bar.startAnimation(anim_top_in);
			}
			live_detail_bottom_bar.setVisibility(View.VISIBLE);
			live_detail_bottom_bar.startAnimation(anim_bottom_in);
		}
		isShow = true;
		updatePausePlay();
		mHandler.sendEmptyMessage(PROGRESS_CHANGED);
		// cancel previous timeout message in handler
		if (timeout != 0) {
			mHandler.removeMessages(SHOW_PROGRESS);
			mHandler.sendMessageDelayed(mHandler.obtainMessage(SHOW_PROGRESS), timeout);
		}
	}

	private void show() {
		show(sDefaultTimeout);
	}
	
	/**
	 * Stops the progress loop and hides the bars; calling it while already hidden only resets
	 * isShow.
	 */
	private void hide() {
		if (isShow) {
			mHandler.removeMessages(PROGRESS_CHANGED);
			live_detail_top_bar.setVisibility(View.GONE);
			live_detail_bottom_bar.setVisibility(View.GONE);
			volume_layout.setVisibility(View.INVISIBLE);
			live_detail_top_bar.startAnimation(anim_top_out);
			live_detail_bottom_bar.startAnimation(anim_bottom_out);
		}
		isShow = false;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean ret = true;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			} else if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
				goBack();
			}
		} else {
			ret = super.onKeyDown(keyCode, event);
		}
		return ret;
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
			mCanL2R = false;
			isFull = true;
			live_detail_video_layout.setLayoutParams(new RelativeLayout.LayoutParams(Variable.HEIGHT, Variable.WIDTH));
			live_detail_video_view.setDimensions(Variable.WIDTH * 4 / 3, Variable.WIDTH);
			live_detail_video_view.getHolder().setFixedSize(Variable.WIDTH * 4 / 3, Variable.WIDTH);
			live_detail_controller_layout.setLayoutParams(new RelativeLayout.LayoutParams(Variable.HEIGHT, Variable.WIDTH));
			live_detail_loading_pager.setLayoutParams(new FrameLayout.LayoutParams(Variable.HEIGHT, Variable.WIDTH));
			live_detail_share_layout.setVisibility(View.VISIBLE);
			live_detail_video_back_btn.setVisibility(View.VISIBLE);
			live_detail_full_screen.setVisibility(View.GONE);
			live_detail_comment_btn.setVisibility(View.VISIBLE);
			live_detail_share_btn.setVisibility(View.VISIBLE);
			actionBar.setVisibility(View.GONE);
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		} else if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
			mCanL2R = true;
			isFull = false;
			live_detail_video_layout.setLayoutParams(new RelativeLayout.LayoutParams(Variable.WIDTH, Variable.WIDTH * 3 / 4));
			live_detail_video_view.setDimensions(Variable.WIDTH, Variable.WIDTH * 3 / 4);
			live_detail_video_view.getHolder().setFixedSize(Variable.WIDTH, Variable.WIDTH * 3 / 4);
			live_detail_controller_layout.setLayoutParams(new RelativeLayout.LayoutParams(Variable.WIDTH, Variable.WIDTH * 3 / 4));
			live_detail_loading_pager.setLayoutParams(new FrameLayout.LayoutParams(Variable.WIDTH, Variable.WIDTH * 3 / 4));
			live_detail_share_layout.setVisibility(View.INVISIBLE);
			live_detail_video_back_btn.setVisibility(View.GONE);
			live_detail_full_screen.setVisibility(View.VISIBLE);
			live_detail_comment_btn.setVisibility(View.GONE);
			live_detail_share_btn.setVisibility(View.GONE);
			actionBar.setVisibility(View.VISIBLE);
			getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		}
		super.onConfigurationChanged(newConfig);
	}

	/**
	 * Slides the cursor from the old tab's left edge to the new tab's, and fillAfter keeps it
	 * there, since only the animation moves it and not its layout position.
	 */
	private void scrollLine(int index) {
		RadioButton view = childs.get(index);
		RadioButton newView = childs.get(oldIndex);
		TranslateAnimation showAction = new TranslateAnimation(newView.getLeft(), view.getLeft(), 0, 0);
		oldIndex = index;
		showAction.setFillAfter(true);
		showAction.setFillEnabled(true);
		showAction.setDuration(500);
		live_detail_cursor_btn.startAnimation(showAction);
	}
}
