/*
 * Serves a ViewPager one ModSpotStyle6SortFragment per page from a private copy of the given list,
 * which setList replaces.
 */
package com.zenbefen.android.factory.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.zenbefen.android.factory.fragment.ModSpotStyle6SortFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * 现场分类的分页，每个分类一页
 */
public class Spot6SortPagerAdapter extends FragmentStatePagerAdapter {
    private List<ModSpotStyle6SortFragment> list;

    public Spot6SortPagerAdapter(FragmentManager fm, List<ModSpotStyle6SortFragment> list) {
        super(fm);
        // Copied, so changes to the caller's list don't alter getCount until setList is called.
        this.list = new ArrayList<>(list);
    }

    public void setList(List<ModSpotStyle6SortFragment> list) {
        this.list = new ArrayList<>(list);
        notifyDataSetChanged();
    }

    @Override
    public Fragment getItem(int position) {
        return list.get(position);
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public int getItemPosition(Object object) {
        // Always POSITION_NONE, so each notifyDataSetChanged drops every page and builds them all
        // again from the current list.
        return POSITION_NONE;
    }
}
