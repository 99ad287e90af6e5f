/*
 * Checks the sign-up module's two pager pages. Rows on the list of all sign-ups open a web page.
 * The page of the user's own sign-ups asks for login when logged out and otherwise shows each
 * entry's review state. The first test enters through the interact module; the second enters from
 * the mine tab's entry, which opens on page 1.
 */
package com.garriza.android.changzhou;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;

import com.zenbefen.android.main.user.NewLoginActivity;
import com.zenbefen.android.main.web.WebActivity;

import org.junit.Test;

public class SignUpTest extends InteractTestBase {

    @Test
    public void allSignUpsOpenTheirPageAndMineAsksForLogin() throws Exception {
        Activity module = openInteract("报名");
        ViewPager pager = (ViewPager) module.findViewById(R.id.view_pager);
        ListView all = (ListView) page(pager, 0).findViewById(R.id.mListView);
        waitFor(() -> all.getAdapter() != null, 20000);
        assertEquals(3 + 3, all.getAdapter().getCount());
        assertTrue(MainScreenTest.hasText(all, "2016常州马拉松志愿者招募"));

        // Clicking position 2 opens the marathon sign-up in WebActivity, with its file under the
        // server's base url as the page address.
        all.performItemClick(null, 2, 0);
        Intent page = nextStarted(module, 0);
        assertEquals(WebActivity.class.getName(), page.getComponent().getClassName());
        assertEquals("2016常州马拉松志愿者招募", page.getStringExtra("title"));
        assertEquals(server.getUrl() + "files/baoming/501.html", page.getStringExtra("url"));

        // On page 1, logged out, login_layout is visible and its button starts the login screen.
        pager.setCurrentItem(1);
        settle(500);
        View mine = page(pager, 1);
        assertEquals(View.VISIBLE, mine.findViewById(R.id.login_layout).getVisibility());
        mine.findViewById(R.id.submit_login_btn).performClick();
        assertEquals(NewLoginActivity.class.getName(), nextStarted(module, 0).getComponent().getClassName());
    }

    @Test
    public void mySignUpsFromTheMineTabShowTheirReviewState() throws Exception {
        Activity module = openMine("我的报名");
        ViewPager pager = (ViewPager) module.findViewById(R.id.view_pager);
        // Entered from the mine tab, the pager starts on page 1 rather than on the list of all
        // sign-ups.
        assertEquals(1, pager.getCurrentItem());
        ListView mine = (ListView) page(pager, 1).findViewById(R.id.mListView);
        waitFor(() -> mine.getAdapter() != null, 20000);
        assertEquals(2 + 3, mine.getAdapter().getCount());
        // The row at position 2 is reviewed with a count of 1; the row at position 3 is not yet
        // reviewed.
        assertEquals("已审核", rowText(mine.getAdapter(), 2, R.id.item_status));
        assertEquals("1", rowText(mine.getAdapter(), 2, R.id.item_count));
        assertEquals("未审核", rowText(mine.getAdapter(), 3, R.id.item_status));
    }
}
