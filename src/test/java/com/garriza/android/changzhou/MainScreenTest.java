/*
 * Robolectric tests of the main screen against the stub server. They cover the home feed loading,
 * the tab buttons switching fragments, a retry after a failed load, a failed pull refresh leaving
 * the feed in place, the back key's confirm dialog and the life tab showing its modules with the
 * server down. Some tests stop the shared server field and put a new ApiServer into it. shown and
 * hasText read the screen's state for the assertions.
 */
package com.garriza.android.changzhou;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.zenbefen.android.main.MainActivity;
import com.zenbefen.android.main.home.HomeFragment;
import com.zenbefen.android.main.interactive.InteractiveFragment;
import com.zenbefen.android.main.life.LifeFragment;
import com.zenbefen.android.main.mine.MineFragment;
import com.zenbefen.android.main.news.NewsFragment;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import stubserver.ApiServer;

public class MainScreenTest extends ServerTestBase {

    /**
     * The fragment manager's list may hold null slots, so they are skipped. The first fragment
     * that is both visible and has the user-visible hint counts as the shown tab. The method
     * returns null when none match.
     */
    private static Fragment shown(MainActivity main) {
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f != null && f.isVisible() && f.getUserVisibleHint()) {
                return f;
            }
        }
        return null;
    }

    @Test
    public void homeShowsCardFeedAndTabsSwitch() throws Exception {
        MainActivity main = startApp();
        assertTrue(shown(main) instanceof HomeFragment);
        ListView list = (ListView) main.findViewById(R.id.listView);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > 2 && hasText(main.findViewById(R.id.content), "今日头条"), 20000); // the feed
        assertTrue(list.getAdapter().getCount() > 2);
        assertTrue(hasText(main.findViewById(R.id.content), "今日头条"));

        // The two arrays pair by index, so tab_news_btn must show NewsFragment, and so on. Home
        // comes last, so the loop ends on the starting tab.
        int[] tabs = {R.id.tab_news_btn, R.id.tab_life_btn, R.id.tab_interact_btn, R.id.tab_mine_btn, R.id.tab_home_btn};
        Class<?>[] types = {NewsFragment.class, LifeFragment.class, InteractiveFragment.class, MineFragment.class, HomeFragment.class};
        for (int i = 0; i < tabs.length; i++) {
            main.findViewById(tabs[i]).performClick();
            settle(300);
            assertTrue(types[i].getSimpleName(), types[i].isInstance(shown(main)));
        }
    }

    @Test
    public void homeShowsRetryWhenServerFailsAndLoadsOnTap() throws Exception {
        // The port is kept so that the restarted server answers at the address the app already
        // uses. Stopping the server before startApp makes the first feed request fail.
        int port = server.getPort();
        server.stop();
        MainActivity main = startAppWithoutServer();
        View failure = main.findViewById(R.id.loading_failure_layout);
        waitFor(() -> failure.getVisibility() == View.VISIBLE, 20000); // the failed reply
        assertEquals(View.VISIBLE, failure.getVisibility());

        server = new ApiServer(new File("stubs/server/data"), port).start();
        failure.performClick();
        waitFor(() -> failure.getVisibility() == View.GONE && hasText(main.findViewById(R.id.content), "今日头条"), 20000);
        assertEquals(View.GONE, failure.getVisibility());
        assertTrue(hasText(main.findViewById(R.id.content), "今日头条"));
    }

    @Test
    public void failedPullRefreshKeepsTheFeedShown() throws Exception {
        MainActivity main = startApp();
        waitFor(() -> hasText(main.findViewById(R.id.content), "今日头条"), 20000); // the feed, before the server goes
        server.stop();
        int toasts = ShadowToast.shownToastCount();
        ListView list = (ListView) main.findViewById(R.id.listView);
        // A pull-down gesture: a down at y=100, fourteen moves from 150 to 800 in steps of 50,
        // then an up at 800. A new toast is expected to report the failure, while the failure
        // layout stays GONE and the feed text remains.
        list.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 100, 100, 0));
        for (int y = 150; y <= 800; y += 50) {
            list.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 100, y, 0));
        }
        list.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 100, 800, 0));
        waitFor(() -> ShadowToast.shownToastCount() > toasts, 10000);
        assertTrue(ShadowToast.shownToastCount() > toasts);
        assertEquals(View.GONE, main.findViewById(R.id.loading_failure_layout).getVisibility());
        assertTrue(hasText(main.findViewById(R.id.content), "今日头条"));
        // This replaces the stopped server with one on a port of the system's choosing (0).
        server = new ApiServer(new File("stubs/server/data"), 0).start();
    }

    @Test
    public void backAsksBeforeLeaving() throws Exception {
        MainActivity main = startApp();
        // onKeyDown is called directly with the back key. The screen must show a dialog and must
        // not start finishing.
        main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertNotNull(dialog);
        assertTrue(dialog.isShowing());
        assertTrue(!main.isFinishing());
    }

    @Test
    public void moduleConfigIsCachedForTheLifeTab() throws Exception {
        MainActivity main = startApp();
        main.findViewById(R.id.tab_life_btn).performClick();
        waitFor(() -> shown(main) != null && hasText(shown(main).getView(), "公交"), 20000);
        assertTrue(hasText(shown(main).getView(), "公交"));

        server.stop();
        // A second main screen is launched with the server stopped. It still shows "公交" on the
        // life tab, so the module list must come from data stored on the earlier, online run.
        MainActivity offline = (MainActivity) launch(new android.content.Intent(main, MainActivity.class));
        offline.findViewById(R.id.tab_life_btn).performClick();
        waitFor(() -> shown(offline) != null && hasText(shown(offline).getView(), "公交"), 20000);
        assertTrue(hasText(shown(offline).getView(), "公交"));
        server = new ApiServer(new File("stubs/server/data"), 0).start();
    }

    /**
     * This only calls startApp; callers stop the server before calling it.
     */
    private MainActivity startAppWithoutServer() throws Exception {
        return startApp();
    }

    /**
     * This searches depth first for any TextView whose text contains the string, as a substring.
     * Visibility is not checked, so hidden views count too.
     */
    static boolean hasText(View view, String text) {
        if (view instanceof TextView && ((TextView) view).getText().toString().contains(text)) {
            return true;
        }
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                if (hasText(group.getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }
}
