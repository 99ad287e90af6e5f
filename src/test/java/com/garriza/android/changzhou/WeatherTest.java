/*
 * Drives the weather screens through the app's own views, using helpers from the shared test base
 * to open a module, wait for text and take the next started screen. One test checks the home
 * city's forecast, air readings and one index page. Another adds a second city from the city list,
 * finds it as the pager's second page, then deletes it while the home city refuses deletion. The
 * last reaches the same weather screen from the chip on the mine tab. The three small helpers find
 * the weather fragment, copy an intent through a parcel and read a text view's text.
 */
package com.garriza.android.changzhou;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Parcel;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.zenbefen.android.main.MainActivity;
import com.zenbefen.android.main.weather.WeatherAddCityActivity;
import com.zenbefen.android.main.weather.WeatherCityActivity;
import com.zenbefen.android.main.weather.WeatherFragment;
import com.zenbefen.android.main.weather.WeatherIndexActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** Weather (天气): the home city's days, air and indices; adding and deleting cities. */
public class WeatherTest extends ServiceTestBase {

    private static Fragment weather(Activity screen) {
        // The weather fragment is the one placed in the activity's content view; the cast throws
        // ClassCastException if the screen is not a FragmentActivity.
        return ((FragmentActivity) screen).getSupportFragmentManager().findFragmentById(android.R.id.content);
    }

    /** The intent as the system hands it over: its extras copied, not shared with the sender. */
    private static Intent delivered(Intent sent) {
        Parcel parcel = Parcel.obtain();
        sent.writeToParcel(parcel, 0);
        // Reading starts where writing ended unless the position is rewound to 0; without the
        // rewind createFromParcel would read past the written data.
        parcel.setDataPosition(0);
        Intent copy = Intent.CREATOR.createFromParcel(parcel);
        // The copy no longer needs the parcel, so the parcel is returned to the pool.
        parcel.recycle();
        return copy;
    }

    private static String text(Activity screen, int id) {
        // Throws NullPointerException if the id is not among the screen's views.
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    @Test
    public void homeCityShowsTodayTheComingDaysAirAndIndices() throws Exception {
        Activity screen = openModule("天气");
        // The home city's range appearing shows that its forecast has loaded; the assertions below
        // read the fields that reply filled in.
        waitFor(() -> hasText(screen, "12~20℃"), 20000);
        assertTrue(weather(screen) instanceof WeatherFragment);
        assertEquals("常州", text(screen, R.id.header_1_center));
        assertEquals("12~20℃", text(screen, R.id.temperature_range));
        assertEquals("多云", text(screen, R.id.weather_brief));
        // temp6 holds one of the coming days' ranges, apart from today's range in
        // temperature_range.
        assertEquals("14~22℃", text(screen, R.id.temp6));
        assertEquals("62", text(screen, R.id.air_quality_index));
        assertEquals("45", text(screen, R.id.pm2_5_txt));
        assertEquals("雨伞指数", text(screen, R.id.weather_index_5_name));

        // The fifth index row opens that index's detail screen with its hint and description.
        screen.findViewById(R.id.weather_index_5_layout).performClick();
        Activity index = next(screen);
        assertTrue(index instanceof WeatherIndexActivity);
        assertEquals("不带伞", text(index, R.id.weather_index_hint));
        assertEquals("近期无降水，出门不用带伞。", text(index, R.id.weather_index_des));
    }

    @Test
    public void aCityIsAddedSwipedToAndDeletedButTheHomeCityStays() throws Exception {
        Activity screen = openModule("天气");
        // The right header button opens the city list; its intent goes through delivered before
        // launch, so the list screen gets its own copy of the extras.
        screen.findViewById(R.id.header_1_right).performClick();
        WeatherCityActivity cities = (WeatherCityActivity) launch(delivered(nextStarted(screen, 1000)));
        menu(cities.getWindow().getDecorView()).performClick();
        // The city list asks for a city with startActivityForResult; the intent is kept so
        // receiveResult below can match the reply to this request.
        Intent pick = shadowOf(cities).getNextStartedActivityForResult().intent;
        WeatherAddCityActivity add = (WeatherAddCityActivity) launch(pick);
        ListView found = (ListView) add.findViewById(R.id.listView);
        waitFor(() -> found.getAdapter() != null, 20000); // every city first, so the typed search's reply comes last
        ((EditText) add.findViewById(R.id.editText)).setText("苏");
        // Typing one character narrows the results, and the wait ends once the search reply leaves
        // exactly one row.
        waitFor(() -> found.getAdapter().getCount() == 1, 20000);
        assertEquals(1, found.getAdapter().getCount());
        // Tapping the row's view picks that city, sets the add screen's result and finishes it.
        found.getAdapter().getView(0, null, found).performClick();
        assertTrue(add.isFinishing());
        // The add screen's result intent is handed to the city list as its reply to pick; the list
        // then holds the home city and the new one, 2 rows.
        shadowOf(cities).receiveResult(pick, Activity.RESULT_OK, shadowOf(add).getResultIntent());
        ListView list = (ListView) cities.findViewById(R.id.listView);
        assertEquals(2, list.getAdapter().getCount());

        // The fragment is resumed by hand after the city list changed; the next wait expects the
        // added city's forecast.
        weather(screen).onResume();
        waitFor(() -> hasText(screen, "15~23℃"), 20000); // Suzhou's days
        ((android.support.v4.view.ViewPager) screen.findViewById(R.id.pager)).setCurrentItem(1);
        settle(300);
        assertEquals("苏州", text(screen, R.id.header_1_center));
        assertTrue(hasText(screen, "14~22℃"));

        // Row 0 is the home city, and its long press only shows a toast refusing the delete. Row 1
        // is the added city, and its long press opens a confirm dialog whose positive button
        // removes it, leaving 1 row.
        shownRow(list, 0).performLongClick();
        assertEquals("常州不允许删除", ShadowToast.getTextOfLatestToast());
        shownRow(list, 1).performLongClick();
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle(100);
        assertEquals(1, list.getAdapter().getCount());
        // Resumed again, the fragment's pager is back to a single page for the remaining city.
        weather(screen).onResume();
        settle(1000);
        assertEquals(1, ((android.support.v4.view.ViewPager) screen.findViewById(R.id.pager)).getAdapter().getCount());
    }

    @Test
    public void theMineTabsWeatherChipOpensTheWeather() throws Exception {
        MainActivity main = startApp();
        // The chip's view may not exist yet when the wait starts, so the condition checks for null
        // before reading its text.
        main.findViewById(R.id.tab_mine_btn).performClick();
        waitFor(() -> main.findViewById(R.id.info_weather_tv) != null && hasText(main.findViewById(R.id.info_weather_tv), "12~20℃"), 20000);
        assertEquals("12~20℃", ((TextView) main.findViewById(R.id.info_weather_tv)).getText().toString());
        // The chip's button opens the same weather fragment screen that the module opens.
        main.findViewById(R.id.info_weather_btn).performClick();
        Activity screen = next(main);
        waitFor(() -> hasText(screen, "12~20℃"), 20000);
        assertTrue(weather(screen) instanceof WeatherFragment);
        assertEquals("12~20℃", text(screen, R.id.temperature_range));
    }
}
