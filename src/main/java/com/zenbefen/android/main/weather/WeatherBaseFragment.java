/*
 * Shows one weather page per city in a swipeable pager and passes each city's parsed weather list
 * to setDataToView, an empty hook here that subclasses may override. Each page is a
 * pull-to-refresh scroll view. The city list is stored in the local database as a comma-separated
 * string under CITY_URL. onResume reads that list after a short delay: the first time it builds
 * every page, and on later calls it adds or drops pages to match the stored list. Weather for a
 * city is read first from the database cache and then from a Volley request on the same URL. Views
 * are kept in maps keyed by city name, and the scroll offset last reported by any page is replayed
 * on the page the user switches to. initBaseViews must run before setHeaderListener, and mInflater
 * must be set before any page is created.
 */
package com.zenbefen.android.main.weather;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.zenbefen.android.base.BaseActivity;
import com.zenbefen.android.base.BaseFragment;
import com.zenbefen.android.base.bean.DBListBean;
import com.zenbefen.android.base.bean.WeatherBean;
import com.zenbefen.android.base.util.BaseUtil;
import com.zenbefen.android.base.util.JsonUtil;
import com.zenbefen.android.base.variable.Variable;
import com.zenbefen.android.main.util.AnimateFirstDisplayListener;
import com.zenbefen.android.main.views.SlideViewPager;
import com.garriza.android.changzhou.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.stay.pull.lib.ObservableScrollView;
import com.stay.pull.lib.PullToRefreshBase;
import com.stay.pull.lib.PullToRefreshScrollView;
import com.stay.pull.lib.ScrollViewListener;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.lang.reflect.Field;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;

/**
 * The ValidFragment lint check objects to the constructor that takes a tag, so it is suppressed
 * for the class.
 */
@SuppressLint("ValidFragment")
public class WeatherBaseFragment extends BaseFragment implements ScrollViewListener {
    /**
     * Database key for the stored comma-separated city list, not a request path.
     */
    public final static String CITY_URL = "getCity";
    /**
     * Static and not final, so every instance reads the value of Variable.CITY_NAME that was
     * current when the class was loaded.
     */
    public static String DEFAULTCITYNAME = Variable.CITY_NAME;
    /**
     * Image options for the small weather icons; bgOptions below differs only in the placeholder
     * image it shows.
     */
    protected DisplayImageOptions options;
    protected DisplayImageOptions bgOptions;
    protected LayoutInflater mInflater;
    // 后台获取的背景
    private Bitmap mBitmapBg = null;
    protected Handler handler = new Handler();
    /**
     * Maps each city name to the root view of its page. Entries stay in the map when a city is
     * removed.
     */
    protected Map<String, View> mCityViewMap = new HashMap<String, View>();
    /**
     * Pages in the order the adapter shows them; getCount and instantiateItem index into this list
     * directly.
     */
    private List<View> mViews = new ArrayList<View>();
    /**
     * Weekday names indexed 0 to 6 starting from Sunday, which matches Calendar.DAY_OF_WEEK minus
     * one.
     */
    private String[] mDayNames = {"星期日", "星期一", "星期二", "星期三", "星期四", "星期五", "星期六"};
    protected Map<String, PullToRefreshScrollView> mPullToRefreshScrollViewMap = new HashMap<String, PullToRefreshScrollView>();
    protected Map<String, ImageView> mWeatherBgMap = new HashMap<String, ImageView>();
    protected Map<String, TextView> mAirIndexTvMap = new HashMap<String, TextView>();
    /**
     * Holds the screen position of each city's air-index text, with the vertical value shifted up
     * by 45 × Variable.DESITY plus the status bar height.
     */
    protected Map<String, int[]> mLocationMap = new HashMap<String, int[]>();
    /**
     * Filled by getDayList with today's name followed by the next five days' names.
     */
    protected List<String> mDayList = new ArrayList<String>();
    /**
     * Holds every inner scroll view created since the last initData, which clears it.
     */
    private List<ObservableScrollView> mScrollViewList = new ArrayList<ObservableScrollView>();
    public AnimateFirstDisplayListener listener = new AnimateFirstDisplayListener();
    protected String mCurrentCityName = DEFAULTCITYNAME;
    private WeatherPagerAdapter mAdapter;
    /**
     * Tells updateCityViews whether to build all pages or compare against the existing ones.
     */
    private boolean isFirstCreate = true;
    /**
     * Makes matchScreen compute mTopMargin only once; every later page reuses that value.
     */
    private boolean isFirstMatch = true;
    /**
     * 当前是周几
     */
    private int mCurrentDay;
    protected int mTopMargin = 0;
    /**
     * Last scroll offset reported by any page. onPageSelected scrolls the newly shown page to this
     * offset.
     */
    private int mScrollX;
    private int mScrollY;
    private SlideViewPager mViewPager;
    public TextView mHeaderCenterTv;
    public ImageView mHeaderLeftIv, mHeaderRightIv;
    private ImageView mAddCityImageView, mBackImageView;
    /**
     * 状态栏的高度
     */
    protected int mBarHeight;
    /**
     * 原始城市列表
     */
    private List<String> mCityList;
    /**
     * 当前显示的scrollview,主要用于切换城市时需要滑动到原先的位置
     */
    protected PullToRefreshScrollView mCurrentScrollView;
    protected TextView mAirIndexTv;

    public WeatherBaseFragment() {
        super();
    }

    /**
     * The tag is only passed on to BaseFragment.
     */
    public WeatherBaseFragment(String tag) {
        super(tag);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // RGB_565 uses two bytes per pixel instead of four, which halves memory per decoded image.
        // EXACTLY scales images to the target view size.
        options = new DisplayImageOptions.Builder()
                .showStubImage(R.drawable.weather_icon_loading) // 设置图片下载期间显示的图片
                .showImageForEmptyUri(R.drawable.weather_icon_loading) // 设置图片Uri为空或是错误的时候显示的图片
                .showImageOnFail(R.drawable.weather_icon_loading) // 设置图片加载或解码过程中发生错误显示的图片
                .cacheInMemory(true)   // 设置下载的图片是否缓存在内存中
                .cacheOnDisc(true)  // 设置下载的图片是否缓存在SD卡中
                .imageScaleType(ImageScaleType.EXACTLY)
                .bitmapConfig(Bitmap.Config.RGB_565)
                // 设置图片以如何的编码方式显示
                .displayer(new FadeInBitmapDisplayer(300))    // 是否图片加载好后渐入的动画时间
                .build();
        bgOptions = new DisplayImageOptions.Builder()
                .showStubImage(R.drawable.weather_default_bg_2x) // 设置图片下载期间显示的图片
                .showImageForEmptyUri(R.drawable.weather_default_bg_2x) // 设置图片Uri为空或是错误的时候显示的图片
                .showImageOnFail(R.drawable.weather_default_bg_2x) // 设置图片加载或解码过程中发生错误显示的图片
                .cacheInMemory(true)   // 设置下载的图片是否缓存在内存中
                .cacheOnDisc(true)  // 设置下载的图片是否缓存在SD卡中
                .imageScaleType(ImageScaleType.EXACTLY)
                .bitmapConfig(Bitmap.Config.RGB_565)
                // 设置图片以如何的编码方式显示
                .displayer(new FadeInBitmapDisplayer(300))    // 是否图片加载好后渐入的动画时间
                .build();
    }
    @Override
    public void initBaseViews() {
        super.initBaseViews();
        // The pager is given the root layout it sits in.
        mViewPager = (SlideViewPager) mParentView.findViewById(R.id.pager);
        mViewPager.setParentLayout((RelativeLayout) mParentView);
        mBackImageView = (ImageView) mParentView.findViewById(R.id.header_1_left);
        mAddCityImageView = (ImageView) mParentView.findViewById(R.id.header_1_right);
        mHeaderCenterTv= (TextView) mParentView.findViewById(R.id.header_1_center);
        ImageView view = (ImageView) mParentView.findViewById(R.id.main_bg);
        // Loads a previously downloaded background file into mBitmapBg if one exists; the return
        // value is ignored here.
        getChangzhouBg();
    }
    /**
     * Needs the views found in initBaseViews, so it must be called after it.
     */
    protected void setHeaderListener() {
        mBackImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((BaseActivity) mContext).goBack();
            }
        });
        mAddCityImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), WeatherCityActivity.class);
                // The cast works because updateCityViews always assigns an ArrayList to mCityList.
                intent.putStringArrayListExtra("city_list", (ArrayList<String>) mCityList);
                getActivity().startActivity(intent);
            }
        });
        mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {
                // Position indexes mCityList, so the list must already be loaded when pages exist.
                mCurrentCityName = mCityList.get(position);
                mHeaderCenterTv.setText(mCityList.get(position));
                if (mPullToRefreshScrollViewMap != null && mPullToRefreshScrollViewMap.size() > 0) {
                    // Puts the new page at the same offset the user last scrolled to on any page,
                    // for example y=800 on one city leads to y=800 on the next.
                    mCurrentScrollView = mPullToRefreshScrollViewMap.get(mCityList.get(position));
                    ObservableScrollView mScrollView = (ObservableScrollView) mCurrentScrollView.getRefreshableView();
                    mScrollView.smoothScrollTo(mScrollX, mScrollY);
                }
                // mCanL2R is true only on the first page.
                if (position == 0) {
                    mCanL2R = true;
                } else {
                    mCanL2R = false;
                }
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
     * Reads the status bar height through reflection on the internal dimen resource class. On any
     * failure the exception is printed and mBarHeight keeps its previous value, 0 by default.
     */
    protected void getBarHeight() {
        try {
            Class<?> c = Class.forName("com.android.internal.R$dimen");
            Object obj = c.newInstance();
            Field field = c.getField("status_bar_height");
            int resId = Integer.parseInt(field.get(obj).toString());
            mBarHeight = getResources().getDimensionPixelSize(resId);
        } catch (Exception e) {
            e.printStackTrace();
        }


    }
    /**
     * DAY_OF_WEEK runs from 1 (Sunday) to 7 (Saturday), so subtracting one gives an index from 0
     * to 6 into mDayNames.
     */
    protected void calculateWeekday() {
        Calendar calendar = new GregorianCalendar();
        calendar.setTime(new Date());
        mCurrentDay = calendar.get(Calendar.DAY_OF_WEEK) - 1;
        getDayList();
    }
    /**
     * Rebuilds all pages from mCityList. An empty list makes the get(0) below throw, but
     * updateCityViews always supplies at least the default city.
     */
    protected void initData() {
        mViews.clear();
        mScrollViewList.clear();
        for (String ct : mCityList) {
            createCityViews(ct);
        }
        // The header starts on the first city because a new adapter starts at position 0.
        mHeaderCenterTv.setText(mCityList.get(0));
        mAdapter = new WeatherPagerAdapter();
        mViewPager.setAdapter(mAdapter);
        loadData();
    }
    /**
     * Runs on first display and again on return from the city manager, so a changed city list is
     * picked up both times.
     */
    @Override
    public void onResume() {
        super.onResume();
        updateCityViews();
    }

    /**
     * 先从数据库、再从网络加载各城市的天气数据
     */
    private void loadData() {
        // All cached data is applied before any network request is queued, so pages show saved
        // weather while fresh data loads.
        for (String ct : mCityList) {
            loadDataFromDB(ct);
        }
        for (String ct : mCityList) {
            loadDataFromNet(ct);
        }
    }
    /**
     * 城市管理页面返回时更新view
     */
    private void updateCityViews() {
        // Runs 300 ms later on the main thread through the handler.
        handler.postDelayed(new Runnable() {

            @Override
            public void run() {
                DBListBean bean = (DBListBean) BaseUtil.find(fdb, DBListBean.class, CITY_URL);
                List<String> city_list = new ArrayList<String>();
                String data = null;
                if (bean != null)
                    data = bean.getData();
                // With no stored list, the default city is used and written back as "name," so the
                // next read finds it.
                if (TextUtils.isEmpty(data)) {
                    city_list.add(DEFAULTCITYNAME);
                    BaseUtil.save(fdb, DBListBean.class, DEFAULTCITYNAME + ",", CITY_URL);
                } else {
                    // Empty segments are skipped, so a trailing comma or doubled commas add no
                    // blank city. For example "A,,B," gives [A, B].
                    String[] city_array = data.split(",");
                    for (String ct : city_array) {
                        if (!TextUtils.isEmpty(ct))
                            city_list.add(ct);
                    }
                }
                // On later calls, only the differences between the old and new lists are applied.
                if (!isFirstCreate) {
                    boolean isChanged = false;
                    List<String> cur_city_list = city_list;
                    List<String> add_city_list = new ArrayList<String>();
                    for (String ct : mCityList) {
                        // Only the view is dropped from mViews; the maps still hold that city's
                        // views.
                        if (!cur_city_list.contains(ct)) {
                            mViews.remove(mCityViewMap.get(ct));
                            isChanged = true;
                        }
                    }
                    for (String cct : cur_city_list) {
                        if (!mCityList.contains(cct)) {
                            // createCityViews appends to mViews, so an added city always goes
                            // last.
                            createCityViews(cct);
                            add_city_list.add(cct);
                            isChanged = true;
                        }
                    }
                    if (isChanged) {
                        // Setting null first removes the old adapter's pages through destroyItem,
                        // so the new adapter finds them unattached and can add them again.
                        mViewPager.setAdapter(null);
                        mAdapter = new WeatherPagerAdapter();
                        mViewPager.setAdapter(mAdapter);
                    }
                    // Only new cities are fetched; existing pages keep their data.
                    for (String act : add_city_list) {
                        loadDataFromNet(act);
                    }
                    mCityList = cur_city_list;
                    if (isChanged) {
                        // The pager keeps its index, which may now point at a different city, so
                        // the current city, scroll view and mCanL2R are read again from it.
                        mCurrentCityName = mCityList.get(mViewPager.getCurrentItem());
                        mCurrentScrollView = mPullToRefreshScrollViewMap.get(mCurrentCityName);
                        mCanL2R = mViewPager.getCurrentItem() == 0;
                    }
                    mHeaderCenterTv.setText(city_list.get(mViewPager.getCurrentItem()));
                } else {
                    mCityList = city_list;
                    // The flag is cleared only after initData has run, so every later resume takes
                    // the comparison path.
                    initData();
                    isFirstCreate = false;
                }

            }
        }, 300);
    }
    @SuppressWarnings("deprecation")
    private void createCityViews(final String cityName) {
        View view = mInflater.inflate(R.layout.weather_pager_layout, null);
        final PullToRefreshScrollView mPullRefreshScrollView = (PullToRefreshScrollView) view.findViewById(R.id.pull_refresh_scrollview);
        ObservableScrollView mScrollView = mPullRefreshScrollView.getRefreshableView();
        mScrollView.setScrollViewListener(this);
        mScrollViewList.add(mScrollView);
        if (TextUtils.equals(cityName, DEFAULTCITYNAME)) {
            // The default city's page becomes the current scroll view so scroll handling has a
            // target before any page change.
            mCurrentScrollView = mPullRefreshScrollView;
        }
        mPullToRefreshScrollViewMap.put(cityName, mPullRefreshScrollView);
        ImageView mWeatherBg = (ImageView) view.findViewById(R.id.weather_bg);
        mWeatherBgMap.put(cityName, mWeatherBg);
        View contentView = mInflater.inflate(R.layout.weather_pager_item_layout, null);
        // 3日天气预报的布局
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(Variable.WIDTH, LinearLayout.LayoutParams.WRAP_CONTENT);
        LinearLayout weather_layout1 = (LinearLayout) contentView.findViewById(R.id.weather_layout_3_1);
        LinearLayout weather_layout2 = (LinearLayout) contentView.findViewById(R.id.weather_layout_3_2);
        weather_layout1.setLayoutParams(params);
        weather_layout2.setLayoutParams(params);
        TextView mAirIndexTv = (TextView) contentView.findViewById(R.id.air_quality_index_tv);
        final int[] location = new int[2];
        // Reads the position while the new content is not yet attached to any window.
        mAirIndexTv.getLocationOnScreen(location);
        mAirIndexTvMap.put(cityName, mAirIndexTv);
        // Example: a y of 500 with Variable.DESITY 2 and a bar height of 50 gives 500 − 90 − 50 =
        // 360.
        location[1] = (int) (location[1] - 45 * Variable.DESITY - mBarHeight);
        mLocationMap.put(cityName, location);
        mPullRefreshScrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A pull waits 3 seconds and then starts a fresh network load for this city.
                handler.postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        loadDataFromNet(cityName);
                    }
                }, 3000);
            }
        });
        mScrollView.addView(contentView);
        mViews.add(view);
        mCityViewMap.put(cityName, view);
        // Must come after the page is added to mCityViewMap, since matchScreen looks the view up
        // there.
        matchScreen(cityName);
    }
    private void loadDataFromDB(String city_name) {
        try {
            // The cache key is the same URL the network request uses, so a cached entry and a
            // request refer to the same data.
            String url = BaseUtil.getUrl("weather.php?name=" + URLEncoder.encode(city_name, "UTF-8"), null);
            DBListBean bean = (DBListBean) BaseUtil.find(fdb, DBListBean.class, url);
            if (bean != null) {
                List<WeatherBean> data_list = JsonUtil.getWeatherList(bean.getData());
                // Passes the saved time of the cached entry, not the current time. Any parse or
                // encoding error is printed and the page stays unchanged.
                setDataToView(city_name, data_list, bean.getSave_time());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    private void loadDataFromNet(final String city_name) {
        try {
            String url = BaseUtil.getUrl("weather.php?name=" + URLEncoder.encode(city_name, "UTF-8"), null);
            StringRequest request = new StringRequest(url, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    try {
                        List<WeatherBean> data_list = JsonUtil.getWeatherList(response);
                        // A fresh response is stamped with the current time in milliseconds, as a
                        // string.
                        setDataToView(city_name, data_list, System.currentTimeMillis() + "");
                    } catch (Exception e) {
                        e.printStackTrace();
                        // A parse failure still ends the pull-to-refresh indicator so it does not
                        // stay stuck.
                        mPullToRefreshScrollViewMap.get(city_name).onRefreshComplete();
                    }
                }
            }, new Response.ErrorListener() {

                @Override
                public void onErrorResponse(VolleyError arg0) {
                    PullToRefreshScrollView mPullRefreshScrollView = mPullToRefreshScrollViewMap.get(city_name);
                    mPullRefreshScrollView.onRefreshComplete();
                    // The toast reports no connection or a failed load depending on the connection
                    // state at the time of the error.
                    if (!BaseUtil.isConnected())
                        showToast(getResources().getString(com.zenbefen.base.library.R.string.no_connection));
                    else
                        showToast(getResources().getString(com.zenbefen.base.library.R.string.load_failure));
                }
            });
            // queue comes from BaseFragment. The request runs asynchronously and both callbacks
            // look the city's views up again by name.
            queue.add(request);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
    /**
     * 根据滑动条的位置撑满屏幕
     */
    protected void matchScreen(String cityName) {
        // Does nothing for a city that has no page.
        View view = mCityViewMap.get(cityName);
        if (view != null) {
            final TextView mWeatherIndexToday = (TextView) view.findViewById(R.id.weather_index_today);
            final int[] location = new int[2];
            mWeatherIndexToday.getLocationOnScreen(location);
            RelativeLayout layout1 = (RelativeLayout) view.findViewById(R.id.weather_layout2);
            LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            // The margin is computed only from the first nonzero on-screen y that lies within
            // Variable.HEIGHT. For example HEIGHT 1280, y 1000 and Variable.DESITY 2 give 1280 −
            // (1000 − 120) = 400. Until then the margin stays 0.
            if (isFirstMatch && location[1] != 0 && location[1] < Variable.HEIGHT) {
                mTopMargin = (int) (Variable.HEIGHT - (location[1] - 60 * Variable.DESITY));
                isFirstMatch = false;
            }
            params1.topMargin = mTopMargin;
            params1.rightMargin = (int) (20 * Variable.DESITY);
            layout1.setLayoutParams(params1);
        }

    }
    /**
     * Builds six names, today plus the next five, wrapping past Saturday back to Sunday. Each
     * nested test finds the first offset that passes index 6 and subtracts 7 from it and from
     * every later offset. For example mCurrentDay 5 gives indexes 5, 6, 0, 1, 2, 3. Requires
     * calculateWeekday to have set mCurrentDay.
     */
    private void getDayList() {
        mDayList.clear();
        mDayList.add(mDayNames[mCurrentDay]);
        if (mCurrentDay + 1 > 6) {
            mDayList.add(mDayNames[mCurrentDay + 1 - 7]);
            mDayList.add(mDayNames[mCurrentDay + 2 - 7]);
            mDayList.add(mDayNames[mCurrentDay + 3 - 7]);
            mDayList.add(mDayNames[mCurrentDay + 4 - 7]);
            mDayList.add(mDayNames[mCurrentDay + 5 - 7]);
        } else {
            mDayList.add(mDayNames[mCurrentDay + 1]);
            if (mCurrentDay + 2 > 6) {
                mDayList.add(mDayNames[mCurrentDay + 2 - 7]);
                mDayList.add(mDayNames[mCurrentDay + 3 - 7]);
                mDayList.add(mDayNames[mCurrentDay + 4 - 7]);
                mDayList.add(mDayNames[mCurrentDay + 5 - 7]);
            } else {
                mDayList.add(mDayNames[mCurrentDay + 2]);
                if (mCurrentDay + 3 > 6) {
                    mDayList.add(mDayNames[mCurrentDay + 3 - 7]);
                    mDayList.add(mDayNames[mCurrentDay + 4 - 7]);
                    mDayList.add(mDayNames[mCurrentDay + 5 - 7]);
                } else {
                    mDayList.add(mDayNames[mCurrentDay + 3]);
                    if (mCurrentDay + 4 > 6) {
                        mDayList.add(mDayNames[mCurrentDay + 4 - 7]);
                        mDayList.add(mDayNames[mCurrentDay + 5 - 7]);
                    } else {
                        mDayList.add(mDayNames[mCurrentDay + 4]);
                        if (mCurrentDay + 5 > 6) {
                            mDayList.add(mDayNames[mCurrentDay + 5 - 7]);
                        } else {
                            mDayList.add(mDayNames[mCurrentDay + 5]);
                        }
                    }
                }
            }
        }
    }

    /**
     * Does nothing here; it receives each city's parsed list together with the time the data was
     * saved.
     */
    protected void setDataToView(String cityName, List<WeatherBean> list, String refreshTime) {
    }
    /**
     * Downloads the image, sized for Variable.WIDTH by Variable.HEIGHT, to the same file
     * getChangzhouBg reads. Both callbacks are empty, so the new file is only used the next time
     * initBaseViews runs. An empty URL skips the download.
     */
    protected void loadBgPic(String imgUrl) {
        if (!TextUtils.isEmpty(imgUrl)) {
            FinalHttp fh = new FinalHttp();
            fh.download(BaseUtil.getImageUrlByWidthHeight(imgUrl, Variable.WIDTH, Variable.HEIGHT),
                    Variable.AD_PATH + "changzhou.png",
                    new AjaxCallBack<File>() {
                        @Override
                        public void onFailure(Throwable t, String strMsg) {
                        }

                        @Override
                        public void onSuccess(File t) {
                        }
                    });
        }
    }
    /**
     * 获取后台背景
     */
    private Bitmap getChangzhouBg() {
        // Returns null, leaving mBitmapBg unchanged, when the file is missing or cannot be opened.
        File file = new File(Variable.AD_PATH, "changzhou.png");
        if (file.exists()) {
            try {
                FileInputStream inputStream = new FileInputStream(file);
                try {
                    mBitmapBg = BaseUtil.getBackgroundResouceBitMap(inputStream);
                } finally {
                    try {
                        // Errors while closing are ignored so that a decoded bitmap is still
                        // returned.
                        inputStream.close();
                    } catch (Exception e) {
                    }
                }
                return mBitmapBg;
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }
        }
        return null;
    }
    /**
     * =====================================================================
     * ================ PagerAdapter ================
     * ======================================================
     * ===============================
     */
    private class WeatherPagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            // The count follows mViews, so the adapter must be replaced whenever that list
            // changes, as updateCityViews does.
            return mViews.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public void destroyItem(ViewGroup container, int position,
                                Object object) {
            // After a city is removed, position can be past the end of the shrunken mViews, so the
            // pager's own object is removed instead.
            if (position < mViews.size()) {
                ((ViewPager) container).removeView(mViews.get(position));
            } else {
                ((ViewPager) container).removeView((View) object);
            }
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {

            View v = mViews.get(position);
            // A page that already has a parent is only logged and not added again, since adding a
            // view that has a parent throws.
            if (v.getParent() != null) {
                Log.e("debug", "v.getParent():" + v.getParent().getClass().getSimpleName());
            } else {
                ((ViewPager) container).addView(v, 0);
            }
            return v;
        }
    }
    /**
     * =====================================================================
     * ==================
     * ScrollViewListener
     * ==========================================
     * =======================================
     */
    @Override
    public void onScrollChanged(ObservableScrollView v, int l, int t, int oldl, int oldt) {
        // Every page registers this listener, so the offsets come from whichever page scrolled
        // last.
        this.mScrollX = l;
        this.mScrollY = t;
        // Refreshes the stored air-index position for the current city after each scroll, using
        // the same offset as in createCityViews.
        TextView airIndex = mAirIndexTvMap.get(mCurrentCityName);
        int[] location = new int[2];
        if (airIndex != null) {
            airIndex.getLocationOnScreen(location);
            location[1] = (int) (location[1] - 45 * Variable.DESITY - mBarHeight);
            mLocationMap.put(mCurrentCityName, location);
        }
    }


}
