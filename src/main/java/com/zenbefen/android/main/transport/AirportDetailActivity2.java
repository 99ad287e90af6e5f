/*
 * Shows flights for one route and date passed in as Intent extras, in a single ListViewLayout.
 * onCreate reads the extras, wires the list to this activity and schedules its first load 300 ms
 * later; the list then calls onLoadMore, which queries airport_query.php with the route codes and
 * date, parses the JSON and fills DataListAdapter. loadPending marks a request in flight so
 * onRestart can reissue one cancelled by onStop, always as a refresh. Rows use the same layout as
 * the two-tab screen but show airport names instead of codes.
 */
package com.zenbefen.android.main.transport;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.zenbefen.android.base.BaseActivity;
import com.zenbefen.android.base.actionbar.HogeActionBar;
import com.zenbefen.android.base.util.BaseUtil;
import com.zenbefen.android.base.xlistview.ListViewLayout;
import com.zenbefen.android.main.util.BeanUtils;
import com.garriza.android.changzhou.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;

public class AirportDetailActivity2 extends BaseActivity implements ListViewLayout.XListLoadCall {

	private LayoutInflater mInflater;
	private View convertView;
	private String depart_aircode;
	private String arrive_aircode;
	private TextView tvStations;
	private TextView tvDate;
	private String depart_name;
	private String arrive_name;
	private String depart_date;
	private ListViewLayout listView;
	/**
	 * True from queueing a request until either listener runs; onStop's cancel leaves it true.
	 */
	private boolean loadPending;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mInflater = getLayoutInflater();
		convertView = mInflater.inflate(R.layout.coach_detail_layout, null);
		setContentView(convertView);
		initActionBar();
		initBaseViews();
		// A missing extra reads as null; these values go into the request parameters as read.
		depart_aircode=getIntent().getStringExtra("depart_aircode");
		arrive_aircode=getIntent().getStringExtra("arrive_aircode");
		depart_name=getIntent().getStringExtra("depart_name");
		arrive_name=getIntent().getStringExtra("arrive_name");
		depart_date=getIntent().getStringExtra("depart_date");
		listView = (ListViewLayout) convertView.findViewById(R.id.list_view_layout);
		listView.setListLoadCall(this);
		listView.setEmptyText("无相关数据");
		listView.setAdapter(new DataListAdapter());
		// Paging is off, so loads come only from firstLoad and refresh.
		listView.getListView().setPullLoadEnable(false);
		loadData();
	}
	private void loadData() {
		// The Handler binds to the calling thread's looper, the main thread here in onCreate, so
		// firstLoad runs on the UI thread after a 300 ms delay.
		Handler handler = new Handler();
		handler.postDelayed(new Runnable() {
			
			@Override
			public void run() {
				listView.firstLoad();
			}
		}, 300);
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

	@Override
	public void onLoadMore(final ListViewLayout xListLayout, final boolean isRefresh) {
		Map<String,String> params=new HashMap<String, String>();
		params.put("depart_aircode", depart_aircode);
		params.put("arrive_aircode", arrive_aircode);
		params.put("depart_date", depart_date);
		// The query carries the departure code, arrival code and date from the Intent.
		String url=BaseUtil.getUrl("airport_query.php", params);
		final StringRequest mRequest = new StringRequest(url, new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				boolean failed = false;
				try {
					// An empty body or the JSON string "" means no data; the finally block still
					// clears loadPending and shows the list as loaded.
					if (TextUtils.isEmpty(response) || TextUtils.equals(response, "\"\"")) {
						showToast("没有更多数据");
						return;
					}
					ArrayList<ItemBean> newData = new ArrayList<ItemBean>();
					JSONArray array = new JSONArray(response);
					// Expects an array whose first object holds a "data" array; any other shape
					// throws JSONException and shows failure.
					array = array.getJSONObject(0).getJSONArray("data");
					for (int i = 0; i < array.length(); i++) {
						ItemBean bean = new ItemBean();
						BeanUtils.parseBeanFromJson(bean, array.getJSONObject(i));
								newData.add(bean);
							}
					if (newData.size() == 0) {
						showToast("没有更多数据");
						return;
					}
					// Uses the listView field rather than xListLayout; they are the same view,
					// since only listView registers this activity as its load callback.
					DataListAdapter adapter = (DataListAdapter) listView.getAdapter();
					// On refresh, rows are cleared only once a non-empty result arrives; clearData
					// does not notify, and the notify in appendData redraws after both steps.
					if (isRefresh) {
						adapter.clearData();
						listView.updateRefreshTime();
					}
					adapter.appendData(newData);
				} catch (JSONException e) {
					e.printStackTrace();
					failed = true;
					showToast(getResources().getString(com.zenbefen.base.library.R.string.error_connection));
				} finally {
					loadPending = false;
					if (failed) {
						listView.showFailure();
					} else {
						listView.showData();
					}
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
				// The failure state is shown regardless of connectivity; only the toast text
				// differs.
				loadPending = false;
				listView.showFailure();
			}
		});
		// Tagging with the activity lets onStop cancel it through queue.cancelAll(this).
		mRequest.setTag(this);
		// Set before queueing so a cancelled request still counts as pending.
		loadPending = true;
		queue.add(mRequest);
	}

	/**
	 * Holds the route's flights; rows read items by position directly, so getItem and getItemId
	 * return placeholders.
	 */
	public class DataListAdapter extends BaseAdapter {
		private List<ItemBean> items = new ArrayList<AirportDetailActivity2.ItemBean>();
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
				// New rows inflate airport_list_item and store an ItemView holder in the view's
				// tag; recycled rows reuse that holder.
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
				// Odd positions get the selected colour on the row and white behind the two
				// arrival-time cells, and even positions swap them; e.g. position 2 is a white row
				// with coloured time cells.
				if (position % 2 == 1) {
					holder.setBackgroundResource(R.color.column_bar_selected_bg);
					tvArrivedTime1.setBackgroundResource(com.zenbefen.base.library.R.color.white);
					tvArrivedTime2.setBackgroundResource(com.zenbefen.base.library.R.color.white);
				} else {
					holder.setBackgroundResource(com.zenbefen.base.library.R.color.white);
					tvArrivedTime1.setBackgroundResource(R.color.column_bar_selected_bg);
					tvArrivedTime2.setBackgroundResource(R.color.column_bar_selected_bg);
				}
				// Shows airport names; a null name prints as "null".
				tvStations.setText(bean.DepartAirportName+"-"+bean.ArriveAirportName);
				tvArrivedTime1.setText(bean.EstimateArriveTime);
				tvArrivedTime2.setText(bean.ActualArriveTime);
				tvDepartureTime.setText(bean.PlanDepartTime);
				tvArriveTime.setText("-"+bean.PlanArriveTime);
				tvCoachNumber.setText("航班号" + "   " + bean.FlightNo);
				tvState.setText(bean.StatusRemark);
				// StatusRemarkColor must be bare hex digits. Other values, including a null field,
				// fall back to the default text colour of the row.
				try {
					tvState.setTextColor(Color.parseColor("#"+bean.StatusRemarkColor));
				} catch (IllegalArgumentException e) {
					tvState.setTextColor(tvArriveTime.getTextColors());
				}
			}
		}
	}
	/**
	 * Filled per flight object by BeanUtils.parseBeanFromJson; besides the codes, it carries the
	 * airport names shown in each row.
	 */
	public class ItemBean {
		// 出发地代码
		public String DepartAirportCode;
		// 目的地代码
		public String ArriveAirportCode;
		//出发地名称
		public String DepartAirportName;
		//目的地名称
		public String ArriveAirportName;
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
	@Override
	protected void onStop() {
		// Cancelled requests call neither listener, so loadPending stays true for onRestart.
		queue.cancelAll(this);
		super.onStop();
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		// The reissued load is always a refresh, whatever flag the cancelled request had.
		if (loadPending) {
			onLoadMore(listView, true);
		}
	}
}
