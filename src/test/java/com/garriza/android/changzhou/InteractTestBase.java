package com.garriza.android.changzhou;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.zenbefen.android.base.actionbar.HogeActionBar;


/**
 * The interactive modules (sign-ups, votes, shake game, reports) start from the interactive tab's
 * grid, or from the mine tab's "my ..." grid once logged in.
 */
public abstract class InteractTestBase extends AccountTestBase {

    /** Taps the module called name on the interactive tab and returns the module screen. */
    protected Activity openInteract(String name) throws Exception {
        if (main == null) {
            main = startApp();
        }
        main.findViewById(R.id.tab_interact_btn).performClick();
        waitFor(() -> main.findViewById(R.id.interact_grid) != null && ((GridView) main.findViewById(R.id.interact_grid)).getAdapter() != null, 20000);
        GridView grid = (GridView) main.findViewById(R.id.interact_grid);
        ListAdapter modules = grid.getAdapter();
        for (int i = 0; i < modules.getCount(); i++) {
            View cell = modules.getView(i, null, grid);
            if (name.equals(text(cell, R.id.list_text))) {
                cell.performClick();
                return follow(main);
            }
        }
        throw new AssertionError("no module " + name);
    }

    /** Logs in from the mine tab and taps the entry called name in its "my ..." grid. */
    protected Activity openMine(String name) throws Exception {
        main = startApp();
        showMine();
        login("demo", "123456");
        showMine();
        GridView grid = (GridView) main.findViewById(R.id.menu_frame_gridview);
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            View cell = grid.getAdapter().getView(i, null, grid);
            if (name.equals(text(cell, R.id.menu_frame_gridview_item_name))) {
                grid.performItemClick(cell, i, i);
                return follow(main);
            }
        }
        throw new AssertionError("no entry " + name);
    }

    /** Launches the activity that from started next. */
    protected static Activity follow(Activity from) throws Exception {
        waitFor(() -> shadowOf(from).peekNextStartedActivity() != null, 20000); // some start on a reply
        Intent next = nextStarted(from, 1000);
        assertNotNull("nothing started from " + from, next);
        Activity screen = launch(next);
        settle(1500);
        return screen;
    }

    /** The view of a pager's page (the pagers here keep every page attached). */
    protected static View page(ViewPager pager, int position) {
        return (View) pager.getAdapter().instantiateItem(pager, position);
    }

    /** The action bar's first menu button on the right. */
    protected static View menu(View root) {
        if (root instanceof HogeActionBar) {
            return ((ViewGroup) ((ViewGroup) root).getChildAt(2)).getChildAt(0);
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = menu(((ViewGroup) root).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The texts of a list's rows (adapter rows, headers excluded by the caller). */
    protected static String rowText(ListAdapter adapter, int position, int id) {
        return ((TextView) adapter.getView(position, null, null).findViewById(id)).getText().toString();
    }
}
