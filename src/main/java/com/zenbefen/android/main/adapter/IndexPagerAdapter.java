package com.zenbefen.android.main.adapter;

import java.util.List;

import android.view.View;

/**
 * The pager of headline pictures: one page per picture view.
 */
public class IndexPagerAdapter extends NewsViewPagerAdapter {

	public IndexPagerAdapter(List<View> views) {
		super(views);
	}
}
