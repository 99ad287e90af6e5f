/*
 * Shows road-condition reports by category, either as one swipeable list per category or as
 * markers on a Baidu map, switched from the action-bar menu. Once the view is built, a delayed
 * loadTag reads the cached categories and then fetches fresh ones. It prepends a 全部 entry with id
 * 0, and setTagToView builds one paging ListViewLayout per category, whose onLoadMore fetches
 * road.php pages. Switching to the map passes the current page's adapter items to addOverlay,
 * while taps on the map's category bar go through delayLoad. Each network path saves responses in
 * the fdb cache keyed by URL and reads that cache first.
 */
package com.zenbefen.android.main.road;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BaiduMapOptions;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.model.LatLng;
import com.zenbefen.android.base.BaseActivity;
import com.zenbefen.android.base.BaseFragment;
import com.zenbefen.android.base.actionbar.HogeActionBar;
import com.zenbefen.android.base.bean.DBListBean;
import com.zenbefen.android.base.bean.RoadBean;
import com.zenbefen.android.base.bean.RoadTagBean;
import com.zenbefen.android.base.util.BaseUtil;
import com.zenbefen.android.base.util.JsonUtil;
import com.zenbefen.android.base.variable.Variable;
import com.zenbefen.android.base.xlistview.ListViewLayout;
import com.zenbefen.android.widget.tab_viewpager.TagViewPagerLayout2;
import com.garriza.android.changzhou.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 路况页面（包含TAB）
 */
public class RoadFragment extends BaseFragment implements TagViewPagerLayout2.OnViewPagerScrollListener, View.OnClickListener, ListViewLayout.XListLoadCall {

	/**
	 * Log tag for the request and response debug output.
	 */
	public static final String TAG = "RoadFragment";

	/**
	 * Action-bar menu id of the list/map switch button, matched in onMenuClick.
	 */
	public static final int mid = 105;

	private TagViewPagerLayout2 mTagViewPager;
	private Activity mActivity;
	/**
	 * Category list, filled first from the cache and then replaced by the network result; the map
	 * title bar and its click handlers read it.
	 */
	private ArrayList<RoadTagBean> tag_list = new ArrayList<RoadTagBean>();// 标签
	/**
	 * One list page per category, in tag_list order; its index is the ViewPager position.
	 */
	private List<ListViewLayout> mListViews = new ArrayList<ListViewLayout>();// ListView
	/**
	 * Index of the selected category page. The constructor value becomes the start page in
	 * onResume, page changes overwrite it, and roadTrunSwitch compares it with oldTag.
	 */
	private int currentTag = 0;
	private boolean isFirstIn = true;
	/**
	 * Items whose markers are on the map; when set by roadTrunSwitch it is the adapter's own
	 * backing list.
	 */
	private List<RoadBean> mCurrentTagRoadBeanList = null;
	private boolean isCommon = false;

	private FrameLayout mRoadListLayout;// 列表样式
	private FrameLayout mRoadMapLayout;// 地图样式
	private LinearLayout map_layout;// 地图样式(map容器)
	/**
	 * Main-thread handler for the delayed tag load, the page selection and the map data loads.
	 */
	private Handler mHandler = new Handler();

	public RoadFragment() {

	}

	/**
	 * currentTAG picks the category page shown first; values below 1 leave the pager on page 0.
	 */
	public RoadFragment(String fid, int currentTAG) {
		super(fid);
		this.currentTag = currentTAG;
	}

	public RoadFragment(String fid) {
		super(fid);
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		mActivity = activity;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle bundle = getArguments();
		if(bundle != null){
			// A missing key gives false.
			isCommon = bundle.getBoolean("common");
		}
		// Shared image options for list rows and map pop-ups: the same placeholder while loading,
		// for empty URLs and on failure, cached in memory and on disk, and decoded as RGB_565,
		// which uses two bytes per pixel instead of four.
		options = new DisplayImageOptions.Builder()
		.showStubImage(R.drawable.default_pic_128x74)
		.showImageForEmptyUri(R.drawable.default_pic_128x74).showImageOnFail(R.drawable.default_pic_128x74)
		.cacheInMemory(true).cacheOnDisc(true).imageScaleType(ImageScaleType.EXACTLY)
		.bitmapConfig(Bitmap.Config.RGB_565).build();
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return super.onCreateView(inflater, container, savedInstanceState);
	}
	
	@Override
	public View getContentView(LayoutInflater inflater) {
		// Kept for DataListAdapter.getView, which inflates rows with it.
		mInflater = inflater;
		mParentView = inflater.inflate(R.layout.road_layout, null);
		
		// initView finds the pager and builds the map before any data arrives; loadTagDelay then
		// starts the category request 300 ms later, so its callbacks find the views in place.
		initBaseViews();
		// 初始化控件
		initView();
		// 设置点击事件
		setListener();
		// 初始化
		loadTagDelay();
		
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
		actionBar.setTitleColor(Color.parseColor(getString(R.color.main_color)));
		actionBar.setDividerColor(Color.parseColor(getString(R.color.divider_color)));
		// The switch button starts with the map icon; roadTrunSwitch swaps the icon on each
		// switch.
		actionBar.addMenu(mid, R.drawable.switch_map_selector);
	}
	
	@Override
	public void onMenuClick(int mid, View v) {
		switch (mid) {
		case HogeActionBar.ACTION_ID:// 返回
			((BaseActivity)mContext).goBack();
			break;
		// The parameter shadows the constant, so the constant is qualified. ACTION_ID is the back action.
		case RoadFragment.mid:
			roadTrunSwitch();
			break;
		default:
			break;
		}
	}
	
	/**
	 * 初始化控件
	 */
	private void initView() {
		mTagViewPager = (TagViewPagerLayout2) mParentView.findViewById(R.id.tagViewPager);
		mTagViewPager.setOnViewPagerScrollListener(this);
		mRoadListLayout = (FrameLayout) mParentView.findViewById(R.id.road_list_layout);
		mRoadMapLayout = (FrameLayout) mParentView.findViewById(R.id.road_map_layout);
		mRoadListMapLayout = (LinearLayout) mParentView.findViewById(R.id.road_list_map_layout);
		//初始化地图显示样式
		initRoadMapStyleViews();
	}
	
	@Override
	public void onClick(View v) {
		int id = v.getId();
		// The label text itself holds the on/off state. While it reads 打开实时路况 the traffic layer is
		// off, and a tap turns it on and flips the label.
		if (id == R.id.openordownlayout) {
			if(mOpenOrDownTv.getText().equals("打开实时路况")){
				mOpenOrDownTv.setText("关闭实时路况");
				mNowRoadLayout.setVisibility(View.VISIBLE);
				// 开启交通图
				mBaiduMap.setTrafficEnabled(true);
			}else{
				mOpenOrDownTv.setText("打开实时路况");
				mNowRoadLayout.setVisibility(View.GONE);
				// 关闭交通图
				mBaiduMap.setTrafficEnabled(false);
			}
		} else if (id == R.id.road_my_location) {// 定位到自己位置
			if(!BaseUtil.isConnected()){
				showToast(com.zenbefen.base.library.R.string.no_connection);
			}else{
				goToMyLocation();
			}
		} else if (id == R.id.road_go_to_road) {
			goToRoad();
		} else if (id == R.id.map_zoomdown) {//缩小
			// The two buttons keep zoomLevel within 0..20; it starts at 12, so eight taps on
			// zoom-up reach 20 and further taps are ignored.
			if(zoomLevel > 0){
				zoomLevel--;
				mBaiduMap.animateMapStatus(MapStatusUpdateFactory.zoomTo(zoomLevel));
			}
		} else if (id == R.id.map_zoomup) {//放大
			if(zoomLevel < 20){
				zoomLevel++;
				mBaiduMap.animateMapStatus(MapStatusUpdateFactory.zoomTo(zoomLevel));
			}
		}
	}
	
	/**
	 * 定位按钮显示切换
	 * @param flag 用于控制显示隐藏，true为goToRoadBtn显示
	 */
	private void hideMyLocationLogo(boolean flag){
		// true shows the go-to-road button in place of the my-location button, and false does the
		// reverse, so exactly one of them is visible.
		mMyLocationBtn.setVisibility(flag? View.GONE: View.VISIBLE);
		mGotoRoadBtn.setVisibility(flag? View.VISIBLE: View.GONE);
	}
	
	/**
	 * 退到第一个地点
	 */
	private void goToRoad(){
		// addOverlay is the only place that sets firstPoint, so before any markers are drawn this
		// does nothing.
		if(firstPoint != null && mRoadBeanMap != null){
			// 定位到第一个点
			MapStatusUpdate mylsu = MapStatusUpdateFactory.newLatLng(firstPoint);
			mBaiduMap.animateMapStatus(mylsu);
			hideMyLocationLogo(false);
		}
	}
	
	//地图样式和列表样式切换
	private void roadTrunSwitch() {
		// isDefaultStyle true means the map is showing, so this branch returns to the list; the
		// flag is flipped at the end of the method, after the layouts change.
		if (isDefaultStyle) {
			mCanL2R = true;
			mRoadListLayout.setVisibility(View.VISIBLE);
			mRoadMapLayout.setVisibility(View.GONE);
		} else {
			mCanL2R = false;
			mRoadListLayout.setVisibility(View.GONE);
			mRoadMapLayout.setVisibility(View.VISIBLE);
			//必须是新的tag才清空地图
			if(oldTag != currentTag && mPosition < mListViews.size()){
				oldTag = currentTag;
				// getItems returns the adapter's backing list, so this takes whatever rows the
				// page has loaded so far.
				mCurrentTagRoadBeanList = ((DataListAdapter)mListViews.get(mPosition).getAdapter()).getItems();
				// 添加覆盖标注
				addOverlay(mCurrentTagRoadBeanList);
			}
		}
		enableRefresh = true;
		// After the flip, the icon shows the mode the next tap switches to: the map icon while the
		// list is visible, the list icon while the map is.
		if (isDefaultStyle) {
			isDefaultStyle = false;
			actionBar.removeMenu(mid);
			actionBar.addMenu(mid, R.drawable.switch_map_selector);
		}else {
			isDefaultStyle = true;
			actionBar.removeMenu(mid);
			actionBar.addMenu(mid, R.drawable.switch_list_selector);
		}
	}

	private void setListener() {
		// Retry tap for a failed category load. delayLoad's error handler later replaces this
		// listener with one that retries the map data instead.
		mLoadingFailureContainer.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				loadTag();
				mProgressContainer.setVisibility(View.VISIBLE);
				mLoadingFailureContainer.setVisibility(View.GONE);
			}
		});
	}

	private void loadTag() {
		// The URL is also the cache key of the saved category JSON.
		final String url = BaseUtil.getUrl("road_sort.php", null);
		BaseUtil.d("ROAD",url);

		// Cached categories are parsed first so the error path below can still show them; a parse
		// failure leaves tag_list as it was.
		DBListBean bean = BaseUtil.find(fdb, DBListBean.class, url);
		if(bean != null){
			try {
				tag_list = JsonUtil.getRoadTagBeanList(bean.getData());
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		StringRequest request = new StringRequest(url, new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				mProgressContainer.setVisibility(View.GONE);
				mLoadingFailureContainer.setVisibility(View.GONE);
				try {
					BaseUtil.d(TAG,"url = "+url +" \nresponse :"+response);
					// 加上全部,只能在这里加,放到解析里面会出现重复
					JSONArray serverTags = new JSONArray(response);
					JSONArray array = new JSONArray();

					JSONObject allEntry = new JSONObject();

					// Synthetic first category with id 0, so its list page requests sort_id=0.
					allEntry.put("id", 0).put("title", "全部").put("color", "#666666");
					array.put(allEntry);
					for (int i = 0, l = serverTags.length(); i < l; i++) {
						array.put(serverTags.get(i));
					}

					response = array.toString();
					// The saved copy already contains 全部, so the cache read at the top of the
					// method never has to add it.
					BaseUtil.save(fdb, DBListBean.class,response, url);
					tag_list = JsonUtil.getRoadTagBeanList(response);
					NavigationAdapter adapter = new NavigationAdapter(tag_list);
					mTagViewPager.setTagAdapter(adapter);
					setTagToView(tag_list);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError arg0) {
				// The response can arrive after the fragment has left its activity; then no toast
				// is shown and nothing else happens.
				if (getActivity() == null) {
					return;
				}
				if(!BaseUtil.isConnected()){
					showToast(getResources().getString(com.zenbefen.base.library.R.string.no_connection));
				}else {
					showToast(getResources().getString(com.zenbefen.base.library.R.string.error_connection));
				}

				// Falls back to the cached categories when there are any; the retry view appears
				// only when there are none at all.
				if(tag_list.size() > 0){
					NavigationAdapter adapter = new NavigationAdapter(tag_list);
					mTagViewPager.setTagAdapter(adapter);
					setTagToView(tag_list);
				}else{
					mProgressContainer.setVisibility(View.GONE);
					mLoadingFailureContainer.setVisibility(View.VISIBLE);
				}
			}
		});
		queue.add(request);
	}

	/**
	 * 设置标签到Listview
	 */
	private void setTagToView(ArrayList<RoadTagBean> tag_list) {

		mProgressContainer.setVisibility(View.GONE);
		mLoadingFailureContainer.setVisibility(View.GONE);

		// Pages are rebuilt from scratch on every call, so earlier lists and their loaded rows are
		// dropped.
		mListViews.clear();
		// 80 dp of top padding; at density 2.0, for example, this is 160 px.
		int marginTop = (int) (80 * Variable.DESITY);
		for (int i = 0, l = tag_list.size(); i < l; i++) {
			RoadTagBean bean = tag_list.get(i);
			String id = bean.getId();
			ListViewLayout view = new ListViewLayout(mContext, null);
			view.setPadding(0, marginTop, 0, 0);
			// The category id stored as the view tag is what onLoadMore puts into sort_id.
			view.setTag(id);

			view.setAdapter(new DataListAdapter());
			view.setListLoadCall(this);
			// Load-more starts off; onLoadMore turns it on once a page returns items.
			view.getListView().setPullLoadEnable(false);
			view.setEmptyImage(R.drawable.traffic_nodata_2x);
			mListViews.add(view);
		}
		NewsViewPagerAdapter adapter = new NewsViewPagerAdapter();
		mTagViewPager.setViewPagerAdapter(adapter);
		// Callers only pass a non-empty list, which get(0) relies on: the network result always
		// holds 全部, and the error path checks the size first.
		mListViews.get(0).firstLoad();

		//添加ＴＡＧ到地图
		initRoadMapTitleContent();
	}

	@Override
	public void onLoadMore(final ListViewLayout xListLayout, final boolean isRefresh) {
		// A refresh starts at offset 0; load-more uses the current row count, so with 20 rows
		// loaded it requests offset=20.
		int offset = 0;

		if(!isRefresh){
			offset = xListLayout.getAdapter().getCount();
		}

		final String url = BaseUtil.getUrl("road.php?sort_id=" + xListLayout.getTag() + "&offset=" + offset, null);

		// On a first refresh of an empty list, the cached first page is shown at once while the
		// request below runs.
		if (isRefresh && xListLayout.getAdapter().isEmpty()) {
			DBListBean bean = BaseUtil.find(fdb, DBListBean.class, url);
			if (bean != null) {
				ArrayList<RoadBean> newItems = JsonUtil.getRoadBeanList(bean.getData());
				DataListAdapter adapter = (DataListAdapter) xListLayout.getAdapter();
				// The rows are cleared, and the refresh spinner is shown with the cache's save
				// time before the cached items are appended.
				if (isRefresh) {
					adapter.clearData();
					xListLayout.getListView().showRefreshProgress((int)(60*Variable.DESITY));
					xListLayout.getListView().setRefreshTime(bean.getSave_time());
				}
				adapter.appendData(newItems);
				xListLayout.showData();
			}
		}

		StringRequest request = new StringRequest(url, new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				DataListAdapter adapter = (DataListAdapter)xListLayout.getAdapter();

				try {
					// A blank body, or one made of two quote characters, means no data; the return
					// still passes through finally, so showData runs.
					if (TextUtils.isEmpty(response) || TextUtils.equals(response, "\"\"")) {
						return;
					}
					ArrayList<RoadBean> newItems = JsonUtil.getRoadBeanList(response);
					if (newItems.size() == 0) {
						showToast("没有更多数据");
					} else {
						// Only refreshes are saved, so the cache holds the offset-0 page under its
						// own URL, and the fresh page replaces the existing rows.
						if (isRefresh) {
							BaseUtil.save(fdb, DBListBean.class, response, url);
							adapter.clearData();
							xListLayout.updateRefreshTime();
						}
						adapter.appendData(newItems);
					}
					// Load-more stays enabled only while pages come back non-empty.
					xListLayout.getListView().setPullLoadEnable(newItems.size() < 1 ? false : true);
				} catch (Exception e) {

				}finally{
					xListLayout.showData();
				}

			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError arg0) {
				if (getActivity() == null) {
					return;
				}
				if(!BaseUtil.isConnected()){
					showToast(getResources().getString(com.zenbefen.base.library.R.string.no_connection));
				}else {
					showToast(getResources().getString(com.zenbefen.base.library.R.string.error_connection));
				}
				// Shows the page's failure state after the toast.
				xListLayout.showFailure();
			}
		});

		queue.add(request);
	}

	/**
	 * 地圖標題加載
	 */
	private void initRoadMapTitleContent() {
		// The bar is rebuilt on each call, with one title per category in tag_list order.
		title_container.removeAllViews();
		if(tag_list==null || tag_list.isEmpty()) return;
		View titleLayout;
		TextView title_textView;
		for (int i = 0, l = tag_list.size(); i < l; i++) {
			final int num = i;
			titleLayout = LayoutInflater.from(mContext).inflate(R.layout.map_title_bar_item, null);
			title_textView = (TextView) titleLayout.findViewById(R.id.map_title_bar_item_textview);
			title_textView.setText(tag_list.get(i).getTitle());
			// A color that fails to parse is ignored and the item keeps its layout background; a
			// null color gets #666666, the same as the 全部 entry.
			if(tag_list.get(i).getColor() != null){
				try {
					title_textView.setBackgroundColor(Color.parseColor(tag_list.get(i).getColor()));
				} catch (Exception e) {
				}
			}else{
				title_textView.setBackgroundColor(Color.parseColor("#666666"));
			}
			title_container.addView(titleLayout, i);
			titleLayout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// num is a per-iteration copy of i, so each click loads its own category's
					// markers after 50 ms.
					delayLoad(tag_list.get(num), 50);
				}
			});
		}
	}
	@Override
	public void onPageChangeListener(int position) {
		// Page index, tag index and mListViews index are the same number, so both fields take the
		// position.
		mPosition = position;
		currentTag = position;
		// Each page selection calls firstLoad on that page.
		mListViews.get(mPosition).firstLoad();
		// mCanL2R is true only on the first page.
		if(position == 0){
			mCanL2R = true;
		}else{
			mCanL2R = false;
		}
	}

	private void loadTagDelay() {
		// The categories are requested 300 ms after the view is built.
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				loadTag();
			}
		}, 300);
	}

	public class DataListAdapter extends BaseAdapter {
		/**
		 * getItems returns this list as it is, so the map and this adapter share it.
		 */
		private List<RoadBean> items = new ArrayList<RoadBean>();
			
		public void appendData(List<RoadBean> data) {
			items.addAll(data);
			notifyDataSetChanged();
		}
			
		public List<RoadBean> getItems(){
		    return items;
		}
			
		/**
		 * Does not notify; callers follow it with appendData, which does, so the list redraws
		 * once.
		 */
		public void clearData() {
			items.clear();
		}
	
		@Override
		public int getCount() {
			return items.size();
		}
			
		@Override
		public Object getItem(int position) {
			return items.get(position);
		}
			
		@Override
		public long getItemId(int position) {
			return position;
		}
			
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			// Holder pattern: the row views are looked up once per inflated row and cached in the
			// row's tag.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = mInflater.inflate(R.layout.road_list_item,null);
				holder.content = (TextView) convertView.findViewById(R.id.road_list_item_content_tv);
				holder.address = (TextView) convertView.findViewById(R.id.road_list_item_address_tv);
				holder.sortName = (TextView)convertView.findViewById(R.id.road_list_item_sortname_tv);
				holder.time = (TextView)convertView.findViewById(R.id.road_list_item_createtime_tv);
				holder.pic = (ImageView)convertView.findViewById(R.id.road_list_item_pic_img);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			final RoadBean bean = items.get(position);
			
			if(!TextUtils.isEmpty(bean.getSort_name()))
			holder.sortName.setText(bean.getSort_name());
			
			// A missing or unparsable color leaves the background unchanged.
			try {
				holder.sortName.setBackgroundColor(Color.parseColor(bean.getColor()));
			} catch (Exception e) {
			}
			
			if(!TextUtils.isEmpty(bean.getUpdateTime())){
				holder.time.setVisibility(View.VISIBLE);
				
				// updateTime is in epoch seconds, hence the multiplication by 1000.
				String createime = new SimpleDateFormat("MM月dd日 HH:mm:ss",Locale.CHINA).format(new Date(Long.parseLong(bean.getUpdateTime()) * 1000));
				String nowTime = new SimpleDateFormat("MM月dd日 HH:mm:ss",Locale.CHINA).format(new Date(System.currentTimeMillis()));
								
				if(BaseUtil.isEmpty(createime) || BaseUtil.isEmpty(nowTime)){
					
				}else{
					// Compares the yyyy-MM-dd dates. When they match, only the time is shown after
					// "今天".
					String ctime = new SimpleDateFormat("yyyy-MM-dd",Locale.CHINA).format(new Date(Long.parseLong(bean.getUpdateTime()) * 1000));
					String btime = new SimpleDateFormat("yyyy-MM-dd",Locale.CHINA).format(new Date(System.currentTimeMillis()));
					if(!TextUtils.isEmpty(ctime) && ctime.equals(btime)){
						// Splitting on the space keeps the HH:mm:ss part, so an update at 09:05:30
						// today shows 今天09:05:30.
						holder.time.setText("今天"+createime.split(" ")[1]);
					}else{
						if(!TextUtils.isEmpty(createime))
						holder.time.setText(createime);
					}
				}
				
			}else{
				holder.time.setVisibility(View.INVISIBLE);
			}
			if(!TextUtils.isEmpty(bean.getContent()))
			holder.content.setText(bean.getContent());

			if(!TextUtils.isEmpty(bean.getAddress()))
			holder.address.setText(bean.getAddress());
			
			String picUrl = bean.getImgURI();
			if(TextUtils.isEmpty(picUrl)){
				holder.pic.setVisibility(View.GONE);
			}else{
				// The image box is half the screen width wide and 0.42 of it high; with WIDTH 1080
				// this gives 540 × 453 px, and the same size is requested from the image URL
				// helper.
				LinearLayout.LayoutParams ll = new LinearLayout.LayoutParams((int)(Variable.WIDTH * 0.5),(int)(Variable.WIDTH * 0.42));
				holder.pic.setVisibility(View.VISIBLE);
				holder.pic.setLayoutParams(ll);
				holder.pic.setTag(picUrl);
				loader.displayImage(BaseUtil.getImageUrlByWidthHeight(picUrl,(int)(Variable.WIDTH * 0.5),(int)(Variable.WIDTH*0.42)), holder.pic,options);
			}
			
			if(!TextUtils.isEmpty(bean.getEffectTime()) && !TextUtils.isEmpty(bean.getUpdateTime())){
				long effectMillis = Long.parseLong(bean.getEffectTime()) * 60 * 1000;
				long now = System.currentTimeMillis();
				long sinceUpdate = now - Long.parseLong(bean.getUpdateTime()) * 1000;
			}
			
			// A tap opens RoadDetailActivity with this row's bean as the data extra.
			convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent();
					intent.putExtra("data", bean);
					intent.setClass(mActivity, RoadDetailActivity.class);
					((BaseActivity) mContext).startActivity(intent);
					
				}
			});
			return convertView;
		}
	}

	/**
	 * Row views cached per inflated row by DataListAdapter.
	 */
	static class ViewHolder {
		TextView content;
		TextView address;
		TextView sortName;
		TextView time;
		ImageView pic;
	}


	/**
	 * Supplies the tab titles; each row view is cast to RadioButton, so the navigation item layout
	 * must have a RadioButton as its root.
	 */
	class NavigationAdapter extends BaseAdapter {
			
		private ArrayList<RoadTagBean> tag_list;
			
		public NavigationAdapter(ArrayList<RoadTagBean> tag_list) {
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
				convertView = LayoutInflater.from(getActivity()).inflate(com.zenbefen.base.library.R.layout.navigation_item2, null);
			}
			((RadioButton) convertView).setText(tag_list.get(position).getTitle());
			return convertView;
		}
	}

	/**
	 * The pages are the prebuilt ListViewLayouts rather than new views, so the same objects are
	 * added and removed as the pager scrolls.
	 */
	private class NewsViewPagerAdapter extends PagerAdapter {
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
			if (position < mListViews.size()) {
				((ViewPager) container).removeView(mListViews.get(position));
			} else {
				((ViewPager) container).removeView((View) object);
			}
		}
			
		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			
			final View v = mListViews.get(position);
	
			// A view that already has a parent cannot be added again, since ViewGroup.addView
			// throws, so an attached page is only logged and returned.
			if (v.getParent() != null){
				Log.e("debug", "v.getParent():" + v.getParent().getClass().getSimpleName());
			}
			else{
				((ViewPager) container).addView(v, 0);
			}
			return v;
		}
	}

	/**
	 * 延迟初始化Tag让TAB显示
	 */
	private void delayInitTag(final int tag, long time) {
		// Page 0 is already showing, so only higher tags are posted.
		if (tag < 1) {
			return;
		}
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				mTagViewPager.setCurrentItem(tag);
			}
		}, time);
	}
	
	/***************************************** 地图数据 *****************************************/
	private DisplayImageOptions options;
	/**
	 * True while the map layout is visible; roadTrunSwitch flips it after each switch.
	 */
	boolean isDefaultStyle = false;//判断是否为地图样式
	private MapView mRoadMapStyleMapView;//地图控件
	private BaiduMap mBaiduMap;//地图容器
	private TextView mOpenOrDownTv;//打开或关闭实时路况
	private ImageView mMyLocationBtn, mGotoRoadBtn;// 我的位置覆盖物
	private LinearLayout mNowRoadLayout, mOpenOrDownNowMap;//实时路况容器
	private LinearLayout mRoadListMapLayout;// 列表地图
	private LinearLayout title_container;//标题容器
	/**
	 * Each of these fields holds the most recent descriptor of its kind from getBtmIcon, so
	 * onDestroy can recycle it.
	 */
	private BitmapDescriptor road_accident;
	private BitmapDescriptor road_congestion;
	private BitmapDescriptor road_build;
	private BitmapDescriptor road_control;
	private BitmapDescriptor road_other;
	private boolean enableRefresh;
	private BitmapDescriptor myLocationIcon = BitmapDescriptorFactory.fromResource(R.drawable.icon_geo);//自己位置的图标
	/**
	 * Position of the first item drawn by addOverlay; goToRoad and the camera move after drawing
	 * both target it.
	 */
	private LatLng firstPoint = null;
	private Button mapZoomDown;//缩小地图
	private Button mapZoomUp;//放大地图
	/**
	 * Initial zoom level; onClick keeps it within 0..20.
	 */
	private int zoomLevel = 12;//默认放大等级
	/**
	 * Category index whose markers roadTrunSwitch last drew; -1 so the first switch always draws.
	 */
	private int oldTag = -1;//判断是否为地图模式时候的标签
	private AlphaAnimation animation;//透明度动画

	// 初始化地图视图
	private void initRoadMapStyleViews() {
		title_container = (LinearLayout) mParentView.findViewById(R.id.six_layout);
		map_layout = (LinearLayout) mParentView.findViewById(R.id.map_layout);
		// MapView最基本的初始化方式
		BaiduMapOptions mapOptions = new BaiduMapOptions();
		// The built-in zoom controls are off because the layout's own zoom buttons drive
		// zoomLevel.
		mapOptions.zoomControlsEnabled(false);// 禁用地图默认的缩放控件
		mRoadMapStyleMapView = new MapView(getActivity(), mapOptions);
		// 定义MapView的显示方式
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
		// The MapView is built in code and added to map_layout at full size.
		map_layout.addView(mRoadMapStyleMapView, params);
		
		// 获取地图
		mBaiduMap = mRoadMapStyleMapView.getMap();
		//设置默认放大等级
		MapStatusUpdate msu = MapStatusUpdateFactory.zoomTo(zoomLevel);
		mBaiduMap.setMapStatus(msu);
		mOpenOrDownNowMap = (LinearLayout) mParentView.findViewById(R.id.openordownlayout);
		mOpenOrDownNowMap.setOnClickListener(this);
		mOpenOrDownTv = (TextView) mParentView.findViewById(R.id.openordowntv);
		mNowRoadLayout = (LinearLayout) mParentView.findViewById(R.id.now_road_layout);

		// 定位中心点覆盖物
		mMyLocationBtn = (ImageView) mParentView.findViewById(R.id.road_my_location);
		
		mMyLocationBtn.setOnClickListener(this);
		// 覆盖物
		mGotoRoadBtn = (ImageView) mParentView.findViewById(R.id.road_go_to_road);
		mGotoRoadBtn.setOnClickListener(this);
		// 清屏
		mBaiduMap.clear();
		mapZoomDown = (Button) mParentView.findViewById(R.id.map_zoomdown);
		mapZoomUp = (Button) mParentView.findViewById(R.id.map_zoomup);
		mapZoomDown.setOnClickListener(this);
		mapZoomUp.setOnClickListener(this);
		
		//添加地图点击事件
		mBaiduMap.setOnMarkerClickListener(new BaiduMap.OnMarkerClickListener() {
			
			@Override
			public boolean onMarkerClick(final Marker marker) {
				
				//获取自定义布局
				View view = LayoutInflater.from(mContext).inflate(R.layout.road_map_custom_pop, null);
				TextView roadTimeAndContent = (TextView)view.findViewById(R.id.road_pop_content_time);
				final ImageView roadPopImg = (ImageView)view.findViewById(R.id.road_pop_img);
				// Markers are titled with their list index as a string. The my-location marker has
				// no title, so a tap on it shows nothing but is still consumed.
				if (mRoadBeanMap.containsKey(marker.getTitle())) {
					final RoadBean mBean = mRoadBeanMap.get(marker.getTitle());
					//获取时分
					SimpleDateFormat sf=new SimpleDateFormat("HH:mm");  
					String time = mBean.getUpdateTime();  
					// updateTime is in epoch seconds; only HH:mm is shown before the content.
					time = sf.format(Long.parseLong(time)*1000L);
					roadTimeAndContent.setText(time + "  "+ mBean.getContent());
					
					if(mBean.getImgURI() != null && !mBean.getImgURI().equals("")){
						roadPopImg.setVisibility(View.VISIBLE);
						roadPopImg.setTag(mBean.getImgURI());
						loader.displayImage(BaseUtil.getImageUrlByWidthHeight(mBean.getImgURI(),(int)(Variable.WIDTH*0.5),(int)(Variable.WIDTH*0.42)), roadPopImg,options);
					}else{
						roadPopImg.setVisibility(View.GONE);
					}
				
					// 定义用于显示该InfoWindow的坐标点点击事件
					InfoWindow.OnInfoWindowClickListener listener = new InfoWindow.OnInfoWindowClickListener() {
						public void onInfoWindowClick() {
							Intent intent = new Intent();
							intent.putExtra("data", mBean);
							intent.setClass(mActivity, RoadDetailActivity.class);
							((BaseActivity) mContext).startActivity(intent);
						}
					};
					// 创建InfoWindow
					InfoWindow mInfoWindow = new InfoWindow(view, marker.getPosition(), listener);
					// 显示InfoWindow
					mBaiduMap.showInfoWindow(mInfoWindow);
				}
				// Returning true consumes the tap.
				return true;
			}
		});
	}
	
	// 地图--定位到自己位置
	private void goToMyLocation() {
		// Variable.LAT and Variable.LNG are decimal strings; unless both are set, the camera does
		// not move.
		if(TextUtils.isEmpty(Variable.LAT) || TextUtils.isEmpty(Variable.LNG)){
			showToast("无法获取当前位置");
			return;
		}

		LatLng mylocation = new LatLng(Double.parseDouble(Variable.LAT), Double.parseDouble(Variable.LNG));
		// 定位到自己的位置
		mBaiduMap.animateMapStatus(MapStatusUpdateFactory.newLatLng(mylocation));
		// Each call adds another marker; addOverlay's clear removes them along with the road
		// markers.
		OverlayOptions ovp = new MarkerOptions().position(mylocation).icon(myLocationIcon);
		mBaiduMap.addOverlay(ovp);
		hideMyLocationLogo(true);
	}

	// 添加覆盖标注到地图上
	private Map<String, RoadBean> mRoadBeanMap = new HashMap<String, RoadBean>();
	/**
	 * Redraws all markers 500 ms later on a new Handler; a null or empty list leaves the map as it
	 * is.
	 */
	public void addOverlay(final List<RoadBean> list) {
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				if(list==null||list.size()<=0) return;
				mCurrentTagRoadBeanList = list;
				// Clearing the map and the key map together keeps the marker titles and the
				// mRoadBeanMap keys in step.
				mBaiduMap.clear();
				mRoadBeanMap.clear();
				for (int i = 0; i < list.size(); i++) {
					RoadBean bean = list.get(i);
					LatLng pt = new LatLng(Double.parseDouble(bean.getLatitude()), Double.parseDouble(bean.getLongitude()));
					// 以序号作为标注的key，避免同分类的路况互相覆盖
					String key = String.valueOf(i);
					// zIndex i puts later items above earlier ones where markers overlap.
					OverlayOptions ovp = new MarkerOptions().position(pt).icon(getBtmIcon(bean.getSort_name())).zIndex(i).title(key);
					mBaiduMap.addOverlay(ovp);
					mRoadBeanMap.put(key, bean);
					if(i == 0){
						firstPoint = pt;
					}
				}
				// 定位到第一个点
				if(firstPoint != null){
					mBaiduMap.animateMapStatus(MapStatusUpdateFactory.newLatLng(firstPoint));
				}
			}
		}, 500);
	}
	/**
	 * 根据分类名设置对应图标
	 */
	private BitmapDescriptor getBtmIcon(String tag) {
		// Unknown or null category names fall back to the accident icon.
		if ("事故".equals(tag)) {
			road_accident = BitmapDescriptorFactory.fromResource(R.drawable.road_accident);
			return road_accident;
		} else if ("拥堵".equals(tag)) {
			road_congestion = BitmapDescriptorFactory.fromResource(R.drawable.road_congestion);
			return road_congestion;
		} else if ("施工".equals(tag)) {
			road_build = BitmapDescriptorFactory.fromResource(R.drawable.road_build);
			return road_build;
		} else if ("管制".equals(tag)) {
			road_control = BitmapDescriptorFactory.fromResource(R.drawable.road_control);
			return road_control;
		} else if ("其他".equals(tag)) {
			road_other = BitmapDescriptorFactory.fromResource(R.drawable.road_other);
			return road_other;
		}
		road_accident = BitmapDescriptorFactory.fromResource(R.drawable.road_accident);
		return road_accident;
	}

	private LayoutInflater mInflater;
	/**
	 * Selected page index, set together with currentTag on page change; roadTrunSwitch uses it to
	 * pick the adapter.
	 */
	private int mPosition;

	/**
	 * 进入解析延迟获取数据
	 */
	private void delayLoad(final RoadTagBean bean , final long delayTime) {
		if (bean==null) {
			BaseUtil.e("RoadFragment", "bean is null");
			return;
		}
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				try {
					// This URL has no offset, so its cache entry is separate from those of the
					// list pages.
					final String url = BaseUtil.getUrl("road.php?sort_id=" + bean.getId(), null);
					DBListBean db = BaseUtil.find(fdb, DBListBean.class, url);
					ArrayList<RoadBean> data_list = null;
					// Cached data that parses to a non-empty list draws the markers with no
					// network request; otherwise the request below runs.
					if (db != null && db.getData() != null && !"".equals(db.getData())) {
						data_list = JsonUtil.getRoadBeanList(db.getData());
					}
					if (data_list != null && !data_list.isEmpty()) {
						addOverlay(data_list);
					} else {
						mLoadingFailureContainer.setVisibility(View.GONE);
						mProgressContainer.setVisibility(View.VISIBLE);
						StringRequest request = new StringRequest(url, new Response.Listener<String>() {
							@Override
							public void onResponse(String response) {
								mLoadingFailureContainer.setVisibility(View.GONE);
								mProgressContainer.setVisibility(View.GONE);
								BaseUtil.d(TAG,"url= "+url +" \n response = "+response);
								try {
									if (!TextUtils.isEmpty(response)) {
										BaseUtil.save(fdb, DBListBean.class, response, url);
										ArrayList<RoadBean> data_list = JsonUtil.getRoadBeanList(response);
										if (data_list != null && !data_list.isEmpty()) {
											addOverlay(data_list);
										}
									}
								} catch (Exception e) {
									e.printStackTrace();
								}
							}
						}, new Response.ErrorListener() {
							@Override
							public void onErrorResponse(VolleyError arg0) {
								// On failure the old markers are removed, and the shared retry
								// view is rebound to retry this category with the same delay.
								mBaiduMap.clear();
								mLoadingFailureContainer.setVisibility(View.VISIBLE);
								mProgressContainer.setVisibility(View.GONE);
								mLoadingFailureContainer.setOnClickListener(new View.OnClickListener() {
									@Override
									public void onClick(View v) {
										mLoadingFailureContainer.setVisibility(View.GONE);
										mProgressContainer.setVisibility(View.VISIBLE);
										delayLoad(bean, delayTime);
									}
								});
							}
						});
						queue.add(request);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}, delayTime);
	}
		
	@Override
	public void onPause() {
		super.onPause();
		// The MapView is given the fragment's pause, resume and destroy calls.
		mRoadMapStyleMapView.onPause();
	}
		
	@Override
	public void onDestroy() {
		super.onDestroy();
		if(mRoadMapStyleMapView!=null)
		mRoadMapStyleMapView.onDestroy();

		// Releases the last marker descriptors kept in the fields, then the my-location icon.
		if (road_accident != null)
			road_accident.recycle();
		if (road_congestion != null)
			road_congestion.recycle();
		if (road_build != null)
			road_build.recycle();
		if (road_control != null)
			road_control.recycle();
		if (road_other != null)
			road_other.recycle();
		
		if(myLocationIcon != null)
			myLocationIcon.recycle();
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Moves to the constructor's start page half a second after each resume; a tag of 0 does
		// nothing.
		delayInitTag(currentTag, 500);
		mRoadMapStyleMapView.onResume();
	}
}
