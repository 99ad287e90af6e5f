/*
 * Serves a ready-made list of fragments to a pager by position; the list is held, not copied, so
 * its size at each getCount call is the page count.
 */
package cn.zenbefen.xingxiu.main.adapter;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

/**
 * 首页的分页: the fragments HomeFragment built, in its tab order.
 */
public class MainPagerType2Adapter extends FragmentPagerAdapter {
    private final List<Fragment> mFragments;

    public MainPagerType2Adapter(FragmentManager fm, Context context, List<Fragment> fragments) {
        super(fm);
        mFragments = fragments;
    }

    @Override
    public Fragment getItem(int position) {
        // Returns the same fragment object each time for a given position, so the list decides
        // what each page shows.
        return mFragments.get(position);
    }

    @Override
    public int getCount() {
        return mFragments.size();
    }
}
