/*
 * Walks five column-style modules from the running app. For each, it checks the tabs, a
 * one-picture headline pager and a known headline. It also checks that a pulled refresh keeps the
 * row count, and that tapping the first row opens an article with the expected id. A second test
 * starts a refresh on the travel module, turns to another column before the reply, and checks that
 * the headline pager stays on the first column. The refresh helper tells each fragment that
 * implements the list's refresh listener to refresh, then waits for a new adapter.
 */
package com.garriza.android.changzhou;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.zenbefen.android.base.xlistview.XListView;
import com.zenbefen.android.main.MainActivity;
import com.zenbefen.android.main.news.NewsDetailActivity;
import com.zenbefen.android.widget.tab_viewpager.TagViewPagerLayout4;

import org.junit.Test;

import java.time.Duration;

public class ColumnNewsTest extends ContentTestBase {

    @Test
    public void columnModulesShowTabsHeadlinesAndRowsThatOpenArticles() throws Exception {
        MainActivity main = startApp();
        // Each row gives the module label, a tab label, a headline expected on the first page, and
        // the id the first list row's article opens with.
        String[][] modules = {
                {"旅游", "线路", "天目湖踏青好时节", "702"},
                {"教育", "校园", "高考志愿填报讲座开讲", "302"},
                {"美食", "菜谱", "夜市小吃地图", "402"},
                {"理财", "保险", "基金定投入门", "502"},
                {"政务", "办事指南", "重点工程建设进展通报", "602"}};
        for (String[] m : modules) {
            Activity module = openModule(main, m[0]);
            View tabs = module.findViewById(R.id.tagViewPager);
            // The pager's adapter is set only after the columns arrive, so the adapter and the
            // headline are polled together.
            waitFor(() -> ((TagViewPagerLayout4) tabs).mViewPager.getAdapter() != null && hasText(currentPage(tabs), m[2]), 20000);
            assertTrue(m[0], hasText(tabs, m[1]));
            ListView list = (ListView) currentPage(tabs).findViewById(R.id.tag_listView);
            // The headline pager sits in the list's header and holds exactly one picture.
            assertEquals(m[0], 1, ((ViewPager) list.findViewById(R.id.imgViewPager)).getAdapter().getCount());
            assertTrue(m[0], hasText(list, m[2]));

            // A pulled refresh reloads the column with one headline picture row, as before.
            int rows = list.getAdapter().getCount();
            // A refresh must not add a second headline row, so the row count is the same before
            // and after.
            refresh(module, list);
            assertEquals(m[0], rows, list.getAdapter().getCount());

            // The first row past the header views is the first article.
            clickRow(list, list.getHeaderViewsCount());
            Intent article = nextStarted(module, 500);
            assertEquals(m[0], NewsDetailActivity.class.getName(), article.getComponent().getClassName());
            assertEquals(m[0], m[3], article.getStringExtra("id"));

            // Tapping the next column and backing out before it loads leaves nothing to run on the closed screen.
            tapShown(findText(tabs, m[1]));
            // Backing out right after the tap and then destroying the screen leaves the tab's
            // request answering a closed activity. The pause lets any such reply run, so a failure
            // surfaces inside this test.
            module.onBackPressed();
            InstrumentationRegistry.getInstrumentation().callActivityOnDestroy(module);
            settle(1000);
        }
    }

    @Test
    public void travelRefreshAnsweredAfterATabSwitchKeepsItsPicturesOnItsOwnColumn() throws Exception {
        Activity module = openModule(startApp(), "旅游");
        View tabs = module.findViewById(R.id.tagViewPager);
        waitFor(() -> ((TagViewPagerLayout4) tabs).mViewPager.getAdapter() != null && hasText(currentPage(tabs), "天目湖踏青好时节"), 20000);
        // The first and second column pages are kept, to check afterwards which of them got the
        // headline pager.
        View first = currentPage(tabs);
        tapShown(findText(tabs, "线路"));
        waitFor(() -> hasText(currentPage(tabs), "运河夜游一日线"), 20000);
        View second = currentPage(tabs);
        tapShown(findText(tabs, "景点"));
        // Every fragment that listens for list refresh is told to refresh, as a pull would do.
        for (Fragment f : ((FragmentActivity) module).getSupportFragmentManager().getFragments()) {
            if (f instanceof XListView.IXListViewListener) {
                ((XListView.IXListViewListener) f).onRefresh();
            }
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300)); // the refresh asks for the first column
        ((TagViewPagerLayout4) tabs).mViewPager.setCurrentItem(1); // and the user turns to the second before the reply
        settle(1000);
        // The reply for the first column must not put a headline pager into the second column's
        // list, and the first column keeps its own.
        assertNull(second.findViewById(R.id.imgViewPager));
        assertNotNull(first.findViewById(R.id.imgViewPager));
    }

    /** The module screen's pull-to-refresh, as the list calls it, until the list is reloaded. */
    private static void refresh(Activity module, ListView list) {
        // The current adapter is kept so the wait can tell when the reload has replaced it.
        ListAdapter shown = list.getAdapter();
        for (Fragment f : ((FragmentActivity) module).getSupportFragmentManager().getFragments()) {
            if (f instanceof XListView.IXListViewListener) {
                ((XListView.IXListViewListener) f).onRefresh();
            }
        }
        waitFor(() -> list.getAdapter() != shown, 20000); // each reload sets a new adapter
    }
}
