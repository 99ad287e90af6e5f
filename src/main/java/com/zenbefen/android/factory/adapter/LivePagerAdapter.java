/*
 * Serves a ViewPager one fragment per page from a list that setList can replace wholesale; the
 * generation counter and getItemPosition together make the pager drop the pages of an old list
 * instead of reusing them.
 */
package com.zenbefen.android.factory.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

/**
 * 分页：每页一个 Fragment；setList 换一组页
 */
public class LivePagerAdapter extends FragmentPagerAdapter {
    private List<Fragment> fragments;
    /**
     * Bumped by each setList so that item ids change and FragmentPagerAdapter, which tags its
     * fragments by item id, creates fresh pages.
     */
    private long generation;

    public LivePagerAdapter(FragmentManager fm, List<Fragment> fragments) {
        super(fm);
        this.fragments = fragments;
    }

    public void setList(List<Fragment> fragments) {
        this.fragments = fragments;
        generation++;
        notifyDataSetChanged();
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments == null ? 0 : fragments.size();
    }

    @Override
    public long getItemId(int position) {
        // Generation sits in the upper 32 bits and position in the lower: generation 1, position 2
        // gives 4294967298, an id that no earlier list used.
        return (generation << 32) + position;
    }

    @Override
    public int getItemPosition(Object object) {
        // A fragment missing from the current list reports POSITION_NONE, so the pager removes its
        // page.
        int index = fragments == null ? -1 : fragments.indexOf(object);
        return index >= 0 ? index : POSITION_NONE;
    }
}
