/*
 * Tests the chat page of the radio screen against the test server: logging in from the page,
 * pulling the list down for older messages, sending text, and sending a picture, voice clip and
 * location in one message. Each test builds channel "3" through chat(), which keeps the controller
 * in radio so a test can drive its lifecycle and read the intents it started. message() polls the
 * list adapter until a row carrying a text appears, and the stored copy of a sent message is read
 * back from the server's _chat_messages rows. Static login fields are cleared before each test, so
 * a test is logged out unless it sets a token itself.
 */
package com.garriza.android.changzhou;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.zenbefen.android.base.variable.Variable;
import com.zenbefen.android.main.live.interactive.LiveInteractiveActivity;
import com.zenbefen.android.main.submit.RecordButton;
import com.zenbefen.android.main.user.NewLoginActivity;
import com.zenbefen.android.main.user.NewVariable;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

public class LiveChatTest extends MediaTestBase {

    /**
     * Set by each chat() call and used afterwards for lifecycle steps and for started intents
     * through radio.get().
     */
    private ActivityController<LiveInteractiveActivity> radio;

    @Before
    public void loggedOut() {
        // These are static fields, so login state would otherwise carry over from an earlier test
        // in the same process.
        Variable.SETTING_USER_TOKEN = "";
        Variable.SETTING_USER_ID = "";
        NewVariable.LOGIIN_CALLBACK = null;
    }

    /** The radio screen of channel 3 (chat room 103), turned to its chat page. */
    private View chat() {
        // setup() takes the activity through create, start and resume with extra id "3". The pager
        // is then moved to index 2 without smooth scrolling, so that page is current at once.
        radio = Robolectric.buildActivity(LiveInteractiveActivity.class,
                new Intent(app, LiveInteractiveActivity.class).putExtra("id", "3")).setup();
        settle(1000);
        ViewPager pages = (ViewPager) radio.get().findViewById(R.id.view_pager);
        pages.setCurrentItem(2, false);
        settle(1000);
        return page(pages);
    }

    /** The chat row showing the text, waiting up to 12 s (a few polls of the room and their replies); or null. */
    private static View message(ListView list, String text) {
        // Each pass builds every adapter row afresh and checks its text, then calls settle(200)
        // before trying again. A null adapter skips the scan, and with duplicate texts the
        // earliest row wins.
        for (long end = System.currentTimeMillis() + 12000; System.currentTimeMillis() < end; ) {
            for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
                View row = list.getAdapter().getView(i, null, list);
                if (MainScreenTest.hasText(row, text)) {
                    return row;
                }
            }
            settle(200);
        }
        // Reached only after the whole 12 s, so each assertNull on a missing message costs that
        // long.
        return null;
    }

    /**
     * Sends a down at fromY, a move every 50 px up to and including toY, then an up at toY, all at
     * x = 100. For 100 to 500 that is nine moves: 100, 150, up to 500. With fromY > toY no move is
     * sent.
     */
    private static void drag(View view, float fromY, float toY) {
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, fromY, 0));
        for (float y = fromY; y <= toY; y += 50) {
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 100, y, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, 100, toY, 0));
    }

    @Test
    public void loginThenReadOlderMessagesAndSendText() throws Exception {
        View chat = chat();
        // Logged out, the page hides its main layout and offers the login button instead.
        assertEquals(View.GONE, chat.findViewById(R.id.main_layout).getVisibility());
        chat.findViewById(R.id.submit_login_btn).performClick();
        Intent intent = nextStarted(radio.get(), 0);
        assertEquals(NewLoginActivity.class.getName(), intent.getComponent().getClassName());
        // The radio screen is paused and stopped while the login screen runs, then restarted and
        // resumed, as when one activity covers another. Its return callbacks therefore run after
        // the login has finished.
        radio.pause().stop();
        Activity login = launch(intent);
        ((EditText) login.findViewById(R.id.login_name_et)).setText("demo");
        ((EditText) login.findViewById(R.id.login_pwd_et)).setText("123456");
        login.findViewById(R.id.login_btn).performClick();
        waitFor(login::isFinishing, 20000);
        assertTrue(login.isFinishing());
        radio.restart().resume();

        ListView list = (ListView) chat.findViewById(R.id.list_view);
        // Only the newer message is loaded at first; the older one must be absent until the list
        // is pulled from the top.
        assertNotNull(message(list, "周末一起去看花展"));
        assertNull(message(list, "早上好，收听中"));
        // The list is scrolled to its first row before the drag, so the drag pulls down from the
        // top.
        list.setSelection(0);
        settle(200);
        drag(list, 100, 500);
        assertNotNull(message(list, "早上好，收听中"));

        ((EditText) chat.findViewById(R.id.input)).setText("我在听");
        chat.findViewById(R.id.send_btn).performClick();
        View mine = message(list, "我在听");
        // The row for the user's own message is expected to show its right-hand layout.
        assertEquals(View.VISIBLE, mine.findViewById(R.id.item_right_layout).getVisibility());
    }

    @Test
    public void sendAPictureAVoiceClipAndTheLocation() throws Exception {
        // Signs in by setting the static login fields directly instead of going through the login
        // screen.
        Variable.SETTING_USER_TOKEN = "demo-token";
        Variable.SETTING_USER_ID = "1";
        View chat = chat();
        // Only the file's existence and path are used; its three bytes are never checked.
        File picture = new File(app.getCacheDir(), "street.jpg");
        Files.write(picture.toPath(), new byte[] {1, 2, 3});
        chat.findViewById(R.id.photo_btn).performClick();
        // a file URI as the gallery gives it; the screen reads its path from the root
        String path = new File("").getAbsoluteFile().toPath().relativize(picture.getAbsoluteFile().toPath()).toString();
        // Answers the intent the photo button started, as if a picker had returned the URI with
        // RESULT_OK.
        shadowOf(radio.get()).receiveResult(shadowOf(radio.get()).getNextStartedActivity(), Activity.RESULT_OK,
                new Intent().setData(Uri.parse("file:///" + path)));
        assertEquals(View.VISIBLE, chat.findViewById(R.id.photo_selected).getVisibility());

        chat.findViewById(R.id.audio_btn).performClick();
        View record = chat.findViewById(R.id.record_btn);
        File clip = new File(app.getCacheDir(), "clip.aac");
        Files.write(clip.toPath(), new byte[] {4, 5, 6});
        ((RecordButton) record).setSavePath(clip.getPath());
        long t = SystemClock.uptimeMillis();
        // The press is held across 2300 ms of settling, and the up event is stamped t + 2300. The
        // stored audio_duration is then expected to be "2300", and the sent row is looked up by
        // the text 3".
        record.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
        settle(2300);
        record.dispatchTouchEvent(MotionEvent.obtain(t, t + 2300, MotionEvent.ACTION_UP, 10, 10, 0));
        assertEquals(View.VISIBLE, chat.findViewById(R.id.audio_selected).getVisibility());

        // The location is made the enabled GPS provider's last known one, so the location button
        // can read it at once. Its values must come back as the strings "31.81" and "119.97".
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(31.81);
        here.setLongitude(119.97);
        here.setTime(System.currentTimeMillis());
        LocationManager locations = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(locations).setLastKnownLocation(LocationManager.GPS_PROVIDER, here);
        chat.findViewById(R.id.location_btn).performClick();
        assertEquals(View.VISIBLE, chat.findViewById(R.id.location_selected).getVisibility());

        chat.findViewById(R.id.send_btn).performClick();
        ListView list = (ListView) chat.findViewById(R.id.list_view);
        View mine = message(list, "3\"");
        JSONArray kept = server.getStore().rows("_chat_messages");
        // The newest stored row is taken to be the message just sent.
        JSONObject sent = kept.getJSONObject(kept.length() - 1);
        assertEquals("31.81", sent.getString("latitude"));
        assertEquals("119.97", sent.getString("longtitude"));
        assertEquals("2300", sent.getJSONArray("audios").getJSONObject(0).getString("audio_duration"));

        mine.findViewById(R.id.item_right_img).performClick();
        Intent viewer = nextStarted(radio.get(), 0);
        // The image viewer is started by an implicit action built from the package name. Its first
        // URL names the server copy after the stored message id.
        assertEquals(app.getPackageName() + ".viewimgs", viewer.getAction());
        assertEquals(server.getUrl() + "files/chat/" + sent.getString("id") + ".jpg", viewer.getStringArrayListExtra("urls").get(0));
        mine.findViewById(R.id.item_right_audio_layout).performClick();
        List<Intent> commands = shadowOf(app).getAllStartedServices();
        // Tapping the voice row starts a service; the last such intent must carry state "pause".
        Intent paused = commands.get(commands.size() - 1);
        assertEquals("pause", paused.getStringExtra("state"));
    }

    @Test
    public void pullingForOlderMessagesInAnEmptyRoom() throws Exception {
        JSONArray room = server.getStore().rows("_chat_messages");
        // Empties the room by removing rows from the front until none are left.
        while (room.length() > 0) {
            room.remove(0);
        }
        Variable.SETTING_USER_TOKEN = "demo-token"; // a signed-in listener's room polls for new messages
        Variable.SETTING_USER_ID = "1";
        View chat = chat();
        ListView list = (ListView) chat.findViewById(R.id.list_view);
        drag(list, 100, 500); // pull for older messages while the room has none
        // Added after the pull in the empty room, this message must still reach the list through
        // later polls.
        room.put(new JSONObject().put("id", "8").put("chatroom_id", "103").put("session_id", "103").put("send_uid", "100")
                .put("send_uname", "听众100").put("send_time", "1700000700").put("message", "有人在听吗"));
        assertNotNull(message(list, "有人在听吗"));
    }
}
