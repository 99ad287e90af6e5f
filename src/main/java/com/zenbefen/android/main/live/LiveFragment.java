/*
 * Shows live channels grouped by tag, with one ViewPager page per tag and a row of radio buttons
 * above it whose cursor image slides to the selected tab. getContentView binds the views and calls
 * getTags, which fetches the tag list. setTags builds a button and a page per tag and records each
 * page's views in maps keyed by tab index. A Handler message whose what is that index later calls
 * getData, and setData attaches a MyAdapter to the page. When a request fails, the response last
 * cached under the same URL is used instead, and onResume refreshes the playing mark on every
 * loaded page from shared preferences.
 */
package com.zenbefen.android.main.live;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.NetworkImageView;
import com.android.volley.toolbox.StringRequest;
import com.zenbefen.android.base.BaseActivity;
import com.zenbefen.android.base.BaseFragment;
import com.zenbefen.android.base.actionbar.HogeActionBar;
import com.zenbefen.android.base.bean.DBListBean;
import com.zenbefen.android.base.bean.LiveChannelBean;
import com.zenbefen.android.base.bean.TagBean;
import com.zenbefen.android.base.parse.LiveJsonParse;
import com.zenbefen.android.base.util.BaseUtil;
import com.zenbefen.android.base.util.JsonUtil;
import com.zenbefen.android.base.variable.Variable;
import com.zenbefen.android.base.xlistview.XListView;
import com.zenbefen.android.main.live.interactive.LiveInteractiveActivity;
import com.zenbefen.android.main.live.interactive.LiveVideoInteractiveActivity;
import com.zenbefen.android.main.service.AudioService;
import com.zenbefen.android.main.util.InjectByName;
import com.zenbefen.android.main.util.Injection;
import com.garriza.android.changzhou.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 直播
 */
public class LiveFragment extends BaseFragment {
	@InjectByName
	private ImageView cursor_btn;
	@InjectByName
	private FrameLayout tag_layout;
	@InjectByName
	private RadioGroup tag_group;
	@InjectByName
	private ViewPager view_pager;
	
	/**
	 * One index ties four things together: a position in tags, a radio button id, a pager position
	 * and a key in every map below.
	 */
	private List<TagBean> tags;
	private List<View> views;
	/**
	 * The tab that the cursor animation starts from; scrollLine replaces it after each move.
	 */
	private int oldIndex = 0;
	private ArrayList<RadioButton> childs = new ArrayList<RadioButton>();
	
	/**
	 * setTags fills the first four maps. mAdapterMap gets an entry only after a page's data parses
	 * into at least one channel, so a missing entry means the page still needs loading.
	 */
	private Map<Integer, XListView> mListMap = new HashMap<Integer, XListView>();
	private Map<Integer, LinearLayout> mRequestLayoutMap = new HashMap<Integer, LinearLayout>();
	private Map<Integer, LinearLayout> mFailureLayoutMap = new HashMap<Integer, LinearLayout>();
	private Map<Integer, RelativeLayout> mNoDataLayoutMap = new HashMap<Integer, RelativeLayout>();
	private Map<Integer, MyAdapter> mAdapterMap = new HashMap<Integer, MyAdapter>();
	
	public LiveFragment() {}
	
	public LiveFragment(String title) {
		super(title);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return super.onCreateView(inflater, container, savedInstanceState);
	}
	
	@Override
	protected void initActionBar() {
		actionBar.setBackgroundResource(R.color.actionbar_color);
		actionBar.setActionView(R.drawable.back_selector);
		actionBar.setTitle(mTitle);
		actionBar.setTitleTextSize(20);
		actionBar.setTitleColor(Color.parseColor(getString(R.color.main_color)));
		actionBar.setDividerColor(Color.parseColor(getString(R.color.divider_color)));
	}

	@Override
	public void onMenuClick(int mid, View v) {
		switch (mid) {
		// back button in the action bar
		case HogeActionBar.ACTION_ID:
			((BaseActivity) mContext).goBack();
			break;
		}
	}

	@Override
	protected View getContentView(LayoutInflater inflater) {
		// setListeners and setTags use the injected views, so Injection.init must run first; the
		// inflater is kept for setTags and MyAdapter.
		mInflater = inflater;
		mParentView = (RelativeLayout) inflater.inflate(R.layout.live, null);
		Injection.init(this, mParentView);
		initBaseViews();
		showProgressView(false);
		initNetWorkImageViewRequest();
		setListeners();
		getTags();
		return mParentView;
	}

	@Override
	protected boolean isBelowActionBar() {
		return true;
	}
	
	private void setListeners() {
		// Tapping the fragment-wide failure view shows progress again and re-requests the tag
		// list.
		mLoadingFailureContainer.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showProgressView(true);
				getTags();
			}
		});
		
		view_pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrollStateChanged(int state) {}
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {}
			@Override
			public void onPageSelected(int position) {
				scrollLine(position);
				childs.get(position).setChecked(true);
				if (mAdapterMap.get(position) == null) {
					handler.sendEmptyMessageDelayed(position, 200);
				}
			}
		});
		
		tag_group.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// This works because setTags gives each radio button an id equal to its page
				// position.
				view_pager.setCurrentItem(checkedId);
			}
		});
	}
	
	private void getTags() {
		// Being offline only raises a toast; the request is still queued, so its error path can
		// fall back to the cache.
		if(!BaseUtil.isConnected()) {
			showToast(com.zenbefen.base.library.R.string.no_connection);
		}
		final String url = BaseUtil.getUrl("channel_node", null);
		StringRequest request = new StringRequest(url, new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				if(!BaseUtil.isEmpty(response)) {
					// The raw response is stored under the request URL; the error listener later
					// looks it up by that same key.
					BaseUtil.save(fdb, DBListBean.class, response, url);
					setTags(response);
				} else {
					showNoDataView(true);
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				// The connection-error toast appears only while connected, since the offline case
				// was already reported before sending.
				if(BaseUtil.isConnected()) {
					showToast(com.zenbefen.base.library.R.string.error_connection);
				}
				DBListBean bean = BaseUtil.find(fdb, DBListBean.class, url);
				if(bean != null) {
					setTags(bean.getData());
				} else {
					showLoadingFailureContainer(true);
				}
			}
		});
		queue.add(request);
	}
	
	private void setTags(String data) {
		tags = JsonUtil.getTagBeanList(data);
		if(tags != null && tags.size() > 0) {
			showContentView(true);
			// Removing the old buttons first means a retry does not add a second row of tabs.
			tag_group.removeAllViews();
			childs.clear();
			views = new ArrayList<View>();
			// Splits the screen width evenly among the tabs; with a WIDTH of 720 and 4 tags, each
			// tab and the cursor are 180 px wide.
			int width = Variable.WIDTH / tags.size();
			FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(width, FrameLayout.LayoutParams.MATCH_PARENT);
			cursor_btn.setLayoutParams(lp);
			for (int i = 0, size = tags.size(); i < size; i++) {
				RadioButton rb = (RadioButton) mInflater.inflate(R.layout.indicator_text, null);
				RadioGroup.LayoutParams params = new RadioGroup.LayoutParams(width, RadioGroup.LayoutParams.MATCH_PARENT);
				tag_group.addView(rb, params);
				childs.add(rb);
				
				TagBean bean = tags.get(i);
				rb.setId(i);
				rb.setText(bean.getName());
				
				View view = mInflater.inflate(R.layout.live_pager_item, null);
				XListView mListView = (XListView) view.findViewById(R.id.mListView);
				LinearLayout mRequestLayout = (LinearLayout) view.findViewById(R.id.request_layout);
				LinearLayout mFailureLayout = (LinearLayout) view.findViewById(R.id.loading_failure_layout);
				RelativeLayout mNoDataLayout = (RelativeLayout) view.findViewById(R.id.no_data_layout);
				
				mListMap.put(i, mListView);
				mRequestLayoutMap.put(i, mRequestLayout);
				mFailureLayoutMap.put(i, mFailureLayout);
				mNoDataLayoutMap.put(i, mNoDataLayout);
				
				views.add(view);
			}
			view_pager.setAdapter(new MyPagerAdapter(views));
			scrollLine(0);
			childs.get(0).setChecked(true);
			tag_layout.setVisibility(View.VISIBLE);
			// The first page is loaded through the same delayed Handler message that page
			// selection uses.
			handler.sendEmptyMessageDelayed(0, 200);
		} else {
			tag_layout.setVisibility(View.GONE);
			showNoDataView(true);
		}
	}
	
	private void getData(final int index) {
		if(!BaseUtil.isConnected()) {
			showToast(com.zenbefen.base.library.R.string.no_connection);
		}
		TagBean bean = tags.get(index);
		final XListView mListView = mListMap.get(index);
		final LinearLayout mRequestLayout = mRequestLayoutMap.get(index);
		final LinearLayout mFailureLayout = mFailureLayoutMap.get(index);
		final RelativeLayout mNoDataLayout = mNoDataLayoutMap.get(index);
		// Each page's channel list is requested and cached under a URL that carries its tag id.
		final String url = BaseUtil.getUrl("channel.php?node_id="+bean.getId(), null);
		BaseUtil.d("cz", "url = "+url);
		StringRequest request = new StringRequest(url, new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				mRequestLayout.setVisibility(View.GONE);
				mListView.stopRefresh();
				if(!BaseUtil.isEmpty(response)) {
					BaseUtil.save(fdb, DBListBean.class, response, url);
					// Fresh data is stamped with the current time in milliseconds, while cached
					// data below reuses its stored save time.
					setData(response, System.currentTimeMillis() +"", index);
				} else {
					mNoDataLayout.setVisibility(View.VISIBLE);
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				mRequestLayout.setVisibility(View.GONE);
				mListView.stopRefresh();
				if(BaseUtil.isConnected()) {
					showToast(com.zenbefen.base.library.R.string.error_connection);
				}
				DBListBean bean = BaseUtil.find(fdb, DBListBean.class, url);
				if(bean != null) {
					setData(bean.getData(), bean.getSave_time(), index);
				} else {
					// With no cache either, tapping the failure view hides the other states, shows
					// the request view and retries this page.
					mFailureLayout.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							mFailureLayout.setVisibility(View.GONE);
							mNoDataLayout.setVisibility(View.GONE);
							mListView.setVisibility(View.GONE);
							mRequestLayout.setVisibility(View.VISIBLE);
							getData(index);
						}
					});
					mFailureLayout.setVisibility(View.VISIBLE);
				}
			}
		});
		queue.add(request);
	}
	
	private void setData(String data, String time, final int index) {
		final XListView mListView = mListMap.get(index);
		final RelativeLayout mNoDataLayout = mNoDataLayoutMap.get(index);
		final LinearLayout mFailureLayout = mFailureLayoutMap.get(index);
		final LinearLayout mRequestLayout = mRequestLayoutMap.get(index);
		mListView.setRefreshTime(time);
		List<LiveChannelBean> items = LiveJsonParse.getChannelData(data);
		if(items != null && items.size() > 0) {
			mListView.setVisibility(View.VISIBLE);
			final MyAdapter adapter = new MyAdapter(items);
			mListView.setAdapter(adapter);
			// Only pull-to-refresh is used; loading more rows is switched off.
			mListView.setPullLoadEnable(false);
			mAdapterMap.put(index, adapter);
			mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					// The click position is shifted down by two before lookup, so position 2 maps
					// to the adapter's first channel.
					LiveChannelBean bean = (LiveChannelBean) mAdapterMap.get(index).getItem(position-2);
					// An audio_only value of "0" stops the service through BaseUtil and opens the
					// video screen. Any other value stops AudioService if it is running and opens
					// the other screen. Both pass the click's row id as text.
					if(bean.getAudio_only().equals("0")) {
						BaseUtil.stopService(mContext);
						Intent intent = new Intent(mContext, LiveVideoInteractiveActivity.class);
						intent.putExtra("id", id+"");
						mContext.startActivity(intent);
					} else {
						if(BaseUtil.isServiceRunning("com.zenbefen.android.main.service.AudioService")) {
							mContext.stopService(new Intent(mContext, AudioService.class));
						}
						Intent intent = new Intent(mContext, LiveInteractiveActivity.class);
						intent.putExtra("id", id+"");
						mContext.startActivity(intent);
					}
				}
			});
			mListView.setXListViewListener(new XListView.IXListViewListener() {
				@Override
				public void onRefresh() {
					// Pull-to-refresh re-requests this same page.
					getData(index);
				}
				@Override
				public void onLoadMore() {}
			});
			mFailureLayout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					mFailureLayout.setVisibility(View.GONE);
					mNoDataLayout.setVisibility(View.GONE);
					mListView.setVisibility(View.GONE);
					mRequestLayout.setVisibility(View.VISIBLE);
					getData(index);
				}
			});
		} else {
			// No adapter is stored here, so selecting this page again triggers another load.
			mNoDataLayout.setVisibility(View.VISIBLE);
		}
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// The states "playing" and "play" mark the stored channel id, while "pause" or an empty
		// state clears the mark.
		String state = mSharedPreferenceService.get("live_play_state", "");
		if(mAdapterMap != null && mAdapterMap.size() >= 1) {
			// Every stored adapter gets its playing mark refreshed here.
			for (MyAdapter adapter : mAdapterMap.values()) {
			if(("playing".equals(state) 
					|| "play".equals(state)) && adapter != null) {
				adapter.setSelectedId(mSharedPreferenceService.get("live_play_id", ""));
				adapter.notifyDataSetChanged();
			} else if(("pause".equals(state) || BaseUtil.isEmpty(state)) && adapter != null) {
				// getItemId parses every channel id as a long, so no id it accepts can equal "a",
				// and every mark is hidden.
				adapter.setSelectedId("a");
				adapter.notifyDataSetChanged();
			}
			}
		}
	}
	
	/**
	 * Moves the cursor from the old tab's left edge to the new one's over 500 ms, and fillAfter
	 * keeps it there. With 180 px tabs, going from tab 0 to tab 2 slides it from 0 to 360 px.
	 */
	private void scrollLine(int index) {
		RadioButton view = childs.get(index);
		RadioButton oldView = childs.get(oldIndex);
		final Animation showAction = new TranslateAnimation(oldView.getLeft(),
				view.getLeft(), 0, 0);
		oldIndex = index;
		showAction.setFillAfter(true);
		showAction.setFillEnabled(true);
		showAction.setDuration(500);
		cursor_btn.startAnimation(showAction);
	}

	@Override
	public void left2Right() {
		// The base behaviour runs only while the pager is on its first page; on any other page the
		// call does nothing.
		if (view_pager != null && view_pager.getCurrentItem() == 0) {
			super.left2Right();
		}
	}
	
	/**
	 * Holds one page's channels plus the id of the channel to mark as playing.
	 */
	private class MyAdapter extends BaseAdapter {
		private String selectedId = "";
		private List<LiveChannelBean> list;
		
		public MyAdapter(List<LiveChannelBean> list) {
			this.list = list;
			// The starting mark comes from shared preferences, so a page loaded after playback
			// began shows it without waiting for onResume.
			String state = mSharedPreferenceService.get("live_play_state", "");
			if(("playing".equals(state) 
					|| "play".equals(state))) {
				selectedId = mSharedPreferenceService.get("live_play_id", "");
			}
		}
		
		@Override
		public int getCount() {
			// A null list shows zero rows.
			return list == null?0:list.size();
		}

		@Override
		public Object getItem(int position) {
			return list.get(position);
		}

		public void setSelectedId(String selectedId) {
			this.selectedId = selectedId;
		}

		@Override
		public long getItemId(int position) {
			// A channel id that is not numeric makes Long.parseLong throw NumberFormatException.
			return Long.parseLong(list.get(position).getId());
		}
		
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			// Inflates a row only when no recycled view is given; a recycled row reuses the holder
			// stored in its tag.
			if(null == convertView) {
				holder = new ViewHolder();
				convertView = mInflater.inflate(R.layout.live_list_item, null);
				holder.mLogo = (NetworkImageView) convertView.findViewById(R.id.item_logo);
				holder.mName = (TextView) convertView.findViewById(R.id.item_name);
				holder.mProgram = (TextView) convertView.findViewById(R.id.item_program);
				holder.mMark = (ImageView) convertView.findViewById(R.id.item_mark);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder)convertView.getTag();
			}
			LiveChannelBean bean = list.get(position);
			holder.mLogo.setImageUrl(bean.getLogo(), mImageLoader);
			holder.mName.setText(bean.getName());
			StringBuilder sb = new StringBuilder();
			// The program line is built as HTML: the current program's time in grey, then its name
			// in blue.
			sb.append("<font color='#888888'>").append(bean.getCur_program_time()+"  ").append("</font>");
			sb.append("<font color='#2f8dd4'>").append(bean.getCur_program_name()).append("</font>");
			holder.mProgram.setText(Html.fromHtml(sb.toString()));
			// Recycled rows must have the mark set both ways, or a reused view would keep an old
			// mark.
			if(selectedId.equals(bean.getId())) {
				holder.mMark.setVisibility(View.VISIBLE);
			} else {
				holder.mMark.setVisibility(View.GONE);
			}
			return convertView;
		}
	}
	
	/**
	 * Caches a row's child views so getView skips repeated findViewById calls.
	 */
	static class ViewHolder {
		NetworkImageView mLogo;
		TextView mName;
		TextView mProgram;
		ImageView mMark;
	}
	
	/**
	 * Each message's what is a page index; the Handler is bound to the looper of the thread that
	 * created the fragment, and each message loads that page.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			getData(msg.what);
			super.handleMessage(msg);
		};
	};
	
}
