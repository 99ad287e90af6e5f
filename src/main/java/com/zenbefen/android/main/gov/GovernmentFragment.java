/*
 * Shows a screen of news columns with one pull-to-refresh list per column. A 300 ms delayed start
 * reads the cached column list, then fetches it from the network, and setTagToView builds a tab
 * strip and a pager page for each column. Each page shows cached rows first, then replaces them
 * with network rows. The per-column maps are keyed by column id, and url_idMap maps every request
 * URL back to its column so async callbacks can find the right views. setTagToView must run before
 * any per-column load, because those loads read the maps it fills.
 */
package com.zenbefen.android.main.gov;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.text.Html;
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
import com.zenbefen.android.base.bean.HeadLinesBean;
import com.zenbefen.android.base.bean.ModuleBean;
import com.zenbefen.android.base.bean.NewsBean;
import com.zenbefen.android.base.bean.TagBean;
import com.zenbefen.android.base.component.ChildViewPager;
import com.zenbefen.android.base.util.BaseUtil;
import com.zenbefen.android.base.util.JsonUtil;
import com.zenbefen.android.base.variable.Variable;
import com.zenbefen.android.base.xlistview.XListView;
import com.zenbefen.android.main.adapter.IndexPagerAdapter;
import com.zenbefen.android.main.adapter.NavigationAdapter;
import com.zenbefen.android.main.adapter.NewsViewPagerAdapter;
import com.zenbefen.android.main.interactive.CardAdapter;
import com.zenbefen.android.main.util.GotoUtil;
import com.zenbefen.android.widget.tab_viewpager.TagViewPagerLayout4;
import com.garriza.android.changzhou.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.PauseOnScrollListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Receives page changes from the tab pager and pull-to-refresh and load-more events from every
 * column list it registers itself on.
 */
public class GovernmentFragment extends BaseFragment implements TagViewPagerLayout4.OnViewPagerScrollListener,XListView.IXListViewListener{

	private LayoutInflater mInflater;
	private TagViewPagerLayout4 mTagViewPager;
	private XListView mListView;
	/**
	 * Picture carousel inside the shared header; it is sized from lp and filled by
	 * createHeaderViews.
	 */
	private ChildViewPager mPicViewPager;
	
	/**
	 * One header view shared by all columns; showListData moves it to whichever list last received
	 * top items.
	 */
	private View mHeaderView;
	private List<View> mViews = new ArrayList<View>();
	/**
	 * One page per top item for the carousel; scrollPoint draws one dot per entry.
	 */
	private List<View> mPicViews = new ArrayList<View>();
	private TextView mCursorTextView;
	private View mCursorView;
	
	//栏目的集合（滚动tab中的栏目）
	private ArrayList<TagBean> tag_list = new ArrayList<TagBean>();
	/**
	 * Copy of the column list bound to the tab adapter, so a page position indexes straight into
	 * it; tag_list holds the latest parsed result from cache or network.
	 */
	private ArrayList<TagBean> tag_list2 = new ArrayList<TagBean>();
	private LinearLayout.LayoutParams lp2;
	private RelativeLayout.LayoutParams lp;
	/**
	 * Image-loader scroll listener that pauses loading during flings but not during plain scrolls,
	 * attached to every column list.
	 */
	private PauseOnScrollListener listener;
	
	//保存某一栏目的id和listview
	private Map<String, XListView> mXListViewMap = new HashMap<String, XListView>();
	//保存某一栏目的id和加载中布局
	private Map<String, LinearLayout> mRequestLayoutMap = new HashMap<String, LinearLayout>();
	//保存某一栏目的id和加载失败布局
	private Map<String, LinearLayout> mFailureLayoutMap = new HashMap<String, LinearLayout>();
	//保存每个栏目请求时的url和每个栏目的id
	private Map<String, String> url_idMap = new HashMap<String, String>();
	//保存每个栏目的id和每个对应的adapter
	private Map<String, BaseAdapter> adapterMap = new HashMap<String, BaseAdapter>();
	//保存每个栏目的id和对应的headerViews，（便于在栏目切换时删除之前的headerView）
	private Map<String, View> mHeaderViewsMap = new HashMap<String, View>();
	//判断栏目的数据是否来自数据库
	private Map<String, Boolean> isFromDBByUrlMap = new HashMap<String, Boolean>();
	
	TextView mTitleTv;
	
	/**
	 * Runs the delayed tag load, refresh and load-more runnables; onDestroy clears it so none run
	 * after destroy.
	 */
	private Handler handler = new Handler();
	/**
	 * Column id of the selected page; refresh, load-more and header removal all act on it.
	 */
	private String id;
	/**
	 * Each message carries a column id in obj; loading is deferred through this handler when a
	 * page is first shown.
	 */
	private Handler mLoadDataHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			loadDataListFromDB((String)msg.obj);
		};
	};
	
	public GovernmentFragment() {
		super();
	}

	public GovernmentFragment(String title) {
		super(title);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Built here because it needs loader, and every list created later in setTagToView reuses
		// it.
		listener = new PauseOnScrollListener(loader, false, true);
	}
	

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return  super.onCreateView(inflater,container,savedInstanceState);
	}

	@Override
	public View getContentView(LayoutInflater inflater) {
		this.mInflater = inflater;
		mParentView = inflater.inflate(R.layout.news_layout, null);
		
		// Base views come first because setListener attaches to mLoadingFailureContainer from the
		// base class.
		initBaseViews();
		initView();
		setListener();
		// Deferred by 300 ms, so the view is returned before any cache or network work starts.
		loadTagDelay();
		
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
		// The back drawable set as the action view in initActionBar raises this id, and it
		// navigates back.
		case HogeActionBar.ACTION_ID:
			((BaseActivity) mContext).goBack();
			break;
		default:
			break;
		}
	}
	
	private void initView(){
		// Width is the full screen width and height is 0.56 of it, e.g. WIDTH 1080 gives 1080 x
		// 604.
		lp=new RelativeLayout.LayoutParams((int)(Variable.WIDTH-Variable.DESITY*0.0F),(int)((Variable.WIDTH-Variable.DESITY*0.0F)*0.56));//580 330
		
		mTagViewPager = (TagViewPagerLayout4)mParentView.findViewById(R.id.tagViewPager);
		mTagViewPager.setOnViewPagerScrollListener(this);
		mHeaderView = mInflater.inflate(R.layout.news_header_layout, null);
 
		mPicViewPager = (ChildViewPager)mHeaderView.findViewById(R.id.imgViewPager);
		mPicViewPager.setLayoutParams(lp);
		mCursorView = (View)mHeaderView.findViewById(R.id.cursor_view);
		mCursorTextView = (TextView)mHeaderView.findViewById(R.id.cursor_point);
	}
	
	private void setListener(){
		// A tap on the whole-screen failure view retries only the column list, not any column's
		// rows.
		mLoadingFailureContainer.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				loadTagFromNet();
				showProgressView(true);
			}
		});
	}
	
	/**
	 * Reads the cached column list stored under the same URL that loadTagFromNet saves to. Its
	 * result stays in tag_list as a fallback, so a failed network call can still show columns.
	 */
	private void loadTagFromDB() {
		String url = BaseUtil.getUrl("zw_column.php", null);
		DBListBean bean = BaseUtil.find(fdb, DBListBean.class, url);
		if (bean != null) {
			try {
				tag_list = JsonUtil.getTagBeanList(bean.getData());
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		// Called whether or not the cache had data, so the network copy always replaces cached
		// columns when it parses.
		loadTagFromNet();

	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Removes pending delayed loads before the collections below are nulled, so no runnable or
		// message touches them afterwards.
		handler.removeCallbacksAndMessages(null);
		mLoadDataHandler.removeCallbacksAndMessages(null);
		tag_list = null;
		tag_list2 = null;
		mXListViewMap = null;
		mRequestLayoutMap = null;
		mFailureLayoutMap = null;
		url_idMap = null;
		adapterMap = null;
		isFromDBByUrlMap = null;
		mViews = null;
	}
	
	
	private void loadTagFromNet(){
		final String url = BaseUtil.getUrl("zw_column.php", null);
		StringRequest request = new StringRequest(url, new Response.Listener<String>() {

			@Override
			public void onResponse(String response) {
				try {
					// Saved before parsing, so the cache holds the raw response even when parsing
					// throws.
					BaseUtil.save(fdb, DBListBean.class, response, url);	
					ArrayList<TagBean> list = JsonUtil.getTagBeanList(response);
					// An empty parsed list keeps the cached columns instead of wiping them.
					if (list.size() > 0) {
						tag_list = list;
					}
					setTagToView(tag_list);
				} catch (Exception e) {
					e.printStackTrace();
					// Callbacks can arrive after the fragment has left its activity; resources and
					// views are only touched while it is attached.
					if (getActivity() != null) {
						if (tag_list.size() > 0) {
							setTagToView(tag_list);
						} else {
							showLoadingFailureContainer(true);
						}
					}
				}
			}
		}, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError arg0) {
				if (getActivity() != null) {
					if (!BaseUtil.isConnected()) {
						showToast(getResources().getString(com.zenbefen.base.library.R.string.no_connection));
					} else {
						showToast(getResources().getString(com.zenbefen.base.library.R.string.error_connection));
					}
					if (tag_list.size() > 0) {
						setTagToView(tag_list);
					} else {
						showLoadingFailureContainer(true);
					}
				}

			}
		});
		queue.add(request);
	}
	
	
	private void loadDataListFromDB(final String id){
		// Same URL as loadDataListFromNet, so the cached row list is found under the key the
		// network response is saved to.
		final String url = BaseUtil.getUrl("zw_list.php?column_id="+id, null);
		
		url_idMap.put(url, id);
		
		// Both layouts come from the maps filled by setTagToView; the id was put into url_idMap
		// just above.
		LinearLayout mFailureLayout = mFailureLayoutMap.get(url_idMap.get(url));
		final LinearLayout mRequestLayout = mRequestLayoutMap.get(url_idMap.get(url));
		
		final DBListBean bean = BaseUtil.find(fdb, DBListBean.class, url);
		if (bean != null) {
			showListData(url, bean.getData(),bean.getSave_time(), true);
			// Records whether rows are on screen. A later network error shows the failure
			// layout only when no rows are shown, so shown content is never hidden by an error.
			isFromDBByUrlMap.put(url, true);
			// Cached rows stay visible while the list shows its refresh spinner for the network
			// request that follows, with the offset scaled by density.
			mXListViewMap.get(url_idMap.get(url)).showRefreshProgress((int)(60*Variable.DESITY));
			mFailureLayout.setVisibility(View.GONE);
			mRequestLayout.setVisibility(View.GONE);
		}else{
			mFailureLayout.setVisibility(View.GONE);
			// With no cache, the loading layout stays up until the network answers.
			mRequestLayout.setVisibility(View.VISIBLE);
			
			isFromDBByUrlMap.put(url, false);
		}	
		// Always runs, so cached rows are replaced by fresh ones when the request succeeds.
		loadDataListFromNet(id);
	}
	
	private void loadDataListFromNet(final String id){
		final String url = BaseUtil.getUrl("zw_list.php?column_id="+id, null);
		// Registers the URL so callbacks and showListData can map it back to the column's views.
		url_idMap.put(url, id);
		
		StringRequest request = new StringRequest(url, new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				if(getActivity()!=null){
					BaseUtil.save(fdb, DBListBean.class, response, url);
					// The current time in milliseconds is the refresh time shown on the list;
					// cached loads pass the saved time instead.
					showListData(url, response,System.currentTimeMillis()+"" ,false);
				}
			}
		}, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError arg0) {
				if(getActivity()!=null){
					if (!BaseUtil.isConnected()) {
						showToast(getResources().getString(com.zenbefen.base.library.R.string.no_connection));
					} else {
						showToast(getResources().getString(com.zenbefen.base.library.R.string.error_connection));
					}
					XListView mListView = mXListViewMap.get(url_idMap.get(url));
					// Both spinners are stopped, since this request serves first load and
					// pull-to-refresh alike.
					mListView.stopRefresh();
					mListView.stopLoadMore();
					
					//错误重连功能
					if (!isFromDBByUrlMap.get(url)) {
						final LinearLayout mFailureLayout = mFailureLayoutMap.get(url_idMap.get(url));
						final LinearLayout mRequestLayout = mRequestLayoutMap.get(url_idMap.get(url));
						mRequestLayout.setVisibility(View.GONE);
						mFailureLayout.setVisibility(View.VISIBLE);
						
						mFailureLayout.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								mRequestLayout.setVisibility(View.VISIBLE);
								mFailureLayout.setVisibility(View.GONE);
								// Retry re-reads the column id from url_idMap, so it reloads the
								// same column.
								loadDataListFromNet(url_idMap.get(url));
							}
						});
					}	
				}
			}
			
		});
		queue.add(request);
	
	}
	
	
	private void loadMoreListData(final String id){
		// Offset is the number of rows already in the column's adapter, e.g. 20 rows loaded gives
		// offset=20. This needs showListData to have stored an adapter for the column first.
		final String url = BaseUtil.getUrl("zw_list.php?column_id="+id+"&offset="+adapterMap.get(id).getCount(), null);
		
		// Each offset URL gets its own entry, so addMoreListData and the error path can find the
		// column.
		url_idMap.put(url, id);
		
		StringRequest request = new StringRequest(url, new Response.Listener<String>() {

			@Override
			public void onResponse(String response) {
				if(getActivity()!=null){
					addMoreListData(url, response);
				}
			}
		}, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError arg0) {
				if(getActivity()!=null){
					if (!BaseUtil.isConnected()) {
						showToast(getResources().getString(com.zenbefen.base.library.R.string.no_connection));
					} else {
						showToast(getResources().getString(com.zenbefen.base.library.R.string.error_connection));
					}
					XListView mListView = mXListViewMap.get(url_idMap.get(url));
					mListView.stopLoadMore();
				}
			}
		});
		queue.add(request);
	}
	
	
	
	/**
	 * Rebuilds every page: each column gets its own list, loading layout and failure layout,
	 * stored by column id. Then it loads the first column, as no page-change event fires for page
	 * 0.
	 */
	private void setTagToView(ArrayList<TagBean> tag_list){
		showContentView(true);
		
		mViews.clear();
		tag_list2.clear();
		tag_list2.addAll(tag_list);
		//设置标签适配器
		NavigationAdapter tag_adapter = new NavigationAdapter(mContext,tag_list2);
		mTagViewPager.setTagAdapter(tag_adapter);
		
		int l = tag_list2.size();
		for(int i=0;i<l;i++){
			TagBean bean = tag_list2.get(i);	
			final String id = bean.getId(); 
			View view = mInflater.inflate(R.layout.newstag_viewpager_layout, null);
			XListView mListView = (XListView)view.findViewById(R.id.tag_listView);
			final LinearLayout mRequestLayout = (LinearLayout)view.findViewById(R.id.request_layout);
			LinearLayout mFailureLayout = (LinearLayout)view.findViewById(R.id.loading_failure_layout);
			
			// After the loop this field points at the last column's list; onPageChangeListener
			// resets it to the page shown.
			this.mListView = mListView;
			this.mListView.setXListViewListener(this);
			this.mListView.setOnScrollListener(listener);
			mXListViewMap.put(id, mListView);
			// Every column maps to the same mHeaderView.
			mHeaderViewsMap.put(id, mHeaderView);
			mRequestLayoutMap.put(id, mRequestLayout);
			mFailureLayoutMap.put(id, mFailureLayout);
			
			mViews.add(view);
		}
		//设置viewPager适配器
		NewsViewPagerAdapter adapter = new NewsViewPagerAdapter(mViews);
		mTagViewPager.setViewPagerAdapter(adapter);
		TagBean bean=tag_list2.get(0);
		// Selects the first column so refresh and load-more act on it until the page changes.
		this.id = bean.getId();
		loadDataListFromDB(bean.getId());

	}
	
	
	/**
	 * Parses a column's response, which may carry a headline block with top items or be a plain
	 * list. It binds a new adapter and records that the URL now has rows on screen. isFromDB says
	 * whether the data came from the cache; a parse failure from the network shows the failure
	 * layout only when no rows are already shown.
	 */
	private void showListData(String url, String data,String refresh_time,boolean isFromDB){
		XListView mListView = mXListViewMap.get(url_idMap.get(url));
		final LinearLayout mRequestLayout = mRequestLayoutMap.get(url_idMap.get(url));
		try {
			ArrayList<NewsBean> data_list;
			//拿到结果对应的bean类
			HeadLinesBean bean=JsonUtil.getHeadLines(fdb, data);
			// A non-empty headline list means the response is in headline form; otherwise the
			// whole response is parsed as a plain news list.
			if(bean.getList()!=null&&bean.getList().size()>0){
				//如果有头条的内容才添加头条的headerView
				if(bean.getTopList()!=null&&bean.getTopList().size()>0){
					// The shared header may sit in another column's list or another parent, so it
					// is detached everywhere before being added here.
					for (XListView list : mXListViewMap.values()) {
						list.removeHeaderView(mHeaderView);
					}
					if (mHeaderView.getParent() instanceof ViewGroup) {
						((ViewGroup) mHeaderView.getParent()).removeViewInLayout(mHeaderView);
					}
					mListView.addHeaderView(mHeaderView);
					createHeaderViews(bean.getTopList());
				}else if(mHeaderViewsMap.containsKey(id)){
					mListView.removeHeaderView(mHeaderViewsMap.get(id));
				}
				data_list = bean.getList();
			}else{
				data_list = JsonUtil.getNewsBeanList(fdb, data);
			}
			
			// A fresh adapter replaces any earlier one, so a refresh drops rows added by
			// load-more.
			CardAdapter adapter = new CardAdapter(fdb, mContext);
			adapter.setList(data_list);
			mListView.setAdapter(adapter);
			adapterMap.put(url_idMap.get(url), adapter);
			mListView.setRefreshTime(refresh_time);
			mListView.stopRefresh();
			mRequestLayout.setVisibility(View.GONE);
			isFromDBByUrlMap.put(url, true);
	
			// An empty result turns off pull-to-load-more, since there is nothing to page after.
			if (data_list.size() < 1) {
				mListView.setPullLoadEnable(false);
			}
		} catch (Exception e) {
			e.printStackTrace();
			mListView.stopRefresh();
			mRequestLayout.setVisibility(View.GONE);
			if (!isFromDB && !Boolean.TRUE.equals(isFromDBByUrlMap.get(url))) {
				final String columnId = url_idMap.get(url);
				final LinearLayout mFailureLayout = mFailureLayoutMap.get(columnId);
				mFailureLayout.setVisibility(View.VISIBLE);
				mFailureLayout.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						mRequestLayout.setVisibility(View.VISIBLE);
						mFailureLayout.setVisibility(View.GONE);
						loadDataListFromNet(columnId);
					}
				});
			}
		}
	}
	
	/**
	 * Appends one page of rows to the column's existing adapter; an empty page turns off further
	 * load-more.
	 */
	private void addMoreListData(String url,String data){
		XListView mListView = mXListViewMap.get(url_idMap.get(url));
		try {
			ArrayList<NewsBean> more_data_list = JsonUtil.getNewsBeanList(fdb, data);
			CardAdapter adapter = (CardAdapter)adapterMap.get(url_idMap.get(url));
			adapter.addMoreData(more_data_list);
			mListView.stopLoadMore();
			if(more_data_list.size() < 1) {
				mListView.setPullLoadEnable(false);
			}
		} catch (Exception e) {
			e.printStackTrace();
			mListView.stopLoadMore();
		}
	}


	@Override
	public void onPageChangeListener(int position) {
		TagBean bean = tag_list2.get(position);
		// Appending "" keeps id a String whatever getId returns.
		id = bean.getId()+"";
		mListView = mXListViewMap.get(id);
		mListView.setXListViewListener(this);
		mListView.setOnScrollListener(listener);
		//该栏目尚未加载数据时延迟加载
		if (adapterMap.get(id) == null) {
			Message msg=new Message();
			msg.obj=id;
			mLoadDataHandler.sendMessageDelayed(msg, 200);
		}
	}
	
	
	/**
	 * Builds the carousel from the top items, one page each, whose taps open the matching module.
	 * It needs a non-empty list, which showListData guarantees, since the size is a divisor below.
	 */
	private void createHeaderViews(ArrayList<NewsBean> data_list){
		DisplayImageOptions header_options = new DisplayImageOptions.Builder()
			.showStubImage(R.drawable.default_pic_580x330)
			.showImageForEmptyUri(R.drawable.default_pic_580x330)
			.showImageOnFail(R.drawable.default_pic_580x330)
			.cacheInMemory(true)
			.cacheOnDisc(true)
			.imageScaleType(ImageScaleType.EXACTLY)
			.bitmapConfig(Bitmap.Config.RGB_565).build();
		
		mPicViews.clear();
		
		//设置游标的长度（与dataList和两边相邻的距离有关）
		lp2 = new LinearLayout.LayoutParams((Variable.WIDTH-(int)(16.0F*Variable.DESITY))/data_list.size(), (int)(2*Variable.DESITY));
		lp2.leftMargin = (int)(Variable.DESITY*8.0F);
		lp2.rightMargin = (int)(Variable.DESITY*8.0F);
		mCursorView.setLayoutParams(lp2);
			
		int l = data_list.size();
		for(int i=0;i<l;i++){
			View view = mInflater.inflate(R.layout.news_header_item_layout, null);
			ImageView imageView = (ImageView)view.findViewById(R.id.header_img);	
			final NewsBean bean = data_list.get(i);
			// Requests images sized to the carousel, e.g. 1080 x 604 for a 1080-wide screen.
			loader.displayImage(BaseUtil.getImageUrlByWidthHeight(bean
							.getImgUrl(), Variable.WIDTH,
							(int) ((Variable.WIDTH) * 0.56)), imageView,header_options);
			mPicViews.add(view);
			
			imageView.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						// Copies the fields navigation needs from the tapped item and lets
						// GotoUtil choose the target screen.
						ModuleBean moduleBean = new ModuleBean();
						moduleBean.setId(bean.getId());
						moduleBean.setModule_id(bean.getModule_id());
						moduleBean.setOutlink(bean.getOutlink());
						moduleBean.setTitle(bean.getTitle());
						GotoUtil.goWhich(mContext, moduleBean);
					}
			});
		}
	
		mPicViewPager.setAdapter(new IndexPagerAdapter(mPicViews));
		// Draws the dots for page 0, since no selection event fires for the first page.
		scrollPoint(0);
		
		mPicViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				scrollPoint(position);
			}
			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {

			}
			@Override
			public void onPageScrollStateChanged(int arg0) {

			}
		});
		
		
	}
	
	/**
	 * Draws one dot per carousel page, with the selected one blue and the rest white, e.g. 3 pages
	 * at position 1 gives white, blue, white.
	 */
	private void scrollPoint(int new_position){
		StringBuilder builder = new StringBuilder();
		for(int i=0;i<mPicViews.size();i++){
			builder.append("<font color='"+(new_position == i ? "#2f8dd4" : "#ffffff")+"'>● </font>");
		}
		mCursorTextView.setText(Html.fromHtml(builder.toString()));
	}


	@Override
	public void onRefresh() {
		//延迟0.3秒后再加载
		handler.postDelayed(new Runnable() {
			
			@Override
			public void run() {
				// Reloads whichever column is selected when the delay ends, replacing its adapter.
				loadDataListFromNet(id);
			}
		}, 300);

	}

	@Override
	public void onLoadMore() {
		//延迟0.3秒后再加载更多
		handler.postDelayed(new Runnable() {
			
			@Override
			public void run() {
				// Fetches the next page of the column selected when the delay ends.
				loadMoreListData(id);
			}
		}, 300);
	

	}
	
	private void loadTagDelay(){
		handler.postDelayed(new Runnable() {
			
			@Override
			public void run() {
				loadTagFromDB();
			}
		}, 300);
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Recolors the title only when mTitleTv has been set.
		if(mTitleTv!=null){
			mTitleTv.setTextColor(mContext.getResources().getColor(R.color.list_item_after_click));
		}
	}
	
}
