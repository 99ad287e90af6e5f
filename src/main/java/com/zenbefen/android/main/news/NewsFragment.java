/*
 * Shows a news module as a row of column tabs, each page holding its own pull-to-refresh list with
 * an optional picture-carousel header. The column tags are read from the local database cache and
 * then from the network, and the network result is saved back and builds one page per tag. Each
 * column's list follows the same cache-then-network path. Per-column views, adapters and headers
 * are kept in maps keyed by column id, and a URL-to-id map lets Volley callbacks find their views.
 * The `id` field holds the column on screen, which is the one refresh and load-more act on.
 */
package com.zenbefen.android.main.news;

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
import com.zenbefen.android.main.util.ColumnTool;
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

public class NewsFragment extends BaseFragment implements XListView.IXListViewListener, TagViewPagerLayout4.OnViewPagerScrollListener{

	/**
	 * Prefix for every request URL: with "news" the tags come from news_column.php and a column's
	 * items from news.php?column_id=<id>.
	 */
	private String module_id;
	/**
	 * Static, so the value is shared by every instance of this fragment; initActionBar reads it to
	 * choose between a titled bar and a hidden one.
	 */
	public static boolean hasTitle=false;
	private LayoutInflater mInflater;
	private TagViewPagerLayout4 mTagViewPager;
	private List<View> mViews = new ArrayList<View>();
	private ArrayList<TagBean> tag_list = new ArrayList<TagBean>();
	private ArrayList<TagBean> tag_list2 = new ArrayList<TagBean>();
	private XListView mListView;
	/**
	 * Filled in setTagToView, one entry per tag id. A column's entries here and in the two layout
	 * maps must exist before loadDataListFromDB runs for that id, because it uses them without
	 * null checks.
	 */
	private Map<String, XListView> mXListViewMap = new HashMap<String, XListView>();
	private Map<String, LinearLayout> mRequestLayoutMap = new HashMap<String, LinearLayout>();
	private Map<String, LinearLayout> mFailureLayoutMap = new HashMap<String, LinearLayout>();
	private RelativeLayout.LayoutParams lp;
	private LinearLayout.LayoutParams lp2;
	/**
	 * Maps each request URL back to its column id, so callbacks and showListData can find the
	 * right list and layouts from the URL alone.
	 */
	private Map<String,String> url_idMap = new HashMap<String,String>();
	private Map<String,BaseAdapter> adapterMap = new HashMap<String,BaseAdapter>();
	private Map<String,View> mHeaderViewsMap = new HashMap<String,View>();
	/**
	 * Records for each list URL whether cached data was already shown. The network error handler
	 * swaps in the failure layout only when this is false.
	 */
	private Map<String,Boolean> isFromDBByUrlMap = new HashMap<String,Boolean>();
	private Map<String,IndexPagerAdapter> mIndexPagerAdaptermap = new HashMap<String, IndexPagerAdapter>();
	private String id;
	private Handler handler = new Handler();
	private PauseOnScrollListener listener;
	private DisplayImageOptions header_options= new DisplayImageOptions.Builder().showStubImage(R.drawable.default_pic_580x330).showImageForEmptyUri(R.drawable.default_pic_580x330).showImageOnFail(R.drawable.default_pic_580x330)
			.cacheInMemory(true).cacheOnDisc(true).imageScaleType(ImageScaleType.EXACTLY).bitmapConfig(Bitmap.Config.RGB_565).build();

	public NewsFragment() {

	}

	public NewsFragment(String title) {
		super(title);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return super.onCreateView(inflater, container, savedInstanceState);
	}

	@Override
	public View getContentView(LayoutInflater inflater) {
		// An unknown name makes valueOf throw IllegalArgumentException, and a null name throws
		// NullPointerException. Both are RuntimeExceptions, so a missing or bad sign falls back to
		// "news", as missing arguments do.
		if(getArguments() != null){
			String sign = getArguments().getString(Variable.MODULE_ID);
			ModuleEnum module = null;
			try {
				module = ModuleEnum.valueOf(sign);
			} catch (RuntimeException e) {
				module = null;
			}
			if(module!=null){
				module_id = module.getValue();
			}else{
				module_id="news";
			}
		}else{
			module_id = "news";
		}

		// mInflater is stored before loading starts because setTagToView and createHeaderViews
		// inflate pages with it. initDate must run before setTagToView attaches its scroll
		// listener to each list.
		mInflater = inflater;
		mParentView = inflater.inflate(R.layout.news_layout, null);
		initDate();
		initBaseViews();
		initView();
		setListener();
		loadTagDelay();
		return mParentView;
	}

	@Override
	protected boolean isBelowActionBar() {
		return true;
	}

	@Override
	protected void initActionBar() {
		if(hasTitle){
			actionBar.setBackgroundResource(R.color.actionbar_color);
			actionBar.setActionView(R.drawable.back_selector);
			actionBar.setTitle(mTitle);
			actionBar.setTitleTextSize(20);
			actionBar.setTitleColor(Color.parseColor(getString(R.color.main_color)));
			actionBar.setDividerColor(Color.parseColor(getString(R.color.divider_color)));
		}else{
			actionBar.setVisibility(View.GONE);
		}
	}

	@Override
	public void onMenuClick(int mid,View v) {
		switch (mid) {
		case HogeActionBar.ACTION_ID:
			((BaseActivity) mContext).goBack();
			break;
		}
	}

	private void initDate(){
		// Image loading continues during a normal scroll and pauses only during a fling
		// (pauseOnScroll false, pauseOnFling true).
		listener= new PauseOnScrollListener(loader, false, true);
	}

	private void initView() {
		// The header pager is full width and 0.56 of that tall. DESITY * 0 subtracts nothing, so
		// for a width of 720 the size is 720 x 403.
		lp = new RelativeLayout.LayoutParams((int)(Variable.WIDTH - Variable.DESITY * 0), (int) ((Variable.WIDTH - Variable.DESITY * 0) * 0.56));
		mTagViewPager = (TagViewPagerLayout4) mParentView.findViewById(R.id.tagViewPager);
		mTagViewPager.setOnViewPagerScrollListener(this);
	}

	private void setListener() {
		// Retrying after a failure goes straight to the network and skips the cache.
		mLoadingFailureContainer.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				showProgressView(false);
				loadTagFromNet();
			}
		});
	}

	private void loadTagDelay(){
		handler.postDelayed(new Runnable() {
			
			@Override
			public void run() {
				showProgressView(false);
				loadTagFromDB();
			}
		}, 300);
	}


	/**
	 * Cached tags are only parsed into tag_list here, not shown. They are displayed only if the
	 * following network request fails. A parse error leaves tag_list as it was.
	 */
	private void loadTagFromDB(){
		String url = BaseUtil.getUrl(module_id + "_column.php", null);
		DBListBean bean = BaseUtil.find(fdb, DBListBean.class, url);
		if (bean != null) {
			try {
				tag_list = JsonUtil.getTagBeanList(bean.getData());
			}catch(Exception e) {
				e.printStackTrace();
			}
		}
		loadTagFromNet();
	}


	private void loadTagFromNet() {
		final String url = BaseUtil.getUrl(module_id+"_column.php", null);
		StringRequest request = new StringRequest(url, new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				showContentView(true);
				if (!BaseUtil.isEmpty(response)) {
					// The fresh response replaces the cache entry under the same URL, so the next
					// launch starts from it.
					BaseUtil.save(fdb, DBListBean.class, response, url);
					tag_list = JsonUtil.getTagBeanList(response);
					setTagToView(tag_list);
				}else {
					showNoDataView(true);
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				// A detached fragment has no resources to read the toast strings from, so nothing
				// more is done.
				if (getActivity() == null) {
					return;
				}
				if(!BaseUtil.isConnected()){
					showToast(getResources().getString(com.zenbefen.base.library.R.string.no_connection));	
				}else{
					showToast(getResources().getString(com.zenbefen.base.library.R.string.error_connection));
				}
				// Falls back to the cached tags when any were loaded; otherwise the whole screen
				// shows the failure container.
				if(tag_list.size()>0){
					setTagToView(tag_list);
				}else{
					showLoadingFailureContainer(true);
				}
			}
		});
		// Tagging with this fragment lets onDestroy cancel the request through
		// queue.cancelAll(this).
		request.setTag(this);
		queue.add(request);
	}
	
	/**
	 * A cache hit shows the stored list at once with its saved time, plus a 60dp refresh spinner
	 * while the network copy loads. A miss shows the request layout instead. In both cases the
	 * network request follows.
	 */
	private void loadDataListFromDB(String id){
		final String url = BaseUtil.getUrl(module_id + ".php?column_id=" + id, null);
		url_idMap.put(url, id);
		final LinearLayout mFailureLayout = mFailureLayoutMap.get(url_idMap.get(url));
		final LinearLayout mRequestLayout = mRequestLayoutMap.get(url_idMap.get(url));
		DBListBean bean = BaseUtil.find(fdb, DBListBean.class, url);
		if (bean != null) {
			showListData(url, bean.getData(), bean.getSave_time(),true,id);
			isFromDBByUrlMap.put(url, true);
			mXListViewMap.get(id).showRefreshProgress((int)(60 * Variable.DESITY));
			mFailureLayout.setVisibility(View.GONE);
			mRequestLayout.setVisibility(View.GONE);
		}else{
			mFailureLayout.setVisibility(View.GONE);
			mRequestLayout.setVisibility(View.VISIBLE);
			isFromDBByUrlMap.put(url, false);
		}
		loadDataListFromNet(id);
	}

	private void loadDataListFromNet(final String id) {
		final String loadDataUrl = BaseUtil.getUrl(module_id + ".php?column_id=" + id, null);
		url_idMap.put(loadDataUrl, id);
		StringRequest request = new StringRequest(loadDataUrl, new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				// On success the body is cached and shown, with the current time as the refresh
				// time.
				if (!BaseUtil.isEmpty(response)) {
					BaseUtil.save(fdb, DBListBean.class, response, loadDataUrl);
					showListData(loadDataUrl, response, System.currentTimeMillis() + "",false,id);
				}else {
					mXListViewMap.get(id).stopRefresh();
					// An empty response shows the no-data view only when this column has never had
					// an adapter; a column that already shows data keeps it.
					if (adapterMap.get(id) == null) {
						showNoDataView(true);
					}
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				if (getActivity() != null) {
					if(!BaseUtil.isConnected()){
						showToast(getResources().getString(com.zenbefen.base.library.R.string.no_connection));	
					}else{
						showToast(getResources().getString(com.zenbefen.base.library.R.string.error_connection));
					}
					XListView mListView = mXListViewMap.get(url_idMap.get(loadDataUrl));
					mListView.stopRefresh();
					mListView.stopLoadMore();
					// The list is replaced by the failure layout only when no cached data was
					// shown. Its click handler re-requests from the network alone, without going
					// through the cache.
					if(!isFromDBByUrlMap.get(loadDataUrl)){
						final LinearLayout mFailureLayout = mFailureLayoutMap.get(url_idMap.get(loadDataUrl));
						final LinearLayout mRequestLayout = mRequestLayoutMap.get(url_idMap.get(loadDataUrl));
						mRequestLayout.setVisibility(View.GONE);
						mFailureLayout.setVisibility(View.VISIBLE);
						mFailureLayout.setOnClickListener(new View.OnClickListener() {
							
							@Override
							public void onClick(View v) {
								mRequestLayout.setVisibility(View.VISIBLE);
								mFailureLayout.setVisibility(View.GONE);
								loadDataListFromNet(url_idMap.get(loadDataUrl));
							}
						});
					}
				}
			}
		});
		request.setTag(this);
		queue.add(request);
	}
	
	private void loadMoreListData(String id) {
		// The offset is the number of items already in the column's adapter, so after 20 items the
		// URL ends in &offset=20. A first page must already have set adapterMap for this id.
		final String loadMoreUrl = BaseUtil.getUrl(module_id+ ".php?column_id=" + id + "&offset=" + adapterMap.get(id).getCount(), null);
		url_idMap.put(loadMoreUrl, id);
		StringRequest request = new StringRequest(loadMoreUrl, new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				if (!BaseUtil.isEmpty(response)) {
					addMoreListData(loadMoreUrl, response);
				}else {
					showNoDataView(true);
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				if (getActivity() != null) {
					if(!BaseUtil.isConnected()){
						showToast(getResources().getString(com.zenbefen.base.library.R.string.no_connection));	
					}else{
						showToast(getResources().getString(com.zenbefen.base.library.R.string.error_connection));
					}
					XListView mListView = mXListViewMap.get(url_idMap.get(loadMoreUrl));
					mListView.stopLoadMore();
				}
			}
		});
		request.setTag(this);
		queue.add(request);
	}
	
	/**
	 * A non-empty list is published to ColumnTool.mColumnTagMap under the key "news", whatever
	 * module_id is. tag_list2 is a copy that backs the tab adapter and the position lookups in
	 * onPageChangeListener.
	 */
	private void setTagToView(ArrayList<TagBean> tag_list){
		if(tag_list!=null&&tag_list.size()>0){
			if(ColumnTool.mColumnTagMap==null){
				ColumnTool.mColumnTagMap=new HashMap<>();
			}
			ColumnTool.mColumnTagMap.put("news", tag_list);	
		}

		showContentView(true);
		mViews.clear();
		tag_list2.clear();
		tag_list2.addAll(tag_list);
		NavigationAdapter tag_adapter = new NavigationAdapter(mContext, tag_list2);
		mTagViewPager.setTagAdapter(tag_adapter);
		int count = tag_list2.size();
		for (int i = 0; i < count; i++) {
			TagBean bean = tag_list2.get(i);
			String id = bean.getId();
			View view = mInflater.inflate(R.layout.newstag_viewpager_layout, null);
			XListView mListView = (XListView) view.findViewById(R.id.tag_listView);
			LinearLayout mRequestLayout = (LinearLayout) view.findViewById(R.id.request_layout);
			LinearLayout mFailureLayout = (LinearLayout) view.findViewById(R.id.loading_failure_layout);

			// mListView ends up as the last page's list; onPageChangeListener resets it when the
			// page changes.
			this.mListView = mListView;
			this.mListView.setXListViewListener(this);
			this.mListView.setOnScrollListener(listener);
			mXListViewMap.put(id, mListView);
			mRequestLayoutMap.put(id, mRequestLayout);
			mFailureLayoutMap.put(id, mFailureLayout);
			mViews.add(view);
		}

		NewsViewPagerAdapter adapter = new NewsViewPagerAdapter(mViews);
		mTagViewPager.setViewPagerAdapter(adapter);
		mTagViewPager.mViewPager.setCurrentItem(mCIndex);
		// Only the first column is loaded now and becomes `id`; other columns load when their page
		// is first selected.
		if (tag_list2.size() > 0) {
			TagBean bean = tag_list2.get(0);
			this.id = bean.getId();
			loadDataListFromDB(bean.getId());
		}
	}

	/**
	 * Views are looked up through the URL, while the header uses the `id` parameter. The result
	 * replaces the column's adapter entirely, unlike addMoreListData, which appends.
	 */
	private void showListData(String url, String data, String refresh_time,boolean isFromDB,String id) {
		XListView mListView = mXListViewMap.get(url_idMap.get(url));
		LinearLayout mRequestLayout = mRequestLayoutMap.get(url_idMap.get(url));
		try {
			HeadLinesBean bean = JsonUtil.getHeadLines(fdb, data);
			if (bean.getTopList() != null && bean.getTopList().size() > 0) {
				// createHeaderViews targets the column in `id`, so this column is swapped in for
				// the call. The finally block puts the shown column back even if header building
				// throws.
				String selectedId = this.id;
				this.id = id;
				try {
					createHeaderViews(bean.getTopList());
				} finally {
					this.id = selectedId;
				}
			}else{
				// Without top items, any header left from an earlier load of this column is
				// removed.
				if(mHeaderViewsMap.containsKey(id)){
				 mListView.removeHeaderView(mHeaderViewsMap.get(id));
				}
			}
			ArrayList<NewsBean> data_list = bean.getList();
			CardAdapter adapter = new CardAdapter(fdb, mContext);
			adapter.setList(data_list);
			mListView.setAdapter(adapter);
			adapterMap.put(url_idMap.get(url), adapter);
			mListView.setRefreshTime(refresh_time);
			mListView.stopRefresh();
			mRequestLayout.setVisibility(View.GONE);
			mListView.setPullLoadEnable(true);
			// When top items exist their count is at least one, so load-more stays on. Without
			// them it is switched off when the list is empty.
			if (bean.getTopList() != null && bean.getTopList().size() > 0) {
				if (bean.getTopList().size() + data_list.size() < 1) {
					mListView.setPullLoadEnable(false);
				}
			}else{
				if (data_list.size() < 1) {
					mListView.setPullLoadEnable(false);
				}
			}
		}catch (Exception e) {
			e.printStackTrace();
			if (mListView != null) {
				mListView.stopRefresh();
			}
			if (mRequestLayout != null) {
				mRequestLayout.setVisibility(View.GONE);
			}
		}
	}
	
	private void addMoreListData(String url, String data){
		XListView mListView = mXListViewMap.get(url_idMap.get(url));
		try {
			HeadLinesBean bean = JsonUtil.getHeadLines(fdb, data);
			ArrayList<NewsBean> more_data_list = bean.getList();
			CardAdapter adapter = (CardAdapter) adapterMap.get(url_idMap.get(url));
			adapter.addMoreData(more_data_list);
			mListView.stopLoadMore();
			// An empty page means there is nothing further to fetch, so pull-to-load is turned off
			// for this column.
			if (more_data_list.size() < 1){
				mListView.setPullLoadEnable(false);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onPageChangeListener(int position) {
		// The selected column becomes `id`, and its list takes the listeners that mListView
		// carried before.
		TagBean bean = tag_list2.get(position);
		id = new StringBuilder().append(bean.getId()).toString();

		mListView = mXListViewMap.get(id);
		mListView.setXListViewListener(this);
		mListView.setOnScrollListener(listener);

		// Only columns without an adapter are loaded, 200ms later through mLoadDataHandler.
		// Columns already filled keep their data until the user refreshes.
		if (adapterMap.get(id) == null) {
			Message msg=new Message();
			msg.obj=id;
			mLoadDataHandler.sendMessageDelayed(msg, 200);
		}
	}
	
	/**
	 * Each message's obj is a column id passed on to loadDataListFromDB.
	 */
	private Handler mLoadDataHandler=new Handler(){
		@Override
		public void handleMessage(Message msg) {
			loadDataListFromDB((String)msg.obj);
		}
	};
	
	@Override
	public void onRefresh() {
		// `id` is read when the runnable fires 300ms later, so the column shown at that moment is
		// the one refreshed.
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				loadDataListFromNet(id);
			}
		}, 300);
	}

	@Override
	public void onLoadMore() {
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				loadMoreListData(id);
			}
		}, 300);
	}

	/**
	 * The header goes on the list of the column in the `id` field, which the caller sets to the
	 * column being shown, and replaces any header that column already had.
	 */
	private void createHeaderViews(final ArrayList<NewsBean> data_list) {
		final List<View> mPicViews = new ArrayList<View>();
		// Each width is the screen width less 16dp, split by the item count. At width 720, density
		// 2 and 3 items this is (720 - 32) / 3 = 229px wide and 4px tall.
		lp2 = new LinearLayout.LayoutParams((Variable.WIDTH - (int) (16 * Variable.DESITY)) / data_list.size(), (int) (2 * Variable.DESITY));
		lp2.leftMargin = (int) (8 * Variable.DESITY);
		lp2.rightMargin = (int) (8 * Variable.DESITY);
		for (int i = 0, l = data_list.size(); i < l; i++) {
			View view = mInflater.inflate(R.layout.news_header_item_layout, null);
			ImageView imageView = (ImageView) view.findViewById(R.id.header_img);
			final NewsBean bean = data_list.get(i);

			// The image is requested at the same full-width, 0.56-height size as the pager's
			// layout params.
			loader.displayImage(BaseUtil.getImageUrlByWidthHeight(bean.getImgUrl(), Variable.WIDTH, (int) (Variable.WIDTH * 0.56)), imageView, header_options);
			mPicViews.add(view);
			imageView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// A tap copies the item's id, module, outlink and title into a ModuleBean for
					// GotoUtil to open.
					ModuleBean b= new ModuleBean();
					b.setId(bean.getId());
					b.setModule_id(bean.getModule_id());
					b.setOutlink(bean.getOutlink());
					b.setTitle(bean.getTitle());
					GotoUtil.goWhich(mContext, b);
				}
			});
		}

		//设置头图的显示,点的显示
		if(mHeaderViewsMap.containsKey(id)){
			mXListViewMap.get(id).removeHeaderView(mHeaderViewsMap.get(id));
		}
		View mHeaderView = mInflater.inflate(R.layout.news_header_layout, null);
		final ChildViewPager mPicViewPager = (ChildViewPager) mHeaderView.findViewById(R.id.imgViewPager);
		mPicViewPager.setLayoutParams(lp);
		TextView view = (TextView) mHeaderView.findViewById(com.zenbefen.base.library.R.id.title);
		final TextView mCursorTextView = (TextView) mHeaderView.findViewById(R.id.cursor_point);
		mXListViewMap.get(id).addHeaderView(mHeaderView);
		// The header is remembered per column so a later load can remove it before adding a new
		// one.
		mHeaderViewsMap.put(id, mHeaderView);
		IndexPagerAdapter mIndexPagerAdapter = new IndexPagerAdapter(mPicViews);
		this.mIndexPagerAdaptermap.put(id, mIndexPagerAdapter);
		mPicViewPager.setAdapter(mIndexPagerAdapter);
		mPicViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				scrollPoint(position, mPicViews.size(), mCursorTextView);
			}
			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {

			}
			@Override
			public void onPageScrollStateChanged(int arg0) {

			}
		});
		
		
		// The first dot is drawn 100ms later with position 0 highlighted; afterwards
		// onPageSelected redraws the dots on each swipe.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				scrollPoint(0,mPicViews.size(),mCursorTextView);
			}
		}, 100);
	}

	/**
	 * Builds one dot per picture, with the selected one in #2f8dd4 and the rest white. Position 1
	 * of 3 gives white, blue, white.
	 */
	private void scrollPoint(int new_position,int picSize, TextView mCursorTextView) {
		StringBuilder builder = new StringBuilder();
		for (int i = 0; i < picSize; i++) {
			builder.append("<font color='" + (new_position == i ? "#2f8dd4" : "#ffffff") + "'>● </font>");
		}
		mCursorTextView.setText(Html.fromHtml(builder.toString()));
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Pending posts and messages are cleared and requests cancelled before the maps are set to
		// null, so no delayed load runs against the nulled fields.
		handler.removeCallbacksAndMessages(null);
		mLoadDataHandler.removeCallbacksAndMessages(null);
		queue.cancelAll(this);
		tag_list=null;
		tag_list2=null;
		mXListViewMap=null;
		mRequestLayoutMap=null;
		mFailureLayoutMap=null;
		url_idMap=null;
		adapterMap=null;
		isFromDBByUrlMap=null;
		mViews = null;
	}

	@Override
	public void setMenuVisibility(boolean menuVisible) {
		super.setMenuVisibility(menuVisible);
		if (getView() != null) {
			getView().setVisibility(menuVisible ? View.VISIBLE : View.GONE);
		}
	}
}
