/*
 * Builds a home screen with a back button, three title tabs and a pager of three child fragments:
 * a live notice list, a page built from the first configured module, and an order host list.
 * initView binds the views and reads the main config. initData sets the back icon and the title
 * bar colour before filling the pager, so both must run before any tab call. Tab changes reach
 * changeStatus in two ways: title clicks go through selectTab, which also moves the pager, and
 * page swipes arrive through onPageSelected. The back button notifies the listener given to the
 * constructor, or else the host activity.
 */
package cn.zenbefen.xingxiu.main.ui.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.TextPaint;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.zenbefen.base.constants.AppConfigConstants;
import cn.zenbefen.xingxiu.main.adapter.MainPagerType2Adapter;
import cn.zenbefen.xingxiu.main.callback.OnFragmentBackListener;
import cn.zenbefen.xingxiu.main.ui.view.NoScrollViewPager;

import com.zenbefen.xingxiuui.R;
import com.lorvotra.core.config.ConfigComponent;
import com.lorvotra.core.config.ConfigMain;
import com.lorvotra.core.config.ModulesBean;
import com.lorvotra.core.init.ConfigInit;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class HomeFragment extends cn.zenbefen.base.ui.fragment.BaseFragment
        implements View.OnClickListener, ViewPager.OnPageChangeListener {

    // region 变量
    private ImageButton imgHomeBack;    //返回
    private TextView tvHomeTitleTab1;   //直播公告
    private View viewHomeTitleTab1;
    private TextView tvHomeTitleTab2;   //推荐
    private View viewHomeTitleTab2;
    private TextView tvHomeTitleTab3;   //订单主持
    private View viewHomeTitleTab3;
    private NoScrollViewPager mainViewPager;
    private ConfigMain mConfigMain;
    private RelativeLayout viewHomeTitle;
    /**
     * Page order is fixed by initViewPager: 0 is the notice list, 1 the configured page and 2 the
     * order host, matching title tabs 1 to 3.
     */
    private List<Fragment> fragments = new ArrayList<>();

    // endregion

    private MainPagerType2Adapter pagerAdapter;

    // region 构造方法
    public HomeFragment() {
    }

    public HomeFragment(OnFragmentBackListener fragmentBackListener) {
        // The back button calls this listener, or the host activity when the fragment was
        // recreated without one.
        this.fragmentBackListener = fragmentBackListener;
    }
    // endregion

    private OnFragmentBackListener fragmentBackListener;

    @Override
    protected void initOnCreate(Bundle savedInstanceState) {

    }

    @Override
    protected void initActivityCreated(Bundle savedInstanceState) {

    }

    @Override
    protected int setContentView() {
        return R.layout.fragment_home;
    }

    @Override
    protected void initView() {
        mConfigMain = ConfigInit.getmConfigMain();
        imgHomeBack = (ImageButton) findViewById(R.id.img_home_back);
        tvHomeTitleTab1 = (TextView) findViewById(R.id.tv_home_title_tab1);
        viewHomeTitleTab1 = findViewById(R.id.view_home_title_tab1);
        tvHomeTitleTab2 = (TextView) findViewById(R.id.tv_home_title_tab2);
        viewHomeTitleTab2 = findViewById(R.id.view_home_title_tab2);
        tvHomeTitleTab3 = (TextView) findViewById(R.id.tv_home_title_tab3);
        viewHomeTitleTab3 = findViewById(R.id.view_home_title_tab3);
        mainViewPager = (NoScrollViewPager) findViewById(R.id.nsvp_main_content);
        viewHomeTitle = (RelativeLayout) findViewById(R.id.view_home_title);
    }

    @Override
    protected void initData() {
        imgHomeBack.setImageResource(com.zenbefen.base.R.mipmap.xx_base_icon_nav_back);

        viewHomeTitle.setBackgroundColor(AppConfigConstants.main_color);

        initViewPager();
    }

    /**
     * When getPageFragment returns null, no page is added and the pager is left without an
     * adapter.
     */
    public void initViewPager() {
        Fragment pageFragment = getPageFragment();
        //固定的直播公告
        Fragment noticeFragment = LiveNoticeFragment.newInstance();
        //固定的订单主播
        Fragment orderFragment = OrderHostFragment.newInstance();

        if(pageFragment!=null){
            fragments.add(noticeFragment);
            fragments.add(pageFragment);
            fragments.add(orderFragment);

            initMainViewPager(fragments);
        }
    }

    /**
     * Looks up the first module's page key in ConfigInit's page map and wraps that page's first
     * component in a PageFragment at position 0, along with the page's id. It needs at least one
     * module, a map entry for the key and at least one component. An empty list throws
     * IndexOutOfBoundsException and a missing map entry throws NullPointerException. Null is
     * returned only when the first component itself is null.
     */
    public Fragment getPageFragment(){
        List<ModulesBean> moduleList = mConfigMain.getModules();
        ModulesBean bean=moduleList.get(0);
        String page = bean.getPage();
        HashMap<String, ConfigComponent> mConfigPageMap = ConfigInit.getmConfigPageMap();
        ConfigComponent configComponent = mConfigPageMap.get(page);
        List<ConfigComponent> components = configComponent.getComponents();
        ConfigComponent child_configComponent = components.get(0);
        return child_configComponent !=null ?PageFragment.newInstance(0, child_configComponent, configComponent.getPage_id()):null;
    }

    @Override
    protected void initListener() {
        imgHomeBack.setOnClickListener(this);
        tvHomeTitleTab1.setOnClickListener(this);
        tvHomeTitleTab2.setOnClickListener(this);
        tvHomeTitleTab3.setOnClickListener(this);
    }

    @Override
    protected void initOther() {

    }

    private void initMainViewPager(List<Fragment> fragments) {
        pagerAdapter = new MainPagerType2Adapter(getChildFragmentManager(), getContext(),fragments);
        mainViewPager.setAdapter(pagerAdapter);

        // Opens on the middle tab, the configured page, before the page-change listener is
        // attached.
        selectTab(1);

        mainViewPager.setOnPageChangeListener(this);
        // With the middle page current, a limit of 1 keeps both neighbours, so all three pages
        // stay created.
        mainViewPager.setOffscreenPageLimit(1);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.img_home_back) {
            if (fragmentBackListener != null) {
                fragmentBackListener.onBack();
            } else if (getActivity() instanceof OnFragmentBackListener) {
                ((OnFragmentBackListener) getActivity()).onBack();
            }
        } else if (id == R.id.tv_home_title_tab1) {//直播公告
            selectTab(0);
        } else if (id == R.id.tv_home_title_tab2) {//推荐
            selectTab(1);
        } else if (id == R.id.tv_home_title_tab3) {//订单主持
            selectTab(2);
        }
    }

    /**
     * Indexes above 2 are ignored; for 0 to 2 the pager moves and the title styling follows it.
     */
    public void
    selectTab(int index){
        if(index<=2) {
            mainViewPager.setCurrentItem(index);
            changeStatus(index);
        }
    }
    /**
     * Resets all three titles, then gives the chosen one white text, fake bold and a visible
     * indicator; any other index leaves all three in their cleared state.
     */
    public void changeStatus(int index){
        clearStatus();
        switch (index){
            case 0:
                tvHomeTitleTab1.setTextColor(Color.parseColor("#FFFFFF"));
                TextPaint paint1 = tvHomeTitleTab1.getPaint();
                paint1.setFakeBoldText(true);
                viewHomeTitleTab1.setVisibility(View.VISIBLE);
                break;
            case 1:
                tvHomeTitleTab2.setTextColor(Color.parseColor("#FFFFFF"));
                TextPaint paint2 = tvHomeTitleTab2.getPaint();
                paint2.setFakeBoldText(true);
                viewHomeTitleTab2.setVisibility(View.VISIBLE);
                break;
            case 2:
                tvHomeTitleTab3.setTextColor(Color.parseColor("#FFFFFF"));
                TextPaint paint3 = tvHomeTitleTab3.getPaint();
                paint3.setFakeBoldText(true);
                viewHomeTitleTab3.setVisibility(View.VISIBLE);
                break;
        }
    }

    /**
     * The unselected look is light grey text with no fake bold, and an indicator that is invisible
     * but still takes up its space.
     */
    public void clearStatus(){
        tvHomeTitleTab1.setTextColor(Color.parseColor("#eeeeee"));
        tvHomeTitleTab2.setTextColor(Color.parseColor("#eeeeee"));
        tvHomeTitleTab3.setTextColor(Color.parseColor("#eeeeee"));

        viewHomeTitleTab1.setVisibility(View.INVISIBLE);
        viewHomeTitleTab2.setVisibility(View.INVISIBLE);
        viewHomeTitleTab3.setVisibility(View.INVISIBLE);

        TextPaint paint1 = tvHomeTitleTab1.getPaint();
        paint1.setFakeBoldText(false);

        TextPaint paint2 = tvHomeTitleTab2.getPaint();
        paint2.setFakeBoldText(false);

        TextPaint paint3 = tvHomeTitleTab3.getPaint();
        paint3.setFakeBoldText(false);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // Keeps the title styling in step whenever the page changes, whether by a swipe or by
        // setCurrentItem.
        changeStatus(position);
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }
}
