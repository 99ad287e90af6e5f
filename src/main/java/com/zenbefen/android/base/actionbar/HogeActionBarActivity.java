/*
 * Wraps every content view in a vertical layout with the action bar on top and the content filling
 * the rest, and turns the back key into onBackPressed. The bar is created in onCreate, so
 * subclasses must call super.onCreate before setContentView or before using actionBar.
 */
package com.zenbefen.android.base.actionbar;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

/**
 * 带顶部导航条的Activity。setContentView 把导航条放在内容之上；子类用 actionBar 设置标题和按钮，
 * 并通过 onMenuClick 接收按钮点击（左侧动作按钮为 -2）。
 */
public class HogeActionBarActivity extends FragmentActivity implements HogeActionBar.OnMenuClickListener {

	protected HogeActionBar actionBar;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		actionBar = new HogeActionBar(this);
		actionBar.setOnMenuClickListener(this);
	}

	@Override
	public void setContentView(int layoutResID) {
		// Inflating with a null parent drops the root's layout_ attributes; the wrapper below then
		// sizes the view.
		setContentView(getLayoutInflater().inflate(layoutResID, null));
	}

	@Override
	public void setContentView(View view) {
		LinearLayout root = new LinearLayout(this);
		root.setOrientation(LinearLayout.VERTICAL);
		// Detaching first lets setContentView run more than once, since adding a view that still
		// has a parent throws IllegalStateException.
		if (actionBar.getParent() != null) {
			((ViewGroup) actionBar.getParent()).removeView(actionBar);
		}
		root.addView(actionBar);
		// A height of 0 with weight 1 gives the content all the space left below the bar.
		root.addView(view, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
		super.setContentView(root);
	}

	/** 返回键按下即返回；标题栏的返回按钮也用 onKeyDown(KEYCODE_BACK) 返回 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The key is consumed here, so super.onKeyDown never sees back presses.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			onBackPressed();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Empty by default; subclasses override it to handle bar taps, including ACTION_ID.
	 */
	@Override
	public void onMenuClick(int mid, View v) {
	}
}
