/*
 * Shows water-bill records for the user number passed in the "userid" extra, as a list whose
 * header repeats that number. The list layout calls onLoadMore through the registered
 * XListLoadCall. onLoadMore sends a Volley request, fills the shared userInfoBean from the
 * response's "about" object, and turns each "record" entry into a WaterQueryBean row. On a
 * non-empty result it stores the user number with fdb so it can be offered later. Clicking a row
 * expands its detail text, and oldView makes sure only one row stays expanded. The request is
 * tagged with the activity and cancelled in onStop, and mPending makes onRestart send it again.
 */
package com.zenbefen.android.main.bianming;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.zenbefen.android.base.BaseActivity;
import com.zenbefen.android.base.actionbar.HogeActionBar;
import com.zenbefen.android.base.util.BaseUtil;
import com.zenbefen.android.base.xlistview.ListViewLayout;
import com.zenbefen.android.main.bean.WaterQueryUserNumber;
import com.zenbefen.android.main.util.BeanUtils;
import com.garriza.android.changzhou.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WaterQueryDetailActivity extends BaseActivity implements ListViewLayout.XListLoadCall, AdapterView.OnItemClickListener {

	private LayoutInflater mInflater;
	private View convertView;
	private ListViewLayout listViewLayout;
	private View mListHeaderView;
	private String userId;
	/**
	 * Shared by every row. The response fills it before rows are appended, and ItemView.setData
	 * reads it, so all rows show the account data from the latest response.
	 */
	private UserInfoBean userInfoBean = new UserInfoBean();
	
	/**
	 * Holder of the row clicked last, so the next click on another row can collapse it. getView
	 * clears it when that holder is recycled for another position.
	 */
	private ItemView oldView = null;
	
	/**
	 * Set while a query request is in flight, so a request cancelled in onStop is sent again in
	 * onRestart.
	 */
	private boolean mPending = false;
	/**
	 * The isRefresh value of the request in flight, so onRestart repeats it in the same mode.
	 */
	private boolean mPendingRefresh = false;
	
	private String[] months = new String[]{"一","二","三","四","五","六","七","八","九","十","十一","十二"};
	private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mInflater = getLayoutInflater();
		convertView = mInflater.inflate(R.layout.waterquery_detail_layout, null);
		setContentView(convertView);
		// Shown in the list header and sent as user_number.
		userId = getIntent().getStringExtra("userid");
	
		initActionBar();
		initBaseViews();
		
		initView();
	}
	
	protected void initActionBar() {
		actionBar.setBackgroundResource(R.color.actionbar_color);
		actionBar.setActionView(R.drawable.back_selector);
		actionBar.setTitle("水费查询");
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
	
	private void initView(){
		listViewLayout = (ListViewLayout) convertView.findViewById(R.id.list_view_layout);
		mListHeaderView = getLayoutInflater().inflate(R.layout.waterquery_header_layout, null);
		listViewLayout.setAdapter(new DataListAdapter());
		// Loading further pages is turned off, so each load either starts the list or refreshes
		// it.
		listViewLayout.getListView().setPullLoadEnable(false);
		listViewLayout.setListLoadCall(this);
		listViewLayout.setEmptyText("暂无数据");
		
		int marginTop = 0;
		listViewLayout.setPadding(0, marginTop, 0, 0);
		
		listViewLayout.getListView().addHeaderView(mListHeaderView);
		listViewLayout.getListView().setOnItemClickListener(this);
		
		TextView tvUserId = (TextView) mListHeaderView.findViewById(R.id.tvUserId);
		tvUserId.setText(userId);
		
		listViewLayout.firstLoad();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		ItemView itemView = (ItemView) view.getTag();
		// the header view carries no ItemView
		if(itemView == null)
			return;
		// Collapses the previously expanded row, but only when a different row was clicked. A
		// second click on the same row falls through to the toggle below.
		if(oldView != null && oldView != itemView)
		{
			oldView.tvInfo.setVisibility(View.GONE);
			oldView.vTag.setBackgroundResource(R.drawable.circle_gray);
		}
		if(itemView.tvInfo.getVisibility() == View.GONE)
		{
			itemView.tvInfo.setVisibility(View.VISIBLE);
			itemView.vTag.setBackgroundResource(R.drawable.circle_bule);
		}else{
			itemView.tvInfo.setVisibility(View.GONE);
			itemView.vTag.setBackgroundResource(R.drawable.circle_gray);
		}
		oldView = itemView;
	}
	
	
	@Override
	public void onLoadMore(final ListViewLayout xListLayout, final boolean isRefresh) {
		Map<String, String> map = new HashMap<String, String>();
		map.put("user_number", userId);
		// The month parameter is always "12".
		map.put("month", "12");
		StringRequest mRequest = new StringRequest(BaseUtil.getUrl("water_query.php", map), new Response.Listener<String>() {
			@Override
			public void onResponse(String result) {
				// Cleared before parsing, so onRestart will not resend even if the body fails to
				// parse.
				mPending = false;

				try {
					ArrayList<WaterQueryBean> resultItem = new ArrayList<WaterQueryBean>();
					JSONArray array = new JSONArray(result);
					// Only the first array element is read. An empty array throws JSONException,
					// which is caught, and the list keeps its old rows.
					JSONObject jsonObject = array.getJSONObject(0);
				
					JSONObject aboutObject = jsonObject.getJSONObject("about");
					BeanUtils.parseBeanFromJson(userInfoBean,aboutObject);
					JSONArray jsonArray = jsonObject.getJSONArray("record");
					for (int i = 0; i < jsonArray.length(); i++) {
						WaterQueryBean bean = new WaterQueryBean();
						BeanUtils.parseBeanFromJson(bean,jsonArray.getJSONObject(i));
						resultItem.add(bean);
					}

					DataListAdapter adapter = (DataListAdapter) xListLayout.getAdapter();
					
					// 从头开始加载会原来的数据清除
					if (resultItem.size() != 0) {
						if (isRefresh) {
							adapter.clearData();
							xListLayout.updateRefreshTime();
						}
						adapter.appendData(resultItem);
						// The user number is saved only once. findById returning null means it
						// isn't stored yet, so it is saved with the parsed name for the search
						// screen's dropdown.
						if(!adapter.isEmpty()){
							WaterQueryUserNumber bean = fdb.findById(userId, WaterQueryUserNumber.class);
							if(bean == null){
								bean = new WaterQueryUserNumber(userId, userInfoBean.name);
								fdb.save(bean);
							}
						}
					}
				} catch (JSONException e) {
					
				}finally{
					// Runs after success and after a JSON error alike, so the layout always leaves
					// its loading state.
					xListLayout.showData();
				}
				
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError arg0) {
				mPending = false;
				// Picks the toast text from the connectivity state: no network gives one message,
				// and a failed request on a live network gives another.
				if (!BaseUtil.isConnected()) {
					showToast(getResources().getString(com.zenbefen.base.library.R.string.no_connection));
				} else {
					showToast(getResources().getString(com.zenbefen.base.library.R.string.error_connection));
				}
				xListLayout.showFailure();
			}
		});
		// The tag lets onStop cancel exactly this activity's requests with cancelAll(this).
		mRequest.setTag(this);
		// Set before queuing. A request cancelled in onStop calls neither listener, so the flag
		// stays true for onRestart.
		mPending = true;
		mPendingRefresh = isRefresh;
		queue.add(mRequest);
	}
	
	
	@Override
	protected void onStop() {
		queue.cancelAll(this);
		super.onStop();
	}
	
	@Override
	protected void onRestart() {
		super.onRestart();
		// Resends a request that onStop cancelled before it answered.
		if(mPending)
			onLoadMore(listViewLayout, mPendingRefresh);
	}
	
	
	private class DataListAdapter extends BaseAdapter {
		private List<WaterQueryBean> items = new ArrayList<WaterQueryBean>();
		public void appendData(ArrayList<WaterQueryBean> data){
			items.addAll(data);
			notifyDataSetChanged();
		}
		public void clearData(){
			// Does not notify the list. onLoadMore always calls appendData right after, and that
			// notifies.
			items.clear();
		}
		@Override
		public int getCount() {
			return items.size();
		}

		@Override
		public Object getItem(int arg0) {
			return null;
		}

		@Override
		public long getItemId(int arg0) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup arg2) {
			ItemView itemView;
			if(convertView == null)
			{
				convertView = getLayoutInflater().inflate(R.layout.waterquery_list_item, null);
				itemView = new ItemView(convertView);
				convertView.setTag(itemView);
			}else{
				itemView = (ItemView) convertView.getTag();
			}
			// A recycled holder may be the expanded one. Its row is reset to collapsed below, so
			// oldView is dropped; otherwise a later click would try to collapse a row that now
			// shows another month.
			if(itemView == oldView)
				oldView = null;
			// Every bind starts collapsed with the gray marker, whatever state the recycled view
			// had.
			itemView.tvInfo.setVisibility(View.GONE);
			itemView.vTag.setBackgroundResource(R.drawable.circle_gray);

			itemView.setData(items.get(position));
			
			return convertView;
		}
		
	}
	
	private class ItemView{
		public View vTag;
		public TextView tvTitle;
		public TextView tvInfo;
		
		public ItemView(View rowView){
			vTag = rowView.findViewById(R.id.vTag);
			tvTitle = (TextView) rowView.findViewById(R.id.tvTitle);
			tvInfo = (TextView) rowView.findViewById(R.id.tvInfo);
		}
		
		public void setData(WaterQueryBean bean){
			StringBuffer sb = new StringBuffer();
			// Account fields come from the shared userInfoBean, and the fields after them come
			// from this month's record.
			sb.append("户        号: " + userInfoBean.code + "\n");
			sb.append("姓        名: " + userInfoBean.name + "\n");
			sb.append("用水性质: " + userInfoBean.nature + "\n");
			sb.append("地        址: " + userInfoBean.addr + "\n");
			sb.append("缴费类型: " + userInfoBean.pay + "\n");
			sb.append("单        价: " + userInfoBean.ptice + "\n");
			sb.append("月        份: " + bean.date+ "\n");
			sb.append("上期行至: " + bean.last + "\n");
			sb.append("本期行至: " + bean.curr + "\n");
			sb.append("实收水量: " + bean.num + "\n");
			sb.append("水费金额: " + bean.money + "\n");
			sb.append("缴费状态: " + bean.status + "\n");
			tvInfo.setText(sb.toString());
			
			StringBuffer sb2 = new StringBuffer();
			// The row title is the record's date alone.
			sb2.append(bean.date);
			tvTitle.setText(sb2.toString());
		}
	}
	
	public class UserInfoBean {
		public String code;
		public String name;
		public String nature;
		public String addr;
		public String pay;
		public String ptice;
		public String yskye;
	}
	
	public class WaterQueryBean{
		public String date;
		public String last;
		public String curr;
		public String num;
		public String money;
		public String state;
		public String status;
		
	}
	
}
