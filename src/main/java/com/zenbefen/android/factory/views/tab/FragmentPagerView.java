/*
 * Builds a tabbed pager from an inflated layout: a MyViewPager for the pages and a title row run
 * by the inner CompColumnBarBase. Callers pass fragments to setViews and titles to setTagsList,
 * then call showColunmBar to draw the titles. A tap on a title turns the pager, and any page
 * change, by tap or swipe, recolours the titles and informs the optional OnPageSelectListener. The
 * selected colour comes from the configured colour scheme, with #ef4850 passed as the fallback.
 */
package com.zenbefen.android.factory.views.tab;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenbefen.android.factory.actionbar.HogeActionBar;
import com.zenbefen.android.factory.bean.TabData;
import com.zenbefen.android.factory.ui.views.interfaces.OnPageSelectListener;
import com.zenbefen.android.factory.ui.views.viewpager.MyViewPager;
import com.zenbefen.android.factory.util.ConfigureUtils;
import com.zenbefen.android.factory.util.Util;
import com.zenbefen.android.factory.modspotstyle2.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 页签和分页：上面一排栏目标题（CompColumnBarBase），下面每个栏目一页
 */
public class FragmentPagerView extends FrameLayout {
    private final MyViewPager viewPager;
    private final View columnBar;
    private final CompColumnBarBase columnBarBase;
    private OnPageSelectListener pageSelectListener;

    public FragmentPagerView(Context context, int layoutId, Map<String, String> module_data, HogeActionBar actionBar) {
        super(context);
        // The layout must hold tag_pager_viewpager as a MyViewPager, tag_pager_column_bar, and
        // tag_pager_column_titles as a LinearLayout, or the lookups and casts below fail.
        LayoutInflater.from(context).inflate(layoutId, this, true);
        viewPager = (MyViewPager) findViewById(R.id.tag_pager_viewpager);
        columnBar = findViewById(R.id.tag_pager_column_bar);
        columnBarBase = new CompColumnBarBase((LinearLayout) findViewById(R.id.tag_pager_column_titles),
                ConfigureUtils.getMultiColor(ConfigureUtils.config_map, "attrs/colorScheme", "#ef4850"));
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // This keeps the title colours in step with swipes as well as taps.
                columnBarBase.updatePosition(position, true);
                if (pageSelectListener != null) {
                    pageSelectListener.onPageSelect(position);
                }
            }
        });
    }

    public void enableTabBar(boolean enable) {
        // Hides the whole bar, not just its titles.
        columnBar.setVisibility(enable ? VISIBLE : GONE);
    }

    public ViewPager getViewPager() {
        return viewPager;
    }

    /** Whether a swipe turns the page. */
    public void setEnablePager(boolean enable) {
        // The titles still turn pages when swiping is off.
        viewPager.setCanScroll(enable);
    }

    public void setPageSelectListener(OnPageSelectListener listener) {
        pageSelectListener = listener;
    }

    public void setViews(final List<Fragment> views, FragmentManager fm) {
        // getItem hands back the caller's fragments, so the list order is the page order.
        viewPager.setAdapter(new FragmentPagerAdapter(fm) {
            @Override
            public Fragment getItem(int position) {
                return views.get(position);
            }

            @Override
            public int getCount() {
                return views.size();
            }
        });
    }

    public CompColumnBarBase getCompColumnBarBase() {
        return columnBarBase;
    }

    /** The row of column titles: a tap turns to the column's page; the current one is coloured. */
    public class CompColumnBarBase {
        private final LinearLayout titles;
        private final int selectedColor;
        /**
         * Starts empty, so showColunmBar draws nothing before setTagsList.
         */
        private List<TabData> tags = new ArrayList<>();

        CompColumnBarBase(LinearLayout titles, int selectedColor) {
            this.titles = titles;
            this.selectedColor = selectedColor;
        }

        public CompColumnBarBase setTagsList(List<TabData> tags) {
            // Only stores the list; returning this lets showColunmBar be chained.
            this.tags = tags;
            return this;
        }

        public void showColunmBar() {
            // Old titles are cleared first, so drawing again does not duplicate them.
            titles.removeAllViews();
            for (int i = 0; i < tags.size(); i++) {
                // A final copy, so each click listener keeps its own index.
                final int index = i;
                TextView title = new TextView(getContext());
                title.setText(tags.get(i).getTitle());
                title.setGravity(Gravity.CENTER);
                title.setPadding(Util.toDip(12), 0, Util.toDip(12), 0);
                title.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        viewPager.setCurrentItem(index);
                    }
                });
                titles.addView(title, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
            }
            // Colours the title of the page already showing, for example page 2 if the pager was
            // turned before the titles were drawn.
            updatePosition(viewPager.getCurrentItem(), false);
        }

        public void setCurrentIndex(int index) {
            // setCurrentItem fires onPageSelected only when the page changes, so the direct call
            // also covers an unchanged index.
            viewPager.setCurrentItem(index);
            updatePosition(index, false);
        }

        /**
         * anim is not used. The title at position gets selectedColor and the rest turn grey, so a
         * position past the last title leaves all of them grey.
         */
        public void updatePosition(int position, boolean anim) {
            for (int i = 0; i < titles.getChildCount(); i++) {
                ((TextView) titles.getChildAt(i)).setTextColor(i == position ? selectedColor : Color.parseColor("#666666"));
            }
        }
    }
}
