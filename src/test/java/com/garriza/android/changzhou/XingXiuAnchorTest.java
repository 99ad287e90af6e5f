/*
 * Tests the live SDK's anchor screens against the test server. It covers an anchor's page and
 * replay list, the follow counts in an anchor's header, paging in the anchors tab, the reader's
 * followed-anchors list with unfollowing, and reserving a live notice on the home tab. Each test
 * logs in a reader, adds rows to the server store where it needs them, opens MainActivity3 on a
 * tab or an activity directly, and waits for replies by polling views. texts joins a view tree's
 * texts with a | after each one, and the list assertions compare against that string.
 */
package com.garriza.android.changzhou;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import cn.zenbefen.user.ui.activity.XXAnchorActivity;
import cn.zenbefen.user.ui.activity.XXLiveVideoActivity;
import cn.zenbefen.user.ui.activity.XXMyAnchorActivity;
import cn.zenbefen.xingxiu.main.ui.activity.MainActivity3;
import cn.zenbefen.xingxiu.main.ui.activity.XXAnchorType2Activity;

import com.lorvotra.core.bean.UserBean;
import com.lorvotra.core.controller.XingXiuController;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;

/** Anchors: their pages and replays, the anchors a user follows, and live notices. */
public class XingXiuAnchorTest extends XingXiuTestBase {

    private Activity mainOnTab(int tab) {
        // Builds a fresh main screen, taps the tab and allows a second for its content to load.
        Activity main = Robolectric.buildActivity(MainActivity3.class).setup().get();
        main.findViewById(tab).performClick();
        settle(1000);
        return main;
    }

    @Test
    @Config(qualifiers = "w360dp-h6000dp")
    public void anchorPageShowsTheAnchorAndOpensTheirReplays() throws Exception {
        login("cz_reader", "常州读者");
        Activity main = mainOnTab(R.id.tv_home_title_tab3);
        RecyclerView anchors = main.findViewById(R.id.rv_user_content);
        waitFor(() -> anchors.getChildCount() > 0, 20000); // the anchors
        anchors.getChildAt(0).performClick();
        // The intent is kept so the same anchor page can be rebuilt from it at the end.
        Intent open = shadowOf(main).getNextStartedActivity();
        Activity anchor = launch(open);
        waitFor(() -> anchor.findViewById(R.id.tv_me_more_sign) != null // the anchor's reply
                && "每晚八点见".equals(((TextView) anchor.findViewById(R.id.tv_me_more_sign)).getText().toString()), 20000);
        assertTrue(anchor instanceof XXAnchorType2Activity);
        assertEquals("常州小王", ((TextView) anchor.findViewById(R.id.tv_me_name)).getText().toString());
        assertEquals("No.10001", ((TextView) anchor.findViewById(R.id.tv_me_zhubo_number)).getText().toString());
        assertEquals("每晚八点见", ((TextView) anchor.findViewById(R.id.tv_me_more_sign)).getText().toString());

        tapShown(anchor.findViewById(R.id.view_me_video));
        Activity replays = launch(shadowOf(anchor).getNextStartedActivity());
        waitFor(() -> texts(replays.findViewById(R.id.rv_anchor_content)).contains("常州小王|2024-12-13|8|25:00|"), 20000);
        assertTrue(replays instanceof XXLiveVideoActivity);
        String shown = texts(replays.findViewById(R.id.rv_anchor_content));
        // Both replays are listed, the 30:00 one before the 25:00 one.
        assertTrue(shown, shown.contains("常州小王|2024-12-15|12|30:00|常州小王|2024-12-13|8|25:00|"));

        // turned (recreated), the page comes back and its back still closes it
        Activity turned = Robolectric.buildActivity(XXAnchorType2Activity.class, open).setup().recreate().get();
        // The back button of the recreated page still finishes it.
        tapShown(turned.findViewById(R.id.img_me_back));
        assertTrue(turned.isFinishing());
    }

    @Test
    public void anchorHeaderCountsTheAnchorsFollowsNotTheReaders() throws Exception {
        UserBean me = login("cz_reader", "常州读者");
        // The reader follows anchors 1 and 2; the page below is anchor 2's.
        server.getStore().prepend("_xx_follows", new JSONObject().put("user", me.getId()).put("target", "1"));
        server.getStore().prepend("_xx_follows", new JSONObject().put("user", me.getId()).put("target", "2"));
        UserBean li = new UserBean();
        li.setId("2");
        li.setNick_name("龙城李姐");
        Activity page = launch(new Intent(app, XXAnchorActivity.class).putExtra("user", li));
        TextView followers = page.findViewById(R.id.tv_anchor_followers);
        waitFor(() -> followers.getText().length() > 0, 20000); // the anchor's counts
        // Anchor 2 follows nobody, so followings is 0. Its one follower is the reader, so
        // followers is 1. The reader's own two follows must not be counted.
        assertEquals("0", ((TextView) page.findViewById(R.id.tv_anchor_followings)).getText().toString());
        assertEquals("1", followers.getText().toString());
    }

    @Test
    public void anchorsTabLoadsTheNextPageBelowTheFirst() throws Exception {
        login("cz_reader", "常州读者");
        // Twenty extra users with live right, ids 200 to 219, are added so the anchor list needs
        // more than one page.
        for (int i = 0; i < 20; i++) {
            server.getStore().rows("_xx_users").put(new JSONObject().put("id", String.valueOf(200 + i))
                    .put("username", "anchor" + i).put("nick_name", "主播" + i).put("live_right", true).put("salt", "s").put("secret", "k"));
        }
        Activity main = mainOnTab(R.id.tv_home_title_tab3);
        RecyclerView anchors = main.findViewById(R.id.rv_user_content);
        waitFor(() -> anchors.getAdapter() != null && anchors.getAdapter().getItemCount() >= 20, 20000); // the first page
        // The first page holds exactly 20 rows.
        assertEquals(20, anchors.getAdapter().getItemCount());
        // Scrolling far past the end reaches the last row and asks for the next page.
        anchors.scrollBy(0, 100000);
        waitFor(() -> anchors.getAdapter().getItemCount() > 20, 20000); // the next page
        // 22 rows means the second page added 2 rows after the first 20.
        assertEquals(22, anchors.getAdapter().getItemCount());
        // With the list scrolled to its last position, the rows then laid out include anchor 19's.
        anchors.scrollToPosition(21);
        settle(200);
        assertTrue(texts(anchors).contains("主播19|"));
    }

    @Test
    public void myAnchorsListsTheFollowedAnchorAndUnfollows() throws Exception {
        UserBean me = login("cz_reader", "常州读者");
        // The reader follows anchor 2, whose row shows the name and a count of 3.
        server.getStore().prepend("_xx_follows", new JSONObject().put("user", me.getId()).put("target", "2"));
        // The screen is started from the application context, so its intent is read from the
        // application's shadow.
        XingXiuController.goToMyAnchor(app, me);
        Activity mine = launch(shadowOf(app).getNextStartedActivity());
        waitFor(() -> !texts(mine.findViewById(R.id.rv_myAnchor)).isEmpty(), 20000);
        assertTrue(mine instanceof XXMyAnchorActivity);
        assertEquals("龙城李姐|3|", texts(mine.findViewById(R.id.rv_myAnchor)));
        tapShown(mine.findViewById(R.id.btn_follow_follow));
        // Unfollowing deletes the follow row on the server and turns the row's button text into
        // 关注.
        waitFor(() -> rows("_xx_follows").length() == 0 && texts(mine.findViewById(R.id.rv_myAnchor)).endsWith("关注|"), 20000); // the unfollow
        assertEquals(0, server.getStore().rows("_xx_follows").length());
        assertEquals("龙城李姐|3|关注|", texts(mine.findViewById(R.id.rv_myAnchor)));
        waitFor(() -> "已取消关注".equals(toastText()), 20000); // the unfollow's reply
        RecyclerView list = mine.findViewById(R.id.rv_myAnchor); // bound again, the row keeps the new state
        // Rebinding every row shows that the adapter's data, and not only the view, holds the
        // unfollowed state.
        list.getAdapter().notifyDataSetChanged();
        settle(200);
        assertEquals("龙城李姐|3|关注|", texts(list));
    }

    @Test
    public void noticeReservationIsSavedAndTheCardOpensTheAnchorsLive() throws Exception {
        String me = login("cz_reader", "常州读者").getId();
        Activity main = mainOnTab(R.id.tv_home_title_tab1);
        // Notices come from the server, so the wait is for the reserve button to exist.
        waitFor(() -> main.findViewById(R.id.tv_bespeakLiving) != null, 20000); // the notices
        TextView reserve = main.findViewById(R.id.tv_bespeakLiving);
        // The label before the tap is kept to show that the reply changes it.
        String before = reserve.getText().toString();
        reserve.performClick();
        waitFor(reserve::isSelected, 20000); // the reservation's reply
        // The first reserve row records this reader and notice n1.
        JSONObject reservation = server.getStore().rows("_xx_reserves").getJSONObject(0);
        assertEquals(me, reservation.getString("user"));
        assertEquals("n1", reservation.getString("target"));
        assertFalse(before.equals(reserve.getText().toString()));
        assertTrue(reserve.isSelected());

        ((android.view.View) reserve.getParent().getParent()).performClick();
        Intent watch = nextStarted(main, 2000);
        assertEquals("com.lorvotra.core.action.live.play", watch.getAction());
    }
}
