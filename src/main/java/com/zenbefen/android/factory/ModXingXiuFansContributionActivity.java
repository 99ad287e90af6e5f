/*
 * Shows a fan contribution ranking as one or two ModXingXiuFansContributionListFragment pages in a
 * ViewPager. When the isSinglePlay extra is true, it builds two titled tabs in a MagicIndicator
 * placed in rl_title_view and keeps them in step with the pager. Otherwise the title row is hidden
 * and only the all-time page is shown. onCreate must find the views before customActionBar, which
 * needs mViewPager for its listener, and before initViewPager, which sets the pager adapter.
 */
package com.zenbefen.android.factory;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.zenbefen.android.factory.adapter.FansContributionPagerAdapter;
import com.zenbefen.android.factory.base.BaseSimpleActivity;
import com.zenbefen.android.factory.bean.ModuleBean;
import com.zenbefen.android.factory.util.Util;
import com.zenbefen.android.factory.variable.Variable;
import com.zenbefen.android.factory.views.tab.magicindicator.MagicIndicator;
import com.zenbefen.android.factory.views.tab.magicindicator.buildins.commonnavigator.CommonNavigator;
import com.zenbefen.android.factory.views.tab.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import com.zenbefen.android.factory.views.tab.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import com.zenbefen.android.factory.views.tab.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import com.zenbefen.android.factory.views.tab.magicindicator.buildins.commonnavigator.titles.ScaleTransitionPagerTitleView;
import com.zenbefen.android.factory.xxlivebase.R;
import com.zenbefen.android.util.ResourceUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 榜单
 */
public class ModXingXiuFansContributionActivity extends BaseSimpleActivity {
    private RelativeLayout mRlTitleView;
    private MagicIndicator titleView;

    private ViewPager mViewPager;
    private FansContributionPagerAdapter mPagerAdapter;
    private String userId;

    private List<ModuleBean> columnContent = new ArrayList<>();
    private List<Fragment> fragmentList = new ArrayList<>();
    /**
     * Read from the "isSinglePlay" extra; false means one page with no tab row.
     */
    private boolean isShowSinglePlay = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mod_xx_fans_contribution_layout);
        isShowSinglePlay = bundle.getBoolean("isSinglePlay", false);
        userId = bundle.getString("userid");
        actionBar.setTitle(ResourceUtils.getString(mContext, R.string.title_sanscontribution_list));
        initViews();
        // The title click handler reads mViewPager.getAdapter() only when a tab is tapped, so the
        // adapter can be set afterward by initViewPager.
        customActionBar();
        initViewPager();
    }

    private void initViews() {
        mRlTitleView = findViewById(R.id.rl_title_view);
        mViewPager = findViewById(R.id.view_pager);
    }

    private void customActionBar() {
        if(!isShowSinglePlay){
            mRlTitleView.setVisibility(View.GONE);
        }else{
            // Tab order must match fragment order in initViewPager: index 0 is the single play
            // page and index 1 is the all-time page.
            ModuleBean columnBean1 = new ModuleBean();
            columnBean1.setName(getString(R.string.fan_contribution_single_play));
            ModuleBean columnBean2 = new ModuleBean();
            columnBean2.setName(getString(R.string.fan_contribution_all_time));
            columnContent.add(columnBean1);
            columnContent.add(columnBean2);
            titleView = new MagicIndicator(mContext);
            CommonNavigator commonNavigator = new CommonNavigator(mContext);
            commonNavigator.setAdapter(new CommonNavigatorAdapter() {
                @Override
                public int getCount() {
                    // Returns the number of tab titles, which is 2 whenever this navigator is
                    // built.
                    return columnContent == null ? 0 : columnContent.size();
                }

                @Override
                public IPagerTitleView getTitleView(Context context, final int index) {
                    ScaleTransitionPagerTitleView simplePagerTitleView = new ScaleTransitionPagerTitleView(context);
                    simplePagerTitleView.setPadding(Util.toDip(20f), 0, Util.toDip(20f), 0);
                    simplePagerTitleView.setNormalColor(mContext.getResources().getColor(R.color.color_gray_909499));
                    simplePagerTitleView.setSelectedColor(mContext.getResources().getColor(R.color.live_color_1d1d1d));
                    simplePagerTitleView.setTextSize(15);
                    simplePagerTitleView.setText(columnContent.get(index).getName());
                    simplePagerTitleView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Switches only to pages that exist in the adapter.
                            if (index < mViewPager.getAdapter().getCount()) {
                                mViewPager.setCurrentItem(index);
                            }
                        }
                    });
                    return simplePagerTitleView;
                }

                @Override
                public IPagerIndicator getIndicator(Context context) {
                    // Returning null means no indicator is drawn under the tabs; only the title
                    // views show which tab is selected.
                    return null;
                }
            });
            // The tab strip wraps its content and is centered inside the indicator.
            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            lp.gravity = Gravity.CENTER;
            titleView.setMagicLayoutParams(lp);
            titleView.setNavigator(commonNavigator);
            setViewPagerListener();
            initCusActionBar();
        }
    }

    protected void initCusActionBar() {
        // Full Variable.WIDTH wide and 40 dp high (converted by Util.toDip), centered vertically
        // in the title row.
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(Variable.WIDTH, Util.toDip(40));
        lp.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
        titleView.setLayoutParams(lp);
        // Clears whatever the layout put in the title row so the indicator is the only child.
        mRlTitleView.removeAllViews();
        mRlTitleView.addView(titleView);
    }

    private void setViewPagerListener() {
        // Passes every scroll, selection and scroll-state change to the indicator so the selected
        // tab follows swipes as well as taps.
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

    public void initViewPager() {
        // Both fragments are always built, but the single play one is only used when
        // isShowSinglePlay is true.
        Fragment first = getSubFragment(true);
        Fragment second = getSubFragment(false);
        fragmentList.clear();
        if(isShowSinglePlay){
            fragmentList.add(first);
            fragmentList.add(second);
        }else{
            fragmentList.add(second);
        }
        // The first call creates the adapter; later calls hand the new list to the existing
        // adapter through setList.
        if (mPagerAdapter == null) {
            mPagerAdapter = new FansContributionPagerAdapter(getSupportFragmentManager(), fragmentList);
            mViewPager.setAdapter(mPagerAdapter);
        } else {
            mPagerAdapter.setList(fragmentList);
        }
        // Always opens on the first page: single play when both pages are present, otherwise
        // all-time.
        mViewPager.setCurrentItem(0);
    }

    /**
     * Each page gets the sign, its single play flag and the user id; userId is null when the
     * launch bundle has no "userid".
     */
    private Fragment getSubFragment(boolean isSinglePlay) {
        Fragment fragment = new ModXingXiuFansContributionListFragment();
        Bundle bundle = new Bundle();
        bundle.putString("sign", sign);
        bundle.putBoolean("isSinglePlay", isSinglePlay);
        bundle.putString("userid", userId);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Empty override: this screen does nothing for these callbacks.
     */
    @Override
    public void left2Right() {

    }

    @Override
    public void right2Left() {

    }
}
