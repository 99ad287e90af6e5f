/*
 * Shows one audio on-demand column: a header with its name, icon and description, and a list of
 * episodes fetched with Volley, falling back to a cached copy when the request fails. Tapping an
 * episode posts a message to the handler, which saves the column and position in shared
 * preferences and starts AudioService with a state extra. Receivers registered in onStart bring
 * progress, state, call and completion broadcasts back to the footer seek bar and play button. The
 * state field decides what the button does, and onResume restores it and the highlighted row when
 * this column is shown again.
 */
package com.zenbefen.android.main.vod;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.NetworkImageView;
import com.android.volley.toolbox.StringRequest;
import com.zenbefen.android.base.BaseActivity;
import com.zenbefen.android.base.actionbar.HogeActionBar;
import com.zenbefen.android.base.bean.DBListBean;
import com.zenbefen.android.base.bean.VodColumnBean;
import com.zenbefen.android.base.bean.VodDetailBean;
import com.zenbefen.android.base.parse.VodJsonParse;
import com.zenbefen.android.base.util.BaseUtil;
import com.zenbefen.android.base.xlistview.XListView;
import com.zenbefen.android.main.notification.RadioNotification;
import com.zenbefen.android.main.service.AudioService;
import com.zenbefen.android.main.util.InjectByName;
import com.zenbefen.android.main.util.Injection;
import com.garriza.android.changzhou.R;

import java.util.List;

public class VodAudioActivity extends BaseActivity {

	@InjectByName
	private XListView mListView;
	@InjectByName
	private TextView program_name;
	@InjectByName
	private SeekBar footer_seekbar;
	@InjectByName
	private ImageView footer_pp_btn;
	private View header, footer;
	private TextView header_text;
	private NetworkImageView header_img;

	/**
	 * id comes from the launching intent and keys both requests; name is set by getTitle and
	 * program by getView for the selected row, and both are saved when playback starts.
	 */
	private String id = "", state = "", name = "", program = "";
	/**
	 * Index into items, not into the list's rows, of the episode being played; -1 means none.
	 */
	private int cur_position = -1;
	private List<VodDetailBean> items;

	private MyAdapter adapter;
	private MyProgressBroadCastReceiver receiver;
	private MediaStateBroadcastReceiver stateReceiver;
	private TelephoneBroadcastReceiver telReceiver;
	private CompleteBroadcastReceiver completeReceiver;

	/**
	 * These are handler message codes, and each one matches the state extra sent to AudioService.
	 */
	private final static int STATE_PLAY = 0;// 播放
	private final static int STATE_PLAYING = 1;// 继续播放
	private final static int STATE_PAUSE = 2;// 暂停

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.vod_audio);
		initBaseViews();
		initNetWorkImageViewRequest();
		showProgressView(false);
		initActionBar();
		// Runs before setListener, which dereferences the @InjectByName fields.
		Injection.init(this);
		setListener();
		// Inflated once so that setData can remove and re-add the same view objects on every
		// reload.
		header = getLayoutInflater().inflate(R.layout.vod_audio_header, null);
		header_text = (TextView) header.findViewById(R.id.header_text);
		header_img = (NetworkImageView) header.findViewById(R.id.header_img);
		footer = getLayoutInflater().inflate(R.layout.list_footer_80dip, null);
		id = getIntent().getStringExtra("id");
		getTitle(id);
		getData();
	}

	private void initActionBar() {
		actionBar.setBackgroundResource(R.color.actionbar_color);
		actionBar.setActionView(R.drawable.back_selector);
		actionBar.setTitleTextSize(20);
		actionBar.setTitleColor(Color.parseColor(getString(R.color.main_color)));
		actionBar.setDividerColor(Color.parseColor(getString(R.color.divider_color)));
	}

	public void onMenuClick(int menuId, View v) {
		switch (menuId) {
		case HogeActionBar.ACTION_ID:
			goBack();
			break;
		}
	}

	@Override
	public void left2Right() {
	}

	private void setListener() {
		// Retry after a failed load with no cache: shows the spinner and repeats both requests.
		mLoadingFailureContainer.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showProgressView(true);
				getTitle(id);
				getData();
			}
		});

		mListView.setXListViewListener(new XListView.IXListViewListener() {
			@Override
			public void onRefresh() {
				getTitle(id);
				getData();
			}

			@Override
			public void onLoadMore() {

			}
		});

		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int listPosition, long itemId) {
				if (adapter != null) {
					// the list's two header rows and this screen's own header precede the items
					int position = listPosition - 3;
					// Clicking the row that is already playing does nothing, so playback is not
					// restarted.
					if (position >= 0 && position < adapter.getCount() && position != cur_position) {
						// The bar is cleared first so the old episode's progress is not shown
						// while the new one starts.
						footer_seekbar.setProgress(0);
						footer_seekbar.invalidate();
						adapter.setSelected(position);
						cur_position = position;
						VodDetailBean vodDetailBean = (VodDetailBean) adapter.getItem(position);
						loadVideoHandler(vodDetailBean.getVideo());
					}
				}
			}
		});

		footer_seekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

			@Override
			public void onStopTrackingTouch(SeekBar seekbar) {
				// Only the final position is broadcast, on release, under the package-prefixed
				// seekBar action; dragging sends nothing.
				Intent intent = new Intent(getPackageName() + ".seekBar");
				intent.putExtra("seekBarPosition", seekbar.getProgress());
				sendBroadcast(intent);
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekbar) {

			}

			@Override
			public void onProgressChanged(SeekBar seekbar, int progress, boolean fromUser) {

			}
		});

		footer_pp_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Both play and playing count as sounding, so either one pauses; with no episode
				// chosen the state is still empty and only a toast appears.
				if ("play".equals(state) || "playing".equals(state)) {
					handler.sendEmptyMessage(STATE_PAUSE);
				} else if ("pause".equals(state)) {
					handler.sendEmptyMessage(STATE_PLAYING);
				} else {
					showToast("请选择要播放的节目");
				}
			}
		});
	}

	private void loadVideoHandler(String url) {
		// When offline it shows a toast and does nothing else; an empty URL is skipped silently.
		if (!BaseUtil.isConnected()) {
			showToast(com.zenbefen.base.library.R.string.no_connection);
			return;
		}

		if (!TextUtils.isEmpty(url)) {
			Message msg = new Message();
			msg.what = STATE_PLAY;
			msg.obj = url;
			handler.sendMessage(msg);
		}
	}

	/**
	 * Every state change goes through this handler, so each path updates AudioService, the button
	 * icon and state together.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			Intent intent;
			switch (msg.what) {
			case STATE_PLAY:
				// Saved so that onResume can compare vod_play_id with id and put back the
				// highlighted row after the screen is reopened.
				mSharedPreferenceService.put("vod_play_id", id);
				mSharedPreferenceService.put("vod_play_name", name);
				mSharedPreferenceService.put("vod_play_program", program);
				mSharedPreferenceService.put("vod_play_position", cur_position);
				intent = new Intent(VodAudioActivity.this, AudioService.class);
				intent.putExtra("state", "play");
				intent.putExtra("url", msg.obj + "");
				startService(intent);
				footer_pp_btn.setImageResource(R.drawable.live_simpleplayer_icon_pause_2x);
				state = "play";
				break;
			case STATE_PLAYING:
				intent = new Intent(VodAudioActivity.this, AudioService.class);
				intent.putExtra("state", "playing");
				startService(intent);
				footer_pp_btn.setImageResource(R.drawable.live_simpleplayer_icon_pause_2x);
				state = "playing";
				break;
			case STATE_PAUSE:
				intent = new Intent(VodAudioActivity.this, AudioService.class);
				intent.putExtra("state", "pause");
				startService(intent);
				footer_pp_btn.setImageResource(R.drawable.live_simpleplayer_icon_play_2x);
				state = "pause";
				break;
			}
			// The message is posted from the UI thread, so these view updates run on it.
			super.handleMessage(msg);
		}
	};

	private void getTitle(String id) {
		// Only the first parsed column is used; errors are ignored, leaving the default title and
		// header.
		String url = BaseUtil.getUrl("column.php?id=" + id, null);
		StringRequest request = new StringRequest(url, new Response.Listener<String>() {
			@Override
			public void onResponse(String data) {
				List<VodColumnBean> list = VodJsonParse.getColumnBean(data);
				if (list != null && list.size() > 0) {
					VodColumnBean bean = list.get(0);
					name = bean.getName();
					actionBar.setTitle(bean.getName());
					header_img.setImageUrl(bean.getIcon(), mImageLoader);
					if (!BaseUtil.isEmpty(bean.getContent())) {
						header_text.setText(bean.getContent());
					}
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {

			}
		});
		queue.add(request);
	}

	private void getData() {
		// Final because the same URL is the cache key in both callbacks: written on success, read
		// back on error.
		final String url = BaseUtil.getUrl("vod.php?column_id=" + id, null);
		StringRequest request = new StringRequest(url, new Response.Listener<String>() {
			@Override
			public void onResponse(String data) {
				mListView.stopRefresh();
				// Stores the refresh time as a millisecond count in text form; on a cache hit the
				// saved time is shown instead.
				mListView.setRefreshTime(System.currentTimeMillis() + "");
				if (!BaseUtil.isEmpty(data)) {
					BaseUtil.save(fdb, DBListBean.class, data, url);
					setData(data);
				} else {
					showNoDataView(true);
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				mListView.stopRefresh();
				// The error toast appears only while connected; offline, the code goes straight to
				// the cache.
				if (BaseUtil.isConnected()) {
					showToast(com.zenbefen.base.library.R.string.error_connection);
				}
				DBListBean dB = (DBListBean) BaseUtil.find(fdb, DBListBean.class, url);
				if (dB != null) {
					mListView.setRefreshTime(dB.getSave_time());
					setData(dB.getData());
				} else {
					showLoadingFailureContainer(true);
				}
			}
		});
		queue.add(request);
	}

	private void setData(String data) {
		// A new adapter is built on every load, so its selection is set again from cur_position
		// below.
		items = VodJsonParse.getVodDetailData(data);
		if (items != null && items.size() > 0) {
			showContentView(true);
			adapter = new MyAdapter(items);
			mListView.setAdapter(adapter);
			// Removing before adding keeps repeated refreshes from stacking copies of the header
			// and footer.
			mListView.removeHeaderView(header);
			mListView.addHeaderView(header);
			mListView.setPullLoadEnable(false);
			mListView.removeFooterView(footer);
			mListView.addFooterView(footer);
			// Keeps the playing episode highlighted after a reload; -1 matches no row.
			adapter.setSelected(cur_position);
		} else {
			showNoDataView(true);
		}
	}

	private class MyAdapter extends BaseAdapter {

		private List<VodDetailBean> list;
		/**
		 * -1 matches no position, so nothing is highlighted until setSelected is called.
		 */
		private int select_position = -1;

		public MyAdapter(List<VodDetailBean> items) {
			list = items;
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

		public void setSelected(int position) {
			select_position = position;
			notifyDataSetChanged();
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Each call inflates a fresh row and ignores convertView.
			View view = getLayoutInflater().inflate(R.layout.vod_audio_list_item, null);
			LinearLayout mLayout = (LinearLayout) view.findViewById(R.id.item_layout);
			TextView mTime = (TextView) view.findViewById(R.id.item_time);
			TextView mName = (TextView) view.findViewById(R.id.item_name);
			TextView mDuration = (TextView) view.findViewById(R.id.item_duration);

			VodDetailBean bean = list.get(position);
			try {
				// Shows characters 5 to 9 of create_time; a null or short value throws and the
				// catch leaves the field empty.
				mTime.setText(bean.getCreate_time().substring(5, 10));
			} catch (Exception e) {
			}

			mName.setText(bean.getTitle());

			// Drawing the selected row also sets the footer title and program, so they change only
			// once this row has been rendered.
			if (position == select_position) {
				try {
					program_name.setText("正在播放: " + bean.getTitle() + bean.getCreate_time().substring(0, 10));
					program = bean.getTitle() + bean.getCreate_time().substring(5, 10);
				} catch (Exception e) {
				}
				mLayout.setBackgroundColor(Color.parseColor("#f5f5f5"));
				mDuration.setText("播放中");
				mDuration.setTextColor(Color.parseColor("#888888"));
			} else {
				mLayout.setBackgroundColor(Color.parseColor("#ffffff"));
				try {
					// A duration that does not parse as an integer leaves the text and colour
					// unchanged.
					mDuration.setText(toTime(Integer.parseInt(bean.getDuration())));
					mDuration.setTextColor(Color.parseColor("#dddddd"));
				} catch (Exception e) {
				}
			}
			return view;
		}
	}

	/**
	 * Converts seconds to mm:ss and drops whole hours: 3725 gives 62 minutes, then 62 % 60 = 2 and
	 * 3725 % 60 = 5, so the result is "02:05".
	 */
	public String toTime(int time) {
		int minute = time / 60;
		int second = time % 60;
		minute %= 60;
		return String.format("%02d:%02d", minute, second);
	}

	@Override
	protected void onStart() {
		// The null check means onStart registers the four receivers only on its first call; they
		// stay registered until onDestroy.
		if (receiver == null) {
			receiver = new MyProgressBroadCastReceiver();
			registerReceiver(receiver, new IntentFilter(getPackageName() + ".progress"));
			stateReceiver = new MediaStateBroadcastReceiver();
			registerReceiver(stateReceiver, new IntentFilter(getPackageName() + ".media.state"));
			telReceiver = new TelephoneBroadcastReceiver();
			registerReceiver(telReceiver, new IntentFilter(getPackageName() + ".telephone"));
			completeReceiver = new CompleteBroadcastReceiver();
			registerReceiver(completeReceiver, new IntentFilter(getPackageName() + ".complete"));
		}
		super.onStart();
	}

	@Override
	protected void onDestroy() {
		// Each receiver is unregistered only if it was created, so this is safe when onStart never
		// ran.
		if (receiver != null) {
			unregisterReceiver(receiver);
		}
		if (telReceiver != null) {
			unregisterReceiver(telReceiver);
		}
		if (stateReceiver != null) {
			unregisterReceiver(stateReceiver);
		}
		if (completeReceiver != null) {
			unregisterReceiver(completeReceiver);
		}
		// AudioService.playing is a static flag, so playback that outlives this screen triggers a
		// toast.
		if (AudioService.playing) {
			showToast("后台播放中，请注意流量!");
		}
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onResume() {
		// Reads the state and position saved in shared preferences, so icons match the service
		// after returning from another screen.
		state = mSharedPreferenceService.get("vod_play_state", "");
		// The saved position is used only if the last played column is this one; otherwise no row
		// is highlighted.
		cur_position = mSharedPreferenceService.get("vod_play_id", "").equals(id) ? mSharedPreferenceService.get("vod_play_position", -1) : -1;
		if (mSharedPreferenceService.get("vod_play_id", "").equals(id)) {
			if ("play".equals(state) || "playing".equals(state)) {
				// The adapter is still null on the first resume, because the list arrives later;
				// setData then applies cur_position.
				if (adapter != null) {
					adapter.setSelected(cur_position);
				}

				footer_pp_btn.setImageResource(R.drawable.live_simpleplayer_icon_pause_2x);
			} else if ("pause".equals(state)) {
				footer_pp_btn.setImageResource(R.drawable.live_simpleplayer_icon_play_2x);
			} else {
				footer_pp_btn.setImageResource(R.drawable.live_simpleplayer_icon_play_2x);
			}
		}
		super.onResume();
	}

	private class MyProgressBroadCastReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			long position = intent.getLongExtra("position", 0);
			long total = intent.getLongExtra("total", 0);
			// A total of zero is skipped to avoid dividing by zero; for example 30000 of 120000
			// gives progress 25.
			if (total > 0) {
				int progress = (int) (100 * position / total);
				footer_seekbar.setProgress(progress);
				footer_seekbar.invalidate();
			}
		}
	}

	private class MediaStateBroadcastReceiver extends BroadcastReceiver {

		public void onReceive(Context context, Intent intent) {
			// Overwrites state with the service's value, which also changes what the next button
			// press does.
			state = intent.getStringExtra("state");
			if (state.equals("pause")) {
				footer_pp_btn.setImageResource(R.drawable.live_simpleplayer_icon_play_2x);
			}
			if (state.equals("playing")) {
				footer_pp_btn.setImageResource(R.drawable.live_simpleplayer_icon_pause_2x);
			}
			if (state.equals("stop")) {
				footer_pp_btn.setImageResource(R.drawable.live_simpleplayer_icon_play_2x);
			}
		}
	}

	private class TelephoneBroadcastReceiver extends BroadcastReceiver {

		public void onReceive(Context context, Intent intent) {
			// A call broadcast is treated as a pause, so the next press sends playing to resume.
			footer_pp_btn.setImageResource(R.drawable.live_simpleplayer_icon_play_2x);
			state = "pause";
		}
	}

	private class CompleteBroadcastReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			// When an episode ends, the button and seek bar are reset and the playback
			// notification is removed.
			footer_pp_btn.setImageResource(R.drawable.live_simpleplayer_icon_play_2x);
			footer_seekbar.setProgress(0);
			footer_seekbar.invalidate();
			new RadioNotification(VodAudioActivity.this).remove();
		}

	}

}
