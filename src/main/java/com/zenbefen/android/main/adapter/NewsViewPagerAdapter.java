package com.zenbefen.android.main.adapter;

import java.util.List;

import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

/**
 * One page per view of the list, which is built in advance; each view is its own page key.
 */
public class NewsViewPagerAdapter extends PagerAdapter {

	private List<View> mViews;

	public NewsViewPagerAdapter(List<View> views) {
		this.mViews = views;
	}

	@Override
	public int getCount() {
		return mViews.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		// After the list was rebuilt a position can lie beyond it; the object passed in goes then.
		if (position < mViews.size()) {
			((ViewPager) container).removeView(mViews.get(position));
		} else {
			((ViewPager) container).removeView((View) object);
		}
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		View v = mViews.get(position);
		// A view that is still attached is not added twice.
		if (v.getParent() == null) {
			((ViewPager) container).addView(v, 0);
		}
		return v;
	}
}
