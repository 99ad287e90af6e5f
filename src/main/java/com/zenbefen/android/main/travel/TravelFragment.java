/*
 * Shows a travel section as a pager of columns, each page holding a pull-to-refresh news list with
 * an optional picture banner on top. getContentView builds the views, then after 300 ms the column
 * list is read from the local cache and always fetched again from the network; setTagToView
 * inflates one page per column and loads the first column. Each column's list follows the same
 * path: cached data first, then network, both through showListData. Per-column views and adapters
 * sit in maps keyed by column id, and url_idMap maps each request URL back to its id so callbacks
 * can find their views. Page changes load columns that have no adapter yet, and refresh and
 * load-more act on the column held in the id field.
 */
package com.zenbefen.android.main.travel;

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
 * Acts as the XListView listener for pull-to-refresh and load-more on every page, and as the pager
 * listener that reports page changes.
 */
public class TravelFragment extends BaseFragment implements XListView.IXListViewListener, TagViewPagerLayout4.OnViewPagerScrollListener {

    /**
     * Kept from getContentView and reused later to inflate the column pages and the banner items.
     */
    private LayoutInflater mInflater;
    private TagViewPagerLayout4 mTagViewPager;
    // 页面集合
    private List<View> mViews = new ArrayList<View>();
    /**
     * Banner size, built in initView and applied in createHeaderViews: full screen width, with a
     * height of 0.56 times that width.
     */
    private RelativeLayout.LayoutParams lp;
    private LinearLayout.LayoutParams lp2;
    // 频道数据
    private ArrayList<TagBean> tag_list = new ArrayList<TagBean>();
    /**
     * The column list the pages and navigation tabs are built from; pager positions index into it,
     * while tag_list is replaced on each load.
     */
    private ArrayList<TagBean> tag_list2 = new ArrayList<TagBean>();

    /**
     * List of the page in view; setTagToView leaves it on the last inflated page until
     * onPageChangeListener resets it.
     */
    private XListView mListView;
    /**
     * Image-loader scroll listener that keeps loading during normal scrolls and pauses only during
     * flings.
     */
    private PauseOnScrollListener listener;
    // 每个tagid对应的XListView的map集合
    private Map<String, XListView> mXListViewMap = new HashMap<String, XListView>();
    // 每个tagid对应的请求中界面的map集合
    private Map<String, LinearLayout> mRequestLayoutMap = new HashMap<String, LinearLayout>();
    // 每个加载失败界面的map集合
    private Map<String, LinearLayout> mFailureLayoutMap = new HashMap<String, LinearLayout>();
    // URL对应的id的map集合
    private Map<String, String> url_idMap = new HashMap<String, String>();
    // ID对应的列表适配器的map集合
    private Map<String, BaseAdapter> adapterMap = new HashMap<String, BaseAdapter>();
    // 头部集合
    private Map<String, View> mHeaderViewsMap = new HashMap<String, View>();
    /**
     * Per list URL, whether cached data was already shown; the list error handler shows the
     * failure layout only when this is false.
     */
    private Map<String, Boolean> isFromDBByUrlMap = new HashMap<String, Boolean>();
    /**
     * Banner pager adapter per column id, replaced each time that column's banner is rebuilt.
     */
    private Map<String, IndexPagerAdapter> mIndexPagerAdaptermap = new HashMap<String, IndexPagerAdapter>();
    /**
     * Column id of the selected page; onRefresh and onLoadMore read it only when their delayed
     * tasks run.
     */
    private String id;
    /**
     * Runs the delayed tag, refresh and load-more tasks; its pending tasks are removed in
     * onDestroy.
     */
    private Handler handler = new Handler();
    public static boolean hasTitle = false;

    /**
     * Android fragments need a public no-argument constructor so the system can re-create them.
     */
    public TravelFragment() {
    }

    public TravelFragment(String title) {
        super(title);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public View getContentView(LayoutInflater inflater) {
        mInflater = inflater;
        mParentView = inflater.inflate(R.layout.news_layout, null);
        // 初始化数据
        initDate();
        // 创建基本布局
        initBaseViews();
        // initView must run before the delayed tag load, since setTagToView uses mTagViewPager and
        // lp; the 300 ms delay lets the view be returned before any data work starts.
        initView();
        setListener();
        // 延迟加载频道数据
        loadTagDelay();
        return mParentView;
    }

    protected boolean isBelowActionBar() {
        return true;
    }

    @Override
    protected void initActionBar() {
        actionBar.setBackgroundResource(R.color.actionbar_color);
        actionBar.setActionView(R.drawable.back_selector);
        actionBar.setTitle(mTitle);
        actionBar.setTitleTextSize(20);
        // Color resources are read as strings and parsed, so they must be written in a form
        // Color.parseColor accepts, such as #RRGGBB.
        actionBar.setTitleColor(Color.parseColor(getString(R.color.main_color)));
        actionBar.setDividerColor(Color.parseColor(getString(R.color.divider_color)));
    }

    @Override
    public void onMenuClick(int mid, View v) {
        // Only the back action is handled; any other menu id is ignored.
        switch (mid) {
            // ACTION_ID returns to the previous screen.
            case HogeActionBar.ACTION_ID:
                ((BaseActivity) mContext).goBack();
                break;
        }

    }

    private void initDate() {
        listener = new PauseOnScrollListener(loader, false, true);
    }

    /****************************************************************************************
     * 初始化界面
     ***************************************************************************************/
    private void initView() {
        // The height is 0.56 of the screen width: a 1080 px screen gives 1080 by 604 px.
        lp = new RelativeLayout.LayoutParams((int) (Variable.WIDTH - Variable.DESITY * 0), (int) ((Variable.WIDTH - Variable.DESITY * 0) * 0.56));
        mTagViewPager = (TagViewPagerLayout4) mParentView.findViewById(R.id.tagViewPager);
        mTagViewPager.setOnViewPagerScrollListener(this);
    }

    private void setListener() {
        // Retry for the whole-fragment failure view goes straight to the network and skips the
        // cache.
        mLoadingFailureContainer.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                showProgressView(false);
                loadTagFromNet();
            }
        });
    }

    /***********************************************************************************************************************
     * 延迟加载频道数据
     **********************************************************************************************************************/
    private void loadTagDelay() {
        handler.postDelayed(new Runnable() {

            @Override
            public void run() {
                showProgressView(false);
                loadTagFromDB();
            }
        }, 300);
    }

    /***********************************************************************************************************************
     * 首先从本地加载频道数据，最后从网络加载频道数据
     **********************************************************************************************************************/
    private void loadTagFromDB() {
        // Same URL that loadTagFromNet saves under, so the cache holds the last successful column
        // response.
        String url = BaseUtil.getUrl("travel_column.php", null);
        DBListBean db = (DBListBean) BaseUtil.find(fdb, DBListBean.class, url);
        if (db != null) {
            try {
                // Cached columns are only parsed here, not shown: a network success replaces them
                // and a network error falls back to them. A parse failure is swallowed and leaves
                // tag_list empty.
                tag_list = JsonUtil.getTagBeanList(db.getData());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // The network is always asked, with or without a cache hit.
        loadTagFromNet();
    }

    /***********************************************************************************************************************
     * 从网络加载频道数据
     **********************************************************************************************************************/
    private void loadTagFromNet() {
        final String url = BaseUtil.getUrl("travel_column.php", null);
        StringRequest stringRequest = new StringRequest(url, new Response.Listener<String>() {

            @Override
            public void onResponse(String newData) {
                // The content view is shown before the data is checked, so an empty response
                // switches on to the no-data view.
                showContentView(true);
                if(!BaseUtil.isEmpty(newData)){
                    // The raw response is stored under its URL so the next loadTagFromDB finds it.
                    BaseUtil.save(fdb, DBListBean.class, newData, url);
                    tag_list = JsonUtil.getTagBeanList(newData);
                    setTagToView(tag_list);
                }else {
                    showNoDataView(true);
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // The connectivity check only chooses which message to show.
                if (!BaseUtil.isConnected()) {
                    showToast(getResources().getString(com.zenbefen.base.library.R.string.no_connection));
                } else {
                    showToast(getResources().getString(com.zenbefen.base.library.R.string.error_connection));
                }
                // With columns parsed from the cache, those are shown in place of the failure
                // view.
                if (tag_list.size() > 0) {
                    setTagToView(tag_list);
                } else {
                    showLoadingFailureContainer(true);
                }
            }
        });
        // Tagging with this fragment lets onDestroy cancel every request still pending.
        stringRequest.setTag(this);
        queue.add(stringRequest);
    }

    /***********************************************************************************************************************
     * 从本地加载列表数据
     **********************************************************************************************************************/
    private void loadDataListFromDB(String id) {
        // Same URL as loadDataListFromNet builds, so the cached entry is the last saved network
        // response for this column.
        String url = BaseUtil.getUrl("travel.php?column_id=" + id, null);
        // Registers the URL so showListData and the callbacks can resolve it back to the column
        // id; setTagToView must have filled the view maps for this id first.
        url_idMap.put(url, id);
        LinearLayout mFailureLayout = mFailureLayoutMap.get(url_idMap.get(url));
        LinearLayout mRequestLayout = mRequestLayoutMap.get(url_idMap.get(url));
        DBListBean db = (DBListBean) BaseUtil.find(fdb, DBListBean.class, url);
        // With a cache hit the cached list is shown at once and a refresh indicator stays up while
        // the network request runs; with a miss only the request layout is shown.
        if (db != null) {
            showListData(url, db.getData(), db.getSave_time(), true, id);
            isFromDBByUrlMap.put(url, true);
            // The progress height is 60 dp, e.g. 180 px at density 3.
            mXListViewMap.get(id).showRefreshProgress((int) (60 * Variable.DESITY));
            mFailureLayout.setVisibility(View.GONE);
            mRequestLayout.setVisibility(View.GONE);
        } else {
            mFailureLayout.setVisibility(View.GONE);
            mRequestLayout.setVisibility(View.VISIBLE);
            isFromDBByUrlMap.put(url, false);
        }
        // The network load always follows, with or without a cache hit.
        loadDataListFromNet(id);
    }

    /***********************************************************************************************************************
     * 从网络加载列表数据
     **********************************************************************************************************************/
    private void loadDataListFromNet(final String id) {
        final String loadDataUrl = BaseUtil.getUrl("travel.php?column_id=" + id, null);
        // Registered again here because refresh and the retry click call this method directly
        // without going through loadDataListFromDB.
        url_idMap.put(loadDataUrl, id);
        StringRequest stringRequest = new StringRequest(loadDataUrl, new Response.Listener<String>() {
            @Override
            public void onResponse(String newData) {
                if(!BaseUtil.isEmpty(newData))
                {
                    BaseUtil.save(fdb, DBListBean.class, newData, loadDataUrl);
                    // The refresh time is the current time in milliseconds as a string, where the
                    // cached path passes the stored save time.
                    showListData(loadDataUrl, newData, System.currentTimeMillis() + "", false, id);
                }
                else{
                    // An empty response switches on the fragment-wide no-data view, not a per-page
                    // one.
                    showNoDataView(true);
                }
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                // A detached fragment has no resources to read, so nothing is done then.
                if (getActivity() != null) {
                    if (!BaseUtil.isConnected()) {
                        showToast(getResources().getString(com.zenbefen.base.library.R.string.no_connection));
                    } else {
                        showToast(getResources().getString(com.zenbefen.base.library.R.string.error_connection));
                    }
                    // Both indicators are stopped since this path serves first loads, refreshes
                    // and retries.
                    XListView mListView = mXListViewMap.get(url_idMap.get(loadDataUrl));
                    mListView.stopRefresh();
                    mListView.stopLoadMore();
                    // When cached data is on screen it stays and only the toast appears; the
                    // failure layout with a retry click is shown only when nothing was cached.
                    if (!isFromDBByUrlMap.get(loadDataUrl)) {
                        final LinearLayout mFailureLayout = mFailureLayoutMap.get(url_idMap.get(loadDataUrl));
                        final LinearLayout mRequestLayout = mRequestLayoutMap.get(url_idMap.get(loadDataUrl));
                        mRequestLayout.setVisibility(View.GONE);
                        mFailureLayout.setVisibility(View.VISIBLE);
                        // Retry goes straight back to the network, showing the request layout
                        // while it runs.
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
        stringRequest.setTag(this);
        queue.add(stringRequest);
    }

    /***********************************************************************************************************************
     * 从网络加载更多列表数据
     **********************************************************************************************************************/
    private void loadMoreListData(final String id) {
        BaseAdapter adapter = adapterMap.get(id);
        // The offset is the number of items already loaded: an adapter holding 20 items asks for
        // offset=20. The column's adapter must exist, so load-more only works after showListData
        // has run for it.
        final String loadMoreUrl = BaseUtil.getUrl("travel.php?column_id=" + id + "&offset=" + adapter.getCount(), null);
        // Each offset gives a new URL, so every page of results adds its own entry to url_idMap.
        url_idMap.put(loadMoreUrl, id);
        StringRequest stringRequest = new StringRequest(loadMoreUrl, new Response.Listener<String>() {
            @Override
            public void onResponse(String newData) {
                if(!BaseUtil.isEmpty(newData)){
                    addMoreListData(loadMoreUrl, newData);
                }else{
                    // An empty response only stops the indicator; pull-to-load stays enabled.
                    mXListViewMap.get(id).stopLoadMore();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (getActivity() != null) {
                    if (!BaseUtil.isConnected()) {
                        showToast(getResources().getString(com.zenbefen.base.library.R.string.no_connection));
                    } else {
                        showToast(getResources().getString(com.zenbefen.base.library.R.string.error_connection));
                    }
                    XListView mListView = mXListViewMap.get(url_idMap.get(loadMoreUrl));
                    mListView.stopLoadMore();
                }
            }
        });
        stringRequest.setTag(this);
        queue.add(stringRequest);
    }

    /********************************************************************************
     * 布置频道数据
     *********************************************************************************/
    private void setTagToView(ArrayList<TagBean> tag_list) {
        // Only a non-empty column list is published to ColumnTool under the key "news".
        if (tag_list != null && tag_list.size() > 0) {
            if (ColumnTool.mColumnTagMap == null) {
                ColumnTool.mColumnTagMap = new HashMap<>();
            }
            ColumnTool.mColumnTagMap.put("news", tag_list);
        }
        showContentView(true);
        // Pages are rebuilt from scratch; map entries for ids that reappear are overwritten, and
        // entries for ids no longer listed stay in the maps.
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
            // The scroll and refresh listeners are attached to every page as it is built.
            this.mListView = mListView;
            this.mListView.setXListViewListener(this);
            this.mListView.setOnScrollListener(listener);
            // These three maps are what loadDataListFromDB and the callbacks later look up by
            // column id.
            mXListViewMap.put(id, mListView);
            mRequestLayoutMap.put(id, mRequestLayout);
            mFailureLayoutMap.put(id, mFailureLayout);
            mViews.add(view);
        }
        NewsViewPagerAdapter adapter = new NewsViewPagerAdapter(mViews);
        mTagViewPager.setViewPagerAdapter(adapter);
        mTagViewPager.mViewPager.setCurrentItem(mCIndex);

        // The first column, if any, is loaded here whatever page mCIndex selects.
        if (tag_list2.size() > 0) {
            TagBean bean = tag_list2.get(0);
            this.id = bean.getId();
            loadDataListFromDB(bean.getId());
        }
    }


    /********************************************************************************
     * 显示相应列表数据
     **********************************************************************************/
    private void showListData(String url, String data, String refresh_time, boolean isFromDB, final String id) {
        // Views are found through url_idMap, so the URL must have been registered by one of the
        // load methods.
        final XListView mListView = mXListViewMap.get(url_idMap.get(url));
        LinearLayout mRequestLayout = mRequestLayoutMap.get(url_idMap.get(url));
        try {
            // Parse errors from here on fall to the catch, which stops the refresh and hides the
            // request layout without showing a failure view.
            HeadLinesBean hl = JsonUtil.getHeadLines(fdb, data);
            // 存在头条数据，则创建HeaderViews头部控件
            if (hl.getTopList() != null && hl.getTopList().size() > 0) {
                // The header goes on the list of the column whose data this is, whichever column is
                // selected by now.
                createHeaderViews(hl.getTopList(), id);
            } else {
                // 不存在头条数据，则移除原来的HeaderViews头部控件
                if (mHeaderViewsMap.containsKey(id)) {
                    mListView.removeHeaderView(mHeaderViewsMap.get(id));
                }
            }
            ArrayList<NewsBean> data_list = hl.getList();
            // A new adapter replaces the list's content on each call; storing it in adapterMap
            // lets load-more append to the same adapter.
            CardAdapter adapter = new CardAdapter(fdb, mContext);
            adapter.setList(data_list);
            mListView.setAdapter(adapter);
            adapterMap.put(url_idMap.get(url), adapter);
            mListView.setRefreshTime(refresh_time);
            mListView.stopRefresh();
            mRequestLayout.setVisibility(View.GONE);
            if (hl.getTopList() != null && hl.getTopList().size() > 0) {
                if (hl.getTopList().size() + data_list.size() < 1) {
                    mListView.setPullLoadEnable(false);
                }
            } else {
                // With no banner items and an empty list, pull-to-load is turned off; nothing in
                // this class turns it back on.
                if (data_list.size() < 1) {
                    mListView.setPullLoadEnable(false);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            mListView.stopRefresh();
            mRequestLayout.setVisibility(View.GONE);
        }
    }

    /********************************************************************************
     * 添加更多列表数据
     **********************************************************************************/
    private void addMoreListData(String url, String data) {
        XListView mListView = mXListViewMap.get(url_idMap.get(url));
        try {
            HeadLinesBean hl = JsonUtil.getHeadLines(fdb, data);
            ArrayList<NewsBean> more_data_list = hl.getList();
            // The cast holds because showListData only stores CardAdapter instances.
            CardAdapter adapter = (CardAdapter) adapterMap.get(url_idMap.get(url));
            adapter.addMoreData(more_data_list);
            mListView.stopLoadMore();
            // An empty page of results means the end of the list, so pull-to-load is turned off.
            if (more_data_list.size() < 1) {
                mListView.setPullLoadEnable(false);
            }
        } catch (Exception e) {
            e.printStackTrace();
            mListView.stopLoadMore();
        }
    }

    /**
     * 页面切换监听
     *
     * @param position
     */
    @Override
    public void onPageChangeListener(int position) {
        // Positions line up with tag_list2 because mViews was built in the same order.
        TagBean bean = tag_list2.get(position);
        id = bean.getId() + "";
        mListView = mXListViewMap.get(id);
        mListView.setXListViewListener(this);
        mListView.setOnScrollListener(listener);
        if (position == 0) {
            mCanL2R = true;
        } else {
            mCanL2R = false;
        }
        // Only columns never loaded are fetched on a page change; the 200 ms delayed message
        // carries the column id to mLoadDataHandler.
        if (adapterMap.get(id) == null) {
            Message msg = new Message();
            msg.obj = id;
            mLoadDataHandler.sendMessageDelayed(msg, 200);
        }
    }

    /**
     * Runs the delayed first load of a column whose id arrives as the message object; its pending
     * messages are removed in onDestroy.
     */
    private Handler mLoadDataHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            loadDataListFromDB((String) msg.obj);
        }
    };

    /********************************************************************************
     * 下拉刷新数据
     *********************************************************************************/
    public void onRefresh() {
        // The id is read when the task runs, so if the page changes within the 300 ms the new
        // page's column is refreshed.
        handler.postDelayed(new Runnable() {

            @Override
            public void run() {
                loadDataListFromNet(id);
            }
        }, 300);
    }

    /********************************************************************************
     * 上拉加载更多数据
     *********************************************************************************/
    public void onLoadMore() {
        handler.postDelayed(new Runnable() {

            @Override
            public void run() {
                // Same as refresh: the column is the one selected when the task runs, and its
                // adapter must already exist.
                loadMoreListData(id);
            }
        }, 300);
    }

    /**
     * Banner images show the same placeholder while loading, for an empty URL and on failure, are
     * cached in memory and on disk, and use RGB_565, which takes half the memory of ARGB_8888.
     */
    private DisplayImageOptions header_options = new DisplayImageOptions.Builder().showStubImage(R.drawable.default_pic_580x330).showImageForEmptyUri(R.drawable.default_pic_580x330).showImageOnFail(R.drawable.default_pic_580x330).cacheInMemory(true).cacheOnDisc(true).imageScaleType(ImageScaleType.EXACTLY).bitmapConfig(Bitmap.Config.RGB_565).build();

    /********************************************************************************
     * 创建HeaderViews头部控件
     *********************************************************************************/
    private void createHeaderViews(ArrayList<NewsBean> data_list, String id) {
        // Called only with a non-empty list, which keeps the width division below from dividing by
        // zero.
        final List<View> mPicViews = new ArrayList<View>();
        // Indicator width shares the screen width less 16 dp among the items: at 1080 px, density
        // 3 and 4 items this is (1080 - 48) / 4 = 258 px wide, 6 px tall, with 24 px margins on
        // each side.
        lp2 = new LinearLayout.LayoutParams(((Variable.WIDTH - (int) (16 * Variable.DESITY)) / data_list.size()), (int) (2 * Variable.DESITY));
        lp2.leftMargin = (int) (8 * Variable.DESITY);
        lp2.rightMargin = (int) (8 * Variable.DESITY);
        int size = data_list.size();
        for (int i = 0; i < size; i++) {
            View view = mInflater.inflate(R.layout.news_header_item_layout, null);
            final ImageView imageView = (ImageView) view.findViewById(R.id.header_img);
            final NewsBean bean = data_list.get(i);
            // Each image is requested at the banner size: full screen width and 0.56 of it in
            // height.
            loader.displayImage(BaseUtil.getImageUrlByWidthHeight(bean.getImgUrl(), Variable.WIDTH, (int) (Variable.WIDTH * 0.56)), imageView, header_options);
            mPicViews.add(view);
            imageView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // A click copies the item's id, module id, outlink and title into a ModuleBean
                    // and passes it to GotoUtil.goWhich for navigation.
                    ModuleBean module = new ModuleBean();
                    module.setId(bean.getId());
                    module.setModule_id(bean.getModule_id());
                    module.setOutlink(bean.getOutlink());
                    module.setTitle(bean.getTitle());
                    GotoUtil.goWhich(mContext, module);
                }
            });
        }
        // The old banner is removed first so each list holds at most one banner header.
        if (mHeaderViewsMap.containsKey(id)) {
            mXListViewMap.get(id).removeHeaderView(mHeaderViewsMap.get(id));
        }
        View mHeaderView = mInflater.inflate(R.layout.news_header_layout, null);
        final ChildViewPager mPicViewPager = (ChildViewPager) mHeaderView.findViewById(R.id.imgViewPager);
        mPicViewPager.setLayoutParams(lp);
        final TextView titleView = (TextView) mHeaderView.findViewById(com.zenbefen.base.library.R.id.title);
        final TextView mCursorTextView = (TextView) mHeaderView.findViewById(R.id.cursor_point);
        // The banner is attached to the list of the column passed in, then recorded so the next
        // rebuild or an empty result can remove it.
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
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        // Draws the dot row for the first picture after a 100 ms delay, since onPageSelected does
        // not fire for the initial page.
        new Handler().postDelayed(new Runnable() {

            @Override
            public void run() {
                scrollPoint(0, mPicViews.size(), mCursorTextView);
            }
        }, 100);
    }

    // 滚动圆点
    private void scrollPoint(int new_position, int picSize, TextView mCursorTextView) {
        // Builds one dot per picture, blue for the selected one and white for the rest: with 3
        // pictures at position 1 the row is white, blue, white.
        StringBuilder htmBuilder = new StringBuilder();
        for (int i = 0; i < picSize; i++) {
            htmBuilder.append("<font color='").append(new_position == i ? "#2f8dd4" : "#ffffff").append("'>● " + "</font>");
        }
        mCursorTextView.setText(Html.fromHtml(htmBuilder.toString()));
    }

    @Override
    public void onDestroy() {
        // Pending tasks and requests are dropped before the maps are nulled, so none of them runs
        // against the cleared state.
        handler.removeCallbacksAndMessages(null);
        mLoadDataHandler.removeCallbacksAndMessages(null);
        queue.cancelAll(this);
        super.onDestroy();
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
     * Hides the root view whenever the fragment is marked not visible to the user, and shows it
     * again when it is; nothing happens before the view exists.
     */
    public void setMenuVisibility(boolean isVisibleToUser) {
        super.setMenuVisibility(isVisibleToUser);
        if (getView() !=  null){
            getView().setVisibility(isVisibleToUser ? View.VISIBLE : View.GONE);
        }
    }

}
