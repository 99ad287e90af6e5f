/*
 * Tracks drags in onTouchEvent: at the list top they grow the header's visible height, and at the
 * list end they grow the footer's bottom margin, both damped by OFFSET_RADIO. On release, a header
 * pulled past its content height calls onRefresh and a footer pulled past PULL_LOAD_MORE_DELTA
 * calls onLoadMore. Either one then animates back through mScroller in computeScroll.
 * mPullRefreshing and mPullLoading stay set until the caller answers with stopRefresh or
 * stopLoadMore. The list is its own scroll listener so it can learn the item count, and it passes
 * each scroll event on to the listener given to setOnScrollListener.
 */
package com.zenbefen.android.base.xlistview;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewTreeObserver.OnGlobalLayoutListener;
import android.view.animation.DecelerateInterpolator;
import android.widget.AbsListView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Scroller;
import android.widget.TextView;

import com.zenbefen.android.base.util.BaseUtil;
import com.zenbefen.base.library.R;

/**
 * A ListView with pull-to-refresh at the top and load-more at the bottom. Two header rows come
 * before the adapter's rows, the refresh header and an empty spacer row, so adapter item n is
 * list position n + 2.
 */
public class XListView extends ListView implements AbsListView.OnScrollListener {

	/**
	 * Tells computeScroll which view to animate. Header and footer share one Scroller, so a new
	 * scroll-back takes over from one still running.
	 */
	private final static int SCROLLBACK_HEADER = 0;
	private final static int SCROLLBACK_FOOTER = 1;
	private final static int SCROLL_DURATION = 400;
	// Pulling the footer up by more than this many pixels loads the next page.
	private final static int PULL_LOAD_MORE_DELTA = 50;
	/**
	 * Finger movement is divided by this; e.g. a 90 px drag opens the header 50 px.
	 */
	private final static float OFFSET_RADIO = 1.8f;

	/**
	 * -1 means no drag is being tracked; the next touch event then takes its own y as the start.
	 */
	private float mLastY = -1;
	private float mDownX, mDownY;
	private int mTouchSlop;
	private Scroller mScroller;
	private int mScrollBack;
	private OnScrollListener mScrollListener;
	private IXListViewListener mListViewListener;

	private XListViewHeader mHeaderView;
	private RelativeLayout mHeaderViewContent;
	private TextView mHeaderTimeView;
	/**
	 * Height of the header's content, read after layout. Release past it starts a refresh, and a
	 * refreshing header rests at it. It is 0 until a layout gives the content a height.
	 */
	private int mHeaderViewHeight;
	private boolean mEnablePullRefresh = true;
	private boolean mPullRefreshing = false;

	private XListViewFooter mFooterView;
	private boolean mEnablePullLoad;
	private boolean mPullLoading;
	private boolean mIsFooterReady = false;

	/**
	 * Item count from the latest onScroll, headers and footer included. Once an adapter is set,
	 * position mTotalItemCount - 1 is the footer row.
	 */
	private int mTotalItemCount;

	public XListView(Context context) {
		super(context);
		initWithContext(context);
	}

	public XListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initWithContext(context);
	}

	public XListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initWithContext(context);
	}

	private void initWithContext(Context context) {
		mScroller = new Scroller(context, new DecelerateInterpolator());
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		super.setOnScrollListener(this);

		mHeaderView = new XListViewHeader(context);
		mHeaderViewContent = (RelativeLayout) mHeaderView.findViewById(R.id.xlistview_header_content);
		mHeaderTimeView = (TextView) mHeaderView.findViewById(R.id.xlistview_header_time);
		addHeaderView(mHeaderView);
		addHeaderView(new View(context));

		// Created here but added to the list only in setAdapter.
		mFooterView = new XListViewFooter(context);
		// Loading more is on until a list turns it off.
		setPullLoadEnable(true);

		// The content's height is known only after layout, so it is read on each layout pass and
		// kept only while positive.
		mHeaderView.getViewTreeObserver().addOnGlobalLayoutListener(new OnGlobalLayoutListener() {
			@Override
			public void onGlobalLayout() {
				if (mHeaderViewContent.getHeight() > 0) {
					mHeaderViewHeight = mHeaderViewContent.getHeight();
				}
			}
		});
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		// The footer goes in once, as the last row.
		if (!mIsFooterReady) {
			mIsFooterReady = true;
			addFooterView(mFooterView);
		}
		super.setAdapter(adapter);
	}

	public void setPullRefreshEnable(boolean enable) {
		mEnablePullRefresh = enable;
		// INVISIBLE rather than GONE, so the content keeps its height and mHeaderViewHeight stays
		// valid.
		mHeaderViewContent.setVisibility(enable ? View.VISIBLE : View.INVISIBLE);
	}

	public void setPullLoadEnable(boolean enable) {
		mEnablePullLoad = enable;
		if (!mEnablePullLoad) {
			mFooterView.hide();
			mFooterView.setOnClickListener(null);
		} else {
			// Enabling also ends any load in progress and puts the footer back in its normal
			// state.
			mPullLoading = false;
			mFooterView.show();
			mFooterView.setState(XListViewFooter.STATE_NORMAL);
			mFooterView.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					startLoadMore();
				}
			});
		}
	}

	public void stopRefresh() {
		// Does nothing unless a refresh is running; otherwise the header animates closed to 0.
		if (mPullRefreshing) {
			mPullRefreshing = false;
			resetHeaderHeight();
		}
	}

	public void stopLoadMore() {
		if (mPullLoading) {
			mPullLoading = false;
			mFooterView.setState(XListViewFooter.STATE_NORMAL);
		}
	}

	/**
	 * Shows the time of the last refresh; time is in milliseconds as text, e.g. a save_time.
	 */
	public void setRefreshTime(String time) {
		// Empty or non-digit text leaves the old time shown. A digit string too long for a long
		// makes parseLong throw.
		if (TextUtils.isEmpty(time) || !TextUtils.isDigitsOnly(time)) {
			return;
		}
		mHeaderTimeView.setText("" + BaseUtil.getRefrshTime(Long.parseLong(time)));
	}

	/**
	 * Opens the header to height pixels in the refreshing state, as while a pulled refresh runs.
	 * The caller starts the load itself; stopRefresh closes the header again.
	 */
	public void showRefreshProgress(int height) {
		// Set first, so a later stopRefresh animates the header closed and a release during the
		// load starts no second refresh.
		mPullRefreshing = true;
		mHeaderView.setState(XListViewHeader.STATE_REFRESHING);
		mHeaderView.setVisiableHeight(height);
		// Position 0 is the header row, so this scrolls it into view.
		setSelection(0);
	}

	public void setXListViewListener(IXListViewListener l) {
		mListViewListener = l;
	}

	@Override
	public void setOnScrollListener(OnScrollListener l) {
		mScrollListener = l;
	}

	private void updateHeaderHeight(float delta) {
		// The damped delta is negative when the finger moves back up, which shrinks the header.
		mHeaderView.setVisiableHeight((int) delta + mHeaderView.getVisiableHeight());
		if (mEnablePullRefresh && !mPullRefreshing) {
			// Above the content height the header shows READY, otherwise NORMAL; e.g. with a 60 px
			// content, 61 px visible is READY.
			mHeaderView.setState(mHeaderView.getVisiableHeight() > mHeaderViewHeight
					? XListViewHeader.STATE_READY : XListViewHeader.STATE_NORMAL);
		}
		// Keeps the list pinned at its top while the header changes height.
		setSelection(0);
	}

	private void resetHeaderHeight() {
		int height = mHeaderView.getVisiableHeight();
		if (height == 0) {
			return;
		}
		// While refreshing, a header pulled further than its content snaps back to the content.
		if (mPullRefreshing && height <= mHeaderViewHeight) {
			return;
		}
		// Example: refreshing, with 120 px visible and a 60 px content, the header scrolls from
		// 120 by -60 to 60; when not refreshing, it scrolls to 0.
		int finalHeight = mPullRefreshing ? mHeaderViewHeight : 0;
		mScrollBack = SCROLLBACK_HEADER;
		mScroller.startScroll(0, height, 0, finalHeight - height, SCROLL_DURATION);
		invalidate();
	}

	private void updateFooterHeight(float delta) {
		int height = mFooterView.getBottomMargin() + (int) delta;
		if (mEnablePullLoad && !mPullLoading) {
			// Example: a margin of 40 plus a delta of 20 gives 60, which is over 50, so the footer
			// shows READY.
			mFooterView.setState(height > PULL_LOAD_MORE_DELTA
					? XListViewFooter.STATE_READY : XListViewFooter.STATE_NORMAL);
		}
		mFooterView.setBottomMargin(height);
	}

	private void resetFooterHeight() {
		int bottomMargin = mFooterView.getBottomMargin();
		if (bottomMargin > 0) {
			mScrollBack = SCROLLBACK_FOOTER;
			mScroller.startScroll(0, bottomMargin, 0, -bottomMargin, SCROLL_DURATION);
			invalidate();
		}
	}

	private void startLoadMore() {
		// Stops a footer tap or a second pull from starting another load; only stopLoadMore or
		// setPullLoadEnable(true) clears the flag.
		if (mPullLoading) {
			return;
		}
		mPullLoading = true;
		mFooterView.setState(XListViewFooter.STATE_LOADING);
		if (mListViewListener != null) {
			mListViewListener.onLoadMore();
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// When no DOWN was seen, the first event that arrives sets the starting y.
		if (mLastY == -1) {
			mLastY = ev.getRawY();
		}
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mLastY = ev.getRawY();
			mDownX = ev.getRawX();
			mDownY = ev.getRawY();
			break;
		case MotionEvent.ACTION_MOVE:
			final float deltaY = ev.getRawY() - mLastY;
			mLastY = ev.getRawY();
			// The header is checked first, so it wins when both ends are visible. Pulling down
			// opens it, and once it is open, moving up closes it again.
			if (mEnablePullRefresh && getFirstVisiblePosition() == 0
					&& (mHeaderView.getVisiableHeight() > 0 || deltaY > 0)) {
				updateHeaderHeight(deltaY / OFFSET_RADIO);
			} else if (mEnablePullLoad && getLastVisiblePosition() == mTotalItemCount - 1
					&& (mFooterView.getBottomMargin() > 0 || deltaY < 0)) {
				// Negated because moving the finger up, a negative deltaY, should grow the footer.
				updateFooterHeight(-deltaY / OFFSET_RADIO);
			}
			break;
		// UP, CANCEL and all other actions end the drag.
		default:
			mLastY = -1;
			// Only an UP within touch slop of the DOWN point on both axes counts as a tap; CANCEL
			// never does.
			if (ev.getAction() == MotionEvent.ACTION_UP && mListViewListener != null
					&& Math.abs(ev.getRawX() - mDownX) < mTouchSlop && Math.abs(ev.getRawY() - mDownY) < mTouchSlop) {
				mListViewListener.onSingleTap();
			}
			if (getFirstVisiblePosition() == 0) {
				// A release past the content height starts one refresh, and the header then
				// settles at the content height instead of 0.
				if (mEnablePullRefresh && !mPullRefreshing
						&& mHeaderView.getVisiableHeight() > mHeaderViewHeight) {
					mPullRefreshing = true;
					mHeaderView.setState(XListViewHeader.STATE_REFRESHING);
					if (mListViewListener != null) {
						mListViewListener.onRefresh();
					}
				}
				resetHeaderHeight();
			}
			if (getLastVisiblePosition() == mTotalItemCount - 1) {
				// A pull of more than 50 px starts a load; a tap on the footer also starts one
				// through its click listener.
				if (mEnablePullLoad && mFooterView.getBottomMargin() > PULL_LOAD_MORE_DELTA) {
					startLoadMore();
				}
				resetFooterHeight();
			}
			break;
		}
		// Always passed on, so normal list scrolling and item clicks still work during pulls.
		return super.onTouchEvent(ev);
	}

	@Override
	public void computeScroll() {
		// Each frame applies the scroller's current value to the header height or footer margin,
		// then invalidates again until the scroller finishes.
		if (mScroller.computeScrollOffset()) {
			if (mScrollBack == SCROLLBACK_HEADER) {
				mHeaderView.setVisiableHeight(mScroller.getCurrY());
			} else {
				mFooterView.setBottomMargin(mScroller.getCurrY());
			}
			postInvalidate();
		}
		super.computeScroll();
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		if (mScrollListener != null) {
			mScrollListener.onScrollStateChanged(view, scrollState);
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		// Saved for the footer-position checks in onTouchEvent.
		mTotalItemCount = totalItemCount;
		if (mScrollListener != null) {
			mScrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
		}
	}

	/**
	 * Told when the list is pulled down to refresh, when the next page is asked for, and when the
	 * list is tapped without a drag. A listener may leave out the last two.
	 */
	public interface IXListViewListener {
		public void onRefresh();

		public default void onLoadMore() {
		}

		public default void onSingleTap() {
		}
	}
}
