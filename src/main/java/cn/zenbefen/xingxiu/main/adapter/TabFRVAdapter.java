/*
 * Feeds a tab page's component list to a pager, making one PageFragment per position and giving
 * every one the same page string.
 */
package cn.zenbefen.xingxiu.main.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import cn.zenbefen.xingxiu.main.ui.fragment.PageFragment;

import com.lorvotra.core.config.ConfigComponent;

import java.util.List;

/**
 * 标签页的分页: one PageFragment per component of the page, in config order.
 */
public class TabFRVAdapter extends FragmentPagerAdapter {
    private final List<ConfigComponent> mComponents;
    private final String mPage;

    public TabFRVAdapter(FragmentManager fm, List<ConfigComponent> components, String page) {
        super(fm);
        mComponents = components;
        mPage = page;
    }

    @Override
    public Fragment getItem(int position) {
        // FragmentPagerAdapter calls this only for positions whose fragment it has not already
        // created, so each component's fragment is built once per fragment manager.
        return PageFragment.newInstance(position, mComponents.get(position), mPage);
    }

    @Override
    public int getCount() {
        return mComponents.size();
    }
}
