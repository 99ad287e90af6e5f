/*
 * Robolectric tests that build MainActivity3 against the base class's test server and check what
 * its tabs show and what they start. Every test but the last signs in before the screen is built.
 * Each test then waits with waitFor for asynchronous replies. It asserts on joined view texts,
 * where each text is followed by "|", or on the intent the last tap started. Some tests seed rows
 * into the server's store first, and others read rows back to prove that a request reached the
 * server.
 */
package com.garriza.android.changzhou;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import android.app.Dialog;

import cn.zenbefen.user.ui.activity.XXUserAuthorityActivity;
import cn.zenbefen.user.ui.activity.XXUserEditActivity;
import cn.zenbefen.xingxiu.main.ui.activity.MainActivity3;
import cn.zenbefen.xingxiu.main.ui.fragment.OrderHostFragment;

import com.lorvotra.core.manager.AppDataManager;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The SDK's main screen: home tabs (notices, the config page, anchors) and the Me tab. */
public class XingXiuMainTest extends XingXiuTestBase {

    /**
     * Covers the rotating notice banner, the cover over it, switching between the three tabs, and
     * a follow that has to land in the store.
     */
    @Test
    public void homeTabsShowTheServersNoticesAndAnchorsAndAFollowReachesTheServer() throws Exception {
        // The id is kept so it can be compared with the user field of the follow row the server
        // records.
        String me = login("cz_reader", "常州读者").getId();
        // The row is put into the store before the activity is built, so it is already there when
        // the screen loads its notices.
        server.getStore().rows("_xx_notices").put(new JSONObject().put("id", "n3").put("user_id", "1").put("title", "青果巷灯会")
                .put("description", "看花灯").put("cover", "").put("time", "2026-12-24T19:00:00").put("on_live", false));
        // setup() drives the activity through create, start and resume, so its pages begin loading
        // at once.
        Activity main = Robolectric.buildActivity(MainActivity3.class).setup().get();
        waitFor(() -> main.findViewById(R.id.rv_ad) != null, 20000); // the pages' config
        RecyclerView notices = main.findViewById(R.id.rv_ad); // on the 推荐 page, shown first
        waitFor(() -> texts(notices).contains("周末淹城夜市|带大家逛夜市|12月20日 20:00|"), 20000); // the notices
        // findChildViewUnder(1, 1) picks the item at the list's top-left corner, which is the
        // notice currently in view.
        assertEquals("周末淹城夜市|带大家逛夜市|12月20日 20:00|", texts(notices.findChildViewUnder(1, 1)));
        // An item as tall as the list leaves room for no second notice.
        assertEquals(notices.getChildAt(0).getHeight(), notices.getHeight()); // one notice at a time
        settle(3000); // the banner turns every 3 s
        settle(500); // the scroll to the next notice
        // The same point now lands on the next notice, which shows that the banner moved on by
        // exactly one item.
        assertEquals("红梅公园赏梅|梅花开了|12月22日 19:00|", texts(notices.findChildViewUnder(1, 1)));
        View cover = main.findViewById(R.id.v_cover); // lies over the notices and opens the bookings
        // Because the cover is as tall as the list, a tap anywhere over the notices reaches the
        // cover and not a notice item.
        assertEquals(notices.getHeight(), cover.getHeight());
        tapShown(cover);
        // getNextStartedActivity removes the intent from the shadow's queue, so later checks only
        // see intents started after this one.
        Intent bookings = shadowOf(main).getNextStartedActivity();
        // The target is compared by its class name as a string, because that class is not imported
        // here.
        assertEquals("com.sytetec.livelib.ui.activity.XXLivingBespeakActivity", bookings.getComponent().getClassName());
        assertEquals("home", bookings.getStringExtra("from"));

        ViewPager pages = main.findViewById(R.id.nsvp_main_content);
        // The pager opens on index 1, the middle tab; the first and third title tabs move it to 0
        // and 2.
        assertEquals(1, pages.getCurrentItem());
        main.findViewById(R.id.tv_home_title_tab1).performClick();
        assertEquals(0, pages.getCurrentItem());

        main.findViewById(R.id.tv_home_title_tab3).performClick();
        assertEquals(2, pages.getCurrentItem());
        waitFor(() -> texts(main.getWindow().getDecorView()).contains("常州小王|5|关注|龙城李姐|3|关注|"), 20000); // the anchors
        String shown = texts(main.getWindow().getDecorView());
        assertTrue(shown, shown.contains("常州小王|5|关注|龙城李姐|3|关注|"));
        // findViewById returns the first follow button, which belongs to the first listed anchor;
        // the follow row's target is therefore expected to be "1".
        tapShown(main.findViewById(R.id.btn_follow_follow));
        waitFor(() -> rows("_xx_follows").length() > 0, 20000); // the follow's request
        JSONObject follow = server.getStore().rows("_xx_follows").getJSONObject(0);
        assertEquals(me, follow.getString("user"));
        assertEquals("1", follow.getString("target"));
    }

    @Test
    @Config(qualifiers = "w360dp-h6000dp") // tall enough to lay out the whole 推荐 page
    public void hotStatusBlockShowsItsEntriesWhenTheServerHasFewerThanSix() throws Exception {
        // Index 5 is removed before index 4, so the second removal still hits the original fifth
        // entry; the other order would drop entries four and six instead.
        server.getStore().rows("_xx_contents").remove(5);
        server.getStore().rows("_xx_contents").remove(4); // four entries left
        login("cz_reader", "常州读者");
        Activity main = Robolectric.buildActivity(MainActivity3.class).setup().get();
        View page = main.findViewById(R.id.rv_page_content);
        // After the block title come four viewer/anchor pairs, one for each entry left in the
        // store.
        String block = "热门动态|12|常州小王|12|龙城李姐|12|常州小王|110|龙城李姐|"; // each tile: viewers, anchor
        waitFor(() -> texts(page).contains(block), 20000); // the block's reply
        String shown = texts(page);
        assertTrue(shown, shown.contains(block));
    }

    @Test
    public void meTabShowsTheUserAndOpensTheProfileEditor() throws Exception {
        login("cz_reader", "常州读者");
        Activity main = Robolectric.buildActivity(MainActivity3.class).setup().get();
        main.findViewById(R.id.img_main_me).performClick();
        // startsWith requires the signed-in nickname to be the first text in the whole window.
        waitFor(() -> texts(main.getWindow().getDecorView()).startsWith("常州读者|"), 20000);
        assertTrue(texts(main.getWindow().getDecorView()).startsWith("常州读者|"));
        main.findViewById(R.id.img_me_edit).performClick();
        Intent edit = shadowOf(main).getNextStartedActivity();
        assertEquals(XXUserEditActivity.class.getName(), edit.getComponent().getClassName());
        // The editor is expected to get the current nickname through the "nick_name" extra.
        assertEquals("常州读者", edit.getStringExtra("nick_name"));
    }

    @Test
    public void meTabRowsOfAnAnchorShowTheirWordsAndOpenTheirPages() throws Exception {
        login("anchor_wang", "常州小王");
        Activity main = Robolectric.buildActivity(MainActivity3.class).setup().get();
        main.findViewById(R.id.img_main_me).performClick();
        settle(500);
        String shown = texts(main.getWindow().getDecorView());
        // These rows are checked while signed in as an anchor account.
        assertTrue(shown, shown.contains("充值|") && shown.contains("亲密榜|我的视频|") && shown.contains("直播预告|"));
        // rows and pages are parallel arrays: tapping rows[i] must start a screen named pages[i].
        int[] rows = {R.id.view_me_recharge, R.id.view_me_intimate, R.id.view_me_video, R.id.view_me_schedule};
        String[] pages = {"XXUserBalanceActivity", "XXIntimateListActivity", "XXLiveVideoActivity", "XXLivingBespeakActivity"};
        for (int i = 0; i < rows.length; i++) {
            tapShown(main.findViewById(rows[i]));
            String page = shadowOf(main).getNextStartedActivity().getComponent().getClassName();
            // The "." prefix means the whole simple class name must match, not just its last
            // letters.
            assertTrue(page, page.endsWith("." + pages[i]));
        }
    }

    @Test
    public void startLiveWithoutALiveRightAsksForTheIdCheck() throws Exception {
        login("cz_reader", "常州读者");
        // init is called after login, and settle gives it time to finish before the screen is
        // built.
        AppDataManager.get().init();
        settle(500);
        Activity main = Robolectric.buildActivity(MainActivity3.class).setup().get();
        main.findViewById(R.id.img_main_play).performClick();
        // The wait needs the latest dialog to contain bt_yes, so some other dialog shown first
        // cannot end it early.
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.bt_yes) != null, 20000); // the live right's reply
        Dialog ask = ShadowDialog.getLatestDialog();
        assertTrue(ask.isShowing());
        tapShown(ask.findViewById(R.id.bt_yes));
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(XXUserAuthorityActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void anchorListLeftBeforeItsRequestFailsStillSaysSo() throws Exception {
        // With the server stopped, every request the screen makes fails.
        server.stop();
        FragmentActivity main = Robolectric.buildActivity(MainActivity3.class).setup().get();
        // Clearing the toasts here means toastText can only report the toast raised by the
        // fragment added below.
        ShadowToast.reset(); // the screen's own pages' failures
        Fragment anchors = OrderHostFragment.newInstance();
        main.getSupportFragmentManager().beginTransaction().add(android.R.id.content, anchors).commitNow();
        // The fragment is removed right after it is added, while its request is still pending; the
        // failure toast is still expected once the request fails.
        main.getSupportFragmentManager().beginTransaction().remove(anchors).commitNow(); // left at once
        waitFor(() -> toastText() != null, 10000); // the failed request's reply
        assertEquals("加载主播失败", toastText());
    }
}
