/*
 * Shows two tabs of submitted tips: one with everyone's submissions and one with the user's own,
 * each a pull-to-refresh list inside a tag-driven view pager. Each tab index owns its own list,
 * loading layout and failure layout, held in maps keyed by that index. url_ids maps every request
 * URL back to its tab, so cached data, network responses and load-more results land in the right
 * page. Loading always shows any cached copy first, then fetches from the network, and caches
 * successful responses under the same URL. The own-submissions tab requires a user token; without
 * one, it shows a login prompt instead of sending any request.
 */
package com.zenbefen.android.main.submit;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RadioButton;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.zenbefen.android.base.BaseActivity;
import com.zenbefen.android.base.BaseFragment;
import com.zenbefen.android.base.actionbar.HogeActionBar;
import com.zenbefen.android.base.bean.DBListBean;
import com.zenbefen.android.base.bean.SubmitBean;
import com.zenbefen.android.base.util.BaseUtil;
import com.zenbefen.android.base.util.JsonUtil;
import com.zenbefen.android.base.variable.Variable;
import com.zenbefen.android.base.xlistview.XListView;
import com.zenbefen.android.main.user.ILoginCallBack;
import com.zenbefen.android.main.user.NewLoginActivity;
import com.zenbefen.android.main.user.NewVariable;
import com.zenbefen.android.main.util.Injection;
import com.zenbefen.android.widget.tab_viewpager.TagViewPagerLayout4;
import com.garriza.android.changzhou.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.PauseOnScrollListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

@SuppressLint("ValidFragment")
public class SubmitFragment extends BaseFragment implements TagViewPagerLayout4.OnViewPagerScrollListener, XListView.IXListViewListener {

	private LinearLayout mNullLayout, mLoginLayout;
	private Button mLoginBtn;
	private TagViewPagerLayout4 mTagViewPager;

	/**
	 * The order of this list fixes the tab indices used by every map below: index 0 is the public
	 * list and index 1 is the user's own list.
	 */
	private ArrayList<String> tagList = new ArrayList<String>(){{
		add("大家的报料");
		add("我的报料");
	}};

	private ArrayList<View> views = new ArrayList<View>();

	private Map<Integer, LinearLayout> requsetViews = new HashMap<Integer, LinearLayout>();
	private Map<Integer, LinearLayout> noDataView = new HashMap<Integer, LinearLayout>();
	private Map<Integer, XListView> xlistViews = new HashMap<Integer, XListView>();
	/**
	 * Filled on every load and load-more, so a response handler or setData2View can recover the
	 * tab index from nothing but the URL.
	 */
	private Map<String, Integer> url_ids = new HashMap<String, Integer>();
	private Map<Integer, SubmitListAdapter> adapterMap = new HashMap<Integer, SubmitListAdapter>();
	/**
	 * Keyed by URL and set to true when a cached list was shown before the network call; the error
	 * handler shows the retry layout only when this is false.
	 */
	private Map<String,Boolean> isFromDBByUrlMap = new HashMap<String, Boolean>();//用于标识页面是否是展示的缓存数据

	/**
	 * 当前view的listview,请求，LayoutView,requestId;
	 */
	private XListView mListView;
	/**
	 * Index of the selected tab; onRefresh, onLoadMore and onResume act on this tab.
	 */
	private int requestId = 0;

	private SubmitListAdapter baseAdapter;
	private DisplayImageOptions options;
	private PauseOnScrollListener listener;

	private final static int MENU_RIGHT = 1;
	public SubmitFragment(){
		super();
	}

	public SubmitFragment(String title){
		super(title);
	}

	@Override
	protected boolean isBelowActionBar() {
		return true;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Uses the same placeholder for stub, empty and failed images, caches in memory and on
		// disk, and decodes as RGB_565, which uses half the memory of ARGB_8888.
		options = new DisplayImageOptions.Builder()
		.showStubImage(R.drawable.default_pic)
		.showImageForEmptyUri(R.drawable.default_pic)
		.showImageOnFail(R.drawable.default_pic)
		.cacheInMemory(true)
		.cacheOnDisc(true)
		.imageScaleType(ImageScaleType.EXACTLY)
		.bitmapConfig(Bitmap.Config.RGB_565).build();
		// With these flags, image loading pauses during a fling but not during a normal touch
		// scroll.
		listener = new PauseOnScrollListener(loader, false, true);
	}
	@Override
	protected void initActionBar() {
		actionBar.setBackgroundResource(R.color.actionbar_color);
		actionBar.setActionView(R.drawable.back_selector);
		actionBar.setTitle(mTitle);
		actionBar.setTitleTextSize(20f);
		actionBar.setTitleColor(Color.parseColor(getString(R.color.main_color)));
		actionBar.setDividerColor(Color.parseColor(getString(R.color.divider_color)));
		actionBar.addMenu(MENU_RIGHT, R.drawable.submit_edit_selector);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mInflater = inflater;
		// Page to select once the tabs are built; defaults to 0 but needs an arguments bundle to
		// be set on the fragment.
		mCIndex = getArguments().getInt("index",0);
		return super.onCreateView(inflater, container, savedInstanceState);
	}

	@Override
	protected View getContentView(LayoutInflater inflater) {
		mParentView = inflater.inflate(R.layout.submit_list, null);
		Injection.init(this, mParentView);
		initBaseViews();
		initView();
		initNetWorkImageViewRequest();
		// Tab pages are built 500 ms after the content view is returned, not inline; until then
		// the tab maps are empty.
		new Handler(){
			public void handleMessage(Message msg) {
				setTag2View();
			}
		}.sendEmptyMessageDelayed(0, 500);
		return mParentView;
	}

	private void initView() {
		mTagViewPager = (TagViewPagerLayout4) mParentView.findViewById(R.id.tagViewPager);
		mTagViewPager.setOnViewPagerScrollListener(this);
	}

	@Override
	public void startActivity(Intent intent) {
		super.startActivity(intent);
		getActivity().overridePendingTransition(R.anim.slide_in_right,R.anim.slide_out_left);
	}

	@Override
	public void onResume() {
		super.onResume();
		// Only the own-submissions tab reloads on resume, which re-checks the token so a login
		// made in another screen replaces the login prompt with data.
		if(requestId == 1){
			loadDataFromDB(requestId);
		}
	}
	@Override
	public void onMenuClick(int mid, View v) {
		switch (mid) {
		// mContext must be a BaseActivity here or the cast fails.
		case HogeActionBar.ACTION_ID:
			((BaseActivity)mContext).goBack();
			break;
		case MENU_RIGHT:
			// Without a token, the compose screen is deferred: the callback stored in the shared
			// NewVariable.LOGIIN_CALLBACK closes the login activities, opens the compose screen
			// and then clears itself.
			if(!TextUtils.isEmpty(Variable.SETTING_USER_TOKEN)){
				Intent intent = new Intent(mContext,SubmitSendActivity.class);
				intent.putExtra("isFromMobileTv",false);
				startActivity(intent);
			}else {
				NewVariable.LOGIIN_CALLBACK = new ILoginCallBack() {

					@Override
					public void loginCallBack(Context context) {
						NewLoginActivity.clearLoginActivities();
						((Activity)context).overridePendingTransition(com.zenbefen.android.widget.umeng.R.anim.slide_in_left, com.zenbefen.android.widget.umeng.R.anim.slide_out_right);
						Intent intent = new Intent(mContext,SubmitSendActivity.class);
						intent.putExtra("isFromMobileTv",false);
						startActivity(intent);
						clearLoginCallBack();
					}
				};
				Intent intent = new Intent(mContext, NewLoginActivity.class);
				startActivity(intent);
			}
			break;

		default:
			break;
		}
	}

	/**
	 * Inflates one page per tag, registers each page's views under its index, and starts loading
	 * tab 0. It then installs the pager adapter and selects the requested page 200 ms later. Only
	 * page 0's list gets the refresh and scroll listeners here; other pages get them in
	 * onPageChangeListener.
	 */
	private void setTag2View(){
		mProgressContainer.setVisibility(View.GONE);
		mLoadingFailureContainer.setVisibility(View.GONE);
		views.clear();
		NavigationAdapter tagAdapter = new NavigationAdapter(tagList);
		mTagViewPager.setTagAdapter(tagAdapter);
		int tagCount = tagList.size();
		for(int i=0; i<tagCount; i++){
			View view = mInflater.inflate(R.layout.submit_viewpager_layout, null);
			XListView listView = (XListView) view.findViewById(R.id.tag_listView);
			LinearLayout requestLayout = (LinearLayout) view.findViewById(R.id.request_layout);
			LinearLayout noDataLayout = (LinearLayout) view.findViewById(R.id.loading_failure_layout);
			if(i == 0){
				mListView = listView;
				mListView.setXListViewListener(this);
				mListView.setOnScrollListener(listener);
			}
			// The empty and login layouts exist only on the own-submissions page, so they are kept
			// in fields instead of index maps.
			if(i == 1){
				mNullLayout= (LinearLayout) view.findViewById(R.id.submit_null);
				mLoginLayout = (LinearLayout) view.findViewById(R.id.submit_login);
				mLoginBtn = (Button) mLoginLayout.findViewById(R.id.submit_login_btn);
			}
			xlistViews.put(i, listView);
			requsetViews.put(i, requestLayout);
			noDataView.put(i, noDataLayout);
			views.add(view);
		}

		requestId = 0;
		loadDataFromDB(requestId);

		SubmitViewPagerAdapter adapter = new SubmitViewPagerAdapter();
		mTagViewPager.setViewPagerAdapter(adapter);
		new Handler().postDelayed(new Runnable() {

			@Override
			public void run() {

				mTagViewPager.mViewPager.setCurrentItem(mCIndex);
			}
		}, 200);

	}

	private void loadDataFromDB(int id){
		String url = "";
		if(id == 0){
			url = BaseUtil.getUrl("contribute_show.php",null);
		}else if(id == 1){
			if(TextUtils.isEmpty(Variable.SETTING_USER_TOKEN)){
				LinearLayout requestLayout = requsetViews.get(id);
				LinearLayout noDataLayout = noDataView.get(id);
				requestLayout.setVisibility(View.GONE);
				noDataLayout.setVisibility(View.GONE);
				mLoginLayout.setVisibility(View.VISIBLE);
				mLoginLayout.setClickable(true);
				// This callback only closes the login screens; the list itself is reloaded by
				// onResume when this fragment returns.
				mLoginBtn.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						NewVariable.LOGIIN_CALLBACK = new ILoginCallBack() {

							@Override
							public void loginCallBack(Context context) {
								NewLoginActivity.clearLoginActivities();
								((Activity)context).overridePendingTransition(com.zenbefen.android.widget.umeng.R.anim.slide_in_left, com.zenbefen.android.widget.umeng.R.anim.slide_out_right);
								
								clearLoginCallBack();
							}
						};
						Intent intent = new Intent(mContext, NewLoginActivity.class);
						startActivity(intent);
					}
				});
				// Returning here means no adapter is stored for tab 1, so every later visit to
				// that tab calls this method again.
				return;
			}
			// The token and user id are part of the URL, so the cache key and url_ids entry differ
			// per user.
			url = BaseUtil.getUrl("contribute_show_self.php?access_token="+Variable.SETTING_USER_TOKEN+"&user_id=" + Variable.SETTING_USER_ID,null);
		}

		// Registered before setData2View, which looks up the tab index from this URL.
		url_ids.put(url, id);

		// Cached data is shown with its saved time as the refresh time, and the network request
		// below is sent whether or not a cache hit occurred.
		DBListBean bean = (DBListBean) BaseUtil.find(fdb, DBListBean.class, url);
		if(bean != null){
			isFromDBByUrlMap.put(url, true);
			setData2View(url, bean.getData(), bean.getSave_time());
		}else{
			isFromDBByUrlMap.put(url, false);
		}
		loadDataFromNet(id);
	}

	/**
	 * Sets the shared url field. The listeners below use the URL and page of their own request.
	 */
	private void loadDataFromNet(int id){
		if(id == 0){
			url = BaseUtil.getUrl("contribute_show.php",null);
		}else if(id == 1){
			url = BaseUtil.getUrl("contribute_show_self.php?access_token="+Variable.SETTING_USER_TOKEN+"&user_id=" + Variable.SETTING_USER_ID,null);
		}
		url_ids.put(url, id);
		final String reqUrl = url;

		// The views are resolved now and captured as finals, so the callbacks update the tab that
		// sent the request even if the user has switched tabs meanwhile.
		final LinearLayout requestLayout = requsetViews.get(url_ids.get(url));

		final LinearLayout noDataLayout = noDataView.get(url_ids.get(url));

		final XListView listView = xlistViews.get(url_ids.get(url));

		StringRequest request = new StringRequest(url, new Response.Listener<String>() {

			@Override
			public void onResponse(String response) {					
				if(getActivity() != null){
					// A non-empty body containing "[" counts as a list. It is cached under the
					// request URL and shown with the current time as its refresh time.
					if(!TextUtils.isEmpty(response) && response.contains("[")){
						if(mLoginLayout != null){
							mLoginLayout.setVisibility(View.GONE);
						}
						if(mNullLayout != null){
							mNullLayout.setVisibility(View.GONE);
						}
						requestLayout.setVisibility(View.GONE);
						noDataLayout.setVisibility(View.GONE);
						BaseUtil.save(fdb, DBListBean.class, response, reqUrl);
						setData2View(reqUrl, response, System.currentTimeMillis() + "");
					}else{
						listView.stopRefresh();
						listView.stopLoadMore();
						requestLayout.setVisibility(View.GONE);
						if(!TextUtils.isEmpty(Variable.SETTING_USER_TOKEN)){
							requestLayout.setVisibility(View.GONE);
							noDataLayout.setVisibility(View.GONE);
							if(mLoginLayout != null){
								mLoginLayout.setVisibility(View.GONE);
							}

							if(mNullLayout != null){
								mNullLayout.setClickable(true);
								mNullLayout.setVisibility(View.VISIBLE);
							}
						}
					}
				}			
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				if(getActivity() != null){						
					if(BaseUtil.isConnected()){
						showToast(getResources().getString(com.zenbefen.base.library.R.string.error_connection));
					}else{
						showToast(getResources().getString(com.zenbefen.base.library.R.string.no_connection));
					}
					listView.stopRefresh();
					listView.stopLoadMore();
					/* 没有缓存 */
					if(!isFromDBByUrlMap.get(reqUrl)){
						requestLayout.setVisibility(View.GONE);
						noDataLayout.setVisibility(View.VISIBLE);
						noDataLayout.setOnClickListener(new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								requestLayout.setVisibility(View.VISIBLE);
								noDataLayout.setVisibility(View.GONE);
								loadDataFromNet(url_ids.get(reqUrl));
							}
						});
					}
				}
			}
		});
		queue.add(request);

	}

	/**
	 * Builds a new adapter from the data and replaces the one the list held, so a refresh discards
	 * pages loaded earlier with load-more.
	 */
	private void setData2View(String url, String data, String time){
		XListView mListView = xlistViews.get(url_ids.get(url));
		LinearLayout mRequestLayout = requsetViews.get(url_ids.get(url));
		try {
			ArrayList<SubmitBean> data_list = JsonUtil.getSubmitList(data);
			SubmitListAdapter adapter = null;
			int id = url_ids.get(url);
			switch (id) {
			case 0:
				adapter = new SubmitAllAdapter(mContext,loader,data_list);
				break;
			case 1:
				adapter = new SubmitMyAdapter(mContext,data_list);
				break;
			default:
				break;
			}
			mListView.setAdapter(adapter);
			adapterMap.put(url_ids.get(url), adapter);
			mListView.setRefreshTime(time);
			mListView.stopRefresh();
			mRequestLayout.setVisibility(View.GONE);
			// Pages hold 20 items: 15 items disable pull-to-load-more and 20 enable it. A null
			// list leaves the setting as it was.
			if(data_list != null && data_list.size() < 20){
				mListView.setPullLoadEnable(false);
			}else if(data_list != null){
				mListView.setPullLoadEnable(true);
			}

			// An empty or missing result shows the empty layout, but only on the own-submissions
			// tab.
			if((data_list == null || data_list.size() == 0) && id == 1){
				mNullLayout.setVisibility(View.VISIBLE);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Uses the number of rows already in the tab's adapter as the offset; with 20 rows shown, the
	 * next request asks for offset=20. setData2View must already have stored an adapter for this
	 * tab.
	 */
	private void loadMoreFromNet(final int id){
		if(id == 0){
			moreUrl = BaseUtil.getUrl("contribute_show.php?offset="+adapterMap.get(id).getCount(),null);
		}else if(id == 1){
			moreUrl = BaseUtil.getUrl("contribute_show_self.php?access_token="+Variable.SETTING_USER_TOKEN+"&offset="+adapterMap.get(id).getCount(),null);
		}
		url_ids.put(moreUrl, id);

		StringRequest request = new StringRequest(moreUrl,new Response.Listener<String>() {

			@Override
			public void onResponse(String response) {					
				if(getActivity() != null){

					// The load-more footer is stopped before parsing, so it closes even if parsing
					// throws.
					xlistViews.get(id).stopLoadMore();

					if(!TextUtils.isEmpty(response)){
						try {
							ArrayList<SubmitBean> list = JsonUtil.getSubmitList(response);							
							SubmitListAdapter adapter = adapterMap.get(id);
							adapter.addItems(list);
							// A short page turns off further loading; unlike setData2View, a full
							// page does not turn it back on.
							if(list != null && list.size() < 20){
								xlistViews.get(id).setPullLoadEnable(false);
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				if(getActivity() != null){						
					if(BaseUtil.isConnected()){
						showToast(getResources().getString(com.zenbefen.base.library.R.string.error_connection));
					}else{
						showToast(getResources().getString(com.zenbefen.base.library.R.string.no_connection));
					}
					xlistViews.get(id).stopRefresh();
					xlistViews.get(id).stopLoadMore();
				}
			}
		});
		queue.add(request);
	}
	/**
	 * Shared request URL fields, reassigned by each load and load-more call; callbacks rely on
	 * their own captured copies.
	 */
	String url = "";
	String moreUrl = "";
	@Override
	public void onRefresh() {		
		loadDataFromNet(requestId);
	}

	@Override
	public void onLoadMore() {
		loadMoreFromNet(requestId);
	}

	@Override
	public void onPageChangeListener(int position) {
		// Moves the refresh and scroll listeners to the newly shown list, so pull gestures act on
		// the visible tab.
		requestId = position;
		mListView = xlistViews.get(position);
		mListView.setXListViewListener(this);
		mListView.setOnScrollListener(listener);
		// A tab with no adapter yet is loaded 200 ms later, reading requestId at that moment, so a
		// further tab switch within the delay loads the newer tab.
		if(adapterMap.get(position) == null){
			new Handler(){
				public void handleMessage(android.os.Message msg) {
					loadDataFromDB(requestId);
				};
			}.sendEmptyMessageDelayed(0, 200);
		}
	}

	@Override
	public void left2Right() {
		// Defers to the base handling only while page 0 is showing; on any other page this call
		// does nothing.
		if(mTagViewPager.mViewPager.getCurrentItem() == 0){
			super.left2Right();
		}
	}
	/**
	 * Supplies the tag bar items; the root of navigation_item2 must be a RadioButton, and recycled
	 * views are reused with their text reset.
	 */
	class NavigationAdapter extends BaseAdapter{
		private ArrayList<String> tag_list;
		public NavigationAdapter(ArrayList<String> tag_list) {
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
			if(convertView == null){
				convertView = mInflater.inflate(com.zenbefen.base.library.R.layout.navigation_item2, null);
			}
			((RadioButton)convertView).setText(tag_list.get(position));
			return convertView;
		}

	}
	/**
	 * Serves the pre-built views list rather than inflating pages. instantiateItem adds a view
	 * only when it has no parent, so a page is never attached twice, and destroyItem removes the
	 * listed view for in-range positions.
	 */
	private class SubmitViewPagerAdapter extends PagerAdapter {
		@Override
		public int getCount() {
			return views.size();
		}
		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			switch (position) {
			default:
				if (position < views.size()) {
					((ViewPager) container).removeView(views.get(position));
				}else {
					((ViewPager) container).removeView((View) object);
				}
				break;
			}
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			View view = views.get(position);
			switch (position) {
			default:
				if(view.getParent() == null){
					((ViewPager) container).addView(view,0);
				}
			}
			return view;
		}
	}
}
