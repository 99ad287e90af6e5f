/*
 * Runs the live SDK's rooms against the test server from both the anchor's side and the viewer's
 * side. Most tests log in or go through the SDK entry via enter, wait for the room's overlay
 * dialog, act on its views, then read the overlay's chat through chat and the server store's rows.
 * Member is the other person in the room: it logs in through the signed SDK API and opens its own
 * IM session with plain posts, so its messages reach the app as another phone's would, and heard
 * reads back what it was sent. liveSetUp runs before each test, ahead of any IM use.
 */
package com.garriza.android.changzhou;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.SurfaceTexture;
import android.os.Bundle;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.TextureView;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.PopupWindow;
import android.widget.SeekBar;
import android.widget.TextView;

import cn.zenbefen.utils.json.JsonUtil;
import cn.zenbefen.xingxiu.main.ui.activity.MainActivity3;

import com.lorvotra.core.bean.ContentBean;
import com.lorvotra.core.controller.XingXiuController;
import com.lorvotra.core.manager.UserManager;
import com.sytetec.livelib.ui.activity.LiveCloseActivity;
import com.sytetec.livelib.ui.activity.LiveEndHostActivity;
import com.sytetec.livelib.ui.activity.XXLiveActivity;
import com.sytetec.livelib.ui.activity.helper.live.LiveLoading;
import com.sytetec.livelib.ui.dialog.XXLiveDialog;
import com.sytetec.livelib.ui.dialog.XXRecordDialog;
import com.sytetec.livelib.ui.dialog.XXSendGiftNoMoneyDialog;
import com.zenbefen.android.factory.XXMainActivity;
import com.zenbefen.android.main.user.CheckPhoneActivity;
import com.zenbefen.cn.engine.XXEngineManager;
import com.zenbefen.cn.engine.im.XXIMConversation;
import com.zenbefen.cn.engine.system.XXSystemLatestMessage;

import io.rong.imlib.RongIMClient;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The SDK's live rooms against the test server: hosting, watching, chat between the room's members
 * (the other member is a user signed in at the server, as another phone would be), gifts, the
 * ended screens, replays, bookings and the engines a login registers.
 */
public class XingXiuLiveTest extends XingXiuTestBase {

    @Before
    public void liveSetUp() {
        RongIMClient.setServerInfo(server.getUrl(), null);
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
    }

    @Test
    public void anAnchorGoesLiveHearsAViewerThenEndsAndSavesTheReplay() throws Exception {
        login("anchor_wang", "常州小王");
        Activity main = Robolectric.buildActivity(MainActivity3.class).setup().get();
        // The play button checks the anchor's right to go live at the server, and the publish
        // screen is started only after that reply.
        main.findViewById(R.id.img_main_play).performClick();
        waitFor(() -> shadowOf(main).peekNextStartedActivity() != null); // the live right's reply
        Activity live = launch(nextStarted(main, 3000));
        ((EditText) live.findViewById(R.id.et_publish_title)).setText("青果巷夜游");
        live.findViewById(R.id.xx_live_isScreen).performClick(); // landscape
        live.findViewById(R.id.btn_publish_start).performClick();
        // Starting the publish opens the live overlay, and by then the server holds the new room.
        XXLiveDialog overlay = waitForDialog(XXLiveDialog.class);
        JSONObject room = server.getStore().find("_xx_rooms", "title", "青果巷夜游");
        // User 1 is the logged-in anchor.
        assertEquals("1", room.getString("user_id"));
        assertEquals("live", room.getString("state"));
        assertEquals("landscape", room.getString("screen_mode"));
        // The room is also listed as content with id c plus the room id, typed live while it runs.
        assertEquals("live", server.getStore().find("_xx_contents", "id", "c" + room.getInt("room_id")).getString("type"));
        // The wait lasts until the room's beat time is past its start time.
        waitFor(() -> room.optLong("beat") > room.optLong("started"));

        Member fan = new Member("fan_zhao");
        // The fan joins the room's IM group before speaking; the overlay shows the line as
        // nickname, full-width colon, text.
        fan.join(room.getString("group_id"));
        fan.say(room.getString("group_id"), "主播晚上好");
        waitFor(() -> chat(overlay).contains("赵粉丝：主播晚上好"));

        overlay.findViewById(R.id.iv_live_close).performClick();
        settle(100);
        // The close button opens a confirm dialog, and its yes button ends the live.
        tapShown(ShadowDialog.getLatestDialog().findViewById(R.id.bt_yes));
        waitFor(() -> shadowOf(live).peekNextStartedActivity() != null); // the close's reply
        Intent end = nextStarted(live, 3000);
        assertEquals(LiveEndHostActivity.class.getName(), end.getComponent().getClassName());
        // room is read again here, and the server has marked it closed.
        assertEquals("closed", room.getString("state"));
        Activity ended = launch(end);
        // The end screen reports 0 viewers.
        assertTrue(texts(ended.getWindow().getDecorView()).contains("观众 0 人"));
        // Saving the replay turns the room's state to saved and the content's type to live_record.
        ended.findViewById(R.id.btn_save_record).performClick();
        waitFor(() -> "回放已保存".equals(((TextView) ended.findViewById(R.id.btn_save_record)).getText().toString()));
        assertEquals("saved", room.getString("state"));
        assertEquals("live_record", server.getStore().find("_xx_contents", "id", "c" + room.getInt("room_id")).getString("type"));
    }

    @Test
    public void aViewerEntersALiveAndChatsWithTheAnchor() throws Exception {
        // Enters anchor 10001's room 1001 as user 3 with a mobile, so chatting is allowed.
        enter("fan_zhao", "13800000000", "live");
        XXLiveDialog overlay = waitForDialog(XXLiveDialog.class);
        waitFor(() -> chat(overlay).contains("赵粉丝 进入了直播间"));
        // The viewer's user id 3 is in the room's member list on the server.
        assertTrue(server.getStore().find("_xx_rooms", "room_id", "1001").getJSONArray("members").toString().contains("\"3\""));

        Member anchor = new Member("anchor_wang");
        anchor.join("1001");
        anchor.say("1001", "欢迎来到青果巷");
        waitFor(() -> chat(overlay).contains("常州小王：欢迎来到青果巷"));

        // The chat button shows the input bar, and the sent text reaches the anchor's IM session.
        overlay.findViewById(R.id.iv_live_chat).performClick();
        assertEquals(View.VISIBLE, overlay.findViewById(R.id.cbeb).getVisibility());
        ((EditText) overlay.findViewById(R.id.et_chat)).setText("主播好");
        overlay.findViewById(R.id.btn_chat_send).performClick();
        waitFor(() -> anchor.heard().contains("主播好"));
    }

    @Test
    public void aViewerWithoutAMobileIsSentToBindOneBeforeChatting() throws Exception {
        // With no mobile, the chat button opens the phone check screen in bind mode instead of the
        // input bar.
        enter("cz_reader", null, "live");
        waitForDialog(XXLiveDialog.class).findViewById(R.id.iv_live_chat).performClick();
        Intent bind = shadowOf(app).getNextStartedActivity();
        assertEquals(CheckPhoneActivity.class.getName(), bind.getComponent().getClassName());
        assertTrue(bind.getBooleanExtra(CheckPhoneActivity.IS_FROM_BIND, false));
    }

    @Test
    public void whenTheAnchorEndsTheLiveTheViewerSeesItEndedAndCanFollow() throws Exception {
        login("fan_zhao", "赵粉丝");
        // Watching by anchor number opens the live screen directly, without the SDK entry.
        XingXiuController.goToWithInLiveWatch(app, "live", "10001");
        Activity live = launch(shadowOf(app).getNextStartedActivity());
        XXLiveDialog overlay = waitForDialog(XXLiveDialog.class);
        waitFor(() -> chat(overlay).contains("赵粉丝 进入了直播间")); // in the room, so its close reaches the viewer

        // The anchor closes room 1001 through the signed API, and the viewer's screen then starts
        // the close screen.
        new Member("anchor_wang").api("live/close_room/", "room_id", "1001");
        waitFor(() -> shadowOf(live).peekNextStartedActivity() != null); // the room's close notice
        Intent ended = nextStarted(live, 3000);
        assertEquals(LiveCloseActivity.class.getName(), ended.getComponent().getClassName());
        Activity close = launch(ended);
        close.findViewById(R.id.btn_follow).performClick();
        waitFor(() -> "已关注".equals(((TextView) close.findViewById(R.id.btn_follow)).getText().toString()));
        // Following from the close screen stores a follow from user 3 to anchor 1.
        assertEquals("1", server.getStore().find("_xx_follows", "user", "3").getString("target"));
    }

    @Test
    public void aGiftIsPaidFromTheBalanceAndAShortBalanceOffersATopUp() throws Exception {
        // The count before the test is kept, so the final check counts only this test's presents.
        int presents = server.getStore().rows("_xx_presents").length();
        enter("fan_zhao", "13800000000", "live");
        XXLiveDialog overlay = waitForDialog(XXLiveDialog.class);

        overlay.findViewById(R.id.iv_live_watch_gift).performClick();
        View gifts = latestPopup().getContentView();
        // Gift 1 is chosen. One send leaves the balance at 100 both in the app and in the sender's
        // coin value on the server, while the anchor's receive_coin reads 960.
        selectGift(gifts, 1);
        gifts.findViewById(R.id.tv_send).performClick();
        waitFor(() -> UserManager.get().getMyMoney() == 100);
        assertEquals(100, server.getStore().find("_xx_users", "id", "3").getJSONObject("coin").getInt("value"));
        assertEquals("960", server.getStore().find("_xx_users", "id", "1").getString("receive_coin"));
        assertTrue(chat(overlay).contains("赵粉丝：送了1个跑车"));

        // A second send brings the balance to 0, and the third opens the short-balance dialog.
        gifts.findViewById(R.id.tv_send).performClick();
        waitFor(() -> UserManager.get().getMyMoney() == 0);
        gifts.findViewById(R.id.tv_send).performClick();
        settle(300);
        assertTrue(ShadowDialog.getLatestDialog() instanceof XXSendGiftNoMoneyDialog);
        assertTrue(texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("余额不足"));
        // Only the two paid sends added presents rows.
        assertEquals(presents + 2, server.getStore().rows("_xx_presents").length());
    }

    @Test
    public void aReplayPlaysItsPlaylistAndItsGiftGoesToTheAnchor() throws Exception {
        Activity replay = enter("fan_zhao", "13800000000", "live_record");
        XXRecordDialog overlay = waitForDialog(XXRecordDialog.class);
        // the video's surface, as the window gives it once the view is drawn
        TextureView video = (TextureView) replay.findViewById(R.id.live_ttv_record_content);
        // Calling the listener by hand gives the player its surface; after that the seek bar's max
        // becomes 30 and its progress moves within 3 s.
        video.getSurfaceTextureListener().onSurfaceTextureAvailable(new SurfaceTexture(false), 1080, 1920);
        SeekBar bar = (SeekBar) overlay.findViewById(R.id.live_view_sb_control);
        waitFor(() -> bar.getMax() == 30);
        settle(3000);
        assertTrue(bar.getProgress() > 0);

        overlay.findViewById(R.id.iv_live_watch_gift).performClick();
        View gifts = latestPopup().getContentView();
        // Gift 0 is chosen; the balance drops to 199, and the present's target is anchor 1.
        selectGift(gifts, 0);
        gifts.findViewById(R.id.tv_send).performClick();
        waitFor(() -> UserManager.get().getMyMoney() == 199);
        assertEquals("1", server.getStore().rows("_xx_presents").getJSONObject(0).getString("target"));
    }

    @Test
    public void aReplayWithoutVideosSaysItWasNotSavedAndCloses() throws Exception {
        login("fan_zhao", "赵粉丝");
        // A replay of room 909 is built in the test, so no SDK entry is needed to reach it.
        ContentBean record = JsonUtil.parseBean("{\"id\":\"c9\",\"type\":\"live_record\",\"title\":\"未保存的直播\","
                + "\"user\":{\"id\":\"1\",\"nick_name\":\"常州小王\",\"zhubo_number\":\"10001\"},\"data\":{\"room_id\":909,\"duration\":600}}", ContentBean.class);
        XingXiuController.goToLiveWatch(app, record);
        Activity replay = launch(shadowOf(app).getNextStartedActivity());
        // The screen finishes on its own and leaves a toast.
        waitFor(replay::isFinishing);
        assertEquals("该直播没有保存回放", toastText());
    }

    @Test
    public void aLiveThatHasEndedClosesTheWatchScreen() throws Exception {
        login("fan_zhao", "赵粉丝");
        // Anchor 10009's live has ended, so the watch screen closes with a toast.
        XingXiuController.goToWithInLiveWatch(app, "live", "10009");
        Activity live = launch(shadowOf(app).getNextStartedActivity());
        waitFor(live::isFinishing);
        assertEquals("直播已结束", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void liveBookingsListTheNoticesAndAReserveReachesTheServer() throws Exception {
        login("fan_zhao", "赵粉丝");
        Bundle from = new Bundle();
        from.putString("from", "home");
        XingXiuController.goToLivingBespeak(app, from);
        Activity bookings = launch(shadowOf(app).getNextStartedActivity());
        waitFor(() -> texts(bookings.getWindow().getDecorView()).contains("周末淹城夜市"));
        RecyclerView list = (RecyclerView) bookings.findViewById(R.id.rv_livingBespeak);
        // The first row shows the notice's title and description between | separators.
        assertTrue(texts(list.getChildAt(0)).contains("|周末淹城夜市|带大家逛夜市|"));
        list.getChildAt(0).findViewById(R.id.tv_bespeakLiving).performClick();
        // find throws checked exceptions, which a BooleanSupplier cannot, so they are rethrown as
        // AssertionError and fail the test.
        waitFor(() -> {
            try {
                return server.getStore().find("_xx_reserves", "user", "3") != null;
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        });
        // The reservation targets notice n1.
        assertEquals("n1", server.getStore().find("_xx_reserves", "user", "3").getString("target"));
    }

    @Test
    public void theLoadingStripScrollsOnTheMainThread() {
        // The strip gets the id rv_loading_context and sits in root, and root is passed to
        // LiveLoading.
        Activity screen = Robolectric.buildActivity(Activity.class).setup().get();
        RecyclerView strip = new RecyclerView(screen);
        strip.setId(R.id.rv_loading_context);
        FrameLayout root = new FrameLayout(screen);
        root.addView(strip, 600, 100);
        screen.setContentView(root);
        // Copy-on-write, because scroll callbacks may run on any thread while the test reads the
        // list.
        List<Thread> threads = new CopyOnWriteArrayList<>();
        strip.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView view, int state) {
                threads.add(Thread.currentThread());
            }
        });
        LiveLoading loading = new LiveLoading(screen, root);
        loading.show();
        settle(300);
        loading.dismiss();
        // At least one scroll state change happened, and every one ran on the main looper's
        // thread.
        assertFalse(threads.isEmpty());
        for (Thread thread : threads) {
            assertEquals(Looper.getMainLooper().getThread(), thread);
        }
    }

    @Test
    public void loginRegistersTheSystemEngineWhichNamesEachKindOfMessage() throws Exception {
        login("fan_zhao", "赵粉丝");
        XXSystemLatestMessage notice = JsonUtil.parseBean(
                "{\"type\":\"notice\",\"content\":\"今晚八点开播\",\"unread_count\":2,\"created_ts\":1700000000}",
                XXSystemLatestMessage.class);
        XXIMConversation conversation = XXEngineManager.get().getSystemEngine().parseMessage(notice);
        assertEquals("通知", conversation.getTargetUserInfo().getName());
        assertEquals(2, conversation.getUnreadMessageCount());
        // The sent time is created_ts times 1000, so 1700000000 becomes 1700000000000.
        assertEquals(1700000000000L, conversation.getSentTime());
    }

    // ---- helpers ----

    /** Opens anchor 10001's live (type live) or replay (live_record) as a host app does: through the SDK entry with its user. */
    private Activity enter(String username, String mobile, String type) throws Exception {
        // type and zhubo_number choose the room; mobile may be null, as the bind test needs.
        Intent entry = new Intent(app, XXMainActivity.class).putExtra("appKey", "changzhou").putExtra("appSecret", "changzhou-secret")
                .putExtra("userName", username).putExtra("mobile", mobile).putExtra("type", type).putExtra("zhubo_number", "10001");
        Robolectric.buildActivity(XXMainActivity.class, entry).setup();
        Intent[] room = new Intent[1];
        // getNextStartedActivity takes the intent off the queue, so the condition keeps what it
        // took in room[0] instead of asking a second time.
        waitFor(() -> (room[0] = shadowOf(app).getNextStartedActivity()) != null, 20000);
        return launch(room[0]);
    }

    /**
     * Waits up to 20 s, then asserts the condition, so the test fails here if it still does not
     * hold.
     */
    private static void waitFor(BooleanSupplier condition) {
        waitFor(condition, 20000);
        assertTrue(condition.getAsBoolean());
    }

    private static <T extends Dialog> T waitForDialog(Class<T> type) {
        // Polls the shown dialogs every 100 ms for up to 20 s and returns the first one of the
        // type that is still showing; dismissed dialogs are skipped.
        for (long end = System.currentTimeMillis() + 20000; System.currentTimeMillis() < end; ) {
            for (Dialog dialog : ShadowDialog.getShownDialogs()) {
                if (type.isInstance(dialog) && dialog.isShowing()) {
                    return type.cast(dialog);
                }
            }
            settle(100);
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    private static PopupWindow latestPopup() {
        // This is the latest popup of the whole application, not of one activity; assertNotNull
        // fails if none was shown.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertNotNull(popup);
        return popup;
    }

    /** Taps the gift at index on the first page of the gift window. */
    private static void selectGift(View gifts, int index) {
        // The short settle lets the gift grid fill before its adapter is read.
        settle(200);
        GridView grid = gifts.findViewById(R.id.gv_pre);
        // The click goes through the grid's item click listener, with position and id both set to
        // index.
        grid.performItemClick(grid.getAdapter().getView(index, null, grid), index, index);
    }

    /** The chat lines of a live or replay overlay, newest last. */
    private static String chat(Dialog overlay) {
        RecyclerView list = overlay.findViewById(R.id.rv_live_chat);
        // The list is measured and laid out at 1080 by 2000 px by hand, so its rows are bound as
        // children before they are read.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 2000);
        StringBuilder lines = new StringBuilder();
        // Children are read from the last index down to 0.
        for (int i = list.getChildCount() - 1; i >= 0; i--) {
            lines.append(texts(list.getChildAt(i)));
        }
        return lines.toString();
    }

    /** Another user of the SDK, signed in at the server with their own IM session, as another phone would be. */
    private class Member {
        /**
         * The server's user record from m2o_login: id, nick_name, avatar, salt, secret and
         * im_token are read from it.
         */
        final JSONObject user;
        /**
         * The IM session from im_connect, sent with every later IM post.
         */
        final String session;

        Member(String username) throws Exception {
            // user is still null during this first api call, so that call carries an empty
            // AUTHORIZATION. The session can only be opened afterwards, because it needs the
            // user's im_token.
            user = api("m2o_login/", "username", username).getJSONObject("result");
            session = post("im_connect", null, "token", user.getString("im_token")).getString("session");
        }

        void join(String room) throws Exception {
            // The join is sent with exist=1.
            post("im_join", null, "session", session, "room", room, "exist", "1");
        }

        void say(String room, String text) throws Exception {
            JSONObject from = new JSONObject().put("id", user.getString("id")).put("name", user.getString("nick_name"))
                    .put("portrait", user.getString("avatar"));
            // A text message is sent with type 4 and object name RC:TxtMsg; its content JSON
            // carries the text and the sender's id, name and portrait.
            post("im_send", null, "session", session, "type", "4", "target", room, "object_name", "RC:TxtMsg",
                    "content", new JSONObject().put("content", text).put("user", from).toString());
        }

        /** The texts this member received. */
        List<String> heard() {
            try {
                List<String> texts = new ArrayList<String>();
                // Pulls with since 0 and keeps only the text messages, taking the text out of each
                // one's content JSON.
                JSONArray messages = post("im_pull", null, "session", session, "since", "0").getJSONArray("messages");
                for (int i = 0; i < messages.length(); i++) {
                    if (messages.getJSONObject(i).getString("object_name").equals("RC:TxtMsg")) {
                        texts.add(new JSONObject(messages.getJSONObject(i).getString("content")).getString("content"));
                    }
                }
                return texts;
            } catch (Exception e) {
                // Wrapped in AssertionError so heard can be called inside a waitFor condition.
                throw new AssertionError(e);
            }
        }

        /** A call of the SDK's API signed by the app, and as this user once logged in. */
        JSONObject api(String path, String... params) throws Exception {
            // Timestamp in whole seconds.
            String time = String.valueOf(System.currentTimeMillis() / 1000);
            // The user part is the user's id, a colon and a SHA-1 hex of app key, app secret, the
            // user's salt and secret, and the time, joined by &. That string is Base64 encoded
            // after the word signature, and the part is empty while user is null.
            String auth = user == null ? "" : "signature " + Base64.getEncoder().encodeToString((user.getString("id") + ":"
                    + sha1("changzhou&changzhou-secret&" + user.getString("salt") + "&" + user.getString("secret") + "&" + time)).getBytes(StandardCharsets.UTF_8));
            // The app part signs app key, app secret and time the same way; each call goes under
            // api/changzhou/.
            return post("api/changzhou/" + path, new String[] {"X-API-KEY", "changzhou", "X-API-TIMESTAMP", time,
                    "X-API-SIGNATURE", sha1("changzhou&changzhou-secret&" + time), "AUTHORIZATION", auth}, params);
        }
    }

    private JSONObject post(String path, String[] headers, String... params) throws Exception {
        StringBuilder form = new StringBuilder();
        // params are name, value pairs joined by &, and only the values are URL-encoded. An odd
        // count makes params[i + 1] run past the end.
        for (int i = 0; i < params.length; i += 2) {
            form.append(i == 0 ? "" : "&").append(params[i]).append('=').append(URLEncoder.encode(params[i + 1], "UTF-8"));
        }
        HttpURLConnection connection = (HttpURLConnection) new URL(server.getUrl() + path).openConnection();
        connection.setDoOutput(true);
        connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        // headers use the same name, value pairing and may be null.
        for (int i = 0; headers != null && i < headers.length; i += 2) {
            connection.setRequestProperty(headers[i], headers[i + 1]);
        }
        try (OutputStream out = connection.getOutputStream()) {
            out.write(form.toString().getBytes(StandardCharsets.UTF_8));
        }
        // A non-success status makes getInputStream throw IOException, which fails the caller;
        // otherwise the reply body is parsed as one JSON object.
        try (InputStream in = connection.getInputStream()) {
            return new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
        }
    }

    private static String sha1(String text) throws Exception {
        StringBuilder hex = new StringBuilder();
        // Each digest byte becomes two lowercase hex digits, so the result is always 40
        // characters.
        for (byte b : MessageDigest.getInstance("SHA-1").digest(text.getBytes(StandardCharsets.UTF_8))) {
            hex.append(String.format("%02x", b));
        }
        return hex.toString();
    }
}
