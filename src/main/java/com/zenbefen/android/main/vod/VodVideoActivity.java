/*
 * Lists the videos of one column, whose id arrives as the "id" intent extra, three to a row, and
 * opens the player for a tapped video. onCreate starts two independent requests: getTitle puts the
 * column name in the action bar, and getData loads the first page of 30, caching it by URL and
 * replaying that cache on error. setData builds MyAdapter over items, and getMoreData appends
 * later pages to that same list, using its current size as the offset. Refresh and retry reload
 * both title and first page.
 */
package com.zenbefen.android.main.vod;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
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
import com.zenbefen.android.base.variable.Variable;
import com.zenbefen.android.base.xlistview.XListView;
import com.zenbefen.android.main.util.InjectByName;
import com.zenbefen.android.main.util.Injection;
import com.garriza.android.changzhou.R;

import java.util.List;

public class VodVideoActivity extends BaseActivity{

	private MyAdapter adapter;
	/**
	 * Shared with the adapter by reference; getMoreData appends to it, so its size is both the
	 * loaded count and the next offset.
	 */
	private List<VodDetailBean> items;
	@InjectByName
	private XListView mListView;
	private String id = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.vod_video);
		initBaseViews();
		initNetWorkImageViewRequest();
		showProgressView(false);
		initActionBar();
		Injection.init(this);
		
		setListener();
		// The column id used by the title, first-page and next-page URLs.
		id = getIntent().getStringExtra("id");
		// Title and list load in parallel, so the title may appear before or after the list.
		getTitle(id);
		getData();
	}


	private void initActionBar(){
		actionBar.setBackgroundResource(R.color.actionbar_color);
		actionBar.setActionView(R.drawable.back_selector);
		actionBar.setTitleTextSize(20);
		actionBar.setTitleColor(Color.parseColor(getString(R.color.main_color)));
		actionBar.setDividerColor(Color.parseColor(getString(R.color.divider_color)));
	}
	@Override
	public void onMenuClick(int mid, View v) {
		switch (mid) {
		case HogeActionBar.ACTION_ID:
			goBack();
			break;
		default:
			break;
		}
	}
	
	private void setListener(){
		mLoadingFailureContainer.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				showProgressView(true);
				getTitle(id);
				getData();
			}});
		
		mListView.setXListViewListener(new XListView.IXListViewListener() {
			@Override
			public void onRefresh() {
				getTitle(id);
				getData();
			}
			
			@Override
			public void onLoadMore() {
				getMoreData();
			}
		});
	}
	
	private void getTitle(String id){
		String url = BaseUtil.getUrl("column.php" + "?id="+id, null);
		StringRequest request = new StringRequest(url, new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				// Only the first parsed column is used; on failure the error listener does nothing
				// and the title stays unset.
				List<VodColumnBean> list = VodJsonParse.getColumnBean(response);
				if(list != null && list.size() > 0){
					VodColumnBean vodBean = list.get(0);
					actionBar.setTitle(vodBean.getName());
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
			}
		});
		queue.add(request);
	}

	private void getData(){
		// First page: up to 30 items with no offset.
		final String url = BaseUtil.getUrl("vod.php" + "?count=30&column_id="+id, null);
		StringRequest stringRequest = new StringRequest(url, new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				mListView.stopRefresh();
				mListView.setRefreshTime(System.currentTimeMillis()+"");
				if(!BaseUtil.isEmpty(response)){
					// Cached under this URL, which is the key the error listener uses to find it.
					BaseUtil.save(fdb, DBListBean.class, response, url);
					setData(response);
				}else{
					showNoDataView(true);
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				mListView.stopRefresh();
				if (BaseUtil.isConnected()) {
					showToast(com.zenbefen.base.library.R.string.error_connection);
				}
				// On failure, shows the last cached first page if there is one, otherwise the
				// retry view.
				DBListBean dbBean = (DBListBean) BaseUtil.find(fdb, DBListBean.class, url);
				if (dbBean != null) {
					mListView.setRefreshTime(dbBean.getSave_time());
					setData(dbBean.getData());
				}else{
					showLoadingFailureContainer(true);
				}
			}
		});
		queue.add(stringRequest);
	}

	private void getMoreData() {
		// Nothing to page from until setData has built a list and adapter; stopLoadMore still ends
		// the footer's loading state.
		if(items == null || adapter == null){
			mListView.stopLoadMore();
			return;
		}
		// With 30 items loaded the next request asks for offset=30; after a further 30 it asks for
		// offset=60.
		String url = BaseUtil.getUrl("vod.php" + "?count=30&column_id="+id+"&offset="+items.size(), null);
		StringRequest stringRequest = new StringRequest(url, new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				mListView.stopLoadMore();
				if(!BaseUtil.isEmpty(response)){
					List<VodDetailBean> list = VodJsonParse.getVodDetailData(response);
					if(list != null && list.size() > 0){
						// Appends to the list the adapter holds, so notifyDataSetChanged is enough
						// to show the new rows.
						items.addAll(list);
						adapter.notifyDataSetChanged();
						// A full page of 30 means more may follow; a short page such as 12 turns
						// paging off.
						mListView.setPullLoadEnable(list.size() > 29);
					}else{
						mListView.setPullLoadEnable(false);
					}
				}else{
					mListView.setPullLoadEnable(false);
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				mListView.stopLoadMore();
				// Paging stays off after a failed page until a refresh runs setData again.
				mListView.setPullLoadEnable(false);
				if(BaseUtil.isConnected()){
					showToast(com.zenbefen.base.library.R.string.error_connection);
				}
			}
		});
		queue.add(stringRequest);
	}

	private void setData(String response){
		// Replaces items and builds a new adapter, so any appended pages are discarded on refresh.
		items = VodJsonParse.getVodDetailData(response);
		if(items != null && items.size() > 0){
			showContentView(true);
			adapter = new MyAdapter(items);
			mListView.setAdapter(adapter);
			// Same rule as for later pages: paging is enabled only when this first page came back
			// full.
			mListView.setPullLoadEnable(items.size() > 29);
		}else{
			showNoDataView(true);
		}
	}
	

	/**
	 * Holds the three slots of one row, each with a layout, image, name and time, so a recycled
	 * row skips the findViewById calls.
	 */
	static class ViewHolder{
		NetworkImageView mImage01;
		NetworkImageView mImage02;
		NetworkImageView mImage03;
		LinearLayout mLayout01;
		LinearLayout mLayout02;
		LinearLayout mLayout03;
		TextView mName01;
		TextView mName02;
		TextView mName03;
		TextView mTime01;
		TextView mTime02;
		TextView mTime03;
	}
	
	/**
	 * Shows three videos per row.
	 */
	private class MyAdapter extends BaseAdapter{
		private List<VodDetailBean> list;
		private int width;
		public MyAdapter(List<VodDetailBean> list) {
			this.list = list;
			// Splits the screen width, minus 60 dp, into three columns; for example, 1080 px with
			// 180 px for the margin gives (1080 - 180) / 3 = 300 px. The >> 0 shift does not
			// change the value.
			width = (Variable.WIDTH - BaseUtil.dip2px(60))/3 >> 0;
		}
		@Override
		public int getCount() {
			// Rounds up to whole rows: 7 videos give (7 - 1) / 3 + 1 = 3 rows, and 6 give 2.
			// setData only builds this adapter with a non-empty list.
			return (list.size()-1)/3 + 1;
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
			ViewHolder holder;
			// Inflates and fills a ViewHolder only for a new row; recycled rows get theirs back
			// from the tag.
			if(convertView == null){
				holder = new ViewHolder();
				convertView = getLayoutInflater().inflate(R.layout.vod_video_list_item, null);
				holder.mLayout01 = (LinearLayout) convertView.findViewById(R.id.item_layout01);
				holder.mLayout02 = (LinearLayout) convertView.findViewById(R.id.item_layout02);
				holder.mLayout03 = (LinearLayout) convertView.findViewById(R.id.item_layout03);
				holder.mImage01 = (NetworkImageView) convertView.findViewById(R.id.item_img01);
				holder.mImage02 = (NetworkImageView) convertView.findViewById(R.id.item_img02);
				holder.mImage03 = (NetworkImageView) convertView.findViewById(R.id.item_img03);
				holder.mName01 = (TextView) convertView.findViewById(R.id.item_name01);
				holder.mName02 = (TextView) convertView.findViewById(R.id.item_name02);
				holder.mName03 = (TextView) convertView.findViewById(R.id.item_name03);
				holder.mTime01 = (TextView) convertView.findViewById(R.id.item_time01);
				holder.mTime02 = (TextView) convertView.findViewById(R.id.item_time02);
				holder.mTime03 = (TextView) convertView.findViewById(R.id.item_time03);
				convertView.setTag(holder);
			}else{
				holder = (ViewHolder) convertView.getTag();
			}
			// Images keep a 4:3 shape: a 300 px width gives a height of 225 px.
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width, (int) (width*0.75));
			holder.mImage01.setLayoutParams(params);
			holder.mImage02.setLayoutParams(params);
			holder.mImage03.setLayoutParams(params);
			VodDetailBean bean01 = null;
			// On the last row an index past the end throws and leaves the bean null. With 7
			// videos, row 2 has only index 6, so slots two and three are empty.
			try {
				bean01 = list.get(position * 3);
			} catch (Exception e) {
			}
			VodDetailBean bean02 = null;
			try {
				bean02 = list.get(position * 3 + 1);
			} catch (Exception e) {
			}
			VodDetailBean bean03 = null;
			try {
				bean03 = list.get(position * 3 + 2);
			} catch (Exception e) {
			}
			// An empty slot is made INVISIBLE rather than GONE, so it keeps its space and the
			// filled slots stay the same width.
			if(bean01 != null){
				holder.mLayout01.setVisibility(View.VISIBLE);
				holder.mName01.setText(bean01.getTitle());
				String time;
				try {
					// Shows the first ten characters of the creation time; a shorter string makes
					// substring throw, and the full value is shown instead.
					time = bean01.getCreate_time().substring(0, 10);
				} catch (Exception e) {
					time = bean01.getCreate_time();
				}
				holder.mTime01.setText(time);
				// The image is requested at a fixed 215 by 160, whatever the on-screen width.
				holder.mImage01.setImageUrl(BaseUtil.getImageUrlByWidthHeight(bean01.getIndexpic(), 215, 160), mImageLoader);
				// The click listener reads the bean from this tag, so a recycled row opens the
				// video it currently shows.
				holder.mLayout01.setTag(bean01);
			}else{
				holder.mLayout01.setVisibility(View.INVISIBLE);
			}
			if(bean02 != null){
				holder.mLayout02.setVisibility(View.VISIBLE);
				holder.mName02.setText(bean02.getTitle());
				String time;
				try {
					time = bean02.getCreate_time().substring(0, 10);
				} catch (Exception e) {
					time = bean02.getCreate_time();
				}
				holder.mTime02.setText(time);
				holder.mImage02.setImageUrl(BaseUtil.getImageUrlByWidthHeight(bean02.getIndexpic(), 215, 160), mImageLoader);
				holder.mLayout02.setTag(bean02);
			}else{
				holder.mLayout02.setVisibility(View.INVISIBLE);
			}
			if(bean03 != null){
				holder.mLayout03.setVisibility(View.VISIBLE);
				holder.mName03.setText(bean03.getTitle());
				String time;
				try {
					time = bean03.getCreate_time().substring(0, 10);
				} catch (Exception e) {
					time = bean03.getCreate_time();
				}
				holder.mTime03.setText(time);
				holder.mImage03.setImageUrl(BaseUtil.getImageUrlByWidthHeight(bean03.getIndexpic(), 215, 160), mImageLoader);
				holder.mLayout03.setTag(bean03);
			}else{
				holder.mLayout03.setVisibility(View.INVISIBLE);
			}
			// Listeners are set again on every bind, but the video they open comes from the view's
			// tag, not from the beans above.
			holder.mLayout01.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Calls BaseUtil.stopService before opening the player, which receives the id,
					// title, video URL, index picture and content URL as extras.
					BaseUtil.stopService(VodVideoActivity.this);
					VodDetailBean bean01 = (VodDetailBean) v.getTag();
					Intent intent = new Intent(VodVideoActivity.this, VideoPlayerActivity.class);
					intent.putExtra("id", bean01.getId());
					intent.putExtra("title", bean01.getTitle());
					intent.putExtra("url", bean01.getVideo());
					intent.putExtra("pic_url", bean01.getIndexpic());
					intent.putExtra("content_url", bean01.getContent_url());
					startActivity(intent);
				}
			});
			holder.mLayout02.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					BaseUtil.stopService(VodVideoActivity.this);
					VodDetailBean bean02 = (VodDetailBean) v.getTag();
					Intent intent = new Intent(VodVideoActivity.this, VideoPlayerActivity.class);
					intent.putExtra("id", bean02.getId());
					intent.putExtra("title", bean02.getTitle());
					intent.putExtra("url", bean02.getVideo());
					intent.putExtra("pic_url", bean02.getIndexpic());
					intent.putExtra("content_url", bean02.getContent_url());
					startActivity(intent);
				}
			});
			holder.mLayout03.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					BaseUtil.stopService(VodVideoActivity.this);
					VodDetailBean bean03 = (VodDetailBean) v.getTag();
					Intent intent = new Intent(VodVideoActivity.this, VideoPlayerActivity.class);
					intent.putExtra("id", bean03.getId());
					intent.putExtra("title", bean03.getTitle());
					intent.putExtra("url", bean03.getVideo());
					intent.putExtra("pic_url", bean03.getIndexpic());
					intent.putExtra("content_url", bean03.getContent_url());
					startActivity(intent);
				}
			});
			return convertView;
		}
	}
}
