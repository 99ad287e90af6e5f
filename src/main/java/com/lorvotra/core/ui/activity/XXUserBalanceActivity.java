/*
 * Balance screen that hosts a ViewPager with one page, an XXChargeFragment, labeled by the charge
 * string that also titles the toolbar. initView finds the pager and builds its content. The
 * fragment and title lists are passed together to XXFragmentPagerAdapter with the support fragment
 * manager.
 */
package com.lorvotra.core.ui.activity;

import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;

import cn.zenbefen.base.ui.activity.BaseActivity;

import com.zenbefen.zbsq.core.R;
import com.lorvotra.core.adapter.XXFragmentPagerAdapter;
import com.lorvotra.core.ui.fragment.XXChargeFragment;

import java.util.ArrayList;
import java.util.List;

public class XXUserBalanceActivity extends BaseActivity {
    private ViewPager vp_content;
    private XXFragmentPagerAdapter adapter;
    private List<Fragment> fragmentList;
    private List<String> titleList;

    @Override
    protected void initFirst() {

    }

    @Override
    protected int setContentView() {
        return R.layout.xx_core_activity_user_balance;
    }

    @Override
    protected void initView() {
        vp_content = (ViewPager) findViewById(R.id.xx_core_user_balance_content);
        initViewPagerContent();

        setToolbarBackEnabled(true);
        setToolbarTitle(R.string.xx_core_text_charge_charge);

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
     * Builds two parallel lists where the title at index i labels the fragment at index i. Adding
     * a page means adding to both lists in the same order. Each call replaces the lists and the
     * pager adapter.
     */
    public void initViewPagerContent() {
        fragmentList = new ArrayList<>();
        titleList = new ArrayList<>();

        XXChargeFragment xxChargeFragment = new XXChargeFragment();
        fragmentList.add(xxChargeFragment);
        titleList.add(getString(R.string.xx_core_text_charge_charge));

        adapter = new XXFragmentPagerAdapter(getSupportFragmentManager(), fragmentList, titleList);
        vp_content.setAdapter(adapter);
    }

}
