/*
 * Checks the flight, coach and train search screens against the stub server. Each test sets the
 * departure, destination and date on a module screen, presses search, and checks the started list
 * screen by its texts. pickTerminal works the autocomplete destination field: it types a prefix,
 * takes the first suggestion the adapter offers, and fires the item listener as a user's pick
 * would. The flight test also edits the server's store before searching, so the list is built from
 * a record that lacks a field.
 */
package com.garriza.android.changzhou;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.TextView;

import com.zenbefen.android.main.transport.AirportDetailActivity;
import com.zenbefen.android.main.transport.AirportDetailActivity2;
import com.zenbefen.android.main.transport.CoachDetailActivity;
import com.zenbefen.android.main.transport.TransDetailActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Calendar;

/** Flights (机场), coaches (长途汽车) and trains (火车): pick the places and the date, see the services. */
public class TransportTest extends ServiceTestBase {

    /** Types part of a place and picks the first place the server suggests. */
    private static String pickTerminal(Activity screen, String typed) {
        AutoCompleteTextView terminal = (AutoCompleteTextView) screen.findViewById(R.id.etTerminal);
        terminal.setText(typed);
        // The adapter appears only once suggestions have arrived for the typed text.
        waitFor(() -> terminal.getAdapter() != null, 20000);
        // The suggestion's toString is both written into the field and returned, so callers can
        // compare it with a city name.
        String first = terminal.getAdapter().getItem(0).toString();
        terminal.setText(first);
        // The listener is called with a null parent and view at position 0, which works only while
        // it ignores both. Then 300 ms of looper time lets it finish.
        terminal.getOnItemClickListener().onItemClick(null, null, 0, 0);
        settle(300);
        return first;
    }

    @Test
    public void flightsBetweenTheHomeAirportAndAPickedCity() throws Exception {
        Activity airport = openModule("机场");
        assertEquals("常州", ((TextView) airport.findViewById(R.id.tvDeparture)).getText().toString());
        airport.findViewById(R.id.btnSearch).performClick();
        // Searching with no destination stops at this toast and starts no screen.
        assertEquals("请选择终点站", ShadowToast.getTextOfLatestToast());

        assertEquals("北京", pickTerminal(airport, "北"));
        server.getStore().find("_flights", "FlightNo", "MU2801").remove("StatusRemarkColor"); // a flight with no status colour still lists
        airport.findViewById(R.id.btnSearch).performClick();
        Activity flights = next(airport);
        assertTrue(flights instanceof AirportDetailActivity2);
        waitFor(() -> hasText(flights, "航班号   MU2801"), 20000);
        assertTrue(hasText(flights, "航班号   MU2801"));
        assertTrue(hasText(flights, "常州奔牛-北京首都"));
        // Only flights of the picked route are listed, so CZ3586 must be absent.
        assertFalse(hasText(flights, "CZ3586"));
    }

    @Test
    public void quickQueryListsDeparturesAndArrivals() throws Exception {
        Activity airport = openModule("机场");
        // The menu view opens the departures and arrivals board as its own activity.
        menu(airport.getWindow().getDecorView()).performClick();
        Activity board = next(airport);
        assertTrue(board instanceof AirportDetailActivity);
        waitFor(() -> hasText(board, "CZX-CAN"), 20000);
        assertTrue(hasText(board, "CZX-CAN"));
        assertTrue(hasText(board, "延误"));
        // The "国内到达" tab switches the board to arrivals, which are loaded before the arrival route
        // is checked.
        findText(board.getWindow().getDecorView(), "国内到达").performClick();
        waitFor(() -> hasText(board, "CTU-CZX"), 20000);
        assertTrue(hasText(board, "CTU-CZX"));
    }

    @Test
    public void coachesFromAPickedStationOnAPickedDay() throws Exception {
        Activity coach = openModule("长途汽车");
        TextView departure = (TextView) coach.findViewById(R.id.tvDeparture);
        waitFor(() -> "常州汽车总站".equals(departure.getText().toString()), 20000);
        assertEquals("常州汽车总站", departure.getText().toString());
        departure.performClick();
        // Item 1 of the station dialog is the second station, which the field then shows.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        assertEquals("常州北站汽车站", departure.getText().toString());
        coach.findViewById(R.id.tvDate).performClick();
        // Item 1 of the date dialog chooses the next day, which the date check below expects.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        ((TextView) coach.findViewById(R.id.etTerminal)).setText("无锡");
        coach.findViewById(R.id.btnSearch).performClick();
        Activity coaches = next(coach);
        assertTrue(coaches instanceof CoachDetailActivity);
        waitFor(() -> hasText(coaches, "余票40"), 20000);
        Calendar tomorrow = Calendar.getInstance();
        tomorrow.add(Calendar.DATE, 1);
        // The expected date has no zero padding, and Calendar months start at 0, hence the +1; a
        // single-digit month or day shows as one digit.
        assertTrue(hasText(coaches, tomorrow.get(Calendar.YEAR) + "-" + (tomorrow.get(Calendar.MONTH) + 1) + "-" + tomorrow.get(Calendar.DATE)));
        assertTrue(hasText(coaches, "常州北站汽车站-无锡汽车站"));
        assertTrue(hasText(coaches, "余票40"));
        // Services for another destination must not appear in the list.
        assertFalse(hasText(coaches, "南京"));
    }

    @Test
    public void trainsToACitySentByItsPinyin() throws Exception {
        Activity train = openModule("火车");
        assertEquals("上海", pickTerminal(train, "上"));
        // The default date is read from the screen, so the list can be checked against whatever
        // day the screen chose.
        String date = ((TextView) train.findViewById(R.id.tvDate)).getText().toString();
        train.findViewById(R.id.btnSearch).performClick();
        Activity trains = next(train);
        assertTrue(trains instanceof TransDetailActivity);
        waitFor(() -> hasText(trains, "D3025"), 20000);
        assertTrue(hasText(trains, "常州-上海"));
        assertTrue(hasText(trains, date));
        // findText returns the view itself, so its visibility can be asserted.
        TextView left = findText(trains.getWindow().getDecorView(), "余票120");
        assertEquals(View.VISIBLE, left.getVisibility());
        assertTrue(hasText(trains, "D3025"));
        // A service with no tickets left must not be listed.
        assertFalse(hasText(trains, "余票0"));
    }
}
