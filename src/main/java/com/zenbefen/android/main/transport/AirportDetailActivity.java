/*
 * Shows a two-tab flight screen, domestic departures (tag id "1") and domestic arrivals (tag id
 * "2"), with each tab backed by its own ListViewLayout inside a TagViewPagerLayout4. initView
 * builds the tags, one list per tag and the pager adapter, then starts the first tab's load, and
 * each page change starts the new page's load. Each list calls back into onLoadMore, which picks
 * an endpoint from the list's tag, fetches JSON with Volley and fills that list's DataListAdapter.
 * Requests are tagged with the activity so onStop can cancel them, and mPendingLoads remembers
 * unfinished loads so onRestart can reissue them with the same refresh flag.
 */
package com.zenbefen.android.main.transport;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RadioButton;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.zenbefen.android.base.BaseActivity;
import com.zenbefen.android.base.actionbar.HogeActionBar;
import com.zenbefen.android.base.bean.TagBean;
import com.zenbefen.android.base.util.BaseUtil;
import com.zenbefen.android.base.variable.Variable;
import com.zenbefen.android.base.xlistview.ListViewLayout;
import com.zenbefen.android.main.util.BeanUtils;
import com.zenbefen.android.widget.tab_viewpager.TagViewPagerLayout2;
import com.zenbefen.android.widget.tab_viewpager.TagViewPagerLayout4;
import com.garriza.android.changzhou.R;
import com.nostra13.universalimageloader.core.assist.PauseOnScrollListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;

public class AirportDetailActivity extends BaseActivity implements TagViewPagerLayout2.OnViewPagerScrollListener, ListViewLayout.XListLoadCall, TagViewPagerLayout4.OnViewPagerScrollListener {

	private LayoutInflater mInflater;
	private TagViewPagerLayout4 mTagViewPager;
	/**
	 * Shared by every tab's list so image loading pauses during flings but not plain scrolls;
	 * built in onCreate from the base activity's loader.
	 */
	private PauseOnScrollListener listener;
	/**
	 * One list per entry of tag_list, in the same order, so a pager position indexes both.
	 */
	private List<ListViewLayout> mListViews = new ArrayList<ListViewLayout>();
	private View convertView;
	private ArrayList<TagBean> tag_list = new ArrayList<TagBean>();
	/**
	 * Index of the page last reported by onPageChangeListener; stays 0 until the first page
	 * change.
	 */
	private int mPosition;
	/**
	 * Lists with a request in flight, mapped to the isRefresh flag that request started with;
	 * either Volley listener removes the entry, so whatever remains after onStop's cancel is
	 * replayed by onRestart.
	 */
	private Map<ListViewLayout, Boolean> mPendingLoads = new HashMap<ListViewLayout, Boolean>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mInflater = getLayoutInflater();
		convertView = mInflater.inflate(R.layout.airport_detail_layout, null);
		setContentView(convertView);
		initActionBar();
		initBaseViews();
		// Must run before initView, which hands this listener to each list.
		listener = new PauseOnScrollListener(loader, false, true);
		initView();
	}
	protected void initActionBar() {
		actionBar.setBackgroundResource(R.color.actionbar_color);
		actionBar.setActionView(R.drawable.back_selector);
		actionBar.setTitle("航班查询");
		actionBar.setTitleTextSize(20);
		actionBar.setTitleColor(Color.parseColor(getString(R.color.main_color)));
		actionBar.setDividerColor(Color.parseColor(getString(R.color.divider_color)));
	}

	@Override
	public void onMenuClick(int mid, View v) {
		switch (mid) {
		case HogeActionBar.ACTION_ID:
			((BaseActivity) mContext).goBack();
			break;
		default:
			break;
		}
	}

	private void initView() {
		mTagViewPager = (TagViewPagerLayout4) findViewById(R.id.tagViewPager);
		mTagViewPager.setOnViewPagerScrollListener(this);
		TagBean tagBean=new TagBean();
		tagBean.setId("1");
		tagBean.setName("国内出发");
		tag_list.add(tagBean);
		TagBean tagBean2=new TagBean();
		tagBean2.setId("2");
		tagBean2.setName("国内到达");
		tag_list.add(tagBean2);
		mTagViewPager.setTagAdapter(new NavigationAdapter(tag_list));

		// Top padding of 80 scaled by Variable.DESITY and truncated to int, e.g. 1.5 gives 120.
		int padding = (int) (80 * Variable.DESITY);
		for (int i = 0, l = tag_list.size(); i < l; i++) {
			TagBean tagBean3 = tag_list.get(i);
			String tag_id = tagBean3.getId();
			ListViewLayout mListView = new ListViewLayout(mContext, null);
			mListView.setScrollListener(listener);
			mListView.setPadding(0, padding, 0, 0);
			// This tag string ("1" or "2") is what onLoadMore reads to choose the endpoint.
			mListView.setTag(tag_id);
			mListView.setEmptyText("无航班信息");
			mListView.setAdapter(new DataListAdapter());
			mListView.setListLoadCall(this);
			// Pull-up paging is off, so loads come only from firstLoad and refresh.
			mListView.getListView().setPullLoadEnable(false);
			mListViews.add(mListView);
		}

		XListViewPagerAdapter adapter = new XListViewPagerAdapter();
		mTagViewPager.setViewPagerAdapter(adapter);
		// 第一次自动加载数据
		mListViews.get(0).firstLoad();
	}

	@Override
	public void onPageChangeListener(int position) {
		// Kept for left2Right, which checks it.
		mPosition = position;
		mListViews.get(mPosition).firstLoad();
	}

	@Override
	public void onLoadMore(final ListViewLayout listView, final boolean isRefresh) {
		final ListViewLayout xListView = listView;
		String url = "";
		// Any tag other than "1" falls through to the arrivals endpoint.
		if ("1".equals(xListView.getTag())) { // 国内出发
			url = "airport_depart_query.php";
		} else { // 国内到达
			url = "airport_arrive_query.php";
		}

		// No extra parameters are passed, so the request differs between tabs only by endpoint.
		url = BaseUtil.getUrl(url, null);
		final StringRequest mRequest = new StringRequest(url, new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				boolean failed = false;
				try {
					// An empty body or the two-character JSON string "" counts as no data; the
					// return still runs the finally block, so the list is shown as loaded, not
					// failed.
					if (TextUtils.isEmpty(response) || TextUtils.equals(response, "\"\"")) {
						showToast("没有更多数据");
						return;
					}
					ArrayList<ItemBean> newData = new ArrayList<ItemBean>();
					JSONArray array = new JSONArray(response);
					// Expects a top-level array whose first object holds a "data" array of flight
					// objects; any other shape throws JSONException and the list shows failure.
					array = array.getJSONObject(0).getJSONArray("data");
					for (int i = 0; i < array.length(); i++) {
						ItemBean bean = new ItemBean();
						BeanUtils.parseBeanFromJson(bean, array.getJSONObject(i));
						newData.add(bean);
					}
					// An empty data array leaves the existing rows untouched, even on refresh.
					if (newData.size() == 0) {
						showToast("没有更多数据");
						return;
					}
					DataListAdapter adapter = (DataListAdapter) xListView.getAdapter();
					// clearData does not notify, so the list redraws once when appendData
					// notifies; clearing happens only after a non-empty result, so an empty or
					// failed refresh keeps the old rows.
					if (isRefresh) {
						adapter.clearData();
						xListView.updateRefreshTime();
					}
					adapter.appendData(newData);
				} catch (JSONException e) {
					e.printStackTrace();
					failed = true;
					showToast(getResources().getString(com.zenbefen.base.library.R.string.error_connection));
				} finally {
					// Marks this load finished so onRestart will not replay it.
					mPendingLoads.remove(xListView);
					if (failed) {
						xListView.showFailure();
					} else {
						xListView.showData();
					}
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				// Either way the list goes to its failure state; only the toast text depends on
				// connectivity.
				if (!BaseUtil.isConnected()) {
					showToast(getResources().getString(com.zenbefen.base.library.R.string.no_connection));
				} else {
					showToast(getResources().getString(com.zenbefen.base.library.R.string.error_connection));
				}
				mPendingLoads.remove(xListView);
				xListView.showFailure();
			}
		});
		// The tag lets onStop cancel every request this activity started with one call.
		mRequest.setTag(this);
		// Recorded before queueing so a request cancelled in onStop is still listed for onRestart.
		mPendingLoads.put(xListView, isRefresh);
		queue.add(mRequest);
	}

	/**
	 * Holds one tab's flights; rows read items by position directly, so getItem and getItemId
	 * return placeholders.
	 */
	public class DataListAdapter extends BaseAdapter {
		private List<ItemBean> items = new ArrayList<AirportDetailActivity.ItemBean>();

		public void appendData(ArrayList<ItemBean> data) {
			items.addAll(data);
			notifyDataSetChanged();
		}

		public void clearData() {
			items.clear();
		}

		@Override
		public int getCount() {
			return items.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ItemView itemView;
			if (convertView == null) {
				// A row and its ItemView holder are created only when no recycled view is given;
				// recycled rows reuse the holder stored in the view's tag.
				convertView = getLayoutInflater().inflate(R.layout.airport_list_item, null);
				itemView = new ItemView(convertView);
				convertView.setTag(itemView);
			} else {
				itemView = (ItemView) convertView.getTag();
			}
			itemView.setData(position);
			return convertView;
		}

		private class ItemView {
			private View holder;

			private TextView tvStations;
			private TextView tvDepartureTime;
			private TextView tvArriveTime;
			private TextView tvCoachNumber;
			private TextView tvArrivedTime1;
			private TextView tvArrivedTime2;
			private TextView tvState;

			public ItemView(View holder) {
				this.holder = holder;

				tvStations = (TextView) holder.findViewById(R.id.tvStations);
				tvDepartureTime = (TextView) holder.findViewById(R.id.tvDepartureTime);
				tvArriveTime = (TextView) holder.findViewById(R.id.tvArriveTime);
				tvCoachNumber = (TextView) holder.findViewById(R.id.tvCoachNumber);
				tvArrivedTime1 = (TextView) holder.findViewById(R.id.tvArrivedTime1);
				tvArrivedTime2 = (TextView) holder.findViewById(R.id.tvArrivedTime2);
				tvState = (TextView) holder.findViewById(R.id.tvState);
			}

			public void setData(int position) {
				ItemBean bean = items.get(position);

				// Stripes rows: odd positions (1, 3, ...) get the selected colour on the row and
				// white behind the two arrival-time cells, even positions the reverse, so those
				// cells always contrast with their row.
				if (position % 2 == 1) {
					holder.setBackgroundResource(R.color.column_bar_selected_bg);
					tvArrivedTime1.setBackgroundResource(com.zenbefen.base.library.R.color.white);
					tvArrivedTime2.setBackgroundResource(com.zenbefen.base.library.R.color.white);
				} else {
					holder.setBackgroundResource(com.zenbefen.base.library.R.color.white);
					tvArrivedTime1.setBackgroundResource(R.color.column_bar_selected_bg);
					tvArrivedTime2.setBackgroundResource(R.color.column_bar_selected_bg);
				}

				// Shows airport codes as "DEP-ARR"; a null code prints as "null".
				tvStations.setText(bean.DepartAirportCode+"-"+bean.ArriveAirportCode);
				tvArrivedTime1.setText(bean.EstimateArriveTime);
				tvArrivedTime2.setText(bean.ActualArriveTime);
				
				tvDepartureTime.setText(bean.PlanDepartTime);
				tvArriveTime.setText("-"+bean.PlanArriveTime);
				tvCoachNumber.setText("航班号" + "   " + bean.FlightNo);
				tvState.setText(bean.StatusRemark);
				// StatusRemarkColor must be bare hex digits without a leading '#'. Other values,
				// including a null field, fall back to the default text colour of the row.
				try {
					tvState.setTextColor(Color.parseColor("#"+bean.StatusRemarkColor));
				} catch (IllegalArgumentException e) {
					tvState.setTextColor(tvArriveTime.getTextColors());
				}
			}
		}
	}

	/**
	 * Filled per flight object by BeanUtils.parseBeanFromJson.
	 */
	public class ItemBean {
		// 出发地代码
		public String DepartAirportCode;
		// 目的地代码
		public String ArriveAirportCode;
		//计划起飞时间
		public String PlanDepartTime;
		//计划到达时间
		public String PlanArriveTime;
		//航班号
		public String FlightNo;
		//状态
		public String StatusRemark;
		//预计到达时间
		public String EstimateArriveTime;
		//实际到达时间
		public String ActualArriveTime;
		//状态颜色
		public String StatusRemarkColor;
	}

	/**
	 * Feeds the tag strip one RadioButton per TagBean, labelled with its name; the item id is the
	 * position.
	 */
	class NavigationAdapter extends BaseAdapter {
		private ArrayList<TagBean> tag_list;
		public NavigationAdapter(ArrayList<TagBean> tag_list) {
			this.tag_list = tag_list;
		}
		@Override
		public int getCount() {
			return tag_list.size();
		}
		@Override
		public Object getItem(int position) {
			return tag_list.get(position);
		}
		@Override
		public long getItemId(int position) {
			return position;
		}
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				// The root of navigation_item2 is cast to RadioButton, so that layout's root must
				// be one.
				convertView = mInflater.inflate(com.zenbefen.base.library.R.layout.navigation_item2, null);
			}
			RadioButton button = (RadioButton) convertView;
			button.setText(tag_list.get(position).getName());
			return convertView;
		}
	}
	@Override
	public void left2Right() {
		if (mPosition == 0) {
			super.left2Right();
		}
	}
	/**
	 * Pages are the prebuilt ListViewLayouts themselves, and each page's key object is its view,
	 * hence the identity check in isViewFromObject.
	 */
	private class XListViewPagerAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return mListViews.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// A position beyond mListViews falls back to removing the given object.
			if (position < mListViews.size()) {
				((ViewPager) container).removeView(mListViews.get(position));
			} else {
				((ViewPager) container).removeView((View) object);
			}
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			View v = mListViews.get(position);
			// A view that already has a parent is only logged, not added again, because adding a
			// child that has a parent throws IllegalStateException.
			if (v.getParent() != null) {
				Log.e("debug", "v.getParent():" + (v.getParent()).getClass().getSimpleName());
			} else {
				((ViewPager) container).addView(v, 0);
			}
			return v;
		}
	}
	@Override
	protected void onStop() {
		// Cancelled requests call neither listener, so their mPendingLoads entries survive for
		// onRestart.
		queue.cancelAll(this);
		super.onStop();
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		// Iterates a copy because onLoadMore puts each list back into mPendingLoads, and changing
		// the live map during iteration would throw ConcurrentModificationException; clearing
		// first leaves only the reissued requests recorded.
		Map<ListViewLayout, Boolean> pending = new HashMap<ListViewLayout, Boolean>(mPendingLoads);
		mPendingLoads.clear();
		for (Map.Entry<ListViewLayout, Boolean> entry : pending.entrySet()) {
			onLoadMore(entry.getKey(), entry.getValue());
		}
	}
}
