/*
 * Pages of the contribution ranking: the class has only a constructor, which hands the fragment
 * list to LivePagerAdapter, so all paging behaviour comes from there.
 */
package com.zenbefen.android.factory.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import java.util.List;

/**
 * 贡献榜的分页（本场、总榜）
 */
public class FansContributionPagerAdapter extends LivePagerAdapter {

    public FansContributionPagerAdapter(FragmentManager fm, List<Fragment> fragments) {
        super(fm, fragments);
    }
}
