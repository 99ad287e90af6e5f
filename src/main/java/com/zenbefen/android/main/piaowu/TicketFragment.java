/*
 * Shows ticketed shows from the "ticket.php" endpoint in a list whose rows each hold up to three
 * cells, with the first item's picture repeated above them as a clickable header banner. When the
 * view is built, any cached response in the local database is drawn first, then a network refresh
 * is scheduled 200 ms later. A successful non-empty response replaces the adapter and is written
 * back to the cache. The adapter field is shared state for every callback: comparing it before and
 * after parsing tells whether new data was applied, and null means nothing is shown yet, which
 * decides between a full-screen error or empty view and only a toast.
 */
package com.zenbefen.android.main.piaowu;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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
import com.zenbefen.android.base.bean.ShowBean;
import com.zenbefen.android.base.util.BaseUtil;
import com.zenbefen.android.base.util.JsonUtil;
import com.zenbefen.android.base.variable.Variable;
import com.zenbefen.android.base.xlistview.XListView;
import com.zenbefen.android.main.util.AnimateFirstDisplayListener;
import com.garriza.android.changzhou.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.PauseOnScrollListener;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

/**
 * The lint suppression covers the constructor that takes an argument; when Android recreates the
 * fragment it uses the empty constructor, and settings then come only from the arguments bundle
 * read in onCreate.
 */
@SuppressLint("ValidFragment")
public class TicketFragment extends BaseFragment implements XListView.IXListViewListener {
	
	private LayoutInflater mInflater;
	
	private XListView mListView;
	private ShowListAdapter adapter;
	/**
	 * Header banner size, built once in onCreate: full screen width by 0.56 of it, so a 1080 px
	 * wide screen gives 1080 × 604 (604.8 truncated).
	 */
	private RelativeLayout.LayoutParams lp;
	private PauseOnScrollListener listener;
	/**
	 * Grid cell image options; options1 below is the same setup with the larger placeholder used
	 * for the header banner.
	 */
	private DisplayImageOptions options;
	private DisplayImageOptions options1;
	private View mHeaderView;
	private ImageView mHeaderImageView;
	private List<String> displayedImages = Collections.synchronizedList(new LinkedList<String>());
	/**
	 * Set from the "common" boolean argument; stays false when the fragment has no arguments
	 * bundle.
	 */
	private boolean isCommon = false;
	
	public TicketFragment(){
		
	}
	
	/**
	 * Forwards the tab id to the base fragment constructor.
	 */
	public TicketFragment(String tab_id){
		super(tab_id);
	}
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		options = new DisplayImageOptions.Builder().showStubImage(R.drawable.default_pic_180x280) // 设置图片下载期间显示的图片
				.showImageForEmptyUri(R.drawable.default_pic_180x280) // 设置图片Uri为空或是错误的时候显示的图片
				.showImageOnFail(R.drawable.default_pic_180x280) // 设置图片加载或解码过程中发生错误显示的图片
				.cacheInMemory(true) // 设置下载的图片是否缓存在内存中
				.cacheOnDisc(true) // 设置下载的图片是否缓存在SD卡中
				.imageScaleType(ImageScaleType.EXACTLY)
				.bitmapConfig(Bitmap.Config.RGB_565).build();
		options1 = new DisplayImageOptions.Builder().showStubImage(R.drawable.default_pic_580x330) // 设置图片下载期间显示的图片
				.showImageForEmptyUri(R.drawable.default_pic_580x330) // 设置图片Uri为空或是错误的时候显示的图片
				.showImageOnFail(R.drawable.default_pic_580x330) // 设置图片加载或解码过程中发生错误显示的图片
				.cacheInMemory(true) // 设置下载的图片是否缓存在内存中
				.cacheOnDisc(true) // 设置下载的图片是否缓存在SD卡中
				.imageScaleType(ImageScaleType.EXACTLY)
				.bitmapConfig(Bitmap.Config.RGB_565).build();
		// Image loading keeps running during a normal scroll and pauses only during a fling.
		listener = new PauseOnScrollListener(loader, false, true);
		Bundle bundle = getArguments();
		if (bundle != null) {
			isCommon = bundle.getBoolean("common");
			
		}
		lp = new RelativeLayout.LayoutParams(Variable.WIDTH, (int)(Variable.WIDTH*0.56));
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		return super.onCreateView(inflater, container, savedInstanceState);
	}

	@Override
	protected View getContentView(LayoutInflater inflater) {
		// Kept because initView and the adapter's getView inflate later with this inflater.
		mInflater = inflater;
		mParentView = inflater.inflate(R.layout.show_layout, null);
		initBaseViews();
		initView();		
		setListener();
		// Order matters: setListener needs mHeaderView created in initView, and loadDataFromDB
		// uses mListView and mHeaderImageView, so it runs last.
		loadDataFromDB();
		return mParentView;
	}

	@Override
	protected boolean isBelowActionBar() {
		return false;
	}

	@Override
	protected void initActionBar() {
		actionBar.setBackgroundResource(R.color.actionbar_color);
		actionBar.setActionView(R.drawable.back_selector);
		actionBar.setTitle(mTitle);
		actionBar.setTitleTextSize(20);
		// getString on a color resource yields its hex text, which parseColor turns back into a
		// color int.
		actionBar.setTitleColor(Color.parseColor(getString(R.color.main_color)));
		actionBar.setDividerColor(Color
				.parseColor(getString(R.color.divider_color)));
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
		// The header is inflated without a parent and added to the list through addHeaderView, so
		// it scrolls with the rows.
		mHeaderView = mInflater.inflate(R.layout.news_header_item_layout, null);
		
		mListView = (XListView) mContentView.findViewById(R.id.show_xlistview);
		mListView.setXListViewListener(this);
		// The pause-on-fling listener from onCreate, so this must run after onCreate.
		mListView.setOnScrollListener(listener);
		
		mHeaderImageView = (ImageView) mHeaderView.findViewById(R.id.header_img);
		mHeaderImageView.setLayoutParams(lp);
		mListView.addHeaderView(mHeaderView);
	}
	
	private void setListener(){
		// Retry goes straight to the network, skipping the 200 ms delay that onRefresh adds.
		mLoadingFailureContainer.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				showProgressView(true);
				loadDataFromNet();
			}
		});
		
		mHeaderView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getActivity(), ShowDetailActivity.class);
				// The tag holds the first item's id set in showDataToView; before any data arrives
				// the tag is null and the extra is null.
				intent.putExtra("id", (String)mHeaderView.getTag());
				getActivity().startActivity(intent);
			}
		});
	}
	
	
	/**
	 * 从缓存中取出数据
	 */
	private void loadDataFromDB(){
		// Same URL as the network load, so the cache lookup key matches what loadDataFromNet
		// saves.
		String url = BaseUtil.getUrl("ticket.php", null);
		DBListBean mData = BaseUtil.find(fdb, DBListBean.class, url);
		if (mData != null) {
			// Opens the pull-down header to 60 dp, scaled by density, e.g. 120 px at density 2.0.
			mListView.showRefreshProgress((int)(60 * Variable.DESITY));
			mListView.setRefreshTime(mData.getSave_time());
			showDataToView(mData.getData());
		}
		// Runs whether or not a cached copy was found, so cached data is always followed by a
		// network refresh.
		onRefresh();
	}
	
	
	/**
	 * 网络请求最新的数据
	 */
	private void loadDataFromNet() {
		final String url = BaseUtil.getUrl("ticket.php", null);
		StringRequest request = new StringRequest(url,
				new Response.Listener<String>() {

					@Override
					public void onResponse(String response) {
						
						// A null activity means the fragment was detached while the request was in
						// flight, so views are left alone.
						if(getActivity() != null){
							
							if(!BaseUtil.isEmpty(response)){
								
								stopRefreshAndLoadMore();
								// showDataToView assigns a new adapter only when parsing and
								// header setup both succeed, so a changed reference marks a valid
								// response; only then are the refresh time updated and the
								// response cached.
								ShowListAdapter oldAdapter = adapter;
								showDataToView(response);
								if (adapter != oldAdapter) {
									mListView.setRefreshTime(System.currentTimeMillis() + "");
									BaseUtil.save(fdb, DBListBean.class, response, url);
								}
							}else{
								
								stopRefreshAndLoadMore();
								// An empty reply keeps any cached content on screen and shows the
								// no-data view only when nothing has been shown.
								if (adapter == null) {
									showNoDataView(true);
								}
							}
						}
						
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError arg0) {
						
						if(getActivity() != null){
							
							stopRefreshAndLoadMore();
							// With data already on screen only a toast appears; otherwise the
							// full-screen failure view with its retry click is shown.
							if (adapter == null) {
								showLoadingFailureContainer(true);
							}
							
							// The toast text depends on whether the device reports any connection
							// at all.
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
	 * 加载更多数据
	 */
	private void loadMoreData(){
		// The offset query parameter is the count reported by the list view's adapter at the
		// moment the request is built.
		String url = BaseUtil.getUrl("ticket.php?offset="+mListView.getAdapter().getCount(), null);
		StringRequest request = new StringRequest(url,
				new Response.Listener<String>() {

					@Override
					public void onResponse(String response) {
						
						if(getActivity() != null){
							try {
								// A parse error is only logged; rows already shown stay as they
								// were.
								List<ShowBean> more_data_list = JsonUtil.getShowBeanList(response);
								// Appends to the adapter's list and redraws, so the grid grows in
								// place rather than being replaced.
								adapter.addMoreData(more_data_list);
								
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
						
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError arg0) {
						
						if(getActivity() != null){
							stopRefreshAndLoadMore();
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
	
	
	private void showDataToView(String data){
		try {
			// An empty list makes get(0) throw, which ends in the catch block like a parse error
			// and leaves the adapter untouched.
			final List<ShowBean> data_list = JsonUtil.getShowBeanList(data);
			
			loader.displayImage(BaseUtil.getImageUrlByWidthHeight(data_list.get(0).getImgUrl(), Variable.WIDTH, (int)(Variable.WIDTH*0.56)), mHeaderImageView, options1);
			mHeaderView.setTag(data_list.get(0).getId());
			// Each full load builds a fresh adapter, replacing any rows appended by load-more.
			adapter = new ShowListAdapter(data_list);
			mListView.setAdapter(adapter);
			showContentView(true);
			
			// Pull-to-load is turned off after every full load, so the footer does not offer more
			// items.
			mListView.setPullLoadEnable(false);
		} catch (Exception e) {
			e.printStackTrace();
			// Keeps previously shown data visible; the failure view appears only when there is
			// nothing to show.
			if (adapter == null) {
				showLoadingFailureContainer(true);
			}
		}
	}
	

	private class ShowListAdapter extends BaseAdapter {

		private List<ShowBean> data_list;
		private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();
		private LinearLayout.LayoutParams params;

		public ShowListAdapter(List<ShowBean> data_list) {
			this.data_list = data_list;
			// Three cells share the width left after 62 dp of margins, in whole pixels: 1080 px at
			// density 2.0 gives (1080 − 124) / 3 = 318, and height 318 / 0.7 = 454.
			int width = (int)(Variable.WIDTH - 62*Variable.DESITY)/3;
			params = new LinearLayout.LayoutParams(width, (int)(width/0.7));
			params.gravity = Gravity.CENTER;
		}
		
		public void addMoreData(List<ShowBean> more_data_list){
			// Mutates the list passed to the constructor, then makes the list recount rows through
			// getCount.
			data_list.addAll(more_data_list);
			notifyDataSetChanged();
		}

		@Override
		public int getCount() {
			
			// Row count is the item count divided by three, rounded up: 7 items give 3 rows, 6
			// items give 2.
			return data_list.size()%3 == 0 ? data_list.size()/3 : data_list.size()/3 + 1;
		}

		@Override
		public Object getItem(int position) {
			// A row spans up to three items, so no single object or id is returned for a position.
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// Row views are recycled: a new one is inflated and its child views cached in a
			// ViewHolder tag only when no old view is offered.
			if(convertView == null){
				holder = new ViewHolder();
				convertView = mInflater.inflate(R.layout.show_list_item_layout, null);
				
				holder.mTips = (TextView) convertView.findViewById(R.id.tips);
				holder.mLayout1 = (LinearLayout) convertView.findViewById(R.id.layout1);
				holder.mLayout2 = (LinearLayout) convertView.findViewById(R.id.layout2);
				holder.mLayout3 = (LinearLayout) convertView.findViewById(R.id.layout3);
				
				holder.layout1 = (RelativeLayout) convertView.findViewById(R.id.show_layout1);
				holder.layout2 = (RelativeLayout) convertView.findViewById(R.id.show_layout2);
				holder.layout3 = (RelativeLayout) convertView.findViewById(R.id.show_layout3);
				
				holder.imageView1 = (ImageView) convertView.findViewById(R.id.show_img1);
				holder.imageView2 = (ImageView) convertView.findViewById(R.id.show_img2);
				holder.imageView3 = (ImageView) convertView.findViewById(R.id.show_img3);
				
				holder.show_name1 = (TextView) convertView.findViewById(R.id.show_name1);
				holder.show_name2 = (TextView) convertView.findViewById(R.id.show_name2);
				holder.show_name3 = (TextView) convertView.findViewById(R.id.show_name3);
				
				convertView.setTag(holder);
			}else {
				holder = (ViewHolder) convertView.getTag();
			}
			// Reapplied on every bind so recycled rows always get the computed cell size.
			holder.layout1.setLayoutParams(params);
			holder.layout2.setLayoutParams(params);
			holder.layout3.setLayoutParams(params);
			
			// Items for this row, e.g. row 2 holds items 6, 7 and 8.
			final int index1 = position * 3;
			final int index2 = position*3 + 1;
			final int index3 = position*3 + 2;
			
			// The tips text is shown only above the first row and must be hidden again on recycled
			// views.
			if (position == 0) {
				holder.mTips.setVisibility(View.VISIBLE);
			} else {
				holder.mTips.setVisibility(View.GONE);
			}
			
			// Matches only a partial last row: 7 items give 7/3 = 2, the row holding item 6 alone.
			// When the count divides by three, size/3 equals getCount and is never a valid
			// position, so full rows all take the else branch.
			if(position == data_list.size()/3) {
				
				if (data_list.size()%3 == 1) { // 最后一个数据
					
					holder.mLayout1.setVisibility(View.VISIBLE);
					// INVISIBLE rather than GONE keeps the empty cells' space, so the remaining
					// cells stay in their columns.
					holder.mLayout2.setVisibility(View.INVISIBLE);
					holder.mLayout3.setVisibility(View.INVISIBLE);
					
					final ShowBean bean1 = data_list.get(index1);
					
					holder.show_name1.setText(bean1.getTitle());
					
					// Images are always requested at 210 × 300 through the URL helper, whatever
					// the on-screen cell size.
					loader.displayImage(BaseUtil.getImageUrlByWidthHeight(bean1.getImgUrl(), 210, 300), holder.imageView1, options, animateFirstListener);
					
					// Listeners are set on every bind because a recycled row still carries the
					// previous row's click targets.
					holder.mLayout1.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							Intent intent = new Intent(getActivity(), ShowDetailActivity.class);
							intent.putExtra("id", bean1.getId());
							getActivity().startActivity(intent);
						}
					});
					
				} else if (data_list.size()%3 == 2) { // 最后2个数据
					holder.mLayout1.setVisibility(View.VISIBLE);
					holder.mLayout2.setVisibility(View.VISIBLE);
					holder.mLayout3.setVisibility(View.INVISIBLE);
					
					final ShowBean bean1 = data_list.get(index1);
					final ShowBean bean2 = data_list.get(index2);
					
					holder.show_name1.setText(bean1.getTitle());
					holder.show_name2.setText(bean2.getTitle());
					
					loader.displayImage(BaseUtil.getImageUrlByWidthHeight(bean1.getImgUrl(), 210, 300), holder.imageView1, options, animateFirstListener);
					loader.displayImage(BaseUtil.getImageUrlByWidthHeight(bean2.getImgUrl(), 210, 300), holder.imageView2, options, animateFirstListener);
					
					holder.mLayout1.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							Intent intent = new Intent(getActivity(), ShowDetailActivity.class);
							intent.putExtra("id", bean1.getId());
							getActivity().startActivity(intent);
						}
					});
					holder.mLayout2.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							Intent intent = new Intent(getActivity(), ShowDetailActivity.class);
							intent.putExtra("id", bean2.getId());
							getActivity().startActivity(intent);
						}
					});
				}
				
			} else {
				
				// A full row: all three cells are made visible again, since a recycled partial row
				// may have hidden some.
				holder.mLayout1.setVisibility(View.VISIBLE);
				holder.mLayout2.setVisibility(View.VISIBLE);
				holder.mLayout3.setVisibility(View.VISIBLE);
				
				final ShowBean bean1 = data_list.get(index1);
				final ShowBean bean2 = data_list.get(index2);
				final ShowBean bean3 = data_list.get(index3);
				
				holder.show_name1.setText(bean1.getTitle());
				holder.show_name2.setText(bean2.getTitle());
				holder.show_name3.setText(bean3.getTitle());
				
				
				loader.displayImage(BaseUtil.getImageUrlByWidthHeight(bean1.getImgUrl(), 210, 300), holder.imageView1, options, animateFirstListener);
				loader.displayImage(BaseUtil.getImageUrlByWidthHeight(bean2.getImgUrl(), 210, 300), holder.imageView2, options, animateFirstListener);
				loader.displayImage(BaseUtil.getImageUrlByWidthHeight(bean3.getImgUrl(), 210, 300), holder.imageView3, options, animateFirstListener);
				
				holder.mLayout1.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(getActivity(), ShowDetailActivity.class);
						intent.putExtra("id", bean1.getId());
						getActivity().startActivity(intent);
					}
				});
				holder.mLayout2.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(getActivity(), ShowDetailActivity.class);
						intent.putExtra("id", bean2.getId());
						getActivity().startActivity(intent);
					}
				});
				holder.mLayout3.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(getActivity(), ShowDetailActivity.class);
						intent.putExtra("id", bean3.getId());
						getActivity().startActivity(intent);
					}
				});

			}

			return convertView;
		}

		class ViewHolder {
			
			TextView mTips;
			
			LinearLayout mLayout1;
			LinearLayout mLayout2;
			LinearLayout mLayout3;
			
			ImageView imageView1;
			ImageView imageView2;
			ImageView imageView3;
			
			TextView show_name1;
			TextView show_name2;
			TextView show_name3;
			
			RelativeLayout layout1;
			RelativeLayout layout2;
			RelativeLayout layout3;
		}
	}
	
	@Override
	public void onRefresh() {
		// A Handler created without a Looper runs on the calling thread's looper; the 200 ms delay
		// lets the list's refresh animation start before the request goes out.
		Handler handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				
				
				loadDataFromNet();
			}
		};
		handler.sendEmptyMessageDelayed(0, 200);
	}

	@Override
	public void onLoadMore() {
		// Same delayed pattern as onRefresh, posting loadMoreData instead.
		Handler handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				
				loadMoreData();
			}
		};
		handler.sendEmptyMessageDelayed(0, 200);
		
	}
	
	private void stopRefreshAndLoadMore(){
		// Stops both the pull-down refresh indicator and the load-more footer, since any response
		// may follow either action.
		mListView.stopRefresh();
		mListView.stopLoadMore();
	}
}
