/*
 * Shows a set of columns as swipeable tab pages, each holding a pull-to-refresh list with an
 * optional picture carousel header. After a short delay the column list is read from the local
 * cache and then fetched from the network. The network result (or, on failure, the cached list)
 * builds one page per column through setTagToView, and only the first column's items load straight
 * away. Other columns load when their page is first shown, each reading cache first and then the
 * network. Per-column views, adapters and flags live in maps keyed by column id, and url_idMap
 * lets request callbacks that only know their URL find that column again.
 */
package com.zenbefen.android.main.licai;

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

/**
 * Acts as the list listener for every column's XListView and as the page-change listener of the
 * tab pager, so refresh and load-more always act on the column held in the id field.
 */
public class LiCaiFragment extends BaseFragment implements
		XListView.IXListViewListener, TagViewPagerLayout4.OnViewPagerScrollListener {

	private TagViewPagerLayout4 mTagViewPager;
	/**
	 * One inflated page per column, in the same order as tag_list2; rebuilt from scratch by
	 * setTagToView.
	 */
	private List<View> mViews = new ArrayList<View>();
	private LayoutInflater mInflater;
	/**
	 * Points at the list of whichever column was wired last: the last page after setTagToView,
	 * then the selected page after each page change.
	 */
	private XListView mListView;
	/**
	 * Column list from the cache or the network; kept so that a failed network fetch can still
	 * build pages from cached columns.
	 */
	private ArrayList<TagBean> tag_list = new ArrayList<TagBean>();
	/**
	 * Copy of the column list that the tag adapter and page positions index into;
	 * onPageChangeListener maps a page position to a column through it.
	 */
	private ArrayList<TagBean> tag_list2 = new ArrayList<TagBean>();
	/**
	 * The per-column view maps below are keyed by column id and filled once per page in
	 * setTagToView.
	 */
	private Map<String, XListView> mXListViewMap = new HashMap<String, XListView>();
	private Map<String, LinearLayout> mRequestLayoutMap = new HashMap<String, LinearLayout>();
	private Map<String, LinearLayout> mFailureLayoutMap = new HashMap<String, LinearLayout>();
	/**
	 * Maps each request URL back to its column id. Load-more URLs carry an offset, so every
	 * distinct offset adds another entry.
	 */
	private Map<String, String> url_idMap = new HashMap<String, String>();
	/**
	 * A column with an entry here has had its first page shown. onPageChangeListener starts a
	 * first load only when the entry is missing, and loadMoreListData reads its item count as the
	 * offset.
	 */
	private Map<String, BaseAdapter> adapterMap = new HashMap<String, BaseAdapter>();
	private Map<String, View> mHeaderViewsMap = new HashMap<String, View>();
	/**
	 * True when cached items were shown for that URL; a network error then keeps the cached list
	 * instead of showing the failure layout.
	 */
	private Map<String, Boolean> isFromDBByUrlMap = new HashMap<String, Boolean>();
	private Map<String, IndexPagerAdapter> mIndexPagerAdaptermap = new HashMap<String, IndexPagerAdapter>();
	/**
	 * Created in initDate before any list exists, because setTagToView and onPageChangeListener
	 * attach it to every list.
	 */
	private PauseOnScrollListener listener;
	/**
	 * Carousel size: full screen width, with height 0.56 of the width, e.g. a width of 1080 gives
	 * 1080 x 604 after the int cast.
	 */
	private RelativeLayout.LayoutParams lp;
	private LinearLayout.LayoutParams lp2;
	private Handler handler = new Handler();
	/**
	 * Currently selected column id. onRefresh and onLoadMore use it, and createHeaderViews reads
	 * it to choose which list gets the header.
	 */
	private String id;
	/**
	 * One placeholder serves for loading, empty URI and failure. Images are cached in memory and
	 * on disk, and RGB_565 stores two bytes per pixel.
	 */
	private DisplayImageOptions header_options = new DisplayImageOptions.Builder()
	.showStubImage(R.drawable.default_pic_580x330)
	.showImageForEmptyUri(R.drawable.default_pic_580x330)
	.showImageOnFail(R.drawable.default_pic_580x330).cacheInMemory(true)
	.cacheOnDisc(true).imageScaleType(ImageScaleType.EXACTLY)
	.bitmapConfig(Bitmap.Config.RGB_565).build();
	
	public LiCaiFragment() {
		super();
	}

	public LiCaiFragment(String title) {
		super(title);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return super.onCreateView(inflater, container, savedInstanceState);
	}

	/**
	 * Order matters: the listener and the pager view must exist before loadTagDelay can lead to
	 * setTagToView, which uses both.
	 */
	@Override
	public View getContentView(LayoutInflater inflater) {
		mInflater = inflater;
		mParentView = mInflater.inflate(R.layout.news_layout, null);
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
		actionBar.setBackgroundResource(R.color.actionbar_color);
		actionBar.setActionView(R.drawable.back_selector);
		actionBar.setTitle(mTitle);
		actionBar.setTitleTextSize(20.0F);
		actionBar.setTitleColor(Color.parseColor(getString(R.color.main_color)));
		actionBar.setDividerColor(Color.parseColor(getString(R.color.divider_color)));
	}

	@Override
	public void onMenuClick(int mid, View v) {
		switch (mid) {
		case HogeActionBar.ACTION_ID: // back action
			((BaseActivity) mContext).goBack();
			break;
		default:
			break;
		}
	}

	private void initDate() {
		// With the universal image loader's flags set this way, images keep loading while a list
		// is dragged but pause during a fling.
		listener = new PauseOnScrollListener(loader, false, true);

	}

	private void initView() {

		lp = new RelativeLayout.LayoutParams((int) (Variable.WIDTH - Variable.DESITY * 0),
				(int) ((Variable.WIDTH - Variable.DESITY * 0) * 0.56));
		mTagViewPager = (TagViewPagerLayout4) mParentView.findViewById(R.id.tagViewPager);
		mTagViewPager.setOnViewPagerScrollListener(this);
	}

	private void setListener() {
		// Retrying from the failure screen skips the cache and fetches the column list from the
		// network again.
		mLoadingFailureContainer.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showProgressView(false);
				loadTagFromNet();
			}
		});
	}

	private void loadTagDelay() {
		// Starts column loading 300 ms after the view is built, behind a progress view.
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				showProgressView(false);
				loadTagFromDB();
			}
		}, 300);
	}

	/**
	 * Cached columns only fill tag_list and do not build pages here. A parse error leaves tag_list
	 * unchanged, and the network fetch always follows.
	 */
	private void loadTagFromDB() {
		String url = BaseUtil.getUrl("licai_column.php", null);
		DBListBean bean = BaseUtil.find(fdb, DBListBean.class, url);
		if (bean != null) {
			try {
				tag_list = JsonUtil.getTagBeanList(bean.getData());
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		loadTagFromNet();
	}

	private void loadTagFromNet() {
		final String url = BaseUtil.getUrl("licai_column.php", null);
		StringRequest request = new StringRequest(url,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						// A non-empty response is cached under its URL and builds the pages; an
						// empty one shows the no-data view.
						showContentView(true);
						if (!BaseUtil.isEmpty(response)) {
							BaseUtil.save(fdb, DBListBean.class, response, url);
							tag_list = JsonUtil.getTagBeanList(response);
							setTagToView(tag_list);
						} else {
							showNoDataView(true);
						}

					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError arg0) {
						// Returns early if the fragment is no longer attached, since getResources
						// needs an activity.
						if (getActivity() == null) {
							return;
						}
						if (!BaseUtil.isConnected()) {
							showToast(getResources().getString(
									com.zenbefen.base.library.R.string.no_connection));
						} else {
							showToast(getResources().getString(
									com.zenbefen.base.library.R.string.error_connection));
						}
						// Falls back to the columns read from the cache, if any; otherwise the
						// tappable failure container appears.
						if (tag_list.size() > 0) {
							setTagToView(tag_list);
						} else {
							showLoadingFailureContainer(true);
						}
					}
				});
		// Tagging with this fragment lets onDestroy cancel all of its requests in one call.
		request.setTag(this);
		queue.add(request);
	}

	/**
	 * Shows cached items at once, with their saved time and a refresh indicator, while the network
	 * request runs; without a cache, the spinner layout is shown instead. The network load always
	 * follows.
	 */
	private void loadDataListFromDB(String id) {
		String url = BaseUtil.getUrl("licai.php?column_id=" + id, null);
		// The mapping is stored first because the layout lookups below and showListData go through
		// url_idMap.
		url_idMap.put(url, id);
		final LinearLayout mFailureLayout = mFailureLayoutMap.get(url_idMap.get(url));
		final LinearLayout mRequestLayout = mRequestLayoutMap.get(url_idMap.get(url));
		DBListBean bean = BaseUtil.find(fdb, DBListBean.class, url);
		if (bean != null) {
			showListData(url, bean.getData(), bean.getSave_time(), true, id);
			isFromDBByUrlMap.put(url, true);
			// The offset is 60 dp in pixels, e.g. a density of 3 gives 180.
			mXListViewMap.get(id).showRefreshProgress((int) (60 * Variable.DESITY));
			mFailureLayout.setVisibility(View.GONE);
			mRequestLayout.setVisibility(View.GONE);
		} else {
			mFailureLayout.setVisibility(View.GONE);
			mRequestLayout.setVisibility(View.VISIBLE);
			isFromDBByUrlMap.put(url, false);
		}
		loadDataListFromNet(id);
	}

	/**
	 * Reloads a column's first page. On success the response is cached and shown with the current
	 * time in milliseconds as its refresh time, replacing the adapter.
	 */
	private void loadDataListFromNet(final String id) {
		final String loadDataUrl = BaseUtil.getUrl("licai.php?column_id=" + id, null);
		url_idMap.put(loadDataUrl, id);
		StringRequest request = new StringRequest(loadDataUrl,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						if (!BaseUtil.isEmpty(response)) {
							BaseUtil.save(fdb, DBListBean.class, response, loadDataUrl);
							showListData(loadDataUrl, response,
									System.currentTimeMillis() + "", false, id);
						} else {
							showNoDataView(true);

						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError arg0) {
						if (getActivity() != null) {
							if (!BaseUtil.isConnected()) {
								showToast(getResources().getString(
										com.zenbefen.base.library.R.string.no_connection));
							} else {
								showToast(getResources().getString(
										com.zenbefen.base.library.R.string.error_connection));
							}
							// Stops both list indicators so a failed refresh or retry does not
							// leave them spinning.
							XListView mListView = mXListViewMap.get(url_idMap.get(loadDataUrl));
							mListView.stopRefresh();
							mListView.stopLoadMore();
							// The failure layout replaces the spinner only when no cached items
							// were shown for this URL.
							if (!isFromDBByUrlMap.get(loadDataUrl)) {
								final LinearLayout mFailureLayout = mFailureLayoutMap.get(url_idMap.get(loadDataUrl));
								final LinearLayout mRequestLayout = mRequestLayoutMap.get(url_idMap.get(loadDataUrl));
								mRequestLayout.setVisibility(View.GONE);
								mFailureLayout.setVisibility(View.VISIBLE);
								// Tapping the failure layout shows the spinner again and retries
								// the same column from the network only.
								mFailureLayout
										.setOnClickListener(new View.OnClickListener() {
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

	/**
	 * The offset is the column's current item count, e.g. 20 shown items request offset=20. It
	 * needs adapterMap to already hold this column.
	 */
	private void loadMoreListData(final String id) {
		final String loadMoreUrl = BaseUtil.getUrl("licai.php?column_id=" + id
				+ "&offset=" + adapterMap.get(id).getCount(), null);
		url_idMap.put(loadMoreUrl, id);
		StringRequest request = new StringRequest(loadMoreUrl,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						if (!BaseUtil.isEmpty(response)) {
							// Appended pages are not written to the cache, unlike first pages.
							addMoreListData(loadMoreUrl, response);
						} else {
							showNoDataView(true);
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError arg0) {
						if (getActivity() != null) {
							if (!BaseUtil.isConnected()) {
								showToast(getResources().getString(
										com.zenbefen.base.library.R.string.no_connection));
							} else {
								showToast(getResources().getString(
										com.zenbefen.base.library.R.string.error_connection));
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
	 * Publishes a non-empty column list in ColumnTool under "news", then rebuilds every page. Each
	 * page gets its list, spinner layout and failure layout stored by column id.
	 */
	private void setTagToView(ArrayList<TagBean> tag_list) {
		if(tag_list !=null && tag_list.size() >0) {
			if(ColumnTool.mColumnTagMap == null) {
				ColumnTool.mColumnTagMap = new HashMap<>();
			}
			ColumnTool.mColumnTagMap.put("news", tag_list);
		}
		showContentView(true);
		mViews.clear();
		tag_list2.clear();
		// Cleared and refilled in place, because the new NavigationAdapter and page-position
		// lookups read tag_list2.
		tag_list2.addAll(tag_list);
		NavigationAdapter tag_adapter = new NavigationAdapter(mContext,tag_list2);
		mTagViewPager.setTagAdapter(tag_adapter);
		
		for (int i = 0, l = tag_list2.size(); i < l; i++) {
			TagBean bean = tag_list2.get(i);
			String id = bean.getId();
			View view = mInflater.inflate(R.layout.newstag_viewpager_layout,
					null);
			XListView mListView = (XListView) view.findViewById(R.id.tag_listView);
			LinearLayout mRequestLayout = (LinearLayout) view.findViewById(R.id.request_layout);
			LinearLayout mFailureLayout = (LinearLayout) view.findViewById(R.id.loading_failure_layout);
			this.mListView = mListView;
			// Every list shares this fragment as listener, and the field ends up pointing at the
			// last page's list.
			this.mListView.setXListViewListener(this);
			this.mListView.setOnScrollListener(listener);
			mXListViewMap.put(id, mListView);
			mRequestLayoutMap.put(id, mRequestLayout);
			mFailureLayoutMap.put(id, mFailureLayout);
			mViews.add(view);
		}
		
		NewsViewPagerAdapter adapter = new NewsViewPagerAdapter(mViews);
		mTagViewPager.setViewPagerAdapter(adapter);
		// Selects page mCIndex before loading, so that page change can drive later loads.
		mTagViewPager.mViewPager.setCurrentItem(mCIndex);
		if (tag_list2.isEmpty()) {
			showNoDataView(true);
			return;
		}
		// Only the first column is loaded here; the others load on their first page change.
		TagBean bean = tag_list2.get(0);
		id = bean.getId();
		loadDataListFromDB(bean.getId());
	}

	/**
	 * Parses the response. If it has top items, it builds a header for column id by swapping
	 * this.id, since createHeaderViews reads the field, and the finally block restores it even if
	 * building throws. Otherwise any old header is removed. A new CardAdapter replaces the list
	 * content each time.
	 */
	private void showListData(String url, String data, String refresh_time,
			boolean isFromDB, String id) {
		XListView mListView = mXListViewMap.get(url_idMap.get(url));
		LinearLayout mRequestLayout = mRequestLayoutMap.get(url_idMap.get(url));
		try {
			HeadLinesBean bean = JsonUtil.getHeadLines(fdb, data);
			if(bean.getTopList() != null && bean.getTopList().size() > 0) {
				String currentId = this.id;
				this.id = id;
				try {
					createHeaderViews(bean.getTopList());
				} finally {
					this.id = currentId;
				}
			}else {
				if(mHeaderViewsMap.containsKey(id)) {
					mListView.removeHeaderView(mHeaderViewsMap.get(id));
				}
			}
			ArrayList<NewsBean> data_list = bean.getList();
			CardAdapter adapter = new CardAdapter(fdb,mContext);
			adapter.setList(data_list);
			mListView.setAdapter(adapter);
			adapterMap.put(url_idMap.get(url), adapter);
			mListView.setRefreshTime(refresh_time);
			mListView.stopRefresh();
			mRequestLayout.setVisibility(View.GONE);
			if(bean.getTopList() != null && bean.getTopList().size() > 0) {
				if ((bean.getTopList().size() + data_list.size()) < 1) {
					mListView.setPullLoadEnable(false);
				}
			}else {
				// With no items, pull-to-load-more is turned off for this column.
				if ((data_list.size()) < 1) {
					mListView.setPullLoadEnable(false);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Appends a parsed page to the column's existing adapter. An empty page turns off further
	 * load-more.
	 */
	private void addMoreListData(String url, String data) {
		XListView mListView = mXListViewMap.get(url_idMap.get(url));
		try {
			HeadLinesBean bean = JsonUtil.getHeadLines(fdb, data);
			ArrayList<NewsBean> more_data_list = bean.getList();
			CardAdapter adapter = (CardAdapter) adapterMap
					.get(url_idMap.get(url));
			adapter.addMoreData(more_data_list);
			mListView.stopLoadMore();
			if (more_data_list.size() < 1) {
				mListView.setPullLoadEnable(false);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Rewires the selected column's list, sets mCanL2R only on the first page, and queues a first
	 * load 200 ms later for a column that has no adapter yet.
	 */
	@Override
	public void onPageChangeListener(int position) {
		TagBean bean = tag_list2.get(position);
		id = bean.getId() + "";
		
		mListView = mXListViewMap.get(id);
		mListView.setXListViewListener(this);
		mListView.setOnScrollListener(listener);

		if(position==0) {
			mCanL2R = true;
		}else {
			mCanL2R = false;
		}
		if(adapterMap.get(id) == null) {
			// The column id travels as the message object and is read back in mLoadDataHandler.
			Message msg = new Message();
			msg.obj = id;
			mLoadDataHandler.sendMessageDelayed(msg, 200);
		}
	}
	
	@Override
	public void onRefresh() {
		// Refresh re-fetches the current column's first page from the network after 300 ms,
		// skipping the cache.
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				loadDataListFromNet(id);
			}
		}, 300);
	}

	@Override
	public void onLoadMore() {
		// Load-more fetches the next page of the current column after the same 300 ms delay.
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				loadMoreListData(id);
			}
		}, 300);

	}
	
	/**
	 * Turns a delayed page-change message into a cache-then-network load for the column id it
	 * carries.
	 */
	private Handler mLoadDataHandler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			loadDataListFromDB((String) msg.obj);
		}
	};
	
	/**
	 * Builds one carousel page per top item, each image opening its item through GotoUtil on
	 * click. It then replaces this column's previous header. The caller must have set the id field
	 * to the target column.
	 */
	private void createHeaderViews(ArrayList<NewsBean> data_list) {

		List<View> mPicViews = new ArrayList<View>();
		// Splits the screen width, less 16 dp, evenly over the items, e.g. a width of 1080 at
		// density 3 with 4 items gives (1080 - 48) / 4 = 258 px.
		lp2 = new LinearLayout.LayoutParams((Variable.WIDTH - (int) (16*Variable.DESITY))/data_list.size(),(int) (2* Variable.DESITY));
		lp2.leftMargin = (int) (8* Variable.DESITY);
		lp2.rightMargin = (int) (8* Variable.DESITY);
		for (int i = 0, l = data_list.size(); i < l; i++) {
			View view = mInflater.inflate(R.layout.news_header_item_layout,null);
			ImageView imageView = (ImageView) view.findViewById(R.id.header_img);
			NewsBean bean = data_list.get(i);
			// Requests each image at screen width and 0.56 of it, matching the carousel size in
			// lp.
			loader.displayImage(BaseUtil.getImageUrlByWidthHeight(bean.getImgUrl(),Variable.WIDTH, (int) (Variable.WIDTH*0.56)), imageView,header_options);
			mPicViews.add(view);
			imageView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					ModuleBean moduleBean = new ModuleBean();
					moduleBean.setId(bean.getId());
					moduleBean.setModule_id(bean.getModule_id());
					moduleBean.setOutlink(bean.getOutlink());
					moduleBean.setTitle(bean.getTitle());
					GotoUtil.goWhich(mContext, moduleBean);
				}
			});
		}
		// replace any previous header of this column
		if(mHeaderViewsMap.containsKey(id)) {
			mXListViewMap.get(id).removeHeaderView(mHeaderViewsMap.get(id));
		}
		final View mHeaderView = (View) mInflater.inflate(R.layout.news_header_layout, null);
		final ChildViewPager mPicViewPager = (ChildViewPager) mHeaderView.findViewById(R.id.imgViewPager);
		mPicViewPager.setLayoutParams(lp);
		final TextView view = (TextView) mHeaderView.findViewById(com.zenbefen.base.library.R.id.title);
		final TextView mCursorTextView = (TextView) mHeaderView.findViewById(R.id.cursor_point);
		// The header goes on the list of column id and is remembered so a later load can remove
		// it.
		mXListViewMap.get(id).addHeaderView(mHeaderView);
		
		mHeaderViewsMap.put(id, mHeaderView);
		IndexPagerAdapter mIndexPagerAdapter = new IndexPagerAdapter(mPicViews);
		mIndexPagerAdaptermap.put(id, mIndexPagerAdapter);
		mPicViewPager.setAdapter(mIndexPagerAdapter);
		mPicViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				// Redraws the dot row whenever the carousel settles on a page.
				scrollPoint(position,mPicViews.size(),mCursorTextView);
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {

			}

			@Override
			public void onPageScrollStateChanged(int arg0) {

			}
		});
		// Draws the initial dot row with the first dot highlighted after 100 ms.
		new Handler().postDelayed(new Runnable() {

			@Override
			public void run() {
				scrollPoint(0,mPicViews.size(),mCursorTextView);
			}
		}, 100);
	}

	/**
	 * Builds one dot per picture as HTML font tags, colouring only new_position differently, e.g.
	 * 3 pictures at position 1 give white, highlighted, white.
	 */
	private void scrollPoint(int new_position,int picSize,TextView mCursorTextView) {
		StringBuilder builder = new StringBuilder();
		for (int i = 0; i < picSize; i++) {
			builder.append("<font color='"+ (new_position==i ? "#2f8dd4" : "#ffffff") + "'>● "+ "</font>");
		}
		mCursorTextView.setText(Html.fromHtml(builder.toString()));
	}

	/**
	 * Pending posts and tagged requests are cancelled before the maps are nulled, so queued loads
	 * and Volley callbacks do not run against them.
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		handler.removeCallbacksAndMessages(null);
		mLoadDataHandler.removeCallbacksAndMessages(null);
		queue.cancelAll(this);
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

	@Override
	public void setMenuVisibility(boolean menuVisible) {
		super.setMenuVisibility(menuVisible);
		if(getView()!=null) {
			getView().setVisibility(menuVisible ? View.VISIBLE : View.GONE);
		}
	}

	public static boolean hasTitle = false;
}
