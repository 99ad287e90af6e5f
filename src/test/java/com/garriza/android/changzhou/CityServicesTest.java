/*
 * Checks two life-tab services against the test server. The phone directory lists columns that
 * open numbers, and each number asks for confirmation before a call is placed. The water bill
 * lists months for a customer number and expands a month's details. It keeps the queried number as
 * a pick on the query screen, and that pick can be deleted with a touch and a confirmation. An
 * unknown number opens the bill screen with only its empty view.
 */
package com.garriza.android.changzhou;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.zenbefen.android.base.xlistview.ListViewLayout;
import com.zenbefen.android.main.bianming.ConvenienceActivity;
import com.zenbefen.android.main.bianming.WaterQueryDetailActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

/** The phone directory (便民电话) and the water bill (水费查询) from the life tab. */
public class CityServicesTest extends ServiceTestBase {

    @Test
    public void directoryColumnsListNumbersThatAskBeforeCalling() throws Exception {
        Activity directory = openModule("便民电话");
        ListView columns = (ListView) directory.findViewById(R.id.listView);
        waitFor(() -> columns.getAdapter() != null, 20000);
        assertEquals(3, columns.getAdapter().getCount() - 3);
        // Row index 4 (2 + 2) is built from the adapter and clicked, which opens that column's
        // numbers screen.
        columns.getAdapter().getView(2 + 2, null, columns).performClick();
        Activity numbers = next(directory);
        assertTrue(numbers instanceof ConvenienceActivity);
        ListView list = (ListView) numbers.findViewById(R.id.listView);
        waitFor(() -> list.getAdapter() != null, 20000);
        View row = list.getAdapter().getView(2, null, list);
        assertEquals("急救中心", ((TextView) row.findViewById(R.id.title_name)).getText().toString());
        assertEquals("120", ((TextView) row.findViewById(R.id.phone_num)).getText().toString());

        // Tapping a number first shows a dialog naming the service, and only its positive button
        // goes on to the call.
        row.performClick();
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(shadowOf(confirm).getMessage().toString().contains("急救中心"));
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle(100);
        Intent call = shadowOf(numbers).getNextStartedActivity();
        // ACTION_CALL with a tel: URI of the shown number places the call directly.
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:120", call.getDataString());
    }

    @Test
    public void waterBillShowsMonthsAndKeepsTheNumberToPickOrDelete() throws Exception {
        Activity water = openModule("水费查询");
        AutoCompleteTextView number = (AutoCompleteTextView) water.findViewById(R.id.actvUserId);
        number.setText("10010001");
        water.findViewById(R.id.btnSearch).performClick();
        Activity bill = next(water);
        assertTrue(bill instanceof WaterQueryDetailActivity);
        // Month rows arrive after the server replies, and the list sits inside the custom list
        // layout.
        waitFor(() -> ((ListViewLayout) bill.findViewById(R.id.list_view_layout)).getAdapter().getCount() > 0, 20000);
        ListView months = ((ListViewLayout) bill.findViewById(R.id.list_view_layout)).getListView();
        // Row index 3 is the month 2024-03, and performItemClick on it unfolds its info text with
        // the payment type and water volume.
        View row = months.getAdapter().getView(3, null, months);
        assertEquals("2024-03", ((TextView) row.findViewById(R.id.tvTitle)).getText().toString());
        months.performItemClick(row, 3, 0);
        TextView info = (TextView) row.findViewById(R.id.tvInfo);
        assertEquals(View.VISIBLE, info.getVisibility());
        assertTrue(info.getText().toString().contains("缴费类型: 银行代扣"));
        assertTrue(info.getText().toString().contains("实收水量: 18"));
        months.getAdapter().getView(4, row, months); // the open row recycled for another month shows it folded
        assertEquals(View.GONE, info.getVisibility());

        // back on the query screen, which reloads the saved numbers when it shows again
        ((FragmentActivity) water).getSupportFragmentManager().findFragmentById(android.R.id.content).onResume();
        // After the resume, the field's adapter holds the one saved number, shown with the
        // holder's name in parentheses.
        ListAdapter saved = number.getAdapter();
        assertEquals(1, saved.getCount());
        TextView pick = (TextView) saved.getView(0, null, null);
        assertEquals("10010001(张三)", pick.getText().toString());

        // A touch-down on the pick asks whether to delete it, and confirming leaves the saved list
        // with no entries.
        pick.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle(100);
        assertEquals(0, number.getAdapter().getCount());
    }

    @Test
    public void anUnknownWaterNumberShowsNoRows() throws Exception {
        Activity water = openModule("水费查询");
        ((TextView) water.findViewById(R.id.actvUserId)).setText("99999999");
        // An unknown number still opens the bill screen, where the empty view shows once the reply
        // has come.
        water.findViewById(R.id.btnSearch).performClick();
        Activity bill = next(water);
        waitFor(() -> bill.findViewById(R.id.emptyView).getVisibility() == View.VISIBLE, 20000);
        assertEquals(View.VISIBLE, bill.findViewById(R.id.emptyView).getVisibility());
    }
}
