/*
 * Tests the on-demand video and audio module: the column list, the video grid with paging, the
 * player's seek, mute, share and comment, audio playing with a notification, and an article
 * reached from the interactive tab. Each next screen is built with launch from the intent the
 * previous screen sent, taken with nextStarted. Tests grow the shared server's vod rows before a
 * launch, or stop the server to check kept data and error handling. The audio test also checks the
 * play states kept in SharedPreferenceService and the notification's intent and cancel button.
 */
package com.garriza.android.changzhou;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.VideoView;

import com.zenbefen.android.base.util.SharedPreferenceService;
import com.zenbefen.android.main.MainActivity;
import com.zenbefen.android.main.ModuleActivity;
import com.zenbefen.android.main.comment.CommentListActivity;
import com.zenbefen.android.main.comment.CreateCommentActivity;
import com.zenbefen.android.main.share.SharePlatsActivity;
import com.zenbefen.android.main.vod.NewsVodDetailActivity;
import com.zenbefen.android.main.vod.VideoPlayerActivity;
import com.zenbefen.android.main.vod.VodAudioActivity;
import com.zenbefen.android.main.vod.VodVideoActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowSeekBar;
import org.robolectric.shadows.ShadowToast;

public class VodTest extends MediaTestBase {

    @Test
    public void columnsOpenTheVideoGridOrTheAudioProgrammes() throws Exception {
        ModuleActivity vod = openModule(startApp(), "视频");
        View root = vod.getWindow().getDecorView();
        // Both columns must show before either is tapped.
        waitFor(() -> find(root, "常州新闻") != null && find(root, "992说新闻") != null, 20000);
        assertTrue(MainScreenTest.hasText(root, "电视节目"));
        tap(find(root, "常州新闻"));
        // Each tap starts a screen chosen by the column: the video grid for "11", the audio
        // programmes for "21".
        Intent videos = nextStarted(vod, 0);
        assertEquals(VodVideoActivity.class.getName(), videos.getComponent().getClassName());
        assertEquals("11", videos.getStringExtra("id"));
        tap(find(root, "992说新闻"));
        Intent programmes = nextStarted(vod, 0);
        assertEquals(VodAudioActivity.class.getName(), programmes.getComponent().getClassName());
        assertEquals("21", programmes.getStringExtra("id"));

        // later with the server gone: the columns kept from this visit still show
        server.stop();
        // The module is relaunched from its own intent; with the server stopped, "电视节目" can only
        // come from data kept on the first visit.
        View again = launch(vod.getIntent()).getWindow().getDecorView();
        waitFor(() -> find(again, "电视节目") != null, 20000);
        assertNotNull(find(again, "电视节目"));
    }

    @Test
    public void videoGridPagesThenThePlayerSeeksMutesAndShares() throws Exception {
        JSONArray vods = server.getStore().rows("vod");
        // Adds 30 copies of row 4 with ids "401" to "4030" and titles "老街1" to "老街30", so the grid
        // has more than one page to load.
        for (int i = 1; i <= 30; i++) {
            // Each copy is parsed fresh from row 4's text, so setting its id and title leaves row
            // 4 unchanged.
            vods.put(new JSONObject(vods.getJSONObject(4).toString()).put("id", "40" + i).put("title", "老街" + i));
        }
        VodVideoActivity grid = (VodVideoActivity) launch(new Intent(app, VodVideoActivity.class).putExtra("id", "12"));
        ListView rows = (ListView) grid.findViewById(R.id.mListView);
        waitFor(() -> find(grid.getWindow().getDecorView(), "城市零距离") != null && rows.getAdapter() != null, 20000);
        assertEquals("城市零距离", ((TextView) find(grid.getWindow().getDecorView(), "城市零距离")).getText());
        // Three adapter rows are excluded from the count, which leaves 10 rows for the first page.
        assertEquals(10, rows.getAdapter().getCount() - 3);
        grid.findViewById(R.id.item_layout01).performClick();
        // The player intent is kept and launched only after the paging check.
        Intent watch = nextStarted(grid, 0);
        // Selecting the last row scrolls to the list's end; clicking the last child loads the next
        // page, and the count grows from 10 to 11.
        rows.setSelection(rows.getCount() - 1);
        settle(200);
        rows.getChildAt(rows.getChildCount() - 1).performClick();
        waitFor(() -> rows.getAdapter().getCount() - 3 > 10, 20000);
        assertEquals(11, rows.getAdapter().getCount() - 3);

        VideoPlayerActivity player = (VideoPlayerActivity) launch(watch);
        VideoView video = (VideoView) player.findViewById(R.id.video);
        assertEquals(server.getUrl() + "files/vod/311.mp4", shadowOf(video).getVideoPath());
        // The shadow VideoView plays no media, so the test sets a duration and fires onPrepared by
        // hand.
        shadowOf(video).setDuration(200000);
        shadowOf(video).getOnPreparedListener().onPrepared(null);
        // The touch on the player and 100 ms of looper time come before the controller's seek bar
        // is read.
        player.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
        settle(100);
        SeekBar seek = (SeekBar) player.findViewById(R.id.mediacontroller_seekbar);
        ((ShadowSeekBar) shadowOf(seek)).getOnSeekBarChangeListener().onProgressChanged(seek, 500, true);
        assertEquals(100000, video.getCurrentPosition());

        ImageView volume = (ImageView) player.findViewById(R.id.volume_icon);
        volume.performClick();
        // After the tap, the icon's drawable comes from the mute resource.
        assertEquals(R.drawable.video_mute_btn_select_bg, shadowOf(volume.getDrawable()).getCreatedFromResId());

        player.findViewById(R.id.mediacontroller_share_btn).performClick();
        Intent share = nextStarted(player, 0);
        assertEquals(SharePlatsActivity.class.getName(), share.getComponent().getClassName());
        assertEquals(server.getUrl() + "files/vod/311.html", share.getStringExtra("content_url"));
        Thread.sleep(600); // a second tap within 0.5 s counts as a double tap
        player.findViewById(R.id.mediacontroller_comment_btn).performClick();
        Intent comments = nextStarted(player, 0);
        assertEquals(CommentListActivity.class.getName(), comments.getComponent().getClassName());
        assertEquals("311", comments.getStringExtra("cmid"));

        server.stop(); // a retry with the server gone tells of the error once and asks for no next page
        // Clearing earlier toasts makes the count start from zero.
        ShadowToast.reset();
        grid.findViewById(R.id.loading_failure_layout).performClick();
        waitFor(() -> ShadowToast.shownToastCount() > 0, 20000);
        // The extra second gives a second toast time to appear before the count must be exactly
        // one.
        settle(1000);
        assertEquals(1, ShadowToast.shownToastCount());
    }

    @Test
    public void audioProgrammesPlayInTheBackgroundAndComeBackFromTheNotification() throws Exception {
        VodAudioActivity programmes = (VodAudioActivity) launch(new Intent(app, VodAudioActivity.class).putExtra("id", "21"));
        ListView list = (ListView) programmes.findViewById(R.id.mListView);
        waitFor(() -> list.getAdapter() != null, 20000);
        // Plays position 3 of the list; the null view is not read by the test.
        list.performItemClick(null, 3, 0);
        SeekBar progress = (SeekBar) programmes.findViewById(R.id.footer_seekbar);
        // playUntil returns once the footer bar has moved past zero, meaning playback has begun.
        playUntil(() -> progress.getProgress() > 0, 20000);
        SharedPreferenceService prefs = SharedPreferenceService.getInstance(app);
        // The on-demand player is recorded as "play" and the live player's state is left empty.
        assertEquals("play", prefs.get("vod_play_state", ""));
        assertEquals("", prefs.get("live_play_state", ""));
        assertTrue(progress.getProgress() > 0);
        progress.setProgress(50);
        ((ShadowSeekBar) shadowOf(progress)).getOnSeekBarChangeListener().onStopTrackingTouch(progress);
        play(1500);
        // After 1.5 s of playing, the bar must not be back below 50.
        assertTrue(progress.getProgress() >= 50);

        // The notification's content intent is a PendingIntent; its saved intent names the audio
        // screen and is launched as a tap on the notification would.
        Intent back = shadowOf(notification().contentIntent).getSavedIntent();
        assertEquals(VodAudioActivity.class.getName(), back.getComponent().getClassName());
        VodAudioActivity reopened = (VodAudioActivity) launch(back);
        waitFor(() -> MainScreenTest.hasText(reopened.findViewById(R.id.mListView), "播放中"), 20000);
        assertTrue(MainScreenTest.hasText(reopened.findViewById(R.id.mListView), "播放中"));

        // Cancelling from the notification view removes the notification, yet another programme
        // can still be played after it.
        notificationView().findViewById(R.id.notify_cancel).performClick();
        play(500);
        assertNull(notification());
        list.performItemClick(null, 4, 0);
        playUntil(() -> progress.getProgress() > 0, 20000);
        assertTrue(progress.getProgress() > 0);
    }

    @Test
    public void vodArticleFromTheInteractiveTab() throws Exception {
        MainActivity main = startApp();
        main.findViewById(R.id.tab_interact_btn).performClick();
        settle(100);
        ListView cards = tabList(main);
        // The wait ends once the adapter holds a card besides its header and footer views.
        waitFor(() -> cards.getAdapter().getCount() > cards.getHeaderViewsCount() + cards.getFooterViewsCount(), 20000);
        // scrollTo finds the card whose text matches, and row gives its row view to click.
        row(scrollTo(cards, "主持人带你逛早市")).performClick();
        Intent intent = nextStarted(main, 0);
        assertEquals(NewsVodDetailActivity.class.getName(), intent.getComponent().getClassName());
        NewsVodDetailActivity article = (NewsVodDetailActivity) launch(intent);
        waitFor(() -> MainScreenTest.hasText(article.getWindow().getDecorView(), "清晨六点，主持人走进南大街早市"), 20000);
        assertTrue(MainScreenTest.hasText(article.getWindow().getDecorView(), "清晨六点，主持人走进南大街早市"));

        article.findViewById(R.id.content_vod_play).performClick();
        Intent watch = nextStarted(article, 0);
        assertEquals(VideoPlayerActivity.class.getName(), watch.getComponent().getClassName());
        // Both the video and the page address are built from the server's URL and the article id
        // 203.
        assertEquals(server.getUrl() + "files/vod/203.mp4", watch.getStringExtra("url"));
        assertEquals(server.getUrl() + "files/vod/203.html", watch.getStringExtra("content_url"));

        article.findViewById(R.id.textsize_img).performClick();
        shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.font_big_rb).performClick();
        TextView text = (TextView) article.findViewById(R.id.content_tv);
        // The big font gives 22 sp: the size in pixels is 22 times scaledDensity, within 0.1.
        assertEquals(22 * text.getResources().getDisplayMetrics().scaledDensity, text.getTextSize(), 0.1);

        ImageView favourite = (ImageView) article.findViewById(R.id.favourite_img);
        favourite.performClick();
        // Adding the favourite swaps the icon for the selected drawable.
        assertEquals(R.drawable.tabbar_icon_favor_selected_2x, shadowOf(favourite.getDrawable()).getCreatedFromResId());
        article.findViewById(R.id.share_img).performClick();
        // The share intent's content includes the article's title.
        assertTrue(nextStarted(article, 0).getStringExtra("content").contains("主持人带你逛早市"));
        article.findViewById(R.id.comment_img).performClick();
        Intent comment = nextStarted(article, 0);
        assertEquals(CreateCommentActivity.class.getName(), comment.getComponent().getClassName());
        assertEquals("203", comment.getStringExtra("cmid"));
    }
}
