/*
 * Shows education content as swipeable columns, each a pull-to-refresh news list with an optional
 * picture carousel on top. The column list is first read from the local database cache, then
 * fetched over the network, and the network result replaces it. Each column gets its own pager
 * page, and that page's list, loading layout and failure layout are registered in maps keyed by
 * column id. A column's items are shown from cache first and then from the network. The field id
 * holds the selected column, so refresh and load-more act on it. setTagToView must register a
 * column's views before any load for that column, because the loaders look the views up by id.
 */
package com.zenbefen.android.main.education;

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

public class EducationFragment extends BaseFragment implements XListView.IXListViewListener,
        TagViewPagerLayout4.OnViewPagerScrollListener {

    /**
     * Tab strip plus view pager; this fragment listens to it for page changes through
     * onPageChangeListener.
     */
    private TagViewPagerLayout4 mTagViewPager;
    private LayoutInflater mInflater;
    public static boolean hasTitle = false;
    /**
     * One inflated page per column, in the same order as tag_list2, handed to
     * NewsViewPagerAdapter.
     */
    private List<View> mViews = new ArrayList<View>();

    /**
     * Columns last parsed from the cache or the network; the network error path falls back to them
     * when there is no fresh response.
     */
    private ArrayList<TagBean> tag_list = new ArrayList<TagBean>();
    /**
     * Copy of the columns actually shown, so pager positions index into this list.
     */
    private ArrayList<TagBean> tag_list2 = new ArrayList<TagBean>();
    /**
     * List of the selected page; onPageChangeListener reassigns it whenever the page changes.
     */
    private XListView mListView;
    /**
     * Selected column id, read by onRefresh and onLoadMore when their delayed runnables run.
     */
    private String id;
    /**
     * The maps below hold one entry per column id, except url_idMap and isFromDBByUrlMap, which
     * are keyed by request URL.
     */
    private Map<String, XListView> mXListViewMap=new HashMap<String, XListView>();
    private Map<String, LinearLayout> mRequestLayoutMap= new HashMap<String, LinearLayout>();
    private Map<String, LinearLayout> mFailureLayoutMap= new HashMap<String, LinearLayout>();
    /**
     * Maps each request URL (first page, refresh or offset page) back to its column id, so
     * callbacks can find that column's views.
     */
    private Map<String,String>url_idMap=new HashMap<String, String>();
    /**
     * Holds a column's adapter once its first data is shown; a missing entry means the column
     * still needs loading.
     */
    private Map<String, BaseAdapter> adapterMap = new HashMap<String, BaseAdapter>();
    /**
     * Carousel header currently attached to each column's list, so it can be removed before a new
     * one is added.
     */
    private Map<String,View>mHeaderViewsMap=new HashMap<String, View>();
    /**
     * True when the cache had data for that URL, in which case a network failure leaves the cached
     * list visible instead of showing the failure layout.
     */
    private Map<String,Boolean> isFromDBByUrlMap=new HashMap<String,Boolean>();
    private LinearLayout.LayoutParams lp2;
    /**
     * Size applied to each carousel ViewPager in createHeaderViews.
     */
    private RelativeLayout.LayoutParams lp;

    private Map<String, IndexPagerAdapter> mIndexPagerAdaptermap=new HashMap<String, IndexPagerAdapter>();
    private Handler handler=new Handler();
    /**
     * Scroll listener built in initDate; it is attached to every column list so image loading can
     * react to list scrolling.
     */
    private PauseOnScrollListener listener;
    /**
     * Display options for carousel images: a placeholder is shown while loading, for empty URLs
     * and on failure, and the image is cached in memory and on disc.
     */
    private DisplayImageOptions header_options=new DisplayImageOptions.Builder()
            .showStubImage(R.drawable.default_pic_580x330)
            .showImageForEmptyUri(R.drawable.default_pic_580x330)
            .showImageOnFail(R.drawable.default_pic_580x330)
            .cacheInMemory(true).cacheOnDisc(true)
            .imageScaleType(ImageScaleType.EXACTLY)
            .bitmapConfig(Bitmap.Config.RGB_565).build();
    public EducationFragment() {}
    public EducationFragment(String mTitle) {
        super(mTitle);
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public View getContentView(LayoutInflater inflater) {
        // Inflater is kept for building pages and headers later. The init steps run in order:
        // initDate must create the scroll listener before setTagToView attaches it, and loading
        // starts last.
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
        // The title comes from the constructor argument passed to the base class.
        actionBar.setBackgroundResource(R.color.actionbar_color);
        actionBar.setActionView(R.drawable.back_selector);
        actionBar.setTitle(mTitle);
        actionBar.setTitleTextSize(20.0f);
        actionBar.setTitleColor(Color.parseColor(getString(R.color.main_color)));
        actionBar.setDividerColor(Color.parseColor(getString(R.color.divider_color)));
    }

    @Override
    public void onMenuClick(int mid, View v) {
        // Only the back action is handled; it asks the hosting activity, which must be a
        // BaseActivity, to go back.
        switch (mid) {
            case HogeActionBar.ACTION_ID:
                ((BaseActivity) mContext).goBack();
                break;
            default:
                break;
        }
    }
    private void initDate() {
        listener=new PauseOnScrollListener(loader, false, true);
    }
    private void initView() {
        // Carousel height is 0.56 of its width. For example, a width of 1080 gives a height of
        // (int) 604.8 = 604.
        lp=new RelativeLayout.LayoutParams((int) (Variable.WIDTH-0*Variable.DESITY),(int) ((Variable.WIDTH-0*Variable.DESITY)*0.56));
        mTagViewPager = (TagViewPagerLayout4) mParentView.findViewById(R.id.tagViewPager);
        mTagViewPager.setOnViewPagerScrollListener(this);
    }
    private void setListener() {
        // Tapping the shared failure container retries the column-list request, skipping the
        // cache.
        mLoadingFailureContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showProgressView(false);
                loadTagFromNet();
            }
        });
    }
    private void loadTagDelay() {
        // Column loading starts 300 ms after the view is built, behind the progress view;
        // onDestroy removes this runnable if it has not run yet.
        handler.postDelayed(new Runnable(){

            @Override
            public void run() {
                showProgressView(false);
                loadTagFromDB();
            }
        }, 300);
    }

    private void loadTagFromDB() {
        // The cache key is the same URL that loadTagFromNet requests, so a saved response is found
        // here on the next launch.
        String url = BaseUtil.getUrl("education_column.php", null);
        DBListBean bean = BaseUtil.find(fdb, DBListBean.class,
                url);
        if (bean != null) {
            try {
                // Cached columns are only parsed here, not shown. They are displayed only if the
                // network request below fails.
                tag_list = JsonUtil.getTagBeanList(bean.getData());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        loadTagFromNet();

    }

    private void loadTagFromNet() {
        final String url = BaseUtil.getUrl("education_column.php", null);
        // Requests are tagged with this fragment so onDestroy can cancel them all with
        // queue.cancelAll(this).
        StringRequest request = new StringRequest(url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        showContentView(true);
                        if (!BaseUtil.isEmpty(response)) {
                            // A non-empty response is cached under its URL before parsing, and it
                            // replaces tag_list.
                            BaseUtil.save(fdb, DBListBean.class, response, url);
                            tag_list = JsonUtil.getTagBeanList(response);
                            setTagToView(tag_list);
                        }else{
                            showNoDataView(true);
                        }

                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError arg0) {
                // The callback can arrive after the fragment has detached; without an activity,
                // getResources would fail, so nothing is done.
                if (getActivity() == null) {
                    return;
                }
                // The toast tells apart no connection from a failed request.
                if (!BaseUtil.isConnected()) {
                    showToast(getResources().getString(
                            com.zenbefen.base.library.R.string.no_connection));
                } else {
                    showToast(getResources().getString(
                            com.zenbefen.base.library.R.string.error_connection));
                }
                // When columns were found in the cache, they are shown instead of the failure
                // container.
                if (tag_list.size() > 0) {
                    setTagToView(tag_list);
                } else {
                    showLoadingFailureContainer(true);
                }
            }
        });
        request.setTag(this);
        queue.add(request);

    }

    private void loadDataListFromDB(String id) {
        // Same URL as loadDataListFromNet, so the cached entry matches what the network saves.
        String url = BaseUtil.getUrl("education.php?column_id="+ id, null);

        // The URL is registered before lookups so showListData can map it back to this column.
        url_idMap.put(url, id);
        LinearLayout mFailureLayout = mFailureLayoutMap
                .get(url_idMap.get(url));
        final LinearLayout mRequestLayout = mRequestLayoutMap
                .get(url_idMap.get(url));
        DBListBean dBListBean = BaseUtil.find(fdb, DBListBean.class, url);
        // With cached data, the list is filled at once and the pull-refresh header is shown while
        // the network request runs; without it, only the loading layout is shown.
        if (dBListBean != null) {
            showListData(url, dBListBean.getData(), dBListBean.getSave_time(),true,id);
            isFromDBByUrlMap.put(url, true);
            mXListViewMap.get(id).showRefreshProgress((int) (60 * Variable.DESITY));// 显示下拉进度
            mFailureLayout.setVisibility(View.GONE);
            mRequestLayout.setVisibility(View.GONE);
        } else {
            mFailureLayout.setVisibility(View.GONE);
            mRequestLayout.setVisibility(View.VISIBLE);
            isFromDBByUrlMap.put(url, false);
        }
        // The network request always follows, whether or not the cache had data.
        loadDataListFromNet(id);

    }
    private void loadDataListFromNet(final String id) {
        final String loadDataUrl = BaseUtil.getUrl("education.php?column_id="+ id, null);

        url_idMap.put(loadDataUrl, id);
        StringRequest request = new StringRequest(loadDataUrl,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // A non-empty response is cached and shown, with the current time as the
                        // refresh time. An empty one just ends the refresh and hides the loading
                        // layout, leaving any cached list.
                        if (!BaseUtil.isEmpty(response)) {
                            BaseUtil.save(fdb, DBListBean.class, response,
                                    loadDataUrl);
                            showListData(loadDataUrl, response, System
                                    .currentTimeMillis()
                                    + "",false,id);
                        } else {
                            mXListViewMap.get(id).stopRefresh();
                            mRequestLayoutMap.get(id).setVisibility(View.GONE);
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError arg0) {
                if(getActivity()!=null) {
                    if (!BaseUtil.isConnected()) {
                        showToast(getResources().getString(com.zenbefen.base.library.R.string.no_connection));
                    } else {
                        showToast(getResources().getString(com.zenbefen.base.library.R.string.error_connection));
                    }
                    // The column is found through the URL map, because this callback holds only
                    // its URL.
                    XListView mListView = mXListViewMap.get(url_idMap.get(loadDataUrl));
                    mListView.stopRefresh();
                    mListView.stopLoadMore();
                    // The failure layout is shown only when no cached data was shown for this URL;
                    // its click hides it, shows the loading layout again and retries the network
                    // request.
                    if (!isFromDBByUrlMap.get(loadDataUrl)) {
                        final LinearLayout mFailureLayout = mFailureLayoutMap.get(url_idMap.get(loadDataUrl));
                        final LinearLayout mRequestLayout = mRequestLayoutMap
                                .get(url_idMap.get(loadDataUrl));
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

    private void loadMoreListData(final String id) {
        // The offset is the number of items the adapter already holds. With 20 items shown, the
        // request ends in &offset=20 and the next page is appended.
        final String loadMoreUrl = BaseUtil.getUrl("education.php?column_id="+ id+"&offset="+adapterMap.get(id).getCount(), null);
        url_idMap.put(loadMoreUrl, id);
        StringRequest request = new StringRequest(loadMoreUrl,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        if (!BaseUtil.isEmpty(response)) {
                            addMoreListData(loadMoreUrl, response);
                        } else {
                            // An empty response only ends the load-more spinner; pull-load stays
                            // enabled.
                            mXListViewMap.get(id).stopLoadMore();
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
                    XListView mListView = mXListViewMap.get(url_idMap.get(loadMoreUrl));
                    mListView.stopLoadMore();
                }
            }
        });
        request.setTag(this);
        queue.add(request);

    }

    private void setTagToView(ArrayList<TagBean> tag_list) {
        // Non-empty columns are also stored in ColumnTool.mColumnTagMap under "news", creating the
        // map on first use.
        if (tag_list != null && tag_list.size() > 0) {// 缓存tag数据
            if (ColumnTool.mColumnTagMap == null) {
                ColumnTool.mColumnTagMap = new HashMap<>();
            }
            ColumnTool.mColumnTagMap.put("news", tag_list);
        }

        showContentView(true);
        mViews.clear();
        // tag_list2 is replaced with the given tags, and the pager pages are built from it.
        tag_list2.clear();
        tag_list2.addAll(tag_list);

        NavigationAdapter tag_adapter = new NavigationAdapter(mContext,
                tag_list2);
        mTagViewPager.setTagAdapter(tag_adapter);
        int l = tag_list2.size();
        // Each column gets its own inflated page, and its list, loading layout and failure layout
        // are registered under its id. A repeated id would overwrite the earlier entries.
        for (int i = 0; i < l; i++) {
            TagBean bean = tag_list2.get(i);

            String id = bean.getId();
            View view = mInflater.inflate(R.layout.newstag_viewpager_layout,
                    null);
            final XListView mListView = (XListView) view
                    .findViewById(R.id.tag_listView);
            LinearLayout mRequestLayout = (LinearLayout) view
                    .findViewById(R.id.request_layout);
            LinearLayout mFailureLayout = (LinearLayout) view
                    .findViewById(R.id.loading_failure_layout);
            // After the loop this holds the last page's list; onPageChangeListener resets it to
            // the list of the page the user selects.
            this.mListView=mListView;
            mListView.setXListViewListener(this);
            mListView.setOnScrollListener(listener);
            mXListViewMap.put(id, mListView);
            mRequestLayoutMap.put(id, mRequestLayout);
            mFailureLayoutMap.put(id, mFailureLayout);
            mViews.add(view);
        }

        NewsViewPagerAdapter adapter = new NewsViewPagerAdapter(mViews);
        mTagViewPager.setViewPagerAdapter(adapter);
        // The pager opens at mCIndex, a field held by the base class.
        mTagViewPager.mViewPager.setCurrentItem(mCIndex);
        // Only the first column is loaded here, when there is one; other columns load when
        // their page is selected.
        if (tag_list2.size() > 0) {
            TagBean bean = tag_list2.get(0);
            this.id = bean.getId();
            loadDataListFromDB(bean.getId());
        }

    }

    private void showListData(String url, String data, String refresh_time,boolean isFromDB,final String id) {
        // Views are found through the URL map, which loadDataListFromDB or loadDataListFromNet
        // filled before calling here.
        XListView mListView = mXListViewMap.get(url_idMap.get(url));
        LinearLayout mRequestLayout = mRequestLayoutMap.get(url_idMap
                .get(url));
        try {
            HeadLinesBean bean = JsonUtil.getHeadLines(fdb, data);
            // createHeaderViews works on this.id, so the field is set to this column for the call
            // and restored in finally, even if building the header throws.
            if (bean.getTopList() != null && bean.getTopList().size() > 0) {
                String currentId = this.id;
                this.id = id;
                try {
                    createHeaderViews(bean.getTopList());
                } finally {
                    this.id = currentId;
                }
            } else {// 没有topList,移除head
                if(mHeaderViewsMap.containsKey(id)) {
                    mListView.removeHeaderView(mHeaderViewsMap.get(id));
                }
            }
            // A new CardAdapter replaces any earlier one, so a refresh rebuilds the whole list
            // rather than appending to it.
            final ArrayList<NewsBean> data_list = bean.getList();
            CardAdapter adapter = new CardAdapter(fdb, mContext);
            adapter.setList(data_list);
            mListView.setAdapter(adapter);
            // Storing the adapter marks the column as loaded, so onPageChangeListener will not
            // reload it, and it gives loadMoreListData its offset.
            adapterMap.put(url_idMap.get(url), adapter);
            mListView.setRefreshTime(refresh_time);
            mListView.stopRefresh();
            mRequestLayout.setVisibility(View.GONE);
            // When there are no top items and the list is empty, pulling up to load more is turned
            // off.
            if (bean.getTopList() != null && bean.getTopList().size() > 0) {
                if ((bean.getTopList().size() + data_list.size()) < 1) {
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
        }

    }

    /**
     * Appends a page to the existing adapter, and an empty page turns off further loading. Parse
     * errors are logged and loading more stops without changing the list.
     */
    private void addMoreListData(String url, String data) {
        // The adapter read below is always a CardAdapter, because showListData stores only that
        // type in adapterMap.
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
            mListView.stopLoadMore();
        }

    }
    @Override
    public void onPageChangeListener(int position) {
        // Switching pages makes this column the target of refresh and load-more, and rebinds the
        // fragment as its list's listener.
        TagBean bean = tag_list2.get(position);
        id = bean.getId() + "";
        mListView = mXListViewMap.get(id);
        mListView.setXListViewListener(this);
        mListView.setOnScrollListener(listener);
        // mCanL2R is a base-class flag; it is set only on the first page, where a left-to-right
        // swipe is allowed.
        if (position == 0) {
            mCanL2R = true;
        } else {// 当viewPager滑到的是不是第一个，不可右划
            mCanL2R = false;
        }

        // A column with no adapter yet, because it was never loaded or its load failed, is loaded
        // 200 ms later through mLoadDataHandler.
        if (adapterMap.get(id) == null) {
            Message msg = new Message();
            msg.obj = id;
            mLoadDataHandler.sendMessageDelayed(msg, 200);
        }

    }
    @Override
    public void onRefresh() {
        // The 300 ms delay lets the refresh animation show. The id read when the runnable runs is
        // the column selected at that moment.
        handler.postDelayed(new Runnable(){

            @Override
            public void run() {
                loadDataListFromNet(id);
            }
        }, 300);
    }
    @Override
    public void onLoadMore() {
        // As with refresh, the column is decided when the delayed runnable runs, not when the
        // gesture began.
        handler.postDelayed(new Runnable(){

            @Override
            public void run() {
                loadMoreListData(id);
            }
        }, 300);
    }

    /**
     *延迟加载
     */
    private Handler mLoadDataHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            loadDataListFromDB((String) msg.obj);
        };
    };
    private void createHeaderViews(ArrayList<NewsBean> data_list) {
        // One page per top item, each showing its image scaled to screen width by 0.56 of that
        // width.
        final List<View> mPicViews = new ArrayList<View>();
        lp2=new LinearLayout.LayoutParams((Variable.WIDTH-(int) (16*Variable.DESITY))/data_list.size(),(int) (2*Variable.DESITY));
        lp2.leftMargin=(int) (8*Variable.DESITY);
        lp2.rightMargin=(int) (8*Variable.DESITY);
        int l = data_list.size();

        for (int i = 0; i < l; i++) {
            View view=mInflater.inflate(R.layout.news_header_item_layout, null);
            ImageView imageView=(ImageView)view.findViewById(R.id.header_img);

            final NewsBean bean = data_list.get(i);
            loader.displayImage(BaseUtil.getImageUrlByWidthHeight(bean.getImgUrl(), Variable.WIDTH, (int)(Variable.WIDTH*0.56)), imageView, header_options);
            mPicViews.add(view);
            // Tapping a picture copies its id, module, outlink and title into a ModuleBean, and
            // GotoUtil decides where to navigate.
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
        // The column's old header is removed first, so its list never holds two headers.
        if (mHeaderViewsMap.containsKey(id)) {
            mXListViewMap.get(id).removeHeaderView(mHeaderViewsMap.get(id));
        }
        final View mHeaderView = mInflater.inflate(R.layout.news_header_layout,
                null);
        ChildViewPager mPicViewPager=(ChildViewPager)mHeaderView.findViewById(R.id.imgViewPager);
        // The carousel is sized with lp from initView, so every column's carousel has the same
        // width-by-0.56 box.
        mPicViewPager.setLayoutParams(lp);
        TextView view=(TextView)mHeaderView.findViewById(com.zenbefen.base.library.R.id.title);
        final TextView mCursorTextView = (TextView) mHeaderView
                .findViewById(R.id.cursor_point);
        // The header is added to the list of the column in id, and it is recorded so later
        // reloads can remove it.
        mXListViewMap.get(id).addHeaderView(mHeaderView);
        mHeaderViewsMap.put(id, mHeaderView);

        IndexPagerAdapter mIndexPagerAdapter = new IndexPagerAdapter(mPicViews);
        mIndexPagerAdaptermap.put(id, mIndexPagerAdapter);
        mPicViewPager.setAdapter(mIndexPagerAdapter);
        mPicViewPager
                .setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

                    // The dots are redrawn whenever the carousel page changes, so the highlighted
                    // dot follows the visible picture.
                    @Override
                    public void onPageSelected(int position) {
                        // 改变滚动小点，表示当前选中的item
                        scrollPoint(position, mPicViews.size(), mCursorTextView);
                    }

                    @Override
                    public void onPageScrolled(int arg0, float arg1, int arg2) {

                    }

                    @Override
                    public void onPageScrollStateChanged(int arg0) {

                    }
                });
        // The first dot row is drawn 100 ms later, with item 0 highlighted.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                scrollPoint(0, mPicViews.size(),
                        mCursorTextView);
            }
        }, 100);
    }
    private void scrollPoint(int new_position, int picSize,
                             TextView mCursorTextView) {
        // Builds one HTML dot per picture, blue for the selected one and white for the rest. For
        // example, position 1 of 3 gives white, blue, white.
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < picSize; i++) {
            builder.append("<font color='"
                    + (new_position == i ? "#2f8dd4" : "#ffffff") + "'>● "
                    + "</font>");

        }
        mCursorTextView.setText(Html.fromHtml(builder.toString()));
    }

    @Override
    public void onDestroy() {
        // Pending requests and delayed runnables or messages are cancelled before the fields are
        // released, so none of them run after this point.
        super.onDestroy();
        queue.cancelAll(this);
        handler.removeCallbacksAndMessages(null);
        mLoadDataHandler.removeCallbacksAndMessages(null);
        // The maps are cleared to null here, after pending requests and messages are cancelled.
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
        // Hiding the root view when the fragment is not menu-visible keeps it from drawing while
        // another fragment is selected; before the view exists, nothing changes.
        if(getView() != null)
            getView().setVisibility(menuVisible ? View.VISIBLE : View.GONE);
    }
}
