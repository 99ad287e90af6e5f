/*
 * A vertical LinearLayout that stacks an XListViewHeader above an inflated WebView and progress
 * bar, and adds pull-to-refresh to the web page. While the web view is at its top, dragging down
 * grows the header by the drag divided by OFFSET_RADIO. Releasing it past mHeaderViewHeight
 * switches to the refreshing state and calls onRefresh, and stopRefresh later collapses the header
 * again. mScroller animates the header height, advanced frame by frame in computeScroll. After
 * ACTION_UP, check polls the scroll offset every 500 ms until it stops changing, then calls the
 * stop hook.
 */
package com.zenbefen.android.main.web;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Scroller;
import android.widget.TextView;

import com.zenbefen.android.base.util.BaseUtil;
import com.zenbefen.android.base.xlistview.XListView;
import com.zenbefen.android.base.xlistview.XListViewHeader;
import com.garriza.android.changzhou.R;

public class WebScrollerView extends LinearLayout {

	public XListViewHeader mHeaderView;
	public LinearLayout dataView;

	// -- header view
	public RelativeLayout mHeaderViewContent;
	/**
	 * Fixed at 70 in initWithContext. A visible header height above it counts as pulled far enough
	 * to refresh.
	 */
	public int mHeaderViewHeight;
	public TextView mHeaderTimeView;

	public String refresh_time;

	private WebView mWebView;

	private ProgressBar mProgressBar;

	/**
	 * Scroll offset last seen by check, compared on the next poll.
	 */
	private int lastScrollY;

	/**
	 * -1 marks that no gesture is in progress.
	 */
	public float mLastY = -1; // save event y
	public Scroller mScroller; // used for scroll back
	public AbsListView.OnScrollListener mScrollListener; // user's scroll listener

	public XListView.IXListViewListener mListViewListener;

	public int mTotalItemCount;

	// for mScroller, scroll back from header or footer.
	public static final int SCROLLBACK_FOOTER = 1;

	public boolean mEnablePullRefresh = true;

	/**
	 * Which part the scroller animation resizes. Only SCROLLBACK_HEADER is ever assigned here.
	 */
	public int mScrollBack;

	public boolean mPullRefreshing = false; // is refreashing.

	public static final int SCROLLBACK_HEADER = 0;

	/**
	 * Divides the finger movement, so a 90 px drag grows the header by 50 px.
	 */
	public static final float OFFSET_RADIO = 1.8f; // support iOS like pull

	@SuppressLint("HandlerLeak")
	private Handler checkHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			check();
		}

	};

	public static final int PULL_LOAD_MORE_DELTA = 50;

	public WebScrollerView(Context context) {
		super(context);
		initWithContext(context);
	}

	public WebScrollerView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initWithContext(context, attrs);
	}

	public WebScrollerView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initWithContext(context, attrs);
	}

	private void initWithContext(Context context) {
		initWithContext(context, null);
	}

	public void initWithContext(Context context, AttributeSet attrs) {
		mScroller = new Scroller(context, new DecelerateInterpolator());
		mHeaderViewHeight = 70; // 设置头部刷新图片和字体的高度
		mHeaderView = new XListViewHeader(context);
		mHeaderView.setClickable(true);
		mHeaderViewContent = (RelativeLayout) mHeaderView
				.findViewById(R.id.xlistview_header_content);
		mHeaderTimeView = (TextView) mHeaderView
				.findViewById(R.id.xlistview_header_time);
		setOrientation(LinearLayout.VERTICAL);
		addView(mHeaderView);
		addView(getDataView());
		setFadingEdgeLength(0);
		// The header starts fully collapsed.
		mHeaderView.setVisiableHeight(0);
	}

	public void setRefreshTime(String time) {
		this.refresh_time = time;
		// time must be a string that parses as a long, or Long.parseLong throws
		// NumberFormatException.
		mHeaderTimeView.setText("" + BaseUtil.getRefrshTime(Long.parseLong(time)));
	}

	private View getDataView() {
		View view = LayoutInflater.from(getContext()).inflate(
				R.layout.webview_item, null);
		mWebView = (WebView) view.findViewById(R.id.web_view);
		mProgressBar = (ProgressBar) view.findViewById(R.id.webview_layout_progress);
		return view;
	}

	public WebView getWebView() {
		return mWebView;
	}
	public ProgressBar getProgressBar(){
		return mProgressBar ;
	}

	/**
	 * enable or disable pull refresh feature
	 * 
	 * @param enable
	 */
	public void setPullRefreshEnable(boolean enable) {
		mEnablePullRefresh = enable;
		if (!mEnablePullRefresh) { // disable, hide the content
			mHeaderView.setVisibility(View.INVISIBLE);
		} else {
			mHeaderView.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * stop refresh, reset header view.
	 */
	public void stopRefresh() {
		if (mPullRefreshing) {
			mPullRefreshing = false;
			// Collapses the header over 500 ms, and only when a refresh is in progress.
			resetHeaderHeight(500);
		}
	}

	public void invokeOnScrolling() {
		if (mScrollListener instanceof OnXScrollListener) {
			OnXScrollListener l = (OnXScrollListener) mScrollListener;
			l.onXScrolling(this);
		}
	}

	public void updateHeaderHeight(float delta) {
		// delta may be negative, which shrinks the header. scrollTo(0, 0) keeps the layout itself
		// unscrolled while the header resizes.
		mHeaderView.setVisiableHeight((int) delta
				+ mHeaderView.getVisiableHeight());
		if (mEnablePullRefresh && !mPullRefreshing) { // 未处于刷新状态，更新箭头
			if (mHeaderView.getVisiableHeight() > mHeaderViewHeight) {
				mHeaderView.setState(XListViewHeader.STATE_READY);
			} else {
				mHeaderView.setState(XListViewHeader.STATE_NORMAL);
			}
		}
		scrollTo(0, 0);
	}

	public void resetHeaderHeight(int dur) {
		int height = mHeaderView.getVisiableHeight();
		// While refreshing, the header never shrinks below the threshold. Refreshing at height 120
		// animates from 120 by -50 to 70, while not refreshing at height 40 animates from 40 by
		// -40 to 0.
		if (mPullRefreshing && height <= mHeaderViewHeight) {
			return;
		}
		int finalHeight = 0;
		if (mPullRefreshing && height > mHeaderViewHeight) {
			finalHeight = mHeaderViewHeight;
		}

		mScrollBack = SCROLLBACK_HEADER;
		mScroller.startScroll(0, height, 0, finalHeight - height, dur);
		invalidate();
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// ACTION_UP also reaches the default branch below, after starting the settle poll.
		if (ev.getAction() == MotionEvent.ACTION_UP) {
			check();
		}
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mLastY = ev.getRawY();
			break;
		case MotionEvent.ACTION_MOVE:
			if (refresh_time != null) {
				mHeaderTimeView.setText(""
						+ BaseUtil.getRefrshTime(Long.parseLong(refresh_time)));
			}
			final float deltaY = ev.getRawY() - mLastY;
			mLastY = ev.getRawY();
			// The header grows only while the page is at its top and the finger moves down. Once
			// the header is visible, any movement resizes it, so dragging up shrinks it.
			if (mWebView != null
					&& ((mWebView.getScrollY() == 0 && deltaY > 0) || mHeaderView
							.getVisiableHeight() > 0)) {
				updateHeaderHeight(deltaY / OFFSET_RADIO);
			}
			break;
		case MotionEvent.ACTION_POINTER_DOWN:
		case MotionEvent.ACTION_POINTER_UP:
			break;
		// Handles UP, CANCEL and other actions. onRefresh fires only on the first release past the
		// threshold, and the zero duration makes the header snap at once.
		default:
			mLastY = -1; // reset
			if (mEnablePullRefresh
					&& mHeaderView.getVisiableHeight() > mHeaderViewHeight) {
				mHeaderView.setState(XListViewHeader.STATE_REFRESHING);
				if (mListViewListener != null && !mPullRefreshing) {
					mListViewListener.onRefresh();
				}
				mPullRefreshing = true;
			}
			resetHeaderHeight(0);
			break;
		}
		return super.dispatchTouchEvent(ev);
	}
	private void check() {
		// Compares this layout's own scroll offset. Two equal reads 500 ms apart call stop, and a
		// change schedules another check.
		if (lastScrollY == this.getScrollY()) {
			stop();
		} else {
			lastScrollY = this.getScrollY();
			checkHandler.sendEmptyMessageDelayed(0, 500);
		}
	}

	/**
	 * An empty hook that runs once scrolling has settled.
	 */
	protected void stop() {
	}

	@Override
	public void computeScroll() {
		// Each frame of the animation sets the header height and asks for another redraw until the
		// scroller finishes.
		if (mScroller.computeScrollOffset()) {
			if (mScrollBack == SCROLLBACK_HEADER) {
				mHeaderView.setVisiableHeight(mScroller.getCurrY());
			}
			postInvalidate();
			invokeOnScrolling();
		}
		super.computeScroll();
	}

	/**
	 * A scroll listener of this type is also told about each animated frame through onXScrolling.
	 */
	public interface OnXScrollListener extends AbsListView.OnScrollListener {
		public void onXScrolling(View view);
	}

	/**
	 * The listener given here receives onRefresh when a pull is released past the threshold.
	 */
	public void setXListViewListener(XListView.IXListViewListener l) {
		mListViewListener = l;
	}
}
