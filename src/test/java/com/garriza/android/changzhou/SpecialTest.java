/*
 * Opens the specials module, follows a special into its columns and their items, and covers an
 * empty list that offers a retry. The first test moves in order from list row to special detail to
 * column items, reading each started intent with nextStarted. The second empties the server's
 * special rows before opening the module, then restores them and taps retry.
 */
package com.garriza.android.changzhou;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.zenbefen.android.main.news.NewsDetailActivity;
import com.zenbefen.android.main.photo.PhotoDetailActivity;
import com.zenbefen.android.main.special.SpecialDetailActivity;

import org.json.JSONArray;

import org.junit.Test;

public class SpecialTest extends ContentTestBase {

    @Test
    public void specialListOpensItsColumnsAndTheirItems() throws Exception {
        Activity module = openModule(startApp(), "专题");
        ListView list = (ListView) module.findViewById(R.id.special_xlistview);
        waitFor(() -> hasText(list, "文明城市创建进行时"), 20000);
        assertTrue(hasText(list, "文明城市创建进行时"));
        // The position equals the header count, so clickRow taps the first data row, whose special
        // has id 1.
        clickRow(list, list.getHeaderViewsCount());
        Intent open = nextStarted(module, 500);
        assertEquals(SpecialDetailActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("1", open.getStringExtra("id"));

        Activity special = launch(open);
        ListView columns = (ListView) special.findViewById(R.id.special_xlistview);
        waitFor(() -> hasText(columns, "图说运河"), 20000);
        assertEquals("导读", ((TextView) special.findViewById(R.id.special_guide_title)).getText().toString());
        assertTrue(hasText(columns, "运河新貌"));
        assertTrue(hasText(columns, "图说运河"));

        // Column rows are built from the adapter at positions counted past the headers; in each
        // row, the first item view is the one clicked.
        View first = columns.getAdapter().getView(columns.getHeaderViewsCount(), null, columns);
        ((android.view.ViewGroup) first.findViewById(R.id.special_column_item_layout)).getChildAt(0).performClick();
        Intent article = nextStarted(special, 500);
        assertEquals(NewsDetailActivity.class.getName(), article.getComponent().getClassName());
        // The first column's first item opens article 101, while the second column's first item
        // opens a photo detail instead.
        assertEquals("101", article.getStringExtra("id"));
        View second = columns.getAdapter().getView(columns.getHeaderViewsCount() + 1, null, columns);
        ((android.view.ViewGroup) second.findViewById(R.id.special_column_item_layout)).getChildAt(0).performClick();
        assertEquals(PhotoDetailActivity.class.getName(), nextStarted(special, 500).getComponent().getClassName());
    }

    @Test
    public void withNoSpecialsYetTheListOffersARetryThatShowsThemOncePublished() throws Exception {
        JSONArray specials = server.getStore().rows("special");
        // Parsing the JSON text gives an independent copy, so emptying the store's array below
        // leaves this copy intact for the restore.
        JSONArray published = new JSONArray(specials.toString());
        // Rows are removed from the same array that rows returned, so the store holds no specials
        // while the module opens.
        while (specials.length() > 0) {
            specials.remove(0);
        }
        Activity module = openModule(startApp(), "专题");
        View retry = module.findViewById(R.id.loading_failure_layout);
        waitFor(retry::isShown, 20000); // the empty reply, instead of a spinner that never stops
        for (int i = 0; i < published.length(); i++) {
            specials.put(published.get(i));
        }
        // The rows go back before the tap, so the retried request receives them.
        tapShown(retry);
        ListView list = (ListView) module.findViewById(R.id.special_xlistview);
        waitFor(() -> hasText(list, "文明城市创建进行时"), 20000);
        assertTrue(hasText(list, "文明城市创建进行时"));
    }
}
