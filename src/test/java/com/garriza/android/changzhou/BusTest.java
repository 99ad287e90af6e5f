/*
 * Runs the bus module's screens against the test server. The tests cover line queries with one or
 * two directions, an unknown line, a query without network, station suggestions leading to lines,
 * transfer plans with swap and reverse, and saving and removing a plan. The private helpers type
 * into a field, switch tabs by their label and run a transfer query. Each helper pauses
 * afterwards, so the screen's reaction to the input has run before the next step.
 */
package com.garriza.android.changzhou;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.zenbefen.android.main.bus.BusFavorActivity;
import com.zenbefen.android.main.bus.BusLineResultActivity;
import com.zenbefen.android.main.bus.BusStationResultActivity;
import com.zenbefen.android.main.bus.BusTransferResultActivity;
import com.zenbefen.android.main.bus.BusTransferResultDetailActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Bus queries: lines, stations, transfers and the saved plans, from the life tab's 公交 module. */
public class BusTest extends ServiceTestBase {

    /**
     * The pause after setText lets the screen react to the new text, as the station field does by
     * asking for suggestions, before the test goes on.
     */
    private static void type(Activity screen, int field, String text) {
        ((EditText) screen.findViewById(field)).setText(text);
        settle(500);
    }

    /**
     * Tabs are found by their visible label, searched from the whole window.
     */
    private static void tab(Activity screen, String name) {
        findText(screen.getWindow().getDecorView(), name).performClick();
        settle(300);
    }

    /**
     * Switches to the transfer tab, fills both stops and queries, then returns the result screen
     * the query opened.
     */
    private static Activity transfer(Activity bus, String start, String end) throws Exception {
        tab(bus, "线路换乘");
        type(bus, R.id.bus_transfer_start_input, start);
        type(bus, R.id.bus_transfer_end_input, end);
        bus.findViewById(R.id.bus_transfer_query_btn).performClick();
        return next(bus);
    }

    @Test
    public void lineShowsBothDirectionsWithTheirStops() throws Exception {
        Activity bus = openModule("公交");
        type(bus, R.id.bus_line_input, "1路");
        bus.findViewById(R.id.bus_line_query_btn).performClick();
        Activity line = next(bus);
        assertTrue(line instanceof BusLineResultActivity);
        // 1路 has two termini, so both directions are listed, each headed 开往 followed by two spaces
        // and the destination.
        assertTrue(hasText(line, "开往  恐龙园"));
        assertTrue(hasText(line, "开往  火车站"));
        assertTrue(hasText(line, "新北区政府"));
    }

    @Test
    public void aLineWithOneTerminusIsOneDirection() throws Exception {
        Activity bus = openModule("公交");
        type(bus, R.id.bus_line_input, "10路");
        bus.findViewById(R.id.bus_line_query_btn).performClick();
        Activity line = next(bus);
        // 10路 has a single terminus, so one direction heading and its stops are expected.
        assertTrue(hasText(line, "开往  文化宫"));
        assertTrue(hasText(line, "延陵路"));
    }

    @Test
    public void anUnknownLineIsToldAndOpensNothing() throws Exception {
        Activity bus = openModule("公交");
        type(bus, R.id.bus_line_input, "99路");
        bus.findViewById(R.id.bus_line_query_btn).performClick();
        // The toast names the unknown route once the server has replied, and no result screen may
        // have started.
        waitFor(() -> ShadowToast.showedToast("没有找到线路99路"), 20000);
        assertNull(nextStarted(bus, 0));
        assertTrue(ShadowToast.showedToast("没有找到线路99路"));
    }

    @Test
    public void aLineQueryWithoutNetworkSaysSoAndLeavesTheScreenFree() throws Exception {
        Activity bus = openModule("公交");
        // With no active network, the app sees no connection when the query button is tapped.
        shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        type(bus, R.id.bus_line_input, "1路");
        bus.findViewById(R.id.bus_line_query_btn).performClick();
        assertTrue(ShadowToast.showedToast("网络未连接，请检查网络设置"));
        Dialog shown = ShadowDialog.getLatestDialog();
        // A progress dialog left showing would keep the screen blocked, so either none was made or
        // it has been dismissed.
        assertTrue("progress dialog still shown", shown == null || !shown.isShowing());
    }

    @Test
    public void stationSuggestsStopsThenListsItsLinesThatOpenTheLine() throws Exception {
        Activity bus = openModule("公交");
        tab(bus, "站台查询");
        // The partial name 文化 brings up the suggestion list once the server answers, and exactly
        // one stop matches it.
        type(bus, R.id.bus_station_input, "文化");
        ListView suggestions = (ListView) bus.findViewById(R.id.bus_station_suggestion_list);
        waitFor(() -> suggestions.getVisibility() == View.VISIBLE, 20000);
        assertEquals(View.VISIBLE, suggestions.getVisibility());
        assertEquals(1, suggestions.getCount());
        clickRow(suggestions, 0);
        Activity station = next(bus);
        assertTrue(station instanceof BusStationResultActivity);
        ListView lines = (ListView) station.findViewById(R.id.list_view);
        assertTrue(hasText(lines, "10路"));
        assertTrue(hasText(lines, "票价2元 市民卡通用"));

        // Row index 2 of the station's lines opens a line screen that includes 恐龙园.
        clickRow(lines, 2);
        Activity line = next(station);
        assertTrue(line instanceof BusLineResultActivity);
        assertTrue(hasText(line, "恐龙园"));
    }

    @Test
    public void transferPlansReverseAndOpenTheirStops() throws Exception {
        Activity bus = openModule("公交");
        tab(bus, "线路换乘");
        type(bus, R.id.bus_transfer_start_input, "通江路");
        type(bus, R.id.bus_transfer_end_input, "火车站");
        // The swap button exchanges the two fields, so the query runs from 火车站 to 通江路 and the
        // plans' title reads that way.
        bus.findViewById(R.id.bus_transfer_change_btn).performClick();
        assertEquals("火车站", ((EditText) bus.findViewById(R.id.bus_transfer_start_input)).getText().toString());
        bus.findViewById(R.id.bus_transfer_query_btn).performClick();
        Activity plans = next(bus);
        assertTrue(plans instanceof BusTransferResultActivity);
        assertEquals("火车站——通江路", ((TextView) plans.findViewById(R.id.bus_transfer_name)).getText().toString());
        ListView list = (ListView) plans.findViewById(R.id.list_view);
        // Each plan row gives the total stop count and the number of changes, and a leg after a
        // change reads 换乘 with its own stop count.
        assertTrue(hasText(list, "共有5站 换乘1次"));
        assertTrue(hasText(list, "换乘 2路 到 通江路(1站)"));

        // Reverse swaps the ends and queries again. The list is refilled in place, so the same
        // ListView is polled for the reversed wording.
        plans.findViewById(R.id.bus_transfer_reverse_btn).performClick();
        waitFor(() -> hasText(list, "换乘 1路 到 火车站(4站)"), 20000);
        assertEquals("通江路——火车站", ((TextView) plans.findViewById(R.id.bus_transfer_name)).getText().toString());
        assertTrue(hasText(list, "换乘 1路 到 火车站(4站)"));

        // Opening row index 2 shows its middle stop, 新北区政府. Tapping that stop opens its lines,
        // which must include 2路.
        clickRow(list, 2);
        Activity detail = next(plans);
        assertTrue(detail instanceof BusTransferResultDetailActivity);
        TextView mid = (TextView) detail.findViewById(R.id.bus_transfer_details_second_station);
        assertEquals("新北区政府", mid.getText().toString());
        mid.performClick();
        assertTrue(hasText(next(detail).findViewById(R.id.list_view), "2路"));
    }

    @Test
    public void aSavedPlanIsListedFromTheBusScreenAndRemoved() throws Exception {
        Activity bus = openModule("公交");
        Activity plans = transfer(bus, "火车站", "大学城");
        ListView list = (ListView) plans.findViewById(R.id.list_view);
        // The row is built directly from the adapter, and its collect button is tapped there. The
        // same row object then shows the collected button.
        View row = list.getAdapter().getView(2, null, list);
        row.findViewById(R.id.bus_transfer_result_list_item_collection_btn).performClick();
        assertEquals(View.VISIBLE, row.findViewById(R.id.bus_transfer_result_list_item_collectioned_btn).getVisibility());

        // The bus screen's menu button opens the saved plans.
        menu(bus.getWindow().getDecorView()).performClick();
        Activity favor = next(bus);
        assertTrue(favor instanceof BusFavorActivity);
        ListView saved = (ListView) favor.findViewById(R.id.list_view);
        assertEquals(2 + 1 + 1, saved.getAdapter().getCount());
        // a plan changing twice shows each leg's own stop count
        assertTrue(hasText(saved, "坐 1路 到 文化宫(2站)"));
        assertTrue(hasText(saved, "换乘 10路 到 青果巷(1站)"));
        assertTrue(hasText(saved, "换乘 3路 到 大学城(1站)"));

        // Removing the only saved plan from row index 2 leaves the list empty, so the empty-state
        // icon shows.
        saved.getAdapter().getView(2, null, saved).findViewById(R.id.bus_transfer_result_list_item_collectioned_btn).performClick();
        assertEquals(View.VISIBLE, favor.findViewById(R.id.no_content_icon).getVisibility());
        // The header's back button finishes the favourites screen.
        favor.findViewById(R.id.header_back_btn).performClick();
        assertTrue(favor.isFinishing());
    }
}
