package com.garriza.android.changzhou;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.zenbefen.android.base.variable.Variable;
import com.zenbefen.android.main.MainActivity;
import com.zenbefen.android.main.news.NewsFragment;
import com.zenbefen.android.main.news.NewsDetailActivity;
import com.zenbefen.android.widget.tab_viewpager.TagViewPagerLayout4;

import java.util.Map;

import org.junit.After;

/**
 * The content jobs (news, articles, galleries, specials, column lists) start from the app's start:
 * the main screen's tabs and the life tab's module grid.
 */
public abstract class ContentTestBase extends ServerTestBase {

    /** The main screen that openHeadline started. */
    protected MainActivity main;

    /** A login or a life-tab tap in one test does not carry over to the next (static state). */
    @After
    public void forgetUserAndTitle() {
        Variable.SETTING_USER_TOKEN = "";
        Variable.SETTING_USER_NAME = "";
        Variable.SETTING_USER_ID = "";
        NewsFragment.hasTitle = false;
    }

    /** From the news tab: the article of the first headline picture. */
    protected NewsDetailActivity openHeadline() throws Exception {
        main = startApp();
        main.findViewById(R.id.tab_news_btn).performClick();
        waitFor(() -> { // the columns, then the first column's headlines
            View tabs = main.findViewById(R.id.tagViewPager);
            View pictures = tabs == null || ((TagViewPagerLayout4) tabs).mViewPager.getAdapter() == null ? null : currentPage(tabs).findViewById(R.id.imgViewPager);
            return pictures != null && ((ViewPager) pictures).getAdapter().getCount() > 0;
        }, 20000);
        ViewPager headlines = (ViewPager) currentPage(main.findViewById(R.id.tagViewPager)).findViewById(R.id.imgViewPager);
        ((View) headlines.getAdapter().instantiateItem(headlines, 0)).findViewById(R.id.header_img).performClick();
        NewsDetailActivity article = (NewsDetailActivity) launch(nextStarted(main, 1000));
        WebView web = (WebView) article.findViewById(R.id.webView);
        waitFor(() -> "javascript:getBody()".equals(shadowOf(web).getLastLoadedUrl()), 20000);
        assertEquals("javascript:getBody()", shadowOf(web).getLastLoadedUrl());
        return article;
    }

    /** Taps the module called name in the life tab's grid and returns the screen it starts. */
    protected Activity openModule(MainActivity main, String name) throws Exception {
        main.findViewById(R.id.tab_life_btn).performClick();
        waitFor(() -> main.findViewById(R.id.mListView) != null && ((ListView) main.findViewById(R.id.mListView)).getAdapter() != null, 20000);
        ListView groups = (ListView) main.findViewById(R.id.mListView);
        for (int g = 0; g < groups.getAdapter().getCount(); g++) {
            View row = groups.getAdapter().getView(g, null, groups);
            GridView grid = (GridView) row.findViewById(R.id.item_list);
            ListAdapter modules = grid == null ? null : grid.getAdapter();
            for (int i = 0; modules != null && i < modules.getCount(); i++) {
                if (name.equals(((Map<?, ?>) modules.getItem(i)).get("name"))) {
                    grid.performItemClick(modules.getView(i, null, grid), i, i);
                    Intent next = nextStarted(main, 1000);
                    assertNotNull(name, next);
                    Activity screen = launch(next);
                    settle(1500);
                    return screen;
                }
            }
        }
        throw new AssertionError("no module " + name);
    }

    /** The page a column tab strip shows. */
    protected static View currentPage(View tagViewPager) {
        ViewPager pager = ((TagViewPagerLayout4) tagViewPager).mViewPager;
        return (View) pager.getAdapter().instantiateItem(pager, pager.getCurrentItem());
    }

    /** Taps row position of a list (adapter position, headers included): the row's own click, or the list's. */
    protected static void clickRow(ListView list, int position) {
        View row = list.getAdapter().getView(position, null, list);
        if (row.hasOnClickListeners()) {
            row.performClick();
        } else {
            list.performItemClick(row, position, list.getAdapter().getItemId(position));
        }
    }

    /** The list's footer (XListView's load-more row) clicked, as the user taps "more". */
    protected static void loadMore(ListView list) {
        int rows = list.getAdapter().getCount();
        list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list).performClick();
        waitFor(() -> list.getAdapter().getCount() > rows, 20000); // the next page's reply
    }

    /** The ImageView under view that shows the drawable resId (an action bar menu button), or null. */
    protected static View findImage(View view, int resId) {
        if (view instanceof ImageView && ((ImageView) view).getDrawable() != null
                && shadowOf(((ImageView) view).getDrawable()).getCreatedFromResId() == resId) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = findImage(((ViewGroup) view).getChildAt(i), resId);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    protected static boolean hasText(View view, String text) {
        return findText(view, text) != null;
    }

    /** The first TextView under view whose text contains text, or null. */
    protected static TextView findText(View view, String text) {
        if (view instanceof TextView && ((TextView) view).getText().toString().contains(text)) {
            return (TextView) view;
        }
        if (view instanceof ViewGroup && !(view instanceof AdapterView)) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                TextView found = findText(group.getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        if (view instanceof AdapterView) {
            AdapterView<?> list = (AdapterView<?>) view;
            for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
                TextView found = findText(((ListAdapter) list.getAdapter()).getView(i, null, list), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
