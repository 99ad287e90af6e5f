/*
 * Shows food columns as swipeable tabs, each with its own pull-to-refresh list and an optional
 * image carousel header. The tag list is read from the local database cache first and then
 * requested from the network. A successful response rebuilds one page per tag, and the tag is the
 * key that stores that page's list, spinner and failure layouts in maps. Only the first tab loads
 * at once. Other tabs load when first swiped to, also cache first and then network, while the id
 * field tracks the visible tab for refresh and load-more. Request callbacks use url_idMap to turn
 * their URL back into a tag id and find their views.
 */
package com.zenbefen.android.main.food;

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

public class FoodFragment extends BaseFragment implements XListView.IXListViewListener,
		TagViewPagerLayout4.OnViewPagerScrollListener {

	public static boolean hasTitle = false;
	private TagViewPagerLayout4 mTagViewPager;
	private XListView mListView;
	private LayoutInflater mInflater;
	private LinearLayout.LayoutParams lp2;
	/**
	 * Carousel size, shared by every header pager: full screen width by 56% of it, so a 1080px
	 * width gives 1080 x 604.
	 */
	private RelativeLayout.LayoutParams lp;
	private PauseOnScrollListener listener;// touch事件listener
	private List<View> mViews = new ArrayList<View>();// ViewPager里面的view

	private ArrayList<TagBean> tag_list = new ArrayList<TagBean>();// 标签列表
	/**
	 * Copy of the tags the pager was built from; page positions in onPageChangeListener index into
	 * this list.
	 */
	private ArrayList<TagBean> tag_list2 = new ArrayList<TagBean>();// 标签列表
	/**
	 * Per-tab views and state keyed by tag id, except url_idMap and isFromDBByUrlMap, which are
	 * keyed by request URL.
	 */
	private Map<String, XListView> mXListViewMap = new HashMap<String, XListView>();
	private Map<String, LinearLayout> mRequestLayoutMap = new HashMap<String, LinearLayout>();
	private Map<String, LinearLayout> mFailureLayoutMap = new HashMap<String, LinearLayout>();
	private Map<String, String> url_idMap = new HashMap<String, String>();
	private Map<String, BaseAdapter> adapterMap = new HashMap<String, BaseAdapter>();
	private Map<String, View> mHeaderViewsMap = new HashMap<String, View>();
	private Map<String, Boolean> isFromDBByUrlMap = new HashMap<String, Boolean>();
	private Map<String, IndexPagerAdapter> mIndexPagerAdaptermap = new HashMap<String, IndexPagerAdapter>();

	/**
	 * Tag id of the tab whose list onRefresh and onLoadMore act on and for which createHeaderViews
	 * builds a header.
	 */
	private String id;
	/**
	 * Runs the delayed tag load, refresh and load-more tasks; its queue is cleared in onDestroy.
	 */
	private Handler handler = new Handler();
	

	/**
	 * The same placeholder is used while loading, for an empty URL and on failure; RGB_565 stores
	 * 2 bytes per pixel instead of 4 for ARGB_8888.
	 */
	private DisplayImageOptions header_options = new DisplayImageOptions.Builder()
			.showStubImage(R.drawable.default_pic_580x330)
			.showImageForEmptyUri(R.drawable.default_pic_580x330)
			.showImageOnFail(R.drawable.default_pic_580x330)
			.cacheInMemory(true).cacheOnDisc(true)
			.imageScaleType(ImageScaleType.EXACTLY)
			.bitmapConfig(Bitmap.Config.RGB_565).build();

	public FoodFragment() {
		super();
	}
	public FoodFragment(String uniqueId) {
		super(uniqueId);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return super.onCreateView(inflater, container, savedInstanceState);
	}

	/**
	 * Order matters: initDate creates the scroll listener and initView finds the tag pager, and
	 * setTagToView later uses both once the delayed tag load completes.
	 */
	@Override
	public View getContentView(LayoutInflater inflater) {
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
		actionBar.setBackgroundResource(R.color.actionbar_color);
		actionBar.setActionView(R.drawable.back_selector);
		actionBar.setTitle(mTitle);
		actionBar.setTitleTextSize(20);
		actionBar.setTitleColor(Color.parseColor(getString(R.color.main_color)));// title字体色
		actionBar.setDividerColor(Color.parseColor(getString(R.color.divider_color)));
	}
	
	/**
	 * ACTION_ID is the back icon set in initActionBar, so tapping it leaves this screen.
	 */
	@Override
	public void onMenuClick(int mid,View v) {
		switch (mid) {
		case HogeActionBar.ACTION_ID:
			((BaseActivity) mContext).goBack();
			break;
		}
	}

	/**
	 * Universal Image Loader listener that keeps loading images during slow scrolls but pauses
	 * them during flings.
	 */
	private void initDate() {
		listener = new PauseOnScrollListener(loader, false, true);
	}

	private void initView() {
		// The DESITY * 0 term removes no margin, so the width is the full screen width.
		lp = new RelativeLayout.LayoutParams(
				(int) (Variable.WIDTH - Variable.DESITY * 0),
				(int) ((Variable.WIDTH - Variable.DESITY * 0) * 0.56));
		mTagViewPager = (TagViewPagerLayout4) mParentView
				.findViewById(R.id.tagViewPager);
		mTagViewPager.setOnViewPagerScrollListener(this);

	}

	/**
	 * Retrying from the whole-screen failure view asks the network again and skips the database
	 * step.
	 */
	private void setListener() {
		// ---------- listView 显示失败,触屏重新加载
		mLoadingFailureContainer.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				showProgressView(false);// 显示进度条
				loadTagFromNet();
			}
		});
	}
	/**
	 * Shows the progress view after 300ms and then starts the cache-then-network tag load.
	 */
	private void loadTagDelay() {
		handler.postDelayed(new Runnable() {
			public void run() {
				showProgressView(false);// 1,显示进度条
				loadTagFromDB();// 2,读取数据库数据
			}
		}, 300);
	}
	/**
	 * Cached tags only fill tag_list and are not shown here; they are displayed only if the
	 * following network request fails. A parse error leaves tag_list as it was.
	 */
	private void loadTagFromDB() {
		String url = BaseUtil.getUrl("food_column.php", null);
		DBListBean dbListBean = BaseUtil.find(fdb, DBListBean.class, url);
		if (dbListBean != null) {
			try {
				tag_list = JsonUtil.getTagBeanList(dbListBean.getData());
				
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		loadTagFromNet();
	}

	/**
	 * On success the JSON is cached under the request URL and the tabs are rebuilt; an empty body
	 * shows the no-data view. On error a toast tells offline from server error, then cached tags
	 * are shown if any, else the failure view.
	 */
	private void loadTagFromNet() {
		final String url = BaseUtil.getUrl("food_column.php", null);
		StringRequest jsonObjectRequest = new StringRequest(url, new Response.Listener<String>() {
					@Override
					public void onResponse(String json) {
						showContentView(true);
						if (!BaseUtil.isEmpty(json)) {
							BaseUtil.save(fdb, DBListBean.class, json, url);
							tag_list = JsonUtil.getTagBeanList(json);
							setTagToView(tag_list);
						} else {
							showNoDataView(true);
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError arg0) {
						if (!BaseUtil.isConnected()) {
							showToast(getResources().getString(
									com.zenbefen.base.library.R.string.no_connection));
						} else {
							showToast(getResources().getString(
									com.zenbefen.base.library.R.string.error_connection));
						}
						if (tag_list.size() > 0) {// 本地有数据显示
							setTagToView(tag_list);
						} else {
							showLoadingFailureContainer(true);
						}
					}
				});
		// Tagging with the fragment lets onDestroy cancel all its pending requests with
		// queue.cancelAll(this).
		jsonObjectRequest.setTag(this);
		queue.add(jsonObjectRequest);
	}
	/**
	 * Needs setTagToView to have filled the layout maps for this id. Cached data is shown right
	 * away and marked as from the database, so a later network error keeps it instead of showing
	 * the failure layout; the network request is always sent afterwards.
	 */
	private void loadDataListFromDB(final String id) {
		String url = BaseUtil.getUrl("food.php?column_id="
				+ id, null);
		url_idMap.put(url, id);
		LinearLayout mFailureLayout = mFailureLayoutMap.get(url_idMap.get(url));
		LinearLayout mRequestLayout = mRequestLayoutMap.get(url_idMap
				.get(url));
		DBListBean dbListBean = BaseUtil.find(fdb,DBListBean.class, url);
		if (dbListBean != null) {
			showListData(url, dbListBean.getData(),
					dbListBean.getSave_time(), true, id);
			isFromDBByUrlMap.put(url, true);
			// Shows the refresh header 60dp tall, for example 180px at density 3, while fresh data
			// loads over the cached list.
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
	 * A non-empty response is cached and replaces the tab's list, with the current time as its
	 * refresh time; an empty one only stops the refresh and hides the spinner.
	 */
	private void loadDataListFromNet(final String id) {
		final String loadDataUrl = BaseUtil.getUrl("food.php?column_id="
				+ id, null);
		url_idMap.put(loadDataUrl, id);
		StringRequest jsonObjectRequest = new StringRequest(
				loadDataUrl, new Response.Listener<String>() {
					@Override
					public void onResponse(String json) {
						if (!BaseUtil.isEmpty(json)) {
							BaseUtil.save(fdb, DBListBean.class, json, loadDataUrl);
							showListData(loadDataUrl, json,
									System.currentTimeMillis() + "", false, id);
						} else {
							mXListViewMap.get(id).stopRefresh();
							mRequestLayoutMap.get(id).setVisibility(View.GONE);
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError arg0) {
						// A detached fragment cannot resolve resources, so the callback stops here
						// if the request finishes after the fragment leaves its activity.
						if (getActivity() == null)
							return;
						if (!BaseUtil.isConnected()) {
							showToast(getResources().getString(
									com.zenbefen.base.library.R.string.no_connection));
						} else {
							showToast(getResources().getString(
									com.zenbefen.base.library.R.string.error_connection));
						}
						final XListView mListView = mXListViewMap.get(url_idMap.get(loadDataUrl));
						mListView.stopRefresh();
						mListView.stopLoadMore();
						// The failure layout is shown only when no cached data was displayed;
						// tapping it shows the spinner again and retries only the network request.
						if (!isFromDBByUrlMap.get(loadDataUrl)) {
							final LinearLayout mFailureLayout = mFailureLayoutMap
									.get(url_idMap.get(loadDataUrl));
							final LinearLayout mRequestLayout = mRequestLayoutMap
									.get(url_idMap.get(loadDataUrl));
							mRequestLayout.setVisibility(View.GONE);
							mFailureLayout.setVisibility(View.VISIBLE);
							mFailureLayout
									.setOnClickListener(new View.OnClickListener() {
										@Override
										public void onClick(View v) {
											mRequestLayout
													.setVisibility(View.VISIBLE);
											mFailureLayout
													.setVisibility(View.GONE);
											loadDataListFromNet(url_idMap
													.get(loadDataUrl));
										}
									});
						}
					}
				});
		jsonObjectRequest.setTag(this);
		queue.add(jsonObjectRequest);
	}

	/**
	 * The offset is the number of items already in the tab's adapter, for example offset=20 after
	 * 20 items, so showListData must have stored an adapter for this id first.
	 */
	private void loadMoreListData(final String id) {
		final String loadMoreUrl = BaseUtil.getUrl(
				"food.php?column_id=" + id
						+ "&offset=" + adapterMap.get(id).getCount(), null);
		url_idMap.put(loadMoreUrl, id);
		StringRequest jsonObjectRequest = new StringRequest(
				loadMoreUrl, new Response.Listener<String>() {
					@Override
					public void onResponse(String json) {
						// An empty page means nothing is left, so pull-to-load is turned off for
						// this tab.
						if (!BaseUtil.isEmpty(json)) {
							addMoreListData(loadMoreUrl, json);
						} else {
							XListView mListView = mXListViewMap.get(id);
							mListView.stopLoadMore();
							mListView.setPullLoadEnable(false);
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError arg0) {
						if (getActivity() == null)
							return;
						if (!BaseUtil.isConnected()) {
							showToast(getResources().getString(
									com.zenbefen.base.library.R.string.no_connection));
						} else {
							showToast(getResources().getString(
									com.zenbefen.base.library.R.string.error_connection));
						}
						final XListView mListView = mXListViewMap.get(url_idMap.get(loadMoreUrl));
						mListView.stopLoadMore();
					}
				});
		jsonObjectRequest.setTag(this);
		queue.add(jsonObjectRequest);
	}
	/**
	 * Publishes the tags to ColumnTool under the "news" key, then builds one page per tag and
	 * records its list, spinner and failure layouts by tag id. Only the first tag's data is
	 * requested here; the others wait for onPageChangeListener.
	 */
	private void setTagToView(ArrayList<TagBean> tag_list) {
		if (tag_list != null && tag_list.size() > 0) {
			if (ColumnTool.mColumnTagMap == null) {
				ColumnTool.mColumnTagMap = new HashMap<>();
			}
			ColumnTool.mColumnTagMap.put("news", tag_list);
		}
		showContentView(true);
		mViews.clear();
		tag_list2.clear();
		if (tag_list != null) {
			tag_list2.addAll(tag_list);
		}
		NavigationAdapter tag_adapter = new NavigationAdapter(mContext,
				tag_list2);
		mTagViewPager.setTagAdapter(tag_adapter);
		int l = tag_list2.size();
		for (int i = 0; i < l; i++) {
			TagBean bean = tag_list2.get(i);
			String id = bean.getId();
			View view = mInflater.inflate(R.layout.newstag_viewpager_layout,
					null);
			XListView mListView = (XListView) view
					.findViewById(R.id.tag_listView);
			LinearLayout mRequestLayout = (LinearLayout) view
					.findViewById(R.id.request_layout);
			LinearLayout mFailureLayout = (LinearLayout) view
					.findViewById(R.id.loading_failure_layout);
			// Each new list gets this fragment as refresh listener and the image-pausing scroll
			// listener; the mListView field ends up as the last page's list.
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
		if (tag_list2.size() == 0) {
			showNoDataView(true);
			return;
		}
		// Sets the current id to the first tag so refresh and load-more act on the first tab.
		TagBean bean = tag_list2.get(0);
		id = bean.getId();
		loadDataListFromDB(bean.getId());// 立即加载第一个界面
	}

	/**
	 * Rebuilds a tab's list from JSON, whether it comes from the cache or the network. Each call
	 * installs a new CardAdapter, so later load-more offsets count from this first page.
	 */
	private void showListData(String url, String json, String save_time,
			boolean isFromDB, String id) {
		final XListView mListView = mXListViewMap.get(url_idMap.get(url));
		LinearLayout mRequestLayout = mRequestLayoutMap.get(url_idMap
				.get(url));
		try {
			HeadLinesBean headLinesBean = JsonUtil.getHeadLines(fdb, json);
			if (headLinesBean.getTopList() != null
					&& headLinesBean.getTopList().size() > 0) {
				// createHeaderViews works on the field id, so it is briefly set to the requested
				// tab; the finally block restores the visible tab even if building the header
				// throws.
				String visibleId = this.id;
				this.id = id;
				try {
					// The header is added before setAdapter below, the order older ListView
					// versions need for header views.
					createHeaderViews(headLinesBean.getTopList());
				} finally {
					this.id = visibleId;
				}
			} else {
				// With no top items, any carousel left from an earlier load of this tab is
				// removed.
				if (mHeaderViewsMap.containsKey(id)) {
					mListView.removeHeaderView(mHeaderViewsMap.get(id));
				}
			}
			ArrayList<NewsBean> data_list = headLinesBean.getList();
			CardAdapter adapter = new CardAdapter(fdb,mContext);
			adapter.setList(data_list);
			mListView.setAdapter(adapter);
			adapterMap.put(url_idMap.get(url), adapter);
			mListView.setRefreshTime(save_time);
			mListView.stopRefresh();
			mRequestLayout.setVisibility(View.GONE);
			if (headLinesBean.getTopList() != null
					&& headLinesBean.getTopList().size() > 0) {
				if (headLinesBean.getTopList().size() + data_list.size() < 1) {
					mListView.setPullLoadEnable(false);
				}
			} else {
				if (data_list.size() < 1) {
					mListView.setPullLoadEnable(false);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			mListView.stopRefresh();
			mRequestLayout.setVisibility(View.GONE);
			if (getActivity() != null) {
				showToast(getResources().getString(
						com.zenbefen.base.library.R.string.error_connection));
			}
		}
	}
	/**
	 * Appends a further page to the tab's existing CardAdapter; an empty page disables
	 * pull-to-load, and any error still ends the load-more state.
	 */
	private void addMoreListData(String url, String json) {
		final XListView mListView = mXListViewMap.get(url_idMap.get(url));
		try {
			HeadLinesBean headLinesBean = JsonUtil.getHeadLines(fdb, json);
			ArrayList<NewsBean> more_data_list = headLinesBean.getList();
			CardAdapter adapter = (CardAdapter) adapterMap.get(url_idMap.get(url));
			adapter.addMoreData(more_data_list);
			mListView.stopLoadMore();
			if (more_data_list.size() < 1) {
				mListView.setPullLoadEnable(false);
			}
		} catch (Exception e) {
			e.printStackTrace();
			mListView.stopLoadMore();
		}

	}

	/**
	 * Makes the selected tab current and points the refresh and scroll listeners at its list.
	 * mCanL2R is set only on the first tab. A tab with no adapter yet loads 200ms later through
	 * mLoadDataHandler, so swiping back to a loaded tab does not request it again.
	 */
	@Override
	public void onPageChangeListener(int position) {
		TagBean bean = tag_list2.get(position);
		id = bean.getId() + "";
		mListView = mXListViewMap.get(id);
		mListView.setXListViewListener(this);
		mListView.setOnScrollListener(listener);
		if (position == 0) {//第一个TAG
			mCanL2R = true;
		} else {
			mCanL2R = false;
		}
		if (adapterMap.get(id) == null) {
			Message msg = new Message();
			msg.obj = id;
			mLoadDataHandler.sendMessageDelayed(msg, 200);
		}
	}
	/**
	 * Each message carries a tag id in obj and starts that tab's cache-then-network load.
	 */
	private Handler mLoadDataHandler = new Handler() {
		public void handleMessage(Message msg) {
			loadDataListFromDB((String) msg.obj);
		};

	};

	/**
	 * The id is read when the task runs 300ms later, so it refreshes whichever tab is visible at
	 * that moment.
	 */
	@Override
	public void onRefresh() {
		handler.postDelayed(new Runnable() {
			public void run() {
				loadDataListFromNet(id);// 300ms后刷新数据
			}
		}, 300);
	}

	@Override
	public void onLoadMore() {
		handler.postDelayed(new Runnable() {
			public void run() {
				loadMoreListData(id);// 300ms后加载更多数据
			}
		}, 300);
	}

	/**
	 * Builds one carousel page per top item, each opening its item through GotoUtil on tap, and
	 * replaces any header this tab already had. The dot indicator is updated on each page change.
	 */
	private void createHeaderViews(ArrayList<NewsBean> data_list) {
		final List<View> mPicViews = new ArrayList<View>();
		lp2 = new LinearLayout.LayoutParams(
				(Variable.WIDTH - (int) (16 * Variable.DESITY))
						/ data_list.size(), (int) (2 * Variable.DESITY));
		lp2.leftMargin = (int) (8 * Variable.DESITY);
		lp2.rightMargin = (int) (8 * Variable.DESITY);
		int l = data_list.size();
		for (int i = 0; i < l; i++) {
			View view = mInflater.inflate(R.layout.news_header_item_layout,
					null);
			final ImageView imageView = (ImageView) view
					.findViewById(R.id.header_img);
			final NewsBean bean = data_list.get(i);
			// The image is requested at the carousel's own size, screen width by 56% of it,
			// matching lp.
			loader.displayImage(
					BaseUtil.getImageUrlByWidthHeight(bean.getImgUrl(),
							Variable.WIDTH, (int) (Variable.WIDTH * 0.56)),
					imageView, header_options);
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
		// A tab keeps only one carousel: the previous header for this id is removed before the new
		// one is added and stored.
		if (mHeaderViewsMap.containsKey(id)) {
			mXListViewMap.get(id).removeHeaderView(mHeaderViewsMap.get(id));
		}
		View mHeaderView = mInflater
				.inflate(R.layout.news_header_layout, null);
		ChildViewPager mPicViewPager = (ChildViewPager) mHeaderView
				.findViewById(R.id.imgViewPager);
		mPicViewPager.setLayoutParams(lp);
		TextView titleView = (TextView) mHeaderView.findViewById(com.zenbefen.base.library.R.id.title);
		final TextView mCursorTextView = (TextView) mHeaderView
				.findViewById(R.id.cursor_point);
		mXListViewMap.get(id).addHeaderView(mHeaderView);
		mHeaderViewsMap.put(id, mHeaderView);
		IndexPagerAdapter mIndexPagerAdapter = new IndexPagerAdapter(mPicViews);
		mIndexPagerAdaptermap.put(id, mIndexPagerAdapter);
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
			public void onPageScrollStateChanged(int position) {
			}
		});
		
		// Draws the first dot row 100ms later with the first picture selected.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				scrollPoint(0, mPicViews.size(), mCursorTextView);
			}
		}, 100);
	}
	/**
	 * Builds one HTML dot per picture, blue for the selected one and white for the rest; for
	 * example 3 pictures at position 1 give white, blue, white.
	 */
	private void scrollPoint(int new_position, int picSize,
			TextView mCursorTextView) {
		StringBuilder sBuilder = new StringBuilder();
		for (int i = 0; i < picSize; i++) {
			sBuilder.append("<font color='"
					+ (new_position == i ? "#2f8dd4" : "#ffffff")
					+ "'>● </font>");
		}
		mCursorTextView.setText(Html.fromHtml(sBuilder.toString()));
	}

	/**
	 * Pending requests, delayed tasks and load messages are cancelled first, so no callback runs
	 * after the maps below are cleared.
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		queue.cancelAll(this);
		handler.removeCallbacksAndMessages(null);
		mLoadDataHandler.removeCallbacksAndMessages(null);
		// Collections are dropped on destroy, after pending requests and messages are cancelled.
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
	
	/**
	 * Hides the fragment's root view whenever its menu is not visible and shows it again when it
	 * is.
	 */
	@Override
	public void setMenuVisibility(boolean visible) {
		super.setMenuVisibility(visible);
		if(getView()!=null)
		{
			getView().setVisibility(visible?View.VISIBLE:View.GONE);
		}
	}

}
