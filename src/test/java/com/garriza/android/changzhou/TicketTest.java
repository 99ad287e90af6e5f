/*
 * Checks the ticket module's poster list and a show's detail screen against the stub server's show
 * data. Both tests open the module, wait for the list's adapter, build rows straight from the
 * adapter instead of scrolling, and follow the click into the next activity. The first test then
 * expands the description and dials the hotline through the first item of the dialog.
 */
package com.garriza.android.changzhou;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.zenbefen.android.main.piaowu.ShowDetailActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

/** Tickets (票务): the poster grid under the headline show, and a show's detail with its hotline. */
public class TicketTest extends ServiceTestBase {

    @Test
    public void postersOpenTheShowWhoseHotlineIsCalled() throws Exception {
        Activity tickets = openModule("票务");
        ListView grid = (ListView) tickets.findViewById(R.id.show_xlistview);
        // The adapter is set only once data has arrived, so no row is read before this wait.
        waitFor(() -> grid.getAdapter() != null, 20000);
        assertEquals(3, grid.getHeaderViewsCount());
        // Adapter positions count the three header views asserted above.
        View row = grid.getAdapter().getView(4, null, grid);
        assertEquals("相声专场", ((TextView) row.findViewById(R.id.show_name1)).getText().toString());
        // This row's second cell is invisible, so it holds a single poster.
        assertEquals(View.INVISIBLE, row.findViewById(R.id.layout2).getVisibility());
        row.findViewById(R.id.layout1).performClick();
        Activity show = next(tickets);
        assertTrue(show instanceof ShowDetailActivity);
        waitFor(() -> hasText(show, "文化宫剧场"), 20000);
        assertEquals("相声专场", ((TextView) show.findViewById(R.id.title)).getText().toString());
        assertEquals("文化宫剧场", ((TextView) show.findViewById(R.id.venue)).getText().toString());

        // Clicking the content area flips the toggle's label to "收回".
        show.findViewById(R.id.detail_content_layout).performClick();
        assertEquals("收回", ((TextView) show.findViewById(R.id.open_close_content)).getText().toString());
        show.findViewById(R.id.dial_layout).performClick();
        AlertDialog hotline = ShadowAlertDialog.getLatestAlertDialog();
        shadowOf(hotline).clickOnItem(0);
        // Choosing the dialog's first item starts ACTION_CALL with the hotline number, not an
        // intent that only fills in a dialer.
        Intent call = shadowOf(show).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:0519-86600000", call.getDataString());
    }

    @Test
    public void theHeadlineOpensTheFirstShow() throws Exception {
        Activity tickets = openModule("票务");
        ListView grid = (ListView) tickets.findViewById(R.id.show_xlistview);
        waitFor(() -> grid.getAdapter() != null, 20000);
        // Position 2 lies among the three header views, so this clicks the headline, not a grid
        // row.
        grid.getAdapter().getView(2, null, grid).performClick();
        Activity show = next(tickets);
        waitFor(() -> hasText(show, "话剧《雷雨》"), 20000);
        assertEquals("话剧《雷雨》", ((TextView) show.findViewById(R.id.title)).getText().toString());
    }
}
