package com.zenbefen.android.main.live;

import java.util.List;

import android.view.View;

import com.zenbefen.android.main.adapter.NewsViewPagerAdapter;

/**
 * A pager over views built in advance (guide pages, day lists): one page per view.
 */
public class MyPagerAdapter extends NewsViewPagerAdapter {

	public MyPagerAdapter(List<View> views) {
		super(views);
	}
}
