/*
 * Shows a list of video-on-demand columns, each with a grid of its sub-columns, and opens the
 * audio or video screen for a tapped sub-column. getContentView builds the view and starts
 * getData, which fetches the column list, caches it by URL and falls back to that cache on error.
 * setData then sends one sub-column request per column and stores each result in datas under the
 * column id. subColumnDone counts completed requests in index and builds MyAdapter once every
 * column has answered. Responses from an earlier load are ignored by comparing the captured list
 * against items.
 */
package com.zenbefen.android.main.vod;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.NetworkImageView;
import com.android.volley.toolbox.StringRequest;
import com.zenbefen.android.base.BaseActivity;
import com.zenbefen.android.base.BaseFragment;
import com.zenbefen.android.base.actionbar.HogeActionBar;
import com.zenbefen.android.base.bean.DBListBean;
import com.zenbefen.android.base.bean.VodColumnBean;
import com.zenbefen.android.base.parse.VodJsonParse;
import com.zenbefen.android.base.util.BaseUtil;
import com.zenbefen.android.base.views.MyGridView;
import com.zenbefen.android.base.xlistview.XListView;
import com.zenbefen.android.main.util.InjectByName;
import com.zenbefen.android.main.util.Injection;
import com.garriza.android.changzhou.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class VodFragment extends BaseFragment {
	private MyAdapter adapter;
	/**
	 * Column list of the latest load; setData replaces it, and in-flight sub-column callbacks
	 * compare their captured list against it by reference to tell whether a newer load has
	 * started.
	 */
	private List<VodColumnBean> items;
	@InjectByName
	private XListView mListView;
	
	/**
	 * Sub-column lists keyed by parent column id; MyAdapter reads this same map, so a column with
	 * no entry shows no grid.
	 */
	private Map<String, List<VodColumnBean>> datas = new HashMap<String, List<VodColumnBean>>();

	public VodFragment() {
		super();
	}

	public VodFragment(String title) {
		super(title);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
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
		case HogeActionBar.ACTION_ID:
			((BaseActivity)mContext).goBack();
			break;
		default:
			break;
		}
	}

	@Override
	protected View getContentView(LayoutInflater inflater) {
		mInflater = inflater;
		mParentView = (RelativeLayout) mInflater.inflate(
				R.layout.vod, null);
		// Called before setListeners and getData, which both use the annotated mListView field.
		Injection.init(this, mParentView);
		
		initBaseViews();
		showProgressView(false);
		setListeners();
		
		initNetWorkImageViewRequest();
		getData();
		
		return mParentView;
	}

	@Override
	protected boolean isBelowActionBar() {
		return false;
	}

	@Override
	public void onResume() {
		super.onResume();
	}
	
	private void setListeners(){
		mLoadingFailureContainer.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				showProgressView(true);
				getData();
			}
		});
		mListView.setXListViewListener(new XListView.IXListViewListener() {
			@Override
			public void onRefresh() {
				getData();
			}

			@Override
			public void onLoadMore() {
				
			}
		});
	}
	
	private void getData() {
		// Only warns here: the request is still sent, so that its error path can show the cached
		// copy.
		if (!BaseUtil.isConnected()) {
			showToast(com.zenbefen.base.library.R.string.no_connection);
		}
		final String url = BaseUtil.getUrl("ccolumn", null);
		BaseUtil.d("cz", "url = " + url);
		StringRequest stringRequest = new StringRequest(url, new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				mListView.stopRefresh();
				mListView.setRefreshTime(System.currentTimeMillis() + "");
				if (!BaseUtil.isEmpty(response)) {
					// Stores the raw response under its URL; the error listener below looks it up
					// with the same URL.
					BaseUtil.save(fdb, DBListBean.class, response, url);
					setData(response);
				} else {
					showNoDataView(true);
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				mListView.stopRefresh();
				// When offline, getData has already shown the no-connection toast, so this one
				// appears only for other failures.
				if (BaseUtil.isConnected()) {
					showToast(com.zenbefen.base.library.R.string.error_connection);
				}
				DBListBean dbBean = (DBListBean) BaseUtil.find(fdb, DBListBean.class, url);
				if (dbBean != null) {
					mListView.setRefreshTime(dbBean.getSave_time());
					setData(dbBean.getData());
				} else {
					showLoadingFailureContainer(true);
				}
			}
		});
		queue.add(stringRequest);
	}

	private void setData(String response) {
		// Parses the top-level columns; an unparseable or empty result falls through to the
		// no-data view.
		items = VodJsonParse.getColumnBean(response);
		final List<VodColumnBean> current = items;
		// count sub-column responses of this load only
		index = 0;
		if(items != null && items.size() > 0){
			for (VodColumnBean vodColumnBean : items) {
				final String id= vodColumnBean.getId();
				final String url = BaseUtil.getUrl("sub_column.php?fid=" + id, null);
				StringRequest stringRequest = new StringRequest(url, new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						// If a refresh replaced items while this request was in flight, this
						// response belongs to the old load and is dropped without touching index.
						if (current != items) {
							return;
						}
						if (!BaseUtil.isEmpty(response)) {
							List<VodColumnBean> list = VodJsonParse.getColumnBean(response);
							// An empty response leaves no map entry, but still counts as done
							// below.
							datas.put(id, list);
						}
						subColumnDone();
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						// A failed column still counts, so one error does not keep the list
						// hidden; it just shows that row without a grid.
						if (current == items) {
							subColumnDone();
						}
					}
				});
				queue.add(stringRequest);
			}
		}else{
			showNoDataView(true);
		}
	}

	private void subColumnDone() {
		// With three columns, the third callback to arrive, successful or failed, raises index to
		// 3 and builds the adapter.
		index ++;
		// show the list once every column's sub-columns have arrived
		if(index == items.size()){
			showContentView(true);
			adapter = new MyAdapter(items, datas);
			mListView.setAdapter(adapter);
			// Paging is turned off because onLoadMore does nothing here.
			mListView.setPullLoadEnable(false);
		}
	}

	/**
	 * One row per top-level column: icon, name, and a grid of sub-column names looked up in the
	 * shared map by column id.
	 */
	private class MyAdapter extends BaseAdapter{
		private List<VodColumnBean> list;
		private Map<String, List<VodColumnBean>> map;
		
		public MyAdapter(List<VodColumnBean> list, Map<String, List<VodColumnBean>> map) {
			this.list = list;
			this.map = map;
		}
		@Override
		public int getCount() {
			return list == null ? 0 : list.size();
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
			// Inflates a fresh row on every call and ignores convertView, so no views or listeners
			// carry over between rows.
			View view = mInflater.inflate(R.layout.vod_list_item, null);
			NetworkImageView img = (NetworkImageView) view.findViewById(R.id.item_img);
			TextView mName = (TextView) view.findViewById(R.id.item_name);
			MyGridView mList = (MyGridView) view.findViewById(R.id.item_list);
			final VodColumnBean bean = list.get(position);
			img.setImageUrl(bean.getIcon(), mImageLoader);
			if(!BaseUtil.isEmpty(bean.getName())){
				mName.setText(bean.getName());
			}
			final List<VodColumnBean> subs = map.get(bean.getId());
			if(subs != null && subs.size() > 0){
				ArrayList<Map<String, String>> datas = new ArrayList<Map<String,String>>();
				Map<String, String> map;
				for (VodColumnBean vodColumnBean : subs) {
					map = new HashMap<String, String>();
					map.put("name", vodColumnBean.getName());
					datas.add(map);
				}
				mList.setAdapter(new SimpleAdapter(mContext, datas,
						R.layout.vod_sub_list_item, new String[]{"name"}, new int[]{
						R.id.item_name}));
				mList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						VodColumnBean module = subs.get(position);
						// A sub-column whose is_audio equals "1" opens the audio screen; any other
						// value opens the video screen, both given the sub-column id.
						if(module.getIs_audio().equals("1")){
							Intent intent = new Intent(mContext, VodAudioActivity.class);
							intent.putExtra("id", module.getId());
							mContext.startActivity(intent);
						}else{
							Intent intent = new Intent(mContext, VodVideoActivity.class);
							intent.putExtra("id", module.getId());
							mContext.startActivity(intent);
						}
					}
				});
			}
			return view;
		}
		
		
	}

	/**
	 * Number of sub-column requests of the current load that have finished; setData resets it and
	 * subColumnDone compares it with items.size().
	 */
	int index =0;
}
