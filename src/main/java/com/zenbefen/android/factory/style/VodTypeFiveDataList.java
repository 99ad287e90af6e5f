/*
 * Builds a vertical view: a horizontally scrolling row of tab titles above a frame that stacks one
 * list per tab, with only the selected list visible. setTabs rebuilds the title row and drops the
 * old lists only when the titles differ. show makes sure at least one tab exists and calls select.
 * select creates any missing lists lazily in tab order, wires each to a ColumnAdapter and the
 * shared DataLoadListener, and switches visibility and title colours. It then asks the selected
 * list to load if its adapter is empty. Tapping a row opens that sub-column's programmes through
 * Go2Util.
 */
package com.zenbefen.android.factory.style;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenbefen.android.factory.actionbar.HogeActionBar;
import com.zenbefen.android.factory.adapter.DataListAdapter;
import com.zenbefen.android.factory.bean.TabData;
import com.zenbefen.android.factory.bean.VodBean;
import com.zenbefen.android.factory.interfaces.BaseDataList;
import com.zenbefen.android.factory.interfaces.DataLoadListener;
import com.zenbefen.android.factory.util.ConfigureUtils;
import com.zenbefen.android.factory.util.Go2Util;
import com.zenbefen.android.factory.util.Util;
import com.zenbefen.android.factory.util.ui.ImageLoaderUtil;
import com.zenbefen.android.factory.views.ListViewLayout;

import java.util.ArrayList;
import java.util.Map;

/**
 * 点播的栏目列表：上面一排栏目页签，下面是所选页签的子栏目；点一个子栏目打开它的节目列表
 * （ModVodStyle4Detail1）。没有页签时只有一个列表（页签 "NO"，取全部栏目）
 */
public class VodTypeFiveDataList implements BaseDataList {
    private final Context mContext;
    private final Map<String, String> module_data;
    private final LinearLayout root;
    private final HorizontalScrollView tabBar;
    private final LinearLayout tabRow;
    private final FrameLayout pages;
    private final int selectedColor;
    private final ArrayList<TabData> tabs = new ArrayList<>();
    private final ArrayList<ListViewLayout> lists = new ArrayList<>();
    private DataLoadListener loadListener;
    /**
     * Index of the selected tab; it is reset to 0 when the tabs are replaced and reused by show.
     */
    private int current;

    public VodTypeFiveDataList(Context context, Map<String, String> module_data, HogeActionBar actionBar, boolean openColumn) {
        mContext = context;
        this.module_data = module_data;
        // Colour of the selected title, taken from the app config with #ef4850 as the default.
        selectedColor = ConfigureUtils.getMultiColor(ConfigureUtils.config_map, "attrs/colorScheme", "#ef4850");
        root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        tabBar = new HorizontalScrollView(context);
        tabBar.setHorizontalScrollBarEnabled(false);
        tabRow = new LinearLayout(context);
        tabBar.addView(tabRow);
        // Tab bar height comes from the module's columnHeight attribute, 40 when absent, converted
        // by Util.toDip.
        root.addView(tabBar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, Util.toDip(
                ConfigureUtils.getMultiNum(module_data, "attrs/CompColumnBar/columnHeight", 40))));
        pages = new FrameLayout(context);
        // Height 0 with weight 1 lets the pages fill whatever space the tab bar leaves.
        root.addView(pages, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        // When openColumn is false the bar is GONE, which also gives its height back to the pages.
        enableTabBar(openColumn);
    }

    @Override
    public void setDataLoadListener(DataLoadListener listener) {
        // Only lists created after this call get the listener, because select hands it over at
        // creation, so set it before the first show.
        loadListener = listener;
    }

    @Override
    public void enableTabBar(boolean enable) {
        tabBar.setVisibility(enable ? View.VISIBLE : View.GONE);
    }

    @Override
    public View getView() {
        return root;
    }

    @Override
    public void reinit() {
        // This only redraws; it neither reloads nor rebuilds any list.
        for (ListViewLayout list : lists) {
            list.getAdapter().notifyDataSetChanged();
        }
    }

    /** New tabs replace the lists; the same tabs again (e.g. the network's after the cache's) keep them. */
    @Override
    public void setTabs(ArrayList<TabData> newTabs) {
        // Only titles are compared, so tabs with equal titles but other data keep the old lists
        // and their loaded items.
        if (sameTitles(newTabs)) {
            return;
        }
        tabs.clear();
        tabs.addAll(newTabs);
        // The lists are dropped here but rebuilt only by the next select, so show or a title tap
        // must follow before any content appears.
        lists.clear();
        pages.removeAllViews();
        tabRow.removeAllViews();
        current = 0;
        for (int i = 0; i < tabs.size(); i++) {
            final int index = i;
            TextView title = new TextView(mContext);
            title.setText(tabs.get(i).getTitle());
            title.setGravity(Gravity.CENTER);
            title.setPadding(Util.toDip(12), 0, Util.toDip(12), 0);
            title.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // index is captured per title, so each tap selects its own tab.
                    select(index);
                }
            });
            tabRow.addView(title, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
    }

    private boolean sameTitles(ArrayList<TabData> newTabs) {
        if (newTabs == null || newTabs.size() != tabs.size()) {
            return false;
        }
        for (int i = 0; i < tabs.size(); i++) {
            if (!TextUtils.equals(tabs.get(i).getTitle(), newTabs.get(i).getTitle())) {
                return false;
            }
        }
        return true;
    }

    @Override
    public void show(boolean fromCache) {
        if (tabs.isEmpty()) {
            // With no tabs, a placeholder tab titled NO is added so one list still exists; no
            // title view is made for it, so the tab bar stays empty.
            tabs.add(new TabData("NO", null));
        }
        select(current);
    }

    /** Shows the tab's list, made on first use and loaded while it is empty. */
    private void select(int index) {
        current = index;
        // Lists are built in tab order up to tabs.size(); for example, with 3 tabs and none built,
        // select(2) creates lists 0, 1 and 2 at once.
        while (lists.size() < tabs.size()) {
            ListViewLayout list = new ListViewLayout(mContext);
            // lists.size() is the index of the list being built, so each new list gets the
            // matching tab.
            list.setTab(tabs.get(lists.size()));
            list.setAdapter(new ColumnAdapter());
            list.setListLoadCall(loadListener);
            list.setVisibility(View.GONE);
            pages.addView(list);
            lists.add(list);
        }
        for (int i = 0; i < lists.size(); i++) {
            lists.get(i).setVisibility(i == index ? View.VISIBLE : View.GONE);
        }
        // Colours follow the index, and unselected titles use #666666; with only the placeholder
        // tab there are no titles to colour.
        for (int i = 0; i < tabRow.getChildCount(); i++) {
            ((TextView) tabRow.getChildAt(i)).setTextColor(i == index ? selectedColor : Color.parseColor("#666666"));
        }
        ListViewLayout list = lists.get(index);
        // Loading happens only while the adapter is empty, so going back to a filled tab keeps its
        // items.
        if (list.getAdapter().isEmpty()) {
            list.firstLoad();
        }
    }

    @Override
    public void destory() {
        // tabs is kept, so a later show builds fresh lists for the same tabs.
        lists.clear();
        pages.removeAllViews();
    }

    /** A sub-column: its picture and name; a tap opens its programmes. */
    private class ColumnAdapter extends DataListAdapter {

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A row is reused when convertView is given, and the cast assumes it is a row this
            // adapter built.
            LinearLayout row = (LinearLayout) convertView;
            if (row == null) {
                row = new LinearLayout(mContext);
                row.setGravity(Gravity.CENTER_VERTICAL);
                row.setPadding(Util.toDip(12), Util.toDip(8), Util.toDip(12), Util.toDip(8));
                // Child 0 is the picture and child 1 is the name; the binding below reads them
                // back by these positions.
                row.addView(new ImageView(mContext), new LinearLayout.LayoutParams(Util.toDip(80), Util.toDip(60)));
                TextView name = new TextView(mContext);
                name.setPadding(Util.toDip(10), 0, 0, 0);
                name.setTextColor(Color.parseColor("#333333"));
                row.addView(name);
            }
            final VodBean bean = (VodBean) items.get(position);
            ImageLoaderUtil.loadingImg(mContext, bean.getIndexpic(), (ImageView) row.getChildAt(0), Util.toDip(80), Util.toDip(60));
            ((TextView) row.getChildAt(1)).setText(bean.getTitle());
            // The click listener is replaced on every bind, so a reused row opens the bean it now
            // shows.
            row.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Bundle bundle = new Bundle();
                    bundle.putString("id", bean.getId());
                    bundle.putString("name", bean.getTitle());
                    // The detail screen gets the sub-column's id and name in the bundle, and the
                    // module's sign is passed along with them.
                    Go2Util.startDetailActivity(mContext, module_data.get("sign"), "ModVodStyle4Detail1", null, bundle);
                }
            });
            return row;
        }
    }
}
