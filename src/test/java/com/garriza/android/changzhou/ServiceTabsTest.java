/*
 * Drives the life and interactive tabs of the main screen against the local server: a grid cell
 * found by its text opens a module or a web page, and the interactive tab's card list opens a
 * video card and pages in more cards. The static helpers search a view tree depth first, by exact
 * shown text or by type. tapCell climbs from the text to its grid cell so the grid's item click
 * listener fires as a finger would. shown and row count cards without the list's header and footer
 * rows, so tests work in card numbers.
 */
package com.garriza.android.changzhou;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.zenbefen.android.base.bean.NewsBean;
import com.zenbefen.android.base.variable.Variable;
import com.zenbefen.android.base.xlistview.XListView;
import com.zenbefen.android.main.MainActivity;
import com.zenbefen.android.main.ModuleActivity;
import com.zenbefen.android.main.interactive.InteractiveFragment;
import com.zenbefen.android.main.vod.NewsVodDetailActivity;
import com.zenbefen.android.main.web.WebActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.util.ReflectionHelpers;

import java.util.HashSet;
import java.util.Set;

public class ServiceTabsTest extends ServerTestBase {

    /** The view under root that shows exactly this text, or null. */
    static View withText(View root, String text) {
        // Only exact text of a TextView matches; children are searched in order and the first
        // match is returned.
        if (root instanceof TextView && ((TextView) root).getText().toString().equals(text)) {
            return root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = withText(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    static <T extends View> T find(View root, Class<T> type) {
        // The root itself is tested first, so a root of the wanted type is returned at once.
        if (type.isInstance(root)) {
            return type.cast(root);
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                T found = find(((ViewGroup) root).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Taps the cell of a grid that shows the text, as a finger would. */
    static void tapCell(View root, String text) {
        View v = withText(root, text);
        // Climbs until the parent is the grid, so v ends as the cell itself; the text must lie
        // inside a GridView.
        while (!(v.getParent() instanceof GridView)) {
            v = (View) v.getParent();
        }
        GridView grid = (GridView) v.getParent();
        int position = grid.getPositionForView(v);
        // performItemClick returns false when the grid has no item click listener, and the cell's
        // own click listener is tried then.
        if (!grid.performItemClick(v, position, position)) {
            v.performClick();
        }
    }

    private static MainActivity openTab(MainActivity main, int tab) {
        main.findViewById(tab).performClick();
        // Tab content comes from the server, so the looper runs for a second after the tap.
        settle(1000);
        return main;
    }

    /** The card list of the interactive tab. */
    private static XListView cards(MainActivity main) {
        // The card list lives in the InteractiveFragment's view; this returns null until that
        // fragment exists.
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof InteractiveFragment) {
                return find(f.getView(), XListView.class);
            }
        }
        return null;
    }

    /** The number of cards the list shows (0 before the list is there). */
    private static int shown(XListView list) {
        // The adapter count includes header and footer rows: for example 1 header, 20 cards and 1
        // footer give 22 − 1 − 1 = 20.
        return list == null ? 0 : list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
    }

    /** The row the list shows for card n (after its header rows), with its listeners. */
    private static View row(ListView list, int n) {
        // getView builds a fresh row for card n with its listeners, so clicking it acts like
        // tapping the shown row.
        return list.getAdapter().getView(list.getHeaderViewsCount() + n, null, list);
    }

    @Test
    public void lifeTabTapOpensTheModule() throws Exception {
        MainActivity main = openTab(startApp(), R.id.tab_life_btn);
        waitFor(() -> withText(main.findViewById(R.id.content), "公交") != null, 20000);
        tapCell(main.findViewById(R.id.content), "公交");
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(ModuleActivity.class.getName(), intent.getComponent().getClassName());
        // The grid cell passes its module id, gongjiao, to ModuleActivity.
        assertEquals("gongjiao", intent.getStringExtra(Variable.MODULE_ID));
    }

    @Test
    public void interactiveTabOpensModulesWebPagesAndCards() throws Exception {
        MainActivity main = openTab(startApp(), R.id.tab_interact_btn);
        View content = main.findViewById(R.id.content);
        // Waits for both the grid cell and more than 2 cards, since card 2 is tapped below.
        waitFor(() -> withText(content, "网络问政") != null && shown(cards(main)) > 2, 20000);
        tapCell(content, "投票");
        assertEquals("vote", shadowOf(main).getNextStartedActivity().getStringExtra(Variable.MODULE_ID));
        tapCell(content, "网络问政");
        Intent web = shadowOf(main).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), web.getComponent().getClassName());
        // The web page's URL is built on the server's URL.
        assertEquals(server.getUrl() + "files/web/wenzheng.html", web.getStringExtra("url"));

        row(cards(main), 2).performClick();
        Intent vod = shadowOf(main).getNextStartedActivity();
        assertEquals(NewsVodDetailActivity.class.getName(), vod.getComponent().getClassName());
        // Card 2 is a video card that passes its id, 203.
        assertEquals("203", vod.getStringExtra("id"));
    }

    @Test
    public void interactiveCardsPageOnFromTheLastCard() throws Exception {
        MainActivity main = openTab(startApp(), R.id.tab_interact_btn);
        waitFor(() -> shown(cards(main)) > 0, 20000); // one short page: no more to load
        XListView list = cards(main);
        // Rows are added to the array the store returns; the next reply is expected to include
        // them.
        JSONArray rows = (JSONArray) server.getStore().get("news_hd");
        // Copies of row 1 with ids 300 + i fill the array to 25 rows: with 3 stored rows, ids 303
        // to 324 are added.
        for (int i = rows.length(); i < 25; i++) {
            rows.put(new JSONObject(rows.getJSONObject(1).toString()).put("id", String.valueOf(300 + i)));
        }
        ((XListView.IXListViewListener) ReflectionHelpers.getField(list, "mListViewListener")).onRefresh(); // a pull brings a full page
        // A page holds 20 cards, so 25 rows show as 20 until more are loaded.
        waitFor(() -> shown(list) == 20, 20000);
        int shown = shown(list);
        assertEquals(20, shown);

        // Index shown, just past the last card, is the footer row.
        row(list, shown).performClick(); // the footer: load more
        waitFor(() -> shown(list) > 20, 20000);
        // Counting distinct ids checks that the second page adds the last 5 cards without
        // repeating any of the first 20.
        Set<String> ids = new HashSet<String>();
        for (int i = list.getHeaderViewsCount(); i < list.getAdapter().getCount() - list.getFooterViewsCount(); i++) {
            ids.add(((NewsBean) list.getAdapter().getItem(i)).getId());
        }
        assertEquals(25, ids.size());
    }
}
