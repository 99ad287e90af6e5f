/*
 * Shows a paged list of spots: it requests the sort list at the "get_tuwenol_sort" url, caches the
 * raw response, and builds one ModSpotStyle6SortFragment page per entry in a MyViewPager, adding a
 * MagicIndicator tab bar when there are two or more entries. If the request fails, the cached
 * response is replayed; with no cache, a single default page for id is shown. A separate
 * member-group request, made only while a user token is set, decides whether the menu-list icon
 * becomes visible. Each request callback checks the shared onDestroy flag before touching views,
 * because callbacks can arrive after teardown. getContentView must run first, since it creates the
 * views and fragmentList that the callbacks use.
 */
package com.zenbefen.android.factory;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.zenbefen.android.factory.adapter.Spot6SortPagerAdapter;
import com.zenbefen.android.factory.base.BaseApplication;
import com.zenbefen.android.factory.base.BaseSimpleFragment;
import com.zenbefen.android.factory.bean.DBListBean;
import com.zenbefen.android.factory.bean.SpotTypeBean;
import com.zenbefen.android.factory.bean.TagBean;
import com.zenbefen.android.factory.constants.Constants;
import com.zenbefen.android.factory.fragment.ModSpotStyle6SortFragment;
import com.zenbefen.android.factory.listeners.OnClickEffectiveListener;
import com.zenbefen.android.factory.modspotstyle6.R;
import com.zenbefen.android.factory.ui.views.viewpager.MyViewPager;
import com.zenbefen.android.factory.util.ConfigureUtils;
import com.zenbefen.android.factory.util.DataRequestUtil;
import com.zenbefen.android.factory.util.Go2Util;
import com.zenbefen.android.factory.util.SpotJsonUtil;
import com.zenbefen.android.factory.util.Util;
import com.zenbefen.android.factory.util.ValidateHelper;
import com.zenbefen.android.factory.util.json.JsonUtil;
import com.zenbefen.android.factory.variable.Variable;
import com.zenbefen.android.factory.views.tab.magicindicator.MagicIndicator;
import com.zenbefen.android.factory.views.tab.magicindicator.buildins.commonnavigator.CommonNavigator;
import com.zenbefen.android.factory.views.tab.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import com.zenbefen.android.factory.views.tab.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import com.zenbefen.android.factory.views.tab.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import com.zenbefen.android.factory.views.tab.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator;
import com.zenbefen.android.factory.views.tab.magicindicator.buildins.commonnavigator.titles.ScaleTransitionPagerTitleView;
import com.zenbefen.android.util.HGLNet;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ModSpotStyle6Fragment extends BaseSimpleFragment{
    private MagicIndicator titleView;
    private MyViewPager mViewPager;
    private List<ModSpotStyle6SortFragment> fragmentList;
    private Spot6SortPagerAdapter adapter;
    private RelativeLayout mRlTitleView;
    private ImageView icon_spot6_menu_list;
    private int selectedColor;
    /**
     * Cleared in getContentView and set in onDestroy; every network callback returns early while
     * it is true.
     */
    private boolean onDestroy = false;
    /**
     * Becomes true once a member-group response carries a tuwenol_topic or tuwenol_thread key,
     * which stops setUserVisibleHint and onResume from requesting again.
     */
    private boolean getMemberGroup;
    private int searchActionBarBg;
    private int searchActionBarTitleColor;
    private boolean isShowSearch;
    private String id;
    /**
     * Parsed sort entries; the tab navigator adapter reads this same list for its count and
     * titles, so it must stay in step with fragmentList.
     */
    private ArrayList<SpotTypeBean> columnContent;
    private String mColumnName;
    private TagBean tagBean;
    /**
     * Sent as mxu_params when the menu icon is clicked; it stays null unless the constructor got a
     * tag with an id.
     */
    private String params;
    private int menuHeight;
    /**
     * A value of 1 hides the action bar in initActionBar; the default is 0.
     */
    private int isFromListContainer;
    /**
     * Leaves module_data, tagBean and params unset, so the menu icon then opens the list with null
     * mxu_params.
     */
    public ModSpotStyle6Fragment() {

    }

    /**
     * A tag whose id is "12" gives params "&sid=12"; a null tag or an empty id leaves params null.
     */
    public ModSpotStyle6Fragment(Map<String, String> module_data, TagBean tagBean) {
        this.module_data = module_data;
        this.tagBean = tagBean;
        if (tagBean != null && !Util.isEmpty(tagBean.getId())) {
            this.params = "&sid=" + tagBean.getId();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // These two colors are passed to every page fragment for its search action bar.
        searchActionBarBg = getArguments().getInt("ActionBarBg");
        searchActionBarTitleColor = getArguments().getInt("ActionBarTitleColor");
        Bundle extras = mActivity.getIntent().getBundleExtra("extra");
        // sign falls back to an empty string when the activity intent has no "extra" bundle.
        this.sign = null != extras ? extras.getString("sign") : "";
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (null != adapter && null == mViewPager) {
        }
        // Fetches the member group only when the page is shown, pages exist, no group result is
        // held yet and a user is logged in.
        if (isVisibleToUser && adapter != null && !getMemberGroup && !TextUtils.isEmpty(Variable.SETTING_USER_TOKEN)) {
            getMemberGroup();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (adapter != null) {
            // Logging out after a group result resets the flag and hides the icon; logging in
            // without a result requests it again, and the icon stays hidden until the response
            // allows it.
            if (getMemberGroup && TextUtils.isEmpty(Variable.SETTING_USER_TOKEN)) {
                getMemberGroup = false;
                icon_spot6_menu_list.setVisibility(View.GONE);
            } else if (!getMemberGroup && !TextUtils.isEmpty(Variable.SETTING_USER_TOKEN)) {
                getMemberGroup();
                icon_spot6_menu_list.setVisibility(View.GONE);
            }
        }
    }


    @Override
    protected void initActionBar() {
        super.initActionBar();
        if (!TextUtils.isEmpty(mColumnName)) {
            actionBar.setTitle(mColumnName);
        }

        // Inside a list container the host supplies its own header, so this action bar is hidden.
        if(isFromListContainer==1) {
            actionBar.setHide_actionBar(true);
            actionBar.setVisibility(View.GONE);
        }
    }

    @Override
    protected View getContentView(LayoutInflater inflater) {
        // id is resolved in order: the "id" argument, then "id" parsed from mxu_params, then
        // "column_id"; for example an empty "id" with mxu_params holding id 7 gives "7".
        if (getArguments() != null) {
            menuHeight = getArguments().getInt(Constants.MENU_HEIGHT);
            id = getArguments().getString("id");
            String mxu_params = getArguments().getString("mxu_params");
            if (TextUtils.isEmpty(id) && getArguments().containsKey("mxu_params")) {
                Map<String, String> map = Go2Util.parseParams(mxu_params);
                if (map != null && map.size() > 0) {
                    id = map.get("id");
                }
            }
            if (TextUtils.isEmpty(id) && getArguments().containsKey("column_id")) {
                id = getArguments().getString("column_id");
            }
            mColumnName = getArguments().getString("column_name");

            isFromListContainer=getArguments().getInt("isFromListContainer",0);
        }


        // Outside a more-module the bottom gap comes from global config, preferring
        // menuActualHeight, then menuHeight, then 0.
        if (!ConfigureUtils.isMoreModule(sign)) {
            menuHeight = ConfigureUtils.getMultiNum(ConfigureUtils.config_map, "attrs/menuActualHeight", ConfigureUtils.getMultiNum(ConfigureUtils.config_map, "attrs/menuHeight", 0));
        }
        String showSearch = ConfigureUtils.getMultiValue(module_data, "attrs/isShowSearch", "0");
        // Search shows only when the module attribute is exactly "1"; any other value or a missing
        // one turns it off.
        if (!Util.isEmpty(showSearch) && TextUtils.equals("1", showSearch)) {
            isShowSearch = true;
        } else {
            isShowSearch = false;
        }
        onDestroy = false;
        mContentView = mLayoutInflater.inflate(R.layout.spot6_fragment_layout, null);
        // The bottom padding keeps the pages clear of the bottom menu, converting menuHeight
        // through Util.toDip.
        mContentView.setPadding(0, 0, 0, Util.toDip(menuHeight));
        // The icon must be found before initViews, which sets its click listener and may start the
        // member-group request that changes its visibility.
        icon_spot6_menu_list = (ImageView) mContentView.findViewById(R.id.icon_spot6_menu_list);
        initBaseViews(mContentView);
        showProgressView(false, mContentView);
        initViews();
        setListener();
        // The list is created before getAppModuleData because its callbacks clear and fill it.
        fragmentList = new ArrayList<>();
        getAppModuleData();
        return mContentView;
    }

    private void setListener() {
        // The retry text shows the progress view again and repeats the whole sort-list load.
        if (null != mFailureRetryText) {
            mFailureRetryText.setOnClickListener(new OnClickEffectiveListener() {
                @Override
                public void onClickEffective(View v) {
                    showProgressView(false, mContentView);
                    getAppModuleData();
                }
            });
        }
    }

    private void getAppModuleData() {
        if (onDestroy) {
            return;
        }

        String url = ConfigureUtils.getUrl(api_data, "get_tuwenol_sort");
        // The cached response for this same url is read before the request and is used only by the
        // error callback.
        DBListBean bean = (DBListBean) Util.find(fdb, DBListBean.class, url);
        DataRequestUtil.getInstance(BaseApplication.getInstance())
                .request(url, new HGLNet.SuccessResponseListener() {
                    @Override
                    public void successResponse(String response) {
                        if (onDestroy) {
                            return;
                        }
                        // A non-JSON or invalid response yields the single default page and leaves
                        // the cache unchanged.
                        if (!JsonUtil.isJson(response) || !ValidateHelper.isValidData(mContext, response)) {
                            showDefaultFragment();
                            return;
                        }
                        // The response is saved before parsing so a later failed request can
                        // replay it.
                        Util.save(fdb, DBListBean.class, response, url);
                        showContentView(false, mContentView);
                        adapterModuleData(response);
                    }
                }, new HGLNet.ErrorResponseListener() {
                            @Override
                            public void errorResponse(String error) {
                                if (onDestroy) {
                                    return;
                                }
                                // fall back to the cached list when the request fails
                                if (bean != null) {
                                    // The stored data goes through the same parser as a live
                                    // response, so the pages match what the last success would
                                    // have built.
                                    adapterModuleData(bean.getData());
                                    showContentView(false, mContentView);
                                } else {
                                    showDefaultFragment();
                                }
                            }
                        }
                );
    }

    /**
     * Single page for id with no fid. The tab bar is hidden and swiping is off.
     */
    private void showDefaultFragment() {
        // Builds one page for id with a null fid, hides the tab bar, and reuses the adapter if one
        // already exists.
        showContentView(false, mContentView);
        Util.setVisibility(mRlTitleView, View.GONE);
        ModSpotStyle6SortFragment fragment = ModSpotStyle6SortFragment.newInstance(sign, id, null, isShowSearch,
                searchActionBarBg, searchActionBarTitleColor, id);
        fragmentList.clear();
        fragmentList.add(fragment);

        if (adapter == null) {
            FragmentManager fm = getChildFragmentManager();
            adapter = new Spot6SortPagerAdapter(fm, fragmentList);
            mViewPager.setAdapter(adapter);
        } else {
            adapter.setList(fragmentList);
        }
        // With one page, swiping is turned off; index is held by the base class.
        mViewPager.setCanScroll(false);
        mViewPager.setCurrentItem(index);
    }

    private void initViews() {
        mRlTitleView = (RelativeLayout) mContentView.findViewById(R.id.rl_title_view);
        mViewPager = (MyViewPager) mContentView.findViewById(R.id.view_pager);
        // The scheme color highlights the selected tab title and the indicator line, defaulting to
        // "#2f8ddf".
        selectedColor = ConfigureUtils.getMultiColor(ConfigureUtils.config_map, "attrs/colorScheme", "#2f8ddf");
        icon_spot6_menu_list.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putString("mxu_params", params);
                // Opens the ModSpotStyle6SpotList screen under the same sign, carrying params as
                // mxu_params.
                Go2Util.goTo(mContext, Go2Util.join(sign, "ModSpotStyle6SpotList", null), null, "", bundle);
            }
        });
        // A logged-in user triggers the member-group check as soon as the views exist.
        if (!TextUtils.isEmpty(Variable.SETTING_USER_TOKEN)) {
            getMemberGroup();
        }
    }

    /**
     * Rebuilds all pages from a sort-list response. An empty list gives one page for id. One
     * entry gives its id and fid with no tabs. Two or more entries build the tab indicator, one
     * page per entry.
     */
    private void adapterModuleData(String response) {
        // Clearing first makes each call replace the pages instead of appending; the adapter first
        // built here wraps this same list object, and later calls hand it over through setList.
        fragmentList.clear();
        columnContent = SpotJsonUtil.getSpotSortList(response);
        if (columnContent == null || columnContent.size() == 0) {
            Util.setVisibility(mRlTitleView, View.GONE);
            ModSpotStyle6SortFragment fragment = ModSpotStyle6SortFragment.newInstance(sign, id, null, isShowSearch,
                    searchActionBarBg, searchActionBarTitleColor, id);
            fragmentList.add(fragment);
        } else if (columnContent.size() == 1) {
            Util.setVisibility(mRlTitleView, View.GONE);
            ModSpotStyle6SortFragment fragment = ModSpotStyle6SortFragment.newInstance(sign, columnContent.get(0).getId(), columnContent.get(0).getFid(), isShowSearch,
                    searchActionBarBg, searchActionBarTitleColor, id);
            fragmentList.add(fragment);
        } else {
            // The tab bar is built before the pages; with three entries this yields three titles
            // and three pages.
            customActionBar();
            int count = columnContent.size();
            for (int i = 0; i < count; i++) {
                SpotTypeBean bean = columnContent.get(i);
                ModSpotStyle6SortFragment fragment;
                // only the first tab shows the search bar
                if (i == 0) {
                    fragment = ModSpotStyle6SortFragment.newInstance(sign, bean.getId(), bean.getFid(), isShowSearch,
                            searchActionBarBg, searchActionBarTitleColor, id);
                } else {
                    fragment = ModSpotStyle6SortFragment.newInstance(sign, bean.getId(), bean.getFid(), false,
                            searchActionBarBg, searchActionBarTitleColor, id);
                }
                fragmentList.add(fragment);
            }
        }
        if (adapter == null) {
            FragmentManager fm = getChildFragmentManager();
            adapter = new Spot6SortPagerAdapter(fm, fragmentList);
            mViewPager.setAdapter(adapter);
        } else {
            adapter.setList(fragmentList);
        }
        // Swiping is on only when there are at least two pages, matching the visible tab bar.
        if (fragmentList.size() == 1) {
            mViewPager.setCanScroll(false);
        } else {
            mViewPager.setCanScroll(true);
        }
        // The pager opens on the index held by the base class, which dynamicChangeTab may also set
        // later.
        mViewPager.setCurrentItem(index);
    }

    private void customActionBar() {
        titleView = new MagicIndicator(mContext);
        CommonNavigator commonNavigator = new CommonNavigator(mContext);
        // With fewer than five entries adjust mode is turned on; five or more keep the navigator's
        // default layout.
        if (columnContent.size() < 5) {
            commonNavigator.setAdjustMode(true);
        }
        commonNavigator.setAdapter(new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                // columnContent is read at call time, so the count follows the latest parsed list.
                return columnContent == null ? 0 : columnContent.size();
            }

            @Override
            public IPagerTitleView getTitleView(Context context, final int index) {
                ScaleTransitionPagerTitleView simplePagerTitleView = new ScaleTransitionPagerTitleView(context);
                simplePagerTitleView.setNormalColor(0xff999999);
                simplePagerTitleView.setSelectedColor(selectedColor);
                simplePagerTitleView.setTextSize(14);
                simplePagerTitleView.setMaxScale(1.0f);
                simplePagerTitleView.setText(columnContent.get(index).getName());
                simplePagerTitleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mViewPager.setCurrentItem(index);
                    }
                });
                return simplePagerTitleView;
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                LinePagerIndicator linePagerIndicator = new LinePagerIndicator(mContext);
                linePagerIndicator.setColors(selectedColor);
                // The indicator line is 1.5 dp tall and uses the same scheme color as the selected
                // title.
                linePagerIndicator.setLineHeight(Util.dip2px(1.5f));
                return linePagerIndicator;
            }
        });
        titleView.setNavigator(commonNavigator);
        // Forwarding pager events to the indicator keeps the highlighted title in step with swipes
        // as well as clicks.
        setViewPagerListener();
        initCusActionBar();
    }

    protected void initCusActionBar() {
        // The indicator spans the full screen width at a height of 35 dp, centred vertically in
        // the title row.
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(Variable.WIDTH, Util.toDip(35.0f));
        lp.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
        titleView.setLayoutParams(lp);
        // Clearing the row first means a rebuilt indicator replaces the old one rather than
        // stacking beside it.
        mRlTitleView.removeAllViews();
        mRlTitleView.addView(titleView);
    }

    private void setViewPagerListener() {
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                titleView.onPageScrolled(position, positionOffset, positionOffsetPixels);
            }

            @Override
            public void onPageSelected(int position) {
                titleView.onPageSelected(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                titleView.onPageScrollStateChanged(state);
            }
        });
    }

    @Override
    protected void dynamicChangeTab() {
        // The jump is delayed by DYNAMIC_TAB_DELAY so the pages exist first; it is skipped for
        // index 0, after teardown, or when the pager is gone.
        Util.getHandler(mContext).postDelayed(new Runnable() {
            @Override
            public void run() {
                if (index != 0 && !onDestroy && mViewPager != null) {
                    mViewPager.setCurrentItem(index);
                }
            }
        }, Variable.DYNAMIC_TAB_DELAY);
    }

    private void getMemberGroup() {
        if (onDestroy) {
            return;
        }
        // The member-group url is built by appending the global group id to the configured
        // endpoint.
        String url = ConfigureUtils.getUrl(api_data, "tuwenol_member_group") + "&id=" + Variable.GID;
        DataRequestUtil.getInstance(BaseApplication.getInstance())
                .request(url, new HGLNet.SuccessResponseListener() {
                    @Override
                    public void successResponse(String response) {
                        if (onDestroy) {
                            return;
                        }
                        if (TextUtils.isEmpty(response)) {
                            return;
                        }
                        try {
                            JSONArray jsonArray = new JSONArray(response);
                            // Only the "pid" object of the first array element is examined; an
                            // empty array leaves everything unchanged.
                            if (jsonArray != null && jsonArray.length() > 0) {
                                JSONObject jsonObject = jsonArray.optJSONObject(0);
                                if (jsonObject != null && jsonObject.has("pid")) {
                                    JSONObject jsonObject1 = jsonObject.optJSONObject("pid");
                                    if (jsonObject1 != null) {
                                        // The presence of tuwenol_topic marks the group as
                                        // fetched, and an "allow" value of "1" is what makes the
                                        // menu icon visible.
                                        if (jsonObject1.has("tuwenol_topic")) {
                                            getMemberGroup = true;
                                            JSONObject topic = jsonObject1.optJSONObject("tuwenol_topic");
                                            if (topic != null) {
                                                if (TextUtils.equals("1", topic.optString("allow"))) {
                                                    icon_spot6_menu_list.setVisibility(View.VISIBLE);
                                                }
                                            }
                                        }
                                        // The presence of tuwenol_thread also marks the group as
                                        // fetched, whatever its allow value.
                                        if (jsonObject1.has("tuwenol_thread")) {
                                            getMemberGroup = true;
                                            JSONObject thread = jsonObject1.optJSONObject("tuwenol_thread");
                                            if (thread != null) {
                                                if (TextUtils.equals("1", thread.optString("allow"))) {

                                                }
                                            }
                                        }
                                    }

                                }
                            }
                        } catch (JSONException e) {
                            // A parse failure leaves getMemberGroup false, so the next resume or
                            // visibility change requests the group again.
                            e.printStackTrace();
                        }
                    }
                }, new HGLNet.ErrorResponseListener() {
            @Override
            public void errorResponse(String error) {
                if (onDestroy) {
                    return;
                }
                // A failed request hides the menu icon but keeps the flag false, so a later resume
                // retries.
                icon_spot6_menu_list.setVisibility(View.GONE);
            }
        });
    }

    @Override
    public void left2Right() {

    }

    @Override
    public void onDestroy() {
        // References to the pager, the page list and the content view are dropped; onDestroy is
        // set last, so later callbacks return before touching them.
        super.onDestroy();
        if (adapter != null) {
            adapter = null;
        }

        if (null != mViewPager) {
            mViewPager.removeAllViews();
            mViewPager = null;
        }
        if (null != fragmentList) {
            fragmentList.clear();
            fragmentList = null;
        }

        if (null != layout_4) {
            layout_4.removeAllViews();
            layout_4 = null;
        }
        if (null != mContentView) {
            mContentView = null;
        }

        onDestroy = true;
    }
}
