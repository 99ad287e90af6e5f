/*
 * Tests the violation lookup and the road-report module. The violation tests go from the module
 * screen to the add-car screen to the result screen; query fills the form and returns the activity
 * that the search starts. The first test then stops the shared server to check the saved result,
 * restarts it on the same port, and long-presses the history row to delete it. The road test reads
 * reports by category, switches to the map, shows one category's markers and follows a marker's
 * popup into the detail screen.
 */
package com.garriza.android.changzhou;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.mapapi.map.MapView;
import com.zenbefen.android.base.xlistview.ListViewLayout;
import com.zenbefen.android.main.road.RoadDetailActivity;
import com.zenbefen.android.main.weizhang.WeiZhangAddActivity;
import com.zenbefen.android.main.weizhang.WeiZhangResultActivity;
import com.zenbefen.android.widget.tab_viewpager.TagViewPagerLayout4;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Traffic violations (违章查询) and road traffic (路况). */
public class TrafficTest extends ServiceTestBase {

    /** Fills the add-car screen and queries: the car type from the server's list. */
    private static Activity query(Activity add, int type, String plate, String engine) throws Exception {
        add.findViewById(R.id.car_style_button).performClick();
        // The type list inside the dialog is filled from the server, so the code waits for it
        // before clicking.
        waitFor(() -> ShadowDialog.getLatestDialog().findViewById(R.id.dialog_listView) != null, 20000);
        ListView types = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.dialog_listView);
        // performItemClick needs a row view, so one is built from the adapter at position type,
        // and type also serves as the position and the id.
        types.performItemClick(types.getAdapter().getView(type, null, types), type, type);
        ((EditText) add.findViewById(R.id.car_num_editText)).setText(plate);
        ((EditText) add.findViewById(R.id.eng_num_editText)).setText(engine);
        add.findViewById(R.id.button).performClick();
        // next returns the activity started by the search button.
        return next(add);
    }

    @Test
    public void aCarsViolationsAreListedAndItStaysInTheHistory() throws Exception {
        Activity screen = openModule("违章查询");
        Activity add = next(screen);
        assertTrue(add instanceof WeiZhangAddActivity);
        Activity result = query(add, 0, "A1234", "123456");
        assertTrue(result instanceof WeiZhangResultActivity);
        waitFor(() -> hasText(result, "不按导向车道行驶"), 20000);
        assertTrue(hasText(result, "不按导向车道行驶"));
        assertTrue(hasText(result, "通江路高架"));
        assertTrue(hasText(result, "3分"));

        ((android.support.v4.app.FragmentActivity) screen).getSupportFragmentManager().findFragmentById(android.R.id.content).onResume();
        ListView history = (ListView) screen.findViewById(R.id.listView);
        View car = history.getAdapter().getView(0, null, history);
        // The saved plate is shown with a prefix in front of the typed "A1234".
        assertEquals("苏DA1234", ((TextView) car.findViewById(R.id.code)).getText().toString());
        assertEquals("小型汽车", ((TextView) car.findViewById(R.id.type)).getText().toString());

        // the history's query shows the saved result when the server cannot be reached
        server.stop();
        car.performClick();
        Activity again = next(screen);
        waitFor(() -> hasText(again.findViewById(R.id.listView), "不按导向车道行驶"), 20000);
        assertTrue(hasText(again.findViewById(R.id.listView), "不按导向车道行驶"));
        // The new server is built on the stopped one's port, so the app keeps reaching the same
        // address, and it replaces the old one in the shared field.
        server = new stubserver.ApiServer(new java.io.File("stubs/server/data"), server.getPort()).start();

        // a finger held on the row and lifted: the delete dialog, and no result screen behind it
        View row = shownRow(history, 0);
        long down = SystemClock.uptimeMillis();
        // Both events share the down time, so the list sees a single gesture. Waiting 500 ms past
        // the long-press timeout lets the long press fire before the finger lifts.
        history.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, row.getLeft() + 10, row.getTop() + 10, 0));
        settle(ViewConfiguration.getLongPressTimeout() + 500);
        history.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, row.getLeft() + 10, row.getTop() + 10, 0));
        settle(300);
        // The long press must not also count as a click, so no activity is started.
        assertNull(shadowOf(screen).getNextStartedActivity());
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        // Confirming removes the car, and with the history empty the no-data view shows.
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle(500);
        assertEquals(View.VISIBLE, screen.findViewById(R.id.no_data).getVisibility());
    }

    @Test
    public void aWrongEngineNumberIsTold() throws Exception {
        Activity add = next(openModule("违章查询"));
        Activity result = query(add, 0, "A1234", "000000");
        // An engine number that does not match gives an empty result, whose no-data layout is
        // waited for before the toast is read.
        waitFor(() -> result.findViewById(R.id.no_data_layout).getVisibility() == View.VISIBLE, 20000);
        assertEquals("发动机号与车牌不符", ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, result.findViewById(R.id.no_data_layout).getVisibility());
    }

    @Test
    public void roadReportsByCategoryOnTheListAndTheMap() throws Exception {
        Activity road = openModule("路况");
        waitFor(() -> hasText(road, "两车追尾") && hasText(road, "道路施工"), 20000);
        assertTrue(hasText(road, "两车追尾"));
        assertTrue(hasText(road, "道路施工"));
        // findText returns the view showing "施工"; clicking it switches the pager to that category.
        findText(road.getWindow().getDecorView(), "施工").performClick();
        ViewPager tabs = ((TagViewPagerLayout4) road.findViewById(R.id.tagViewPager)).mViewPager;
        // The current page is fetched through instantiateItem and cast to ListViewLayout; the wait
        // ends once its adapter holds rows.
        waitFor(() -> !((ListViewLayout) tabs.getAdapter().instantiateItem(tabs, tabs.getCurrentItem())).getAdapter().isEmpty(), 20000);

        // The menu view switches to the map layout, with 1 s of looper time to settle.
        menu(road.getWindow().getDecorView()).performClick();
        settle(1000);
        assertEquals(View.VISIBLE, road.findViewById(R.id.road_map_layout).getVisibility());
        MapView map = (MapView) ((ViewGroup) road.findViewById(R.id.map_layout)).getChildAt(0);
        // Before any category is chosen, the map holds a single child view.
        assertEquals(1, map.getChildCount());

        ((ViewGroup) road.findViewById(R.id.six_layout)).getChildAt(0).performClick();
        // Choosing the first category raises the map's child count from 1 to 4.
        waitFor(() -> map.getChildCount() == 4, 20000);
        assertEquals(4, map.getChildCount());
        map.getChildAt(0).performClick();
        // Clicking child 0 adds the popup at index 4, after the four children counted above.
        View pop = map.getChildAt(4);
        TextView text = (TextView) pop.findViewById(R.id.road_pop_content_time);
        // endsWith leaves unchecked whatever the popup shows before the report text.
        assertTrue(text.getText().toString().endsWith("两车追尾，占用一条车道，请绕行。"));
        pop.performClick();
        Activity detail = next(road);
        assertTrue(detail instanceof RoadDetailActivity);
        // The comment count fills in after the detail screen opens, so the test waits for "2".
        waitFor(() -> "2".equals(((TextView) detail.findViewById(R.id.comment_count)).getText().toString()), 20000);
        assertTrue(hasText(detail, "通江路与太湖路交叉口"));
        TextView count = (TextView) detail.findViewById(R.id.comment_count);
        assertEquals(View.VISIBLE, count.getVisibility());
        assertEquals("2", count.getText().toString());

        // The toggle shows the live-traffic layout and removes the "打开实时路况" label.
        detail.findViewById(R.id.openordowntv).performClick();
        assertEquals(View.VISIBLE, detail.findViewById(R.id.now_road_layout).getVisibility());
        assertFalse(hasText(detail, "打开实时路况"));
    }
}
