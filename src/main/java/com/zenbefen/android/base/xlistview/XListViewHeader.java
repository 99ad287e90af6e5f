/*
 * Shows the list's pull-to-refresh header, whose inflated container starts at zero height and is
 * grown from outside through setVisiableHeight. setState changes the hint text and progress bar
 * only when the state really differs from the one kept in mState. Bottom gravity on the outer
 * layout keeps the container aligned to its bottom edge.
 */
package com.zenbefen.android.base.xlistview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.zenbefen.base.library.R;

/**
 * The pull-to-refresh header: a hint, the last refresh time and a progress bar. Its visible
 * height follows the pull; the state picks the hint (0 pull, 1 release, 2 refreshing).
 */
public class XListViewHeader extends LinearLayout {

	public final static int STATE_NORMAL = 0;
	public final static int STATE_READY = 1;
	public final static int STATE_REFRESHING = 2;

	private LinearLayout mContainer;
	private TextView mHintTextView;
	private ProgressBar mProgressBar;
	private int mState = STATE_NORMAL;

	public XListViewHeader(Context context) {
		super(context);
		initView(context);
	}

	public XListViewHeader(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	private void initView(Context context) {
		// The container starts with height 0, so the header shows nothing until it is pulled.
		mContainer = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.xlistview_header, null);
		addView(mContainer, new LayoutParams(LayoutParams.MATCH_PARENT, 0));
		setGravity(Gravity.BOTTOM);
		mHintTextView = (TextView) findViewById(R.id.xlistview_header_hint_textview);
		mProgressBar = (ProgressBar) findViewById(R.id.xlistview_header_progressbar);
	}

	public void setState(int state) {
		// Calls with the current state return early, so repeated calls with one state do no view
		// work.
		if (state == mState) {
			return;
		}
		mProgressBar.setVisibility(state == STATE_REFRESHING ? View.VISIBLE : View.GONE);
		switch (state) {
		case STATE_READY:
			mHintTextView.setText(R.string.xlistview_header_hint_ready);
			break;
		case STATE_REFRESHING:
			mHintTextView.setText(R.string.xlistview_header_hint_loading);
			break;
		// STATE_NORMAL and any unknown value land here and show the normal hint.
		default:
			mHintTextView.setText(R.string.xlistview_header_hint_normal);
			break;
		}
		mState = state;
	}

	public void setVisiableHeight(int height) {
		// Negative heights are clamped, e.g. -15 becomes 0, so the container collapses fully
		// instead of taking a negative height.
		if (height < 0) {
			height = 0;
		}
		LayoutParams lp = (LayoutParams) mContainer.getLayoutParams();
		lp.height = height;
		mContainer.setLayoutParams(lp);
	}

	public int getVisiableHeight() {
		// Returns the stored layout height, which is 0 until a height is first set.
		return mContainer.getLayoutParams().height;
	}
}
