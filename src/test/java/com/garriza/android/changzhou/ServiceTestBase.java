package com.garriza.android.changzhou;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.zenbefen.android.base.actionbar.HogeActionBar;

import java.util.Map;

/**
 * The city service jobs (bus, phone directory, water bill, transport, weather, violations, road
 * traffic, tickets) start from the life tab's module grid.
 */
public abstract class ServiceTestBase extends ServerTestBase {

    /** Starts the app, taps the module called name in the life tab and returns the screen it opens. */
    protected Activity openModule(String name) throws Exception {
        Activity main = startApp();
        main.findViewById(R.id.tab_life_btn).performClick();
        waitFor(() -> main.findViewById(R.id.mListView) != null && ((ListView) main.findViewById(R.id.mListView)).getAdapter() != null, 20000);
        ListView groups = (ListView) main.findViewById(R.id.mListView);
        for (int g = 0; g < groups.getAdapter().getCount(); g++) {
            GridView grid = (GridView) groups.getAdapter().getView(g, null, groups).findViewById(R.id.item_list);
            ListAdapter modules = grid == null ? null : grid.getAdapter();
            for (int i = 0; modules != null && i < modules.getCount(); i++) {
                if (name.equals(((Map<?, ?>) modules.getItem(i)).get("name"))) {
                    grid.performItemClick(modules.getView(i, null, grid), i, i);
                    Intent next = nextStarted(main, 1000);
                    assertNotNull(name, next);
                    Activity screen = launch(next);
                    settle(1500);
                    return screen;
                }
            }
        }
        throw new AssertionError("no module " + name);
    }

    /** Taps a list row: position counts the list's header rows. */
    protected static void clickRow(ListView list, int position) {
        list.performItemClick(list.getAdapter().getView(position, null, list), position, list.getAdapter().getItemId(position));
        settle(300);
    }

    /** The row on screen at a list position (headers counted), after laying the list out. */
    protected static View shownRow(ListView list, int position) {
        list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 720, 1280);
        return list.getChildAt(position - list.getFirstVisiblePosition());
    }

    /** The screen another screen starts, started as the system would. */
    protected static Activity next(Activity from) throws Exception {
        waitFor(() -> shadowOf(from).peekNextStartedActivity() != null, 20000); // some start on a reply
        Intent next = nextStarted(from, 2000);
        assertNotNull(next);
        return launch(next);
    }

    /** The first menu button of the action bar under view. */
    protected static View menu(View view) {
        if (view instanceof HogeActionBar) {
            return ((ViewGroup) ((ViewGroup) view).getChildAt(2)).getChildAt(0);
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = menu(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    protected static boolean hasText(View view, String text) {
        return findText(view, text) != null;
    }

    protected static boolean hasText(Activity screen, String text) {
        return hasText(screen.getWindow().getDecorView(), text);
    }

    /** The first TextView under view (list rows included) whose text contains text, or null. */
    protected static TextView findText(View view, String text) {
        if (view instanceof TextView && ((TextView) view).getText().toString().contains(text)) {
            return (TextView) view;
        }
        if (view instanceof AdapterView) {
            AdapterView<?> list = (AdapterView<?>) view;
            for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
                TextView found = findText(((ListAdapter) list.getAdapter()).getView(i, null, list), text);
                if (found != null) {
                    return found;
                }
            }
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TextView found = findText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
