// Stand-in for the pull-to-refresh library's base view: a header above the refreshable view;
// pulling the view down from its top past the header's height asks the listener to refresh.
package com.stay.pull.lib;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Date;

public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

    public interface OnRefreshListener {
        void onRefresh();
    }

    private final TextView header;
    private final T refreshableView;
    private final int headerHeight;
    private OnRefreshListener listener;
    private boolean refreshing;
    private float downY;
    private String refreshTime = "";

    public PullToRefreshBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        headerHeight = (int) (50 * context.getResources().getDisplayMetrics().density);
        header = new TextView(context);
        header.setGravity(Gravity.CENTER);
        header.setVisibility(GONE);
        addView(header, new LayoutParams(LayoutParams.MATCH_PARENT, headerHeight));
        refreshableView = createRefreshableView(context, attrs);
        addView(refreshableView, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
    }

    protected abstract T createRefreshableView(Context context, AttributeSet attrs);

    /** Whether the view is scrolled to its top, where a pull starts. */
    protected abstract boolean isReadyForPull();

    public T getRefreshableView() {
        return refreshableView;
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        this.listener = listener;
    }

    /** Time of the last refresh, in milliseconds as text. */
    public void setRefreshTime(String millis) {
        try {
            refreshTime = "最后更新：" + new SimpleDateFormat("MM-dd HH:mm").format(new Date(Long.parseLong(millis)));
        } catch (NumberFormatException e) {
            refreshTime = "";
        }
    }

    public void onRefreshComplete() {
        refreshing = false;
        header.setVisibility(GONE);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            downY = ev.getY();
        }
        return !refreshing && ev.getAction() == MotionEvent.ACTION_MOVE && ev.getY() - downY > 0 && isReadyForPull();
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        float pulled = ev.getY() - downY;
        switch (ev.getAction()) {
        case MotionEvent.ACTION_MOVE:
            // The header appears at full height at once; in the library the header slides down
            // with the finger as the view is pulled.
            header.setVisibility(VISIBLE);
            header.setText((pulled > headerHeight ? "松开刷新" : "下拉刷新") + "\n" + refreshTime);
            return true;
        case MotionEvent.ACTION_UP:
            if (pulled > headerHeight && listener != null) {
                refreshing = true;
                header.setText("正在刷新…");
                listener.onRefresh();
            } else {
                header.setVisibility(GONE);
            }
            return true;
        default:
            return true;
        }
    }
}
