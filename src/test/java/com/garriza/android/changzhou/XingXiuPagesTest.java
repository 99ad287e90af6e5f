/*
 * Robolectric tests of the home page that is assembled from the server's config components, and of
 * the screens its blocks open. The class-wide tall qualifier lets the whole page content list lay
 * out, so every block is in the view tree. home() signs in, builds MainActivity3 and lets it load.
 * withText and adImage then search the window's views for a block's title or the banner image. The
 * found view is tapped, and launch builds whichever activity the tap started so its contents can
 * be checked.
 */
package com.garriza.android.changzhou;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.TextView;

import cn.zenbefen.xingxiu.main.ui.activity.MainActivity3;

import com.lorvotra.core.ui.activity.ContentListActivity;
import com.lorvotra.core.ui.activity.SubjectList;
import com.lorvotra.core.ui.activity.UserListActivity;
import com.lorvotra.core.ui.activity.XXWebViewActivity;
import com.lorvotra.core.bean.AdsBean;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;

/** The home page built from the config components, and the lists its blocks open. */
@Config(qualifiers = "w360dp-h6000dp")
public class XingXiuPagesTest extends XingXiuTestBase {

    private Activity home() {
        login("cz_reader", "常州读者");
        Activity main = Robolectric.buildActivity(MainActivity3.class).setup().get();
        // settle(3000) gives the page time to load before a test starts looking for blocks.
        settle(3000);
        return main;
    }

    /**
     * Depth-first, pre-order search that returns the first TextView whose whole text equals the
     * given string, or null if none matches; partial matches are ignored.
     */
    private static TextView withText(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return (TextView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TextView found = withText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Taps the block whose title is given, and opens the screen it starts. */
    private Activity openBlock(Activity main, String title) throws Exception {
        // The title is found again after the wait, because the view tree may have been rebuilt
        // while replies arrived.
        waitFor(() -> withText(main.getWindow().getDecorView(), title) != null, 20000); // the block's reply
        ((View) withText(main.getWindow().getDecorView(), title).getParent()).performClick();
        // launch turns the started intent into a live activity, so the caller can inspect the list
        // it opened.
        Intent next = shadowOf(main).getNextStartedActivity();
        return launch(next);
    }

    @Test
    public void homePageShowsEachConfiguredBlockFromTheServer() throws Exception {
        Activity main = home();
        // Each entry is a block's title followed by its items' texts, in the order shown.
        String[] blocks = {"热门直播|12|常州小王|12|龙城李姐|", "热门主播|常州小王|音乐达人|龙城李姐|",
                "精选|12|常州小王|110|龙城李姐|", "- 城事 -|- 美食 -|", "#龙城夜生活#|#运河边的老街#|#冬日赏梅#|更多话题|",
                "主播格子|常州小王|龙城李姐|", "回看|常州小王|2024-12-15|12|30:00|"};
        // texts is read again on each poll, because the list keeps filling in as each block's
        // reply arrives.
        waitFor(() -> java.util.Arrays.stream(blocks).allMatch(texts(main.findViewById(R.id.rv_page_content))::contains), 20000); // each block's reply
        String shown = texts(main.findViewById(R.id.rv_page_content));
        for (String block : blocks) {
            // Each block is asserted on its own, so a failure message names the block that is
            // missing along with everything shown.
            assertTrue(block + " in " + shown, shown.contains(block));
        }
    }

    @Test
    public void hotAnchorBlockOpensTheAnchorList() throws Exception {
        Activity list = openBlock(home(), "热门主播");
        // The test waits for the last anchor, then compares the whole list, so both order and
        // count are checked.
        waitFor(() -> texts(list.findViewById(R.id.rv_user_content)).endsWith("龙城李姐|3|关注|"), 20000);
        assertTrue(list instanceof UserListActivity);
        assertEquals("常州小王|5|关注|龙城李姐|3|关注|", texts(list.findViewById(R.id.rv_user_content)));
    }

    @Test
    public void choiceBlockOpensItsContentList() throws Exception {
        Activity list = openBlock(home(), "精选");
        assertTrue(list instanceof ContentListActivity);
        waitFor(() -> texts(list.findViewById(R.id.rv_contents_content)).contains("龙城李姐|2024-12-14|110|40:00|"), 20000);
        String shown = texts(list.findViewById(R.id.rv_contents_content));
        // startsWith checks that the first two entries come in this order, while later entries may
        // follow.
        assertTrue(shown, shown.startsWith("常州小王|2024-12-15|12|30:00|龙城李姐|2024-12-14|110|40:00|"));
    }

    @Test
    public void moreTopicsOpensTheTopicList() throws Exception {
        Activity main = home();
        waitFor(() -> withText(main.getWindow().getDecorView(), "更多话题") != null, 20000); // the topics block
        View more = (View) withText(main.getWindow().getDecorView(), "更多话题").getParent();
        // The topic tiles sit in an AdapterView, so the tap is delivered through performItemClick
        // to reach its item click listener, which a plain performClick on the tile would not fire.
        AdapterView<?> grid = (AdapterView<?>) more.getParent();
        grid.performItemClick(more, grid.getPositionForView(more), 0);
        Activity topics = launch(shadowOf(main).getNextStartedActivity());
        waitFor(() -> texts(topics.findViewById(R.id.rv_page_content)).endsWith("#冬日赏梅#|"), 20000);
        assertTrue(topics instanceof SubjectList);
        assertEquals("#龙城夜生活#|#运河边的老街#|#冬日赏梅#|", texts(topics.findViewById(R.id.rv_page_content)));
    }

    /**
     * Returns the first view, depth-first, whose tag is an AdsBean; the banner's image is found
     * this way and not by an id.
     */
    private static View adImage(View view) {
        if (view.getTag() instanceof AdsBean) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = adImage(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void bannerOpensTheAdsPage() throws Exception {
        Activity main = home();
        waitFor(() -> adImage(main.findViewById(R.id.rv_page_content)) != null, 20000); // the banner
        adImage(main.findViewById(R.id.rv_page_content)).performClick();
        Activity page = launch(shadowOf(main).getNextStartedActivity());
        assertTrue(page instanceof XXWebViewActivity);
        WebView web = page.findViewById(R.id.wv_content);
        // The loaded URL is expected to be the test server's base URL plus the ad file's path,
        // which shows the ad link resolves against that server.
        assertEquals(server.getUrl() + "files/ad/carshow.html", shadowOf(web).getLastLoadedUrl());
    }
}
