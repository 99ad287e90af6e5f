/*
 * Favourites the headline opened by openHeadline(), then reaches the favourites screen through the
 * mine tab and checks that the headline is listed. It then checks that tapping the headline's row
 * opens the article with id "1". A long press on the row, confirmed with the dialog's positive
 * button, must leave the page showing its no-data layout.
 */
package com.garriza.android.changzhou;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.zenbefen.android.main.favor.FavoriteActivity;
import com.zenbefen.android.main.news.NewsDetailActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

public class FavoriteTest extends ContentTestBase {

    @Test
    public void articleFavouriteIsListedInMyFavouritesAndDeletedByLongPress() throws Exception {
        NewsDetailActivity article = openHeadline();
        article.findViewById(R.id.favourite_img).performClick();

        main.findViewById(R.id.tab_mine_btn).performClick();
        settle(1000);
        main.findViewById(R.id.info_myfav_btn).performClick();
        Intent open = nextStarted(main, 500);
        assertEquals(FavoriteActivity.class.getName(), open.getComponent().getClassName());
        Activity favourites = launch(open);
        settle(500);
        View all = currentPage(favourites.findViewById(R.id.tagViewPager));
        ListView list = (ListView) all.findViewById(R.id.tag_listView);
        assertTrue(hasText(list, "城市地铁二号线开通试运营"));

        // Adapter positions count the list's header views, so the first favourite sits at
        // getHeaderViewsCount(); with no headers that is 0.
        clickRow(list, list.getHeaderViewsCount());
        Intent detail = nextStarted(favourites, 500);
        assertEquals(NewsDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("1", detail.getStringExtra("id"));

        // The long press goes to a freshly built row view for that position, not the on-screen
        // child. The confirmation is then taken as the newest dialog Robolectric recorded.
        list.getAdapter().getView(list.getHeaderViewsCount(), null, list).performLongClick();
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle(100);
        // The no-data layout is looked up in the page view captured before the deletion.
        assertEquals(View.VISIBLE, all.findViewById(R.id.favor_no_data_layout).getVisibility());
    }
}
