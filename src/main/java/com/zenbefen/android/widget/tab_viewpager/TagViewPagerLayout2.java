package com.zenbefen.android.widget.tab_viewpager;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The tag strip and pager of TagViewPagerLayout4, with its own page listener type and a way to
 * turn to a page from code.
 */
public class TagViewPagerLayout2 extends TagViewPagerLayout4 {

	public TagViewPagerLayout2(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOnViewPagerScrollListener(final OnViewPagerScrollListener listener) {
		super.setOnViewPagerScrollListener(new TagViewPagerLayout4.OnViewPagerScrollListener() {
			@Override
			public void onPageChangeListener(int position) {
				listener.onPageChangeListener(position);
			}
		});
	}

	/** 翻到第 item 页，同时选中对应的标签 */
	public void setCurrentItem(int item) {
		mViewPager.setCurrentItem(item);
	}

	public interface OnViewPagerScrollListener {
		void onPageChangeListener(int position);
	}
}
