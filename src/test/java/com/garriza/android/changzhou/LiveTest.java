/*
 * Tests the live module against the test server. The channel list must open the video screen for
 * channel 1 and the radio screen for channel 3, and mark the radio channel that is playing. Other
 * tests cover the TV screen's playback controls, volume, full screen, share and back; replaying a
 * past programme from the guide with starttime and duration in the stream URL; and radio playing
 * in the background with its notification controls. Radio state is checked through the shared
 * preference keys live_play_state, live_play_program and live_play_id. Further tests cover the
 * older detail screens reached through GotoUtil, guides whose only programme starts at 23:59, and
 * the topic page after the screen is recreated.
 */
package com.garriza.android.changzhou;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.media.AudioManager;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RadioButton;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.VideoView;

import com.zenbefen.android.base.util.SharedPreferenceService;
import com.zenbefen.android.main.MainActivity;
import com.zenbefen.android.main.ModuleActivity;
import com.zenbefen.android.main.comment.CommentListActivity;
import com.zenbefen.android.main.live.LiveDetailActivity;
import com.zenbefen.android.main.live.LiveDetailAudioActivity;
import com.zenbefen.android.main.live.interactive.LiveInteractiveActivity;
import com.zenbefen.android.main.live.interactive.LiveVideoInteractiveActivity;
import com.zenbefen.android.main.share.SharePlatsActivity;
import com.zenbefen.android.main.util.GotoUtil;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.LocalDate;
import java.time.ZoneId;

public class LiveTest extends MediaTestBase {

    @Test
    public void channelsByNodeOpenTheVideoOrTheAudioScreen() throws Exception {
        MainActivity main = startApp();
        ModuleActivity live = openModule(main, "直播");
        View root = live.getWindow().getDecorView();
        // Waits for both the TV channel row and the radio tab, because each is used right after.
        waitFor(() -> find(root, "常州新闻综合") != null && find(root, "广播") != null, 20000);
        assertTrue(MainScreenTest.hasText(root, "常州新闻综合"));
        tap(find(root, "常州新闻综合"));
        Intent video = nextStarted(live, 0);
        assertEquals(LiveVideoInteractiveActivity.class.getName(), video.getComponent().getClassName());
        assertEquals("1", video.getStringExtra("id"));

        // The radio channels are listed under their own tab and are waited for after it is
        // clicked.
        find(root, "广播").performClick();
        waitFor(() -> find(root, "常州新闻广播") != null, 20000);
        tap(find(root, "常州新闻广播"));
        Intent radio = nextStarted(live, 0);
        assertEquals(LiveInteractiveActivity.class.getName(), radio.getComponent().getClassName());
        assertEquals("3", radio.getStringExtra("id"));

        launch(radio);
        playUntil(() -> "play".equals(SharedPreferenceService.getInstance(app).get("live_play_state", "")), 20000); // the channel's reply starts it
        // A new list screen built from the same intent must mark only the channel now playing. The
        // news radio row has item_mark visible and the traffic radio row has it gone.
        View again = launch(live.getIntent()).getWindow().getDecorView();
        waitFor(() -> find(again, "广播") != null, 20000);
        find(again, "广播").performClick();
        waitFor(() -> find(again, "常州新闻广播") != null, 20000);
        assertEquals(View.VISIBLE, row(find(again, "常州新闻广播")).findViewById(R.id.item_mark).getVisibility());
        assertEquals(View.GONE, row(find(again, "常州交通广播")).findViewById(R.id.item_mark).getVisibility());
    }

    /** The video screen as the channel list opens it. */
    private ActivityController<LiveVideoInteractiveActivity> watch(String id) {
        // setup() runs the full create-to-resume sequence. The method returns once the video view
        // holds a URI, which the test treats as the channel's reply having arrived.
        ActivityController<LiveVideoInteractiveActivity> screen = Robolectric.buildActivity(LiveVideoInteractiveActivity.class,
                new Intent(app, LiveVideoInteractiveActivity.class).putExtra("id", id)).setup();
        waitFor(() -> shadowOf((VideoView) screen.get().findViewById(R.id.live_detail_video_view)).getVideoURIString() != null, 20000);
        return screen;
    }

    @Test
    public void liveTvPlaysWithControlsFullScreenAndShare() throws Exception {
        // the last radio channel played is remembered; it has no say over the video channels
        SharedPreferenceService.getInstance(app).put("live_play_id", "1");
        ActivityController<LiveVideoInteractiveActivity> screen = watch("1");
        LiveVideoInteractiveActivity tv = screen.get();
        View root = tv.getWindow().getDecorView();
        VideoView video = (VideoView) tv.findViewById(R.id.live_detail_video_view);
        // The stream URL is the server base followed by files/live/<id>.m3u8.
        assertEquals(server.getUrl() + "files/live/1.m3u8", shadowOf(video).getVideoURIString());
        waitFor(() -> MainScreenTest.hasText(root, "地铁二号线开通"), 20000);
        assertTrue(MainScreenTest.hasText(root, "地铁二号线开通"));

        // The prepared callback is called by hand through the listener the shadow stored, after
        // which the video must be playing.
        shadowOf(video).getOnPreparedListener().onPrepared(null);
        assertTrue(video.isPlaying());
        // Tapping the video area brings up the bottom bar that holds the pause button.
        tv.findViewById(R.id.live_detail_video_layout).performClick();
        assertEquals(View.VISIBLE, tv.findViewById(R.id.live_detail_bottom_bar).getVisibility());
        tv.findViewById(R.id.live_detail_pause_btn).performClick();
        assertFalse(video.isPlaying());
        ((SeekBar) tv.findViewById(R.id.vertical_seek_bar)).setProgress(0);
        assertEquals(0, ((AudioManager) app.getSystemService(Context.AUDIO_SERVICE)).getStreamVolume(AudioManager.STREAM_MUSIC));

        // Full screen requests landscape. The test then applies +land qualifiers and a
        // configuration change, and assertSame expects the same activity instance afterwards
        // rather than a new one.
        tv.findViewById(R.id.live_detail_full_screen).performClick();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, tv.getRequestedOrientation());
        RuntimeEnvironment.setQualifiers("+land");
        screen.configurationChange();
        assertSame(tv, screen.get());
        tv.findViewById(R.id.live_detail_share_btn).performClick();
        Intent share = nextStarted(tv, 0);
        assertEquals(SharePlatsActivity.class.getName(), share.getComponent().getClassName());
        assertTrue(share.getStringExtra("content").contains("常州新闻综合"));
        // Back while in full screen must request portrait again.
        tv.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, tv.getRequestedOrientation());
    }

    @Test
    public void programmeGuideReplaysAPastProgramme() throws Exception {
        LiveVideoInteractiveActivity tv = watch("1").get();
        ViewPager pages = (ViewPager) tv.findViewById(R.id.view_pager);
        // Page 0 of the screen's pager holds the programme guide.
        pages.setCurrentItem(0, false);
        // the channel's reply makes the day tabs and turns to today 1 s later; then today's programmes
        waitFor(() -> find(page(pages), "今天") != null && ((RadioButton) find(page(pages), "今天")).isChecked()
                && MainScreenTest.hasText(page(pages), "直播中"), 20000);
        View guide = page(pages);
        assertTrue(MainScreenTest.hasText(guide, "直播中"));
        // The guide has its own inner pager of days; after yesterday's tab is clicked, its current
        // page must list the morning programme.
        find(guide, "昨天").performClick();
        waitFor(() -> find(page((ViewPager) guide.findViewById(R.id.view_pager)), "早安常州") != null, 20000);
        tap(find(page((ViewPager) guide.findViewById(R.id.view_pager)), "早安常州"));
        // Expected start is yesterday at 06:30 local time in epoch seconds. The duration 19800 s
        // is 5 h 30 min.
        long start = LocalDate.now().minusDays(1).atTime(6, 30).atZone(ZoneId.systemDefault()).toEpochSecond();
        String replay = shadowOf((VideoView) tv.findViewById(R.id.live_detail_video_view)).getVideoURIString();
        assertEquals(server.getUrl() + "files/live/1.m3u8?starttime=" + start + "&duration=19800", replay);
    }

    @Test
    public void radioPlaysInTheBackgroundWithItsNotification() throws Exception {
        LiveInteractiveActivity radio = (LiveInteractiveActivity) launch(new Intent(app, LiveInteractiveActivity.class).putExtra("id", "3"));
        SharedPreferenceService prefs = SharedPreferenceService.getInstance(app);
        // Waits until the seek bar has moved and a programme name has been saved, so that both the
        // state and the notification can be checked.
        playUntil(() -> ((SeekBar) radio.findViewById(R.id.seekbar)).getProgress() > 0 && !prefs.get("live_play_program", "").isEmpty(), 20000);
        assertEquals("play", prefs.get("live_play_state", ""));
        assertTrue(((SeekBar) radio.findViewById(R.id.seekbar)).getProgress() > 0);
        // The notification's content intent must reopen the radio screen on channel 3.
        Intent open = shadowOf(notification().contentIntent).getSavedIntent();
        assertEquals(LiveInteractiveActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("3", open.getStringExtra("id"));

        radio.findViewById(R.id.header_right).performClick();
        assertTrue(nextStarted(radio, 0).getStringExtra("content").contains("收听常州新闻广播"));
        // After a pause the state is "pause". Resuming from the notification stores "playing", not
        // the "play" seen at start, and cancelling stores "".
        radio.findViewById(R.id.play_pause_btn).performClick();
        play(500);
        assertEquals("pause", prefs.get("live_play_state", ""));
        String programme = prefs.get("live_play_program", "");
        assertFalse(programme.isEmpty());
        assertEquals(programme, ((TextView) notificationView().findViewById(R.id.notify_title)).getText().toString());
        notificationView().findViewById(R.id.notify_play).performClick();
        play(500);
        assertEquals("playing", prefs.get("live_play_state", ""));
        notificationView().findViewById(R.id.notify_cancel).performClick();
        play(500);
        // Cancel must remove the notification entirely.
        assertNull(notification());
        assertEquals("", prefs.get("live_play_state", ""));
    }

    @Test
    public void olderPlayersShowTheGuideAndPlayThroughTheirHost() throws Exception {
        MainActivity main = startApp();
        // The "live#1" target routes through GotoUtil to the older LiveDetailActivity with channel
        // 1.
        GotoUtil.goWhich(main, null, null, null, "live#1");
        Intent intent = nextStarted(main, 0);
        assertEquals(LiveDetailActivity.class.getName(), intent.getComponent().getClassName());
        LiveDetailActivity tv = (LiveDetailActivity) launch(intent);
        VideoView video = (VideoView) tv.findViewById(R.id.live_detail_video_view);
        // the channel's reply makes the day tabs and turns to today 1 s later
        waitFor(() -> find(tv.getWindow().getDecorView(), "今天") != null && ((RadioButton) find(tv.getWindow().getDecorView(), "今天")).isChecked(), 20000);
        assertEquals(server.getUrl() + "files/live/1.m3u8", shadowOf(video).getVideoURIString());
        find(tv.getWindow().getDecorView(), "昨天").performClick();
        // In this older guide, a programme's text carries its start time and its name together.
        waitFor(() -> find(page((ViewPager) tv.findViewById(R.id.live_detail_pager)), "06:30 早安常州") != null, 20000);
        tap(find(page((ViewPager) tv.findViewById(R.id.live_detail_pager)), "06:30 早安常州"));
        // Only the duration part of the replay URL is checked here.
        assertTrue(shadowOf(video).getVideoURIString().contains("&duration=19800"));
        // Menu id 222 is expected to start the comment list.
        tv.onMenuClick(222, null);
        assertEquals(CommentListActivity.class.getName(), nextStarted(tv, 0).getComponent().getClassName());

        // The older audio screen for channel 4 uses a footer seek bar, and its programme label
        // starts with its own prefix.
        LiveDetailAudioActivity radio = (LiveDetailAudioActivity) launch(new Intent(app, LiveDetailAudioActivity.class).putExtra("id", "4"));
        playUntil(() -> ((SeekBar) radio.findViewById(R.id.footer_seekbar)).getProgress() > 0
                && MainScreenTest.hasText(radio.findViewById(R.id.program_name), "正在播放："), 20000); // the programmes' reply
        assertEquals("play", SharedPreferenceService.getInstance(app).get("live_play_state", ""));
        assertTrue(((SeekBar) radio.findViewById(R.id.footer_seekbar)).getProgress() > 0);
        assertTrue(MainScreenTest.hasText(radio.findViewById(R.id.program_name), "正在播放："));
    }

    @Test
    public void radioGuidesWithNothingOnAirYetStillOpen() throws Exception {
        // today's only programme starts at 23:59, so no programme of today is on now
        for (String id : new String[] {"3", "4"}) {
            // Both radio channels get a one-entry schedule. Unless the test runs in the minute
            // from 23:59, nothing of today is on air yet.
            server.getStore().find("_channels", "id", id).put("schedule",
                    new JSONArray().put(new JSONObject().put("start", "23:59").put("theme", "零点新闻")));
        }
        View radio = launch(new Intent(app, LiveInteractiveActivity.class).putExtra("id", "3")).getWindow().getDecorView();
        // The newer radio screen shows the start time as its own text; the older screen shows time
        // and name together.
        waitFor(() -> find(radio, "23:59") != null, 20000);
        assertNotNull(find(radio, "23:59"));
        View older = launch(new Intent(app, LiveDetailAudioActivity.class).putExtra("id", "4")).getWindow().getDecorView();
        waitFor(() -> find(older, "23:59 零点新闻") != null, 20000);
        assertNotNull(find(older, "23:59 零点新闻"));
    }

    @Test
    public void radioTopicPageKeepsItsChannelWhenTheScreenIsRecreated() throws Exception {
        ActivityController<LiveInteractiveActivity> radio = Robolectric.buildActivity(LiveInteractiveActivity.class,
                new Intent(app, LiveInteractiveActivity.class).putExtra("id", "3")).setup();
        waitFor(() -> find(radio.get().getWindow().getDecorView(), "早高峰出行") != null, 20000);
        // recreate() replaces the activity with a new instance from the same intent, and the topic
        // text must load again on it.
        radio.recreate();
        waitFor(() -> find(radio.get().getWindow().getDecorView(), "早高峰出行") != null, 20000);
        assertNotNull(find(radio.get().getWindow().getDecorView(), "早高峰出行"));
    }
}
