/*
 * Hosts a ViewPager holding one child page per configured component, built by TabFRVAdapter, and
 * drives the host activity's toolbar tab indicator. The inner TabLayoutManager, when the activity
 * is a BaseActivity, hands it the tab titles, links the ViewPager and fetches the MagicIndicator;
 * otherwise indicator stays null and page events are not forwarded. Titles are built only for two
 * or more components and are pushed again whenever this fragment becomes visible. Selecting a page
 * stops and releases the shared media player.
 */
package cn.zenbefen.xingxiu.main.ui.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;

import cn.zenbefen.base.ui.activity.BaseActivity;
import cn.zenbefen.base.ui.activity.helper.BaseHelper;
import cn.zenbefen.mediaplayer.XXMediaPlayerEngine;
import cn.zenbefen.xingxiu.main.adapter.TabFRVAdapter;

import com.zenbefen.magicindicator.MagicIndicator;
import com.zenbefen.xingxiuui.R;
import com.lorvotra.core.config.ConfigComponent;

import java.util.ArrayList;
import java.util.List;

/**
 * TabFragment
 */
public class TabFragment extends BaseFragment {

    private List<ConfigComponent> components;//配置数据
    /**
     * Stays null until setActivityTabLayout runs with at least two components.
     */
    private String[] title_tabs;//tabLayout左右两边的文字
    private TabLayoutManager mTabLayoutManager;
    private String page;
    private ViewPager vp_tab_content;

    public static Fragment newInstance(int num, List<ConfigComponent> components, String page_id) {
        TabFragment mTabFragment = new TabFragment(components);
        Bundle args = new Bundle();
        args.putInt("viewpager_count", num);
        args.putString("PAGE_ID", page_id);
        mTabFragment.setArguments(args);
        return mTabFragment;
    }

    @SuppressLint("ValidFragment")
    public TabFragment(List<ConfigComponent> components) {
        this.components = components;
    }

    public TabFragment() {
    }

    @Override
    protected void initOnCreate(Bundle savedInstanceState) {
    }

    @Override
    protected void initActivityCreated(Bundle savedInstanceState) {

    }

    @Override
    protected int setContentView() {
        return R.layout.xx_ui_fragment_tab;
    }

    @Override
    protected void initView() {
        if (getArguments() != null && getArguments().containsKey("PAGE_ID")) {
            page = getArguments().getString("PAGE_ID");
        }
        // The manager must exist before setTabLayoutViewPager is called a few lines below.
        initTabLayoutManager();
        vp_tab_content = (ViewPager) findViewById(R.id.vp_tab_content);
        TabFRVAdapter mTabFRVAdapter = new TabFRVAdapter(getChildFragmentManager(), components, page);
        vp_tab_content.setAdapter(mTabFRVAdapter);
        mTabLayoutManager.setTabLayoutViewPager(vp_tab_content);
        //设置预加载数目
        vp_tab_content.setOffscreenPageLimit(mTabFRVAdapter.getCount());
        setActivityTabLayout();
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initListener() {
        vp_tab_content.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // indicator is null when the activity is not a BaseActivity or no titles were set,
                // as with a single component.
                if (mTabLayoutManager.indicator != null) {
                    mTabLayoutManager.indicator.onPageScrolled(position, positionOffset, positionOffsetPixels);
                }
            }

            @Override
            public void onPageSelected(int position) {
                // Runs before the indicator is updated, on every page change.
                XXMediaPlayerEngine.get().stop();
                XXMediaPlayerEngine.get().release();
                if (mTabLayoutManager.indicator != null) {
                    mTabLayoutManager.indicator.onPageSelected(position);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                if (mTabLayoutManager.indicator != null) {
                    mTabLayoutManager.indicator.onPageScrollStateChanged(state);
                }
            }
        });
    }

    @Override
    protected void initOther() {

    }


    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            // May run before initView, in which case title_tabs is still null when handed to the
            // manager.
            setTitleTabLayout();
        }
    }

    /**
     * 设置tablayout
     */
    private void setActivityTabLayout() {
        // One component gives no tabs, e.g. titles "A" and "B" give title_tabs ["A", "B"].
        if (2 <= components.size()) {
            List<String> tabList = new ArrayList<>();
            for (ConfigComponent mConfigComponent : components) {
                tabList.add(mConfigComponent.getTitle());
            }
            title_tabs = tabList.toArray(new String[tabList.size()]);
            setTitleTabLayout();
        }
    }

    /**
     * 设置tablayout
     */
    private void setTitleTabLayout() {
        // Creates the manager if needed, since setUserVisibleHint can reach here before initView.
        initTabLayoutManager();
        mTabLayoutManager.setTabLayout(title_tabs);
    }

    /**
     * 初始化TabLayout管理类
     */
    private void initTabLayoutManager() {
        if (mTabLayoutManager == null) {
            mTabLayoutManager = new TabLayoutManager();
        }
        mTabLayoutManager.init();
    }

    /**
     * TabLayout管理类
     */
    private class TabLayoutManager extends BaseHelper {
        /**
         * Filled in initFirst from the enclosing fragment; every toolbar call below checks it is a
         * BaseActivity.
         */
        FragmentActivity activity;
        public MagicIndicator indicator;

        @Override
        protected void initFirst() {
            activity = TabFragment.this.getActivity();
        }

        @Override
        protected void initView() {

        }

        @Override
        protected void initData() {

        }

        @Override
        protected void initListener() {

        }

        @Override
        protected void initOther() {

        }

        /**
         * 设置TabLayout
         *
         * @param title_tabs TabLayout内容
         */
        protected void setTabLayout(String[] title_tabs) {
            if (activity instanceof BaseActivity) {
                ((BaseActivity) activity).setToolbarTabLayout(title_tabs);
                // Fetched right after the titles are set, so the indicator matches the current
                // tabs.
                indicator = getTabLayoutIndicator();
            }
        }


        /**
         * 联动TabLayout
         */
        protected void setTabLayoutViewPager(ViewPager mViewPager) {
            if (activity instanceof BaseActivity) {
                ((BaseActivity) activity).setToolbarTabLayoutViewPager(mViewPager);
            }
        }

        /**
         * 获取TabLayoutIndicator
         */
        protected MagicIndicator getTabLayoutIndicator() {
            // Returns null for any activity that is not a BaseActivity.
            return activity instanceof BaseActivity ? ((BaseActivity) activity).getToolbarIndicator() : null;
        }

    }

}
