package com.zenbefen.android.widget.tab_viewpager;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.Checkable;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

/**
 * A strip of tags above a ViewPager. Tag i shows page i: a tap on a tag turns the pager, and a
 * page change checks its tag, scrolls it into view and tells the OnViewPagerScrollListener.
 */
public class TagViewPagerLayout4 extends LinearLayout {

	public ViewPager mViewPager;
	private HorizontalScrollView mTagScrollView;
	private LinearLayout mTagLayout;
	private boolean mWeight = false;
	private OnViewPagerScrollListener mListener;

	public TagViewPagerLayout4(Context context) {
		super(context);
		init(context);
	}

	public TagViewPagerLayout4(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		setOrientation(VERTICAL);
		mTagScrollView = new HorizontalScrollView(context);
		mTagScrollView.setHorizontalScrollBarEnabled(false);
		mTagScrollView.setFillViewport(true);
		mTagScrollView.setBackgroundColor(Color.WHITE);
		mTagLayout = new LinearLayout(context);
		mTagLayout.setOrientation(HORIZONTAL);
		// fillViewport stretches the tag row to the strip's width, so weighted tags share it.
		mTagScrollView.addView(mTagLayout, new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		addView(mTagScrollView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

		mViewPager = new ViewPager(context);
		mViewPager.setId(View.generateViewId());
		addView(mViewPager, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
		mViewPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				checkTag(position);
				if (mListener != null) {
					mListener.onPageChangeListener(position);
				}
			}
		});
	}

	/**
	 * true: the tags share the width equally; false: each tag takes its own width and the strip
	 * scrolls. Set it before setTagAdapter.
	 */
	public void setWeight(boolean weight) {
		mWeight = weight;
	}

	/** One tag per adapter item, from adapter.getView. */
	public void setTagAdapter(BaseAdapter adapter) {
		mTagLayout.removeAllViews();
		int count = adapter.getCount();
		for (int i = 0; i < count; i++) {
			View tag = adapter.getView(i, null, mTagLayout);
			final int position = i;
			tag.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					mViewPager.setCurrentItem(position);
					checkTag(mViewPager.getCurrentItem());
				}
			});
			LayoutParams lp = mWeight ? new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1)
					: new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			mTagLayout.addView(tag, lp);
		}
		checkTag(mViewPager.getCurrentItem());
	}

	public void setViewPagerAdapter(PagerAdapter adapter) {
		mViewPager.setAdapter(adapter);
		checkTag(mViewPager.getCurrentItem());
	}

	public void setOnViewPagerScrollListener(OnViewPagerScrollListener listener) {
		mListener = listener;
	}

	private void checkTag(int position) {
		int count = mTagLayout.getChildCount();
		for (int i = 0; i < count; i++) {
			View tag = mTagLayout.getChildAt(i);
			if (tag instanceof Checkable) {
				((Checkable) tag).setChecked(i == position);
			}
			tag.setSelected(i == position);
		}
		if (position >= 0 && position < count) {
			final View tag = mTagLayout.getChildAt(position);
			mTagScrollView.post(new Runnable() {
				@Override
				public void run() {
					mTagScrollView.smoothScrollTo(tag.getLeft() - (mTagScrollView.getWidth() - tag.getWidth()) / 2, 0);
				}
			});
		}
	}

	public interface OnViewPagerScrollListener {
		void onPageChangeListener(int position);
	}
}
