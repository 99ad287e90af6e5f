/*
 * Shows a list of special items, drawing first on a response cached in fdb under its request URL
 * and then on a fresh network response. getContentView builds the views and posts a delayed
 * message that runs loadDataFromDB, which shows any cached page and then always calls
 * loadDataFromNet. A refresh asks for 13 items and replaces the list, and load-more asks for 8
 * more after the current size and appends them. beanList is the shared list that both loaders
 * write; the adapter copies it only when notifyDataSetChanged runs, so edits to beanList stay off
 * screen until that call.
 */
package com.zenbefen.android.main.special;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.zenbefen.android.base.BaseActivity;
import com.zenbefen.android.base.BaseFragment;
import com.zenbefen.android.base.actionbar.HogeActionBar;
import com.zenbefen.android.base.bean.DBListBean;
import com.zenbefen.android.base.bean.SpecialBean;
import com.zenbefen.android.base.util.BaseUtil;
import com.zenbefen.android.base.util.JsonUtil;
import com.zenbefen.android.base.variable.Variable;
import com.zenbefen.android.base.xlistview.XListView;
import com.zenbefen.android.main.util.AnimateFirstDisplayListener;
import com.garriza.android.changzhou.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Timer;

public class SpecialFragment extends BaseFragment implements XListView.IXListViewListener{
	
	public static final String TAG = "SpecialFragment";

	private LayoutInflater mInflater;
	private XListView mListView;
	private View headerViewpagerView;
	private View cursorView;
	private TextView mPagerNum;
	private TextView mHeaderTitle;
	private LinearLayout.LayoutParams lp;
	private int old_position=0;
	private Timer timer;
	private float del_width=0f;
	private DisplayImageOptions options;
	private SpecialAdapter adapter;
	/**
	 * Written by the cache and network callbacks and read by the adapter and header. A refresh
	 * clears and refills it, and load-more appends to it.
	 */
	private List<SpecialBean> beanList=Collections.synchronizedList(new LinkedList<SpecialBean>());
	public SpecialFragment(){
		
	}
	public SpecialFragment(String title){
		super(title);
	}
@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		options=new DisplayImageOptions.Builder()
		.showStubImage(R.drawable.default_pic_608x288)
		.showImageForEmptyUri(R.drawable.default_pic_608x288)
		.showImageOnFail(R.drawable.default_pic_608x288)
		.cacheInMemory(true).cacheOnDisc(true)
		.imageScaleType(ImageScaleType.EXACTLY)
		.bitmapConfig(Bitmap.Config.RGB_565).build();
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return super.onCreateView(inflater, container, savedInstanceState);
	}
	@Override
	public View getContentView(LayoutInflater inflater) {
		mInflater=inflater;
		// initBaseViews, initView and initData run in this order because each later step uses
		// views that the earlier ones looked up.
		mParentView=mInflater.inflate(R.layout.special_layout, null);
		initBaseViews();
		initView();
		initData();
		setListener();
		// The first load waits 300 ms after the view is built and goes through
		// mDelayLoadDataHandler, which runs loadDataFromDB(13).
		mDelayLoadDataHandler.sendEmptyMessageDelayed(0, 300);
		return mParentView;
	}
	@Override
	protected boolean isBelowActionBar() {
		return true;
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
			((BaseActivity) mContext).goBack();
			break;
		}
	}
	
	private void initData() {
		adapter=new SpecialAdapter();
		mListView.setAdapter(adapter);
		// Load-more stays off until a page comes back at least as long as the count that was asked
		// for.
		mListView.setPullLoadEnable(false);
	}
	private void initView() {
		mListView = (XListView)mParentView.findViewById(R.id.special_xlistview);
		mListView.setXListViewListener(this);
		headerViewpagerView = mInflater.inflate(R.layout.special_header_viewpager_layout, null);
		cursorView = headerViewpagerView.findViewById(R.id.cursor_view);
		cursorView.setVisibility(View.GONE);
		mPagerNum=(TextView) headerViewpagerView.findViewById(R.id.pager_num);
		mHeaderTitle=(TextView) headerViewpagerView.findViewById(com.zenbefen.base.library.R.id.title);
		
		RelativeLayout.LayoutParams lp=new RelativeLayout.LayoutParams(Variable.WIDTH, Variable.WIDTH/3);
		}

	private void setListener() {
		// Tapping the failure view retries the full path: cached data first, then the network.
		mLoadingFailureContainer.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				showProgressView(true);
				loadDataFromDB(13);
				
			}
		});
	}
	/**
	 * Cached data is looked up with the URL built from count, and a cache miss shows the progress
	 * view while the network request runs.
	 */
	private void loadDataFromDB(final int count) {
		String url=BaseUtil.getUrl("special.php?count="+count, null);
		DBListBean bean=(DBListBean) BaseUtil.find(fdb, DBListBean.class,url);
		if(null!=bean&&!TextUtils.isEmpty(bean.getData())){
			try {
				showContentView(true);
				mListView.showRefreshProgress((int) (60 * Variable.DESITY));
				ArrayList<SpecialBean> data_list = JsonUtil.getSpecialList(bean.getData());
				 beanList.clear();
				 beanList.addAll(data_list);
				 // If the cached page holds at least count items (13 from the first load), more
				 // pages may exist, so pull-to-load is turned on.
				 if (beanList.size() >= count) {
						mListView.setPullLoadEnable(true);
					}
				 // changeHeaderPic reads beanList.get(0), so it must run after the list is
				 // refilled. An empty list throws here and drops into the catch below.
				 changeHeaderPic(0);
				 adapter.notifyDataSetChanged();
				 mListView.setRefreshTime(bean.getSave_time());
			} catch (Exception e) {
				e.printStackTrace();
			}
		}else {
			showProgressView(true);
		}
		// The network request is sent whether or not the cache had data. isCache is true, so a
		// non-empty response replaces the cached copy.
		loadDataFromNet(count, false,true);
	}
	
	/**
	 * append selects appending over replacing, and isCache selects saving the response. Load-more
	 * passes append=true and isCache=false, so with 13 items shown the request carries count=8 and
	 * offset=13.
	 */
	private void loadDataFromNet(final int count, final boolean append,final boolean isCache) {
		Map<String, String> map = new HashMap<String, String>();
		map.put("count", String.valueOf(count));
		if(append&&!isCache){
			map.put("offset", String.valueOf(beanList.size()));
		}
		final String url=BaseUtil.getUrl("special.php", map);
		StringRequest request=new StringRequest(url, new Response.Listener<String>() {

			@Override
			public void onResponse(String response) {
				// Only refreshes save to the cache, so the cache never holds an appended page.
				if(isCache){
					if(!TextUtils.isEmpty(response)){
						BaseUtil.save(fdb, DBListBean.class, response,url);
					}
				}
				// The refresh timestamp changes only when the list is replaced, not when items are
				// appended.
				if(!append){
					mListView.setRefreshTime(String.valueOf(System.currentTimeMillis()));
				}
				try {
					// Both indicators stop before any branch, so the spinner ends even on the
					// early return below.
					mListView.stopRefresh();
					mListView.stopLoadMore();
					// When BaseUtil.isValidData rejects the response, no parsing happens.
					// Load-more is turned off, and whatever is already listed stays on screen.
					if (!BaseUtil.isValidData(mContext, response,
							"没有更多内容了")) {
						mListView.setPullLoadEnable(false);
						if (beanList.size() > 0) {
							showContentView(true);
						} else {
							showLoadingFailureContainer(true);
						}
						return;
					}
					ArrayList<SpecialBean> data_list = JsonUtil.getSpecialList(response);
					// An empty page ends paging. The failure view appears only when nothing at all
					// is shown, and the toast is shown in both cases.
					if (data_list.size() == 0) {
						mListView.setPullLoadEnable(false);
						if (beanList.size() == 0) {
							showLoadingFailureContainer(true);
						}
						showToast("没有更多内容了");
					}else if(!TextUtils.isEmpty(response)&&data_list.size()>0){
						showContentView(true);
						if (append) {
							beanList.addAll(data_list);
						} else {
							beanList.clear();
							beanList.addAll(data_list);
						}
						// The new page is compared with the page size. For example a final
						// page of 5 < 8 turns load-more off.
						if (data_list.size() < count) {
							mListView.setPullLoadEnable(false);
						} else {
							mListView.setPullLoadEnable(true);
						}
						// The header text is reset to the first item after each change to the
						// list.
						changeHeaderPic(0);
						adapter.notifyDataSetChanged();
					}else{
						if (beanList.size() > 0) {
							showContentView(true);
						} else {
							showLoadingFailureContainer(true);
						}
						showToast("无数据");
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError arg0) {
				// When the fragment is no longer attached, the callback does nothing, so
				// getResources and the views are never used.
				if(getActivity()!=null){
					mListView.stopRefresh();
					mListView.stopLoadMore();
					if (beanList.size() > 0) {
						showContentView(true);
					} else {
						showLoadingFailureContainer(true);
					}
					if(!BaseUtil.isConnected()){
						showToast(getResources().getString(com.zenbefen.base.library.R.string.no_connection));
					}else{
						showToast(getResources().getString(com.zenbefen.base.library.R.string.error_connection));
					}
				}
			}
		});
		queue.add(request);
	}
	/**
	 * The Handler is created when the fragment is constructed, so it posts to the looper of that
	 * thread.
	 */
	private Handler mDelayLoadDataHandler=new Handler(){

		@Override
		public void handleMessage(Message msg) {
			loadDataFromDB(13);
		}
		
	};
	
	/**
	 * A pull-to-refresh goes straight to the network after 200 ms, without reading the cache. It
	 * replaces the list with 13 items and saves the response.
	 */
	public void onRefresh() {
		new Handler(){

			@Override
			public void handleMessage(Message msg) {
				loadDataFromNet(13, false,true);
			}
			
		}.sendEmptyMessageDelayed(0, 200);
	}


	/**
	 * Load-more waits 200 ms, then asks for 8 items after the current beanList size and appends
	 * them. A reply with fewer than 8 items turns load-more off.
	 */
	public void onLoadMore() {
		new Handler(){

			@Override
			public void handleMessage(Message msg) {
				loadDataFromNet(8, true,false);
			}
			
		}.sendEmptyMessageDelayed(0, 200);
	}

	@Override
	public void onResume() {
		super.onResume();
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		if(timer!=null){
			timer.cancel();
		}
	}
	private void scrollCursor(int new_position){
		Animation animation=new TranslateAnimation(old_position*del_width,new_position*del_width,0,0);
		animation.setFillAfter(true);
		animation.setDuration(300);
		cursorView.startAnimation(animation);
		old_position=new_position;
	}
	/**
	 * The adapter keeps its own copy, mList, so getCount and getView stay consistent between
	 * notify calls even when beanList changes.
	 */
	private  class SpecialAdapter extends BaseAdapter{
		private List<SpecialBean> mList=new ArrayList<SpecialBean>();
		private AnimateFirstDisplayListener listener=new AnimateFirstDisplayListener();
		private DisplayImageOptions soptions=new DisplayImageOptions.Builder()
		.showStubImage(R.drawable.default_pic_608x288)
		.showImageForEmptyUri(R.drawable.default_pic_608x288)
		.showImageOnFail(R.drawable.default_pic_608x288)
		.cacheInMemory(true).cacheOnDisc(true)
		.imageScaleType(ImageScaleType.EXACTLY)
		.bitmapConfig(Bitmap.Config.RGB_565).build();
		/**
		 * The row image spans the screen width minus 10 dp and is a third as tall. For example,
		 * WIDTH 1080 and DESITY 3 give 1050 × 350.
		 */
		private int width=Variable.WIDTH-(int)(10*Variable.DESITY);
		private LinearLayout.LayoutParams lp =new LinearLayout.LayoutParams(width, width/3);;
		
		public SpecialAdapter(){
			lp.gravity=Gravity.CENTER_HORIZONTAL;
		}
		@Override
		public void notifyDataSetChanged() {
			// The copy is rebuilt from beanList before the base notify, so the ListView asks for
			// new positions against the updated size.
			mList.clear();
			int l=beanList.size();
			for(int i=0;i<l;i++){
				mList.add(beanList.get(i));
			}
			super.notifyDataSetChanged();
		}


		@Override
		public int getCount() {
			return mList.size();
		}

		@Override
		public Object getItem(int position) {
			return mList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if(convertView==null){
				holder=new ViewHolder();
				convertView=mInflater.inflate(R.layout.special_item_layout, null);
				holder.img=(ImageView) convertView.findViewById(R.id.imageView);
				holder.title=(TextView) convertView.findViewById(com.zenbefen.base.library.R.id.title);
				convertView.setTag(holder);
			}else{
				holder=(ViewHolder) convertView.getTag();
			}
			// Every row shares the same lp instance, and it is set on each bind, so recycled rows
			// get it too.
			holder.img.setLayoutParams(lp);
			final SpecialBean bean=mList.get(position);
			holder.title.setText(bean.getTitle());
			String picurl=bean.getPic();
			// The image is requested at the screen width × 0.8 of that width, for example 1080 ×
			// 864, and ImageScaleType.EXACTLY fits it into the 1/3-height box.
			loader.displayImage(BaseUtil.getImageUrlByWidthHeight(picurl,Variable.WIDTH,(int) (Variable.WIDTH*0.8)),holder.img, soptions, listener);
			// The listener is set on every bind because convertView is recycled. Each listener
			// captures the bean for this position and passes its id to SpecialDetailActivity.
			convertView.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					
					Intent it=new Intent(mContext,SpecialDetailActivity.class);
					it.putExtra("id", bean.getId());
					((BaseActivity)mContext).startActivity(it);
				}
			});
			return convertView;
		}
		private class ViewHolder{
			ImageView img;
			TextView title;;
		}
	}
	/**
	 * The counter's denominator is fixed at 5, so position 0 shows "1/5". position must be a valid
	 * index into beanList.
	 */
	private void changeHeaderPic(int position){
		mPagerNum.setText((position+1)+"/"+5);
		mHeaderTitle.setText(beanList.get(position).getTitle());
	}
}
