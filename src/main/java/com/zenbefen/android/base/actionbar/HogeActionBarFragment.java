/*
 * Assembles the fragment's root view in code: a new action bar, the subclass's content, and then
 * initActionBar, with the bar and content placed in one RelativeLayout. Subclasses override the
 * hooks, and onMenuClick receives the bar's taps.
 */
package com.zenbefen.android.base.actionbar;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

/**
 * 带顶部导航条的Fragment。onCreateView 先建导航条，再取 getContentView 的内容并调用 initActionBar；
 * isBelowActionBar 为 true 时内容排在导航条下方，否则内容铺满、导航条浮在其上。
 */
public abstract class HogeActionBarFragment extends Fragment implements HogeActionBar.OnMenuClickListener {

	protected HogeActionBar actionBar;
	/** 根布局：导航条和内容 */
	protected RelativeLayout layout;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		actionBar = new HogeActionBar(getActivity());
		actionBar.setOnMenuClickListener(this);
		// Content is fetched before initActionBar, so that hook can use views the content built,
		// although the bar is not yet in the layout.
		View content = getContentView(inflater);
		initActionBar();

		layout = new RelativeLayout(getActivity());
		// The BELOW rule needs an id on the bar; generateViewId returns one that does not clash
		// with aapt-generated ids.
		actionBar.setId(View.generateViewId());
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);
		if (isBelowActionBar()) {
			lp.addRule(RelativeLayout.BELOW, actionBar.getId());
		}
		if (content != null) {
			// Content is added before the bar, so the bar is drawn later and sits on top when the
			// content is not placed below it.
			layout.addView(content, lp);
		}
		// With no layout rules, the bar sits at the top of the root.
		layout.addView(actionBar);
		return layout;
	}

	/** 在本页的布局中查找view，布局建好之前为 null */
	public View findViewById(int id) {
		// Returns null before onCreateView has returned a view and after that view is destroyed.
		return getView() == null ? null : getView().findViewById(id);
	}

	/** 内容布局 */
	protected View getContentView(LayoutInflater inflater) {
		// Returning null leaves the root holding only the bar.
		return null;
	}

	/** 设置导航条 */
	protected void initActionBar() {
	}

	/** 内容是否排在导航条下方 */
	protected boolean isBelowActionBar() {
		return true;
	}

	@Override
	public void onMenuClick(int mid, View v) {
	}
}
