package cn.zenbefen.xingxiu.main.ui.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

/**
 * 底部标签栏: each child is a tab. A tap reports the child's index; a child with a tag (a module
 * tab) is selected and turns the pager to its module, counting only the tagged children.
 */
public class CustomTabWidget extends LinearLayout {

    public interface OnTabSelectionChanged {
        void onTabSelectionChanged(int tabIndex, View selectView);
    }

    private OnTabSelectionChanged mListener;
    private ViewPager mViewPager;

    public CustomTabWidget(Context context) {
        super(context);
    }

    public CustomTabWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnTabSelectionChanged(OnTabSelectionChanged listener) {
        mListener = listener;
    }

    public void setViewPager(ViewPager viewPager) {
        mViewPager = viewPager;
        selectTab(0);
    }

    @Override
    public void addView(View child) {
        super.addView(child, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
        final int index = getChildCount() - 1;
        child.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.onTabSelectionChanged(index, v);
                }
                if (v.getTag() != null) {
                    selectTab(pageOf(index));
                }
            }
        });
    }

    /** The pager page of child index: the number of module tabs before it. */
    private int pageOf(int index) {
        int page = 0;
        for (int i = 0; i < index; i++) {
            if (getChildAt(i).getTag() != null) {
                page++;
            }
        }
        return page;
    }

    private void selectTab(int page) {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getTag() != null) {
                child.setSelected(pageOf(i) == page);
            }
        }
        if (mViewPager != null) {
            mViewPager.setCurrentItem(page, false);
        }
    }
}
