package com.garriza.android.changzhou;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.ContentValues;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.yalantis.ucrop.UCrop;
import com.zenbefen.android.factory.ModXingXiuAuthenResultActivity;
import com.zenbefen.android.factory.ModXingXiuAuthenticationActivity;
import com.zenbefen.android.factory.ModXingXiuLiveCloseActivity;
import com.zenbefen.android.factory.ModXingXiuLivePlayActivity;
import com.zenbefen.android.factory.ModXingXiuLivePushActivity;
import com.zenbefen.android.factory.ModXingXiuPushCloseActivity;
import com.zenbefen.android.factory.base.ModuleActivity;
import com.zenbefen.android.factory.bean.XXContentBean;
import com.zenbefen.android.factory.bean.XXInComeBean;
import com.zenbefen.android.factory.bean.XXLiveCloseDataBean;
import com.zenbefen.android.factory.bean.XXNoticesBean;
import com.zenbefen.android.factory.bean.XXSendGiftItemBean;
import com.zenbefen.android.factory.bean.XXUserBean;
import com.zenbefen.android.factory.itemview.XXItemView4;
import com.zenbefen.android.factory.util.Go2Util;
import com.zenbefen.android.factory.variable.Variable;
import com.zenbefen.android.factory.views.XXLivingItemView;
import com.zenbefen.android.factory.views.recyclerview.adapter.BaseSimpleRecycleAdapter;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;

/**
 * The factory live module (XingXiu), opened from the app's main screen by its module links, against
 * the local server's live backend (stubserver.XXLive).
 */
public class ModXingXiuTest extends AccountTestBase {

    @Before
    public void noLiveUser() {
        Variable.MOD_XX_USER_ID = "";
        Variable.MOD_XX_IM_TOKEN = "";
        Variable.MOD_XX_USER_NAME = "";
    }

    /** The module link "xxlive#" opens the live home: notices, lives and replays (shown first), anchors. */
    @Test
    public void home() throws Exception {
        main = startApp();
        Activity home = liveHome();
        waitFor(() -> texts(home.getWindow().getDecorView()).contains("周末夜聊") && texts(home.getWindow().getDecorView()).contains("吉他教学")
                && texts(home.getWindow().getDecorView()).contains("阿秀"), 20000); // the notices, the lives, the anchors
        ViewPager pager = (ViewPager) home.findViewById(R.id.view_pager);
        assertEquals(3, pager.getAdapter().getCount());
        assertEquals(1, pager.getCurrentItem());
        String text = texts(home.getWindow().getDecorView());
        assertTrue(text, text.contains("周末夜聊") && text.contains("吉他教学") && text.contains("阿秀"));
        assertHas(home, "新年演唱会");
    }

    /** Not yet an anchor: the go-live button leads to the application; two photos go up, the form to review. */
    @Test
    public void applyToBeAnchor() throws Exception {
        loginAs("reader");
        Activity home = liveHome();
        tap(home.findViewById(R.id.iv_goto_host));
        waitFor(() -> shadowOf(home).peekNextStartedActivity() != null, 20000); // the live right's reply
        Intent form = nextStarted(home, 2000);
        assertEquals(ModXingXiuAuthenticationActivity.class.getName(), form.getComponent().getClassName());
        Activity apply = launch(form);
        type(apply, R.id.xx_authority_name, "王小明");
        type(apply, R.id.xx_authority_phone, "13912345678");
        type(apply, R.id.xx_authority_id, "32040219900101123X");
        type(apply, R.id.xx_authority_reason, "喜欢唱歌");
        cropPhoto(apply, R.id.xx_authority_photo1);
        cropPhoto(apply, R.id.xx_authority_photo2);
        tapShown(apply.findViewById(R.id.xx_authority_submit));
        waitFor(() -> shadowOf(apply).peekNextStartedActivity() != null, 20000); // the uploads, then the application's reply
        Intent result = nextStarted(apply, 3000);
        assertEquals(ModXingXiuAuthenResultActivity.class.getName(), result.getComponent().getClassName());
        assertEquals(2, result.getBundleExtra("extra").getInt("authen_step"));
        JSONObject row = server.getStore().rows("_xxlive_applies").getJSONObject(0);
        assertEquals("王小明", row.getString("realname"));
        String photo = row.getJSONArray("attachments").getJSONObject(1).getString("url");
        assertNotNull(server.getStore().file("files/cdn/" + photo.substring(photo.lastIndexOf('/') + 1)));
        String text = texts(launch(result).getWindow().getDecorView());
        assertTrue(text, text.contains("申请已提交"));
    }

    /** An anchor's page: the anchor, the contributors and the replays; follow and unfollow. */
    @Test
    public void anchorHome() throws Exception {
        loginAs("demo");
        XXUserBean anchor = new XXUserBean();
        anchor.setId(1);
        Activity page = openScreen(liveHome(), "ModXingXiuAnchorHome", "userinfo", anchor);
        waitFor(() -> texts(page.getWindow().getDecorView()).contains("已关注"), 20000); // the anchor's reply
        String text = texts(page.getWindow().getDecorView());
        assertTrue(text, text.contains("小星") && text.contains("已关注"));
        assertHas(page, "新年演唱会");
        page.findViewById(R.id.anchor_attention).performClick();
        waitFor(() -> "关注".equals(((TextView) page.findViewById(R.id.anchor_attention_text)).getText().toString()), 20000); // the unfollow's reply
        assertEquals(0, server.getStore().rows("_xxlive_follows").length());
        assertEquals("关注", ((TextView) page.findViewById(R.id.anchor_attention_text)).getText().toString());
    }

    /** The anchors tab: a follow from a row stays on the row when it is bound again. */
    @Test
    public void anchorsTabFollowStaysOnRebind() throws Exception {
        loginAs("demo");
        Activity home = liveHome();
        waitFor(() -> titles(home).contains("阿秀"), 20000); // the anchors
        RecyclerView list = (RecyclerView) anchorRow(home, "阿秀").getParent();
        list.getAdapter().notifyDataSetChanged(); // bound again with the live login in
        settle(300);
        tapShown(anchorRow(home, "阿秀").findViewById(R.id.btn_follow_follow));
        waitFor(() -> "已关注".equals(text(anchorRow(home, "阿秀"), R.id.btn_follow_follow)), 20000); // the follow's reply
        list.getAdapter().notifyDataSetChanged();
        settle(300);
        assertEquals("已关注", text(anchorRow(home, "阿秀"), R.id.btn_follow_follow));
    }

    /** My anchor page: my name and my replays; deleting a replay removes it on the server. */
    @Test
    public void myAnchorPage() throws Exception {
        loginAs("demo");
        Activity mine = open(main, "xxliveHost#");
        waitFor(() -> texts(mine.getWindow().getDecorView()).contains("回放（1）"), 20000); // the live login, then my page
        String text = texts(mine.getWindow().getDecorView());
        assertTrue(text, text.contains("demo") && text.contains("回放（1）"));
        assertHas(mine, "第一次开播");
        RecyclerView list = find(mine.getWindow().getDecorView(), RecyclerView.class);
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        settle(300);
        find(mine.getWindow().getDecorView(), XXItemView4.class).findViewById(R.id.xx_record_video_delete).performClick();
        settle(300);
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitFor(() -> titles(mine).isEmpty(), 20000); // the delete's reply
        assertNull(server.getStore().find("_xxlive_contents", "id", "4"));
        assertTrue(titles(mine).isEmpty());
    }

    /** The fans, the followed anchors, the income, the sent gifts and the contribution ranking. */
    @Test
    public void lists() throws Exception {
        loginAs("demo");
        Activity home = liveHome();
        assertHas(openScreen(home, "ModXingXiuFans", "userid", "1"), "demo");
        assertHas(openScreen(home, "ModXingXiuFollowsAnchor", "userid", "3"), "小星");
        assertHas(openScreen(home, "ModXingXiuAnchorIncome", "userid", "1"), "demo");
        assertHas(openScreen(home, "ModXingXiuSendGift", "userid", "3"), "掌声");
        assertHas(openScreen(home, "ModXingXiuFansContribution", "userid", "1"), "demo");
    }

    /** A notice's page: cancel the reservation and reserve again; its header plays the trailer. */
    @Test
    public void reserveNotice() throws Exception {
        loginAs("demo");
        Activity notice = openScreen(liveHome(), "ModXingXiuNoticeDetails", "notice_id", "1");
        waitFor(() -> texts(notice.getWindow().getDecorView()).contains("1人预约"), 20000); // the notice's reply
        String text = texts(notice.getWindow().getDecorView());
        assertTrue(text, text.contains("跨年直播") && text.contains("1人预约"));
        notice.findViewById(R.id.tv_notice_details_begin).performClick();
        waitFor(() -> texts(notice.getWindow().getDecorView()).contains("0人预约"), 20000); // the cancel's reply
        assertEquals(0, server.getStore().find("_xxlive_notices", "id", "1").getJSONArray("_reservers").length());
        assertTrue(texts(notice.getWindow().getDecorView()).contains("0人预约"));
        notice.findViewById(R.id.tv_notice_details_begin).performClick();
        waitFor(() -> row("_xxlive_notices", "id", "1").optJSONArray("_reservers").length() == 1, 20000); // the reservation
        assertEquals(1, server.getStore().find("_xxlive_notices", "id", "1").getJSONArray("_reservers").length());
        notice.findViewById(R.id.iv_notice_details_header).performClick();
        Intent trailer = nextStarted(notice, 1000);
        assertEquals("live_notice", trailer.getBundleExtra("extra").getString("live_type"));
        launch(trailer);
        settle(500);
    }

    /** A replay plays with its own bar, and counts one more viewer on the server. */
    @Test
    public void watchReplay() throws Exception {
        main = startApp();
        Activity home = liveHome();
        XXContentBean replay = com.alibaba.fastjson.JSON.parseObject(call("xx_record_content", "content_id=2"), XXContentBean.class);
        Activity play = openScreen(home, "ModXingXiuLivePlay", "live_type", "live_record", "live_content", replay);
        waitFor(() -> "87".equals(row("_xxlive_contents", "id", "2").optString("audience_num")), 20000); // the viewer's count
        assertEquals("87", server.getStore().find("_xxlive_contents", "id", "2").getString("audience_num"));
        assertEquals(View.VISIBLE, play.findViewById(R.id.live_view_sb_control).getVisibility());
        assertFalse(play.isFinishing());
    }

    /**
     * An anchor announces a live from the anchor page with a cover photo and a trailer picked from
     * the gallery, sees it as its host, edits it and revokes it.
     */
    @Test
    public void noticeByAnchor() throws Exception {
        loginAs("demo");
        Activity mine = open(main, "xxliveHost#");
        waitFor(() -> !Variable.MOD_XX_USER_ID.isEmpty(), 20000); // the live login's reply
        mine.findViewById(R.id.rl_releasenotice).performClick();
        Activity form = launch(nextStarted(mine, 0));
        type(form, R.id.edit_notice_title, "周五电台直播间特别节目");
        assertTrue(form.findViewById(R.id.btn_release_notice).isEnabled()); // the first title enables it
        type(form, R.id.edit_notice_title, "周五电台"); // replacing an over-long title
        pickTime(form, "2031-03-06 21:00");
        cropPhoto(form, R.id.rl_img_info);
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing(), 20000); // the cover's upload
        form.findViewById(R.id.rl_video_info).performClick();
        latestPopup().getContentView().findViewById(R.id.video_selector_send_btn).performClick();
        Intent pick = shadowOf(form).getNextStartedActivityForResult().intent;
        shadowOf(form).getNextStartedActivity();
        ContentValues trailer = new ContentValues();
        trailer.put(MediaStore.MediaColumns.DISPLAY_NAME, "trailer.mp4");
        Uri gallery = form.getContentResolver().insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, trailer); // the gallery's video
        try (OutputStream out = form.getContentResolver().openOutputStream(gallery)) {
            out.write(new byte[] {0, 0, 0, 24, 'f', 't', 'y', 'p'});
        }
        shadowOf(form).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(gallery));
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing(), 20000); // the trailer's upload
        form.findViewById(R.id.btn_release_notice).performClick();
        waitFor(() -> shadowOf(form).peekNextStartedActivity() != null || form.isFinishing(), 20000); // the notice's reply
        Intent details = nextStarted(form, 2000);
        assertNotNull(org.robolectric.shadows.ShadowToast.getTextOfLatestToast(), details);
        assertTrue(details.getBundleExtra("extra").getBoolean("notice_host"));
        JSONObject row = server.getStore().find("_xxlive_notices", "title", "周五电台");
        assertEquals("2031-03-06T21:00:00", row.getString("time"));
        assertTrue(row.getString("cover"), row.getString("cover").startsWith("http://cdn.example/"));
        assertTrue(row.getString("cover_video"), row.getString("cover_video").endsWith(".mp4"));

        Activity notice = launch(details);
        waitFor(() -> texts(notice.getWindow().getDecorView()).contains("周五电台"), 20000); // the notice's reply
        notice.findViewById(R.id.ibn_notice_details_more).performClick();
        latestPopup().getContentView().findViewById(R.id.tv_notice_details_more_edit).performClick();
        Intent editing = shadowOf(notice).getNextStartedActivityForResult().intent;
        Activity edit = launch(editing);
        type(edit, R.id.edit_notice_title, "周六电台");
        pickTime(edit, "2031-03-07 21:00");
        edit.findViewById(R.id.btn_release_notice).performClick();
        waitFor(edit::isFinishing, 20000); // the edit's reply
        assertEquals("周六电台", row.getString("title"));
        shadowOf(notice).receiveResult(editing, Activity.RESULT_OK, shadowOf(edit).getResultIntent());
        waitFor(() -> texts(notice.getWindow().getDecorView()).contains("周六电台"), 20000); // the notice reloaded
        assertTrue(texts(notice.getWindow().getDecorView()).contains("周六电台"));

        notice.findViewById(R.id.ibn_notice_details_more).performClick();
        latestPopup().getContentView().findViewById(R.id.tv_notice_details_more_cancel).performClick();
        settle(300);
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_submit).performClick();
        waitFor(() -> row.optBoolean("_cancelled"), 20000); // the revoke's request
        assertTrue(row.optBoolean("_cancelled"));
    }

    /** An anchor goes live from the anchor page, then closes the room and sees the summary. */
    @Test
    public void hostLive() throws Exception {
        loginAs("demo");
        shadowOf((Application) RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
        Activity mine = open(main, "xxliveHost#");
        waitFor(() -> !Variable.MOD_XX_USER_ID.isEmpty(), 20000); // the live login's reply
        mine.findViewById(R.id.rl_live).performClick();
        waitFor(() -> shadowOf(mine).peekNextStartedActivity() != null, 20000); // the live right's reply
        Intent intent = nextStarted(mine, 2000);
        assertEquals(ModXingXiuLivePushActivity.class.getName(), intent.getComponent().getClassName());
        Activity push = launch(intent);
        settle(1000);
        type(push, R.id.et_publish_title, "今晚聊聊天");
        push.findViewById(R.id.btn_publish_start).performClick();
        waitFor(() -> push.findViewById(R.id.iv_live_chat) != null, 20000); // the room's creation, then the live's bar
        JSONObject live = server.getStore().find("_xxlive_contents", "title", "今晚聊聊天");
        assertEquals("live", live.getString("type"));
        assertEquals(3, live.getInt("user_id"));
        push.findViewById(R.id.iv_live_chat).performClick();
        type(push, R.id.et_content, "欢迎大家");
        push.findViewById(R.id.btn_send).performClick();
        waitFor(() -> row("_xxlive_messages", "message", "欢迎大家") != null, 20000);
        assertEquals(live.getString("id"), server.getStore().find("_xxlive_messages", "message", "欢迎大家").getString("activity"));
        push.onBackPressed();
        settle(300);
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_submit).performClick();
        waitFor(() -> shadowOf(push).peekNextStartedActivity() != null, 20000); // the close's reply
        Intent summary = nextStarted(push, 2000);
        assertEquals(ModXingXiuPushCloseActivity.class.getName(), summary.getComponent().getClassName());
        assertNotNull((XXLiveCloseDataBean) summary.getBundleExtra("extra").getSerializable("colse_info"));
        assertEquals("live_record", live.getString("type"));
    }

    /**
     * A viewer opens a live from the home's list; a chat from another member reaches the room over
     * the socket and the viewer's own goes out to it; a gift costs the viewer's coins; when the
     * host closes the room, the live-ended screen opens.
     */
    @Test
    public void watchLive() throws Exception {
        loginAs("demo");
        Activity home = liveHome();
        waitFor(() -> find(home.getWindow().getDecorView(), XXLivingItemView.class) != null, 20000); // the lives
        find(home.getWindow().getDecorView(), XXLivingItemView.class).findViewById(R.id.iv_image).performClick();
        waitFor(() -> shadowOf(home).peekNextStartedActivity() != null, 20000);
        Intent intent = nextStarted(home, 2000);
        assertEquals(ModXingXiuLivePlayActivity.class.getName(), intent.getComponent().getClassName());
        Activity play = launch(intent);
        settle(1500);
        List<String> heard = new CopyOnWriteArrayList<>();
        WebSocket other = member("1001", heard);
        waitFor(() -> heard.toString().contains("\"_websocket_con\":2"), 20000); // the app is in the room too
        other.send(frame("chat", "主播好"));
        waitFor(() -> texts(play.getWindow().getDecorView()).contains("主播好"), 20000);
        assertTrue(heard + texts(play.getWindow().getDecorView()), texts(play.getWindow().getDecorView()).contains("主播好"));

        play.findViewById(R.id.iv_live_chat).performClick();
        type(play, R.id.et_content, "晚上好呀");
        play.findViewById(R.id.btn_send).performClick();
        waitFor(() -> heard.toString().contains("晚上好呀"), 20000);
        assertTrue(heard.toString(), heard.toString().contains("晚上好呀"));

        play.findViewById(R.id.iv_live_watch_gift).performClick();
        waitFor(() -> latestPopup() != null && find(latestPopup().getContentView(), GridView.class) != null
                && find(latestPopup().getContentView(), GridView.class).getAdapter().getCount() > 0, 20000); // the gifts
        View gifts = latestPopup().getContentView();
        GridView grid = find(gifts, GridView.class);
        grid.performItemClick(grid.getAdapter().getView(0, null, grid), 0, 0);
        gifts.findViewById(R.id.tv_send).performClick();
        waitFor(() -> "9".equals(row("_members", "member_id", "1").optString("myjifen"))
                && row("_xxlive_users", "id", "1").optInt("receive_coin") == 121, 20000); // the gift's request
        assertEquals("9", server.getStore().find("_members", "member_id", "1").getString("myjifen"));
        assertEquals(121, server.getStore().find("_xxlive_users", "id", "1").getInt("receive_coin"));

        other.send(frame("live_close", "当前直播已结束"));
        waitFor(() -> shadowOf(play).peekNextStartedActivity() != null, 20000);
        Intent ended = nextStarted(play, 2000);
        assertEquals(ModXingXiuLiveCloseActivity.class.getName(), ended.getComponent().getClassName());
        other.close(1000, "");
    }

    /** The deep link relay opens the live of the anchor it names, then closes. */
    @Test
    public void deepLink() throws Exception {
        main = startApp();
        Activity relay = openScreen(main, "ModXingXiuEmptyTrans", "type", "live", "zhubo_number", "10001");
        waitFor(() -> shadowOf(relay).peekNextStartedActivity() != null, 20000); // the anchor's live
        Intent play = nextStarted(relay, 2000);
        assertEquals(ModXingXiuLivePlayActivity.class.getName(), play.getComponent().getClassName());
        XXContentBean live = (XXContentBean) play.getBundleExtra("extra").getSerializable("live_content");
        assertEquals("周末夜聊", live.getTitle());
        assertTrue(relay.isFinishing());
    }

    /** A gift above the viewer's coins asks for a recharge and sends nothing. */
    @Test
    public void giftNeedsCoins() throws Exception {
        loginAs("demo");
        Activity play = openScreen(liveHome(), "ModXingXiuLivePlay", "live_type", "live", "live_content", liveOnAir());
        play.findViewById(R.id.iv_live_watch_gift).performClick();
        waitFor(() -> latestPopup() != null && find(latestPopup().getContentView(), GridView.class) != null
                && find(latestPopup().getContentView(), GridView.class).getAdapter().getCount() > 2, 20000); // the gifts
        View gifts = latestPopup().getContentView();
        GridView grid = find(gifts, GridView.class);
        grid.performItemClick(grid.getAdapter().getView(2, null, grid), 2, 2);
        gifts.findViewById(R.id.tv_send).performClick();
        settle(1000);
        assertTrue(texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("余额不足"));
        assertEquals(1, server.getStore().rows("_xxlive_gift_log").length());
    }

    /** The server keeps a room closed unless the push address is the one it gave, and past notices out. */
    @Test
    public void serverRefusals() throws Exception {
        loginAs("demo");
        liveHome();
        JSONObject room = new JSONObject(call("xx_create_room_id", ""));
        assertTrue(call("xx_create_room", "room_id=" + room.getString("room_id") + "&push_md5=0&title=x").contains("PUSH_MISMATCH"));
        assertTrue(call("xx_notice_create", "title=x&time=2001-01-01+20:00").contains("PAST_TIME"));
        assertTrue(call("xx_send_gift?user_id=1", "room_id=1001&gift_id=3&amount=1").contains("NO_MONEY"));
        assertEquals("10", server.getStore().find("_members", "member_id", "1").getString("myjifen"));
    }

    // ---- helpers ----

    /** The live home, opened from the main screen; it signs in to the live backend. */
    private Activity liveHome() throws Exception {
        Activity home = open(main, "xxlive#");
        waitFor(() -> !Variable.MOD_XX_IM_TOKEN.isEmpty(), 20000); // the sign-in's reply
        return home;
    }

    /** Opens a module link from the screen, as the module's callers do, and returns the module screen. */
    private Activity open(Activity from, String link) throws Exception {
        Go2Util.goTo(from, Go2Util.join(link.substring(0, link.indexOf('#')), "", null), link, "", null);
        Intent intent = nextStarted(from, 0);
        assertEquals(ModuleActivity.class.getName(), intent.getComponent().getClassName());
        Activity screen = launch(intent);
        settle(1500);
        return screen;
    }

    /** Opens a screen by name as the module's callers do, with bundle pairs key, value. */
    private Activity openScreen(Activity from, String name, Object... pairs) throws Exception {
        Bundle bundle = new Bundle();
        for (int i = 0; i < pairs.length; i += 2) {
            if (pairs[i + 1] instanceof String) {
                bundle.putString((String) pairs[i], (String) pairs[i + 1]);
            } else {
                bundle.putSerializable((String) pairs[i], (java.io.Serializable) pairs[i + 1]);
            }
        }
        Go2Util.startDetailActivity(from, "xxlive", name, null, bundle);
        Activity screen = launch(nextStarted(from, 0));
        settle(1500);
        return screen;
    }

    /** Logs the app in through its login screen. */
    private void loginAs(String name) throws Exception {
        startMine();
        login(name, "123456");
    }

    /** A tap as a finger makes it: down and up at the same place. */
    private static void tap(View view) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 10, 10, 0));
        settle(1500);
    }

    /** Picks a photo from the gallery for the photo slot and crops it, as the screen asks. */
    private static void cropPhoto(Activity screen, int slot) throws Exception {
        screen.findViewById(slot).performClick();
        latestPopup().getContentView().findViewById(R.id.picture_selector_pick_picture_btn).performClick();
        Intent pick = shadowOf(screen).getNextStartedActivityForResult().intent;
        shadowOf(screen).getNextStartedActivity();
        File photo = File.createTempFile("photo", ".png");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            android.graphics.Bitmap.createBitmap(20, 12, android.graphics.Bitmap.Config.ARGB_8888)
                    .compress(android.graphics.Bitmap.CompressFormat.PNG, 100, out);
        }
        shadowOf(screen).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        Intent crop = shadowOf(screen).getNextStartedActivityForResult().intent;
        shadowOf(screen).getNextStartedActivity();
        Uri output = crop.getParcelableExtra(UCrop.EXTRA_OUTPUT_URI);
        java.nio.file.Files.copy(photo.toPath(), new File(output.getPath()).toPath(), java.nio.file.StandardCopyOption.REPLACE_EXISTING);
        shadowOf(screen).receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra(UCrop.EXTRA_OUTPUT_URI, output));
    }

    /** Picks the start time in the notice form's time picker. */
    private static void pickTime(Activity form, String time) {
        form.findViewById(R.id.edit_notice_time).performClick();
        AlertDialog picker = ShadowAlertDialog.getLatestAlertDialog();
        find(picker.getWindow().getDecorView(), EditText.class).setText(time);
        picker.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        settle(300);
    }

    private static PopupWindow latestPopup() {
        return shadowOf((Application) RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    /** The live on air in the seed data, as the home's list has it. */
    private XXContentBean liveOnAir() throws Exception {
        return com.alibaba.fastjson.JSON.parseObject(call("xx_content", "content_id=1"), XXContentBean.class);
    }

    /** The server's row, as a wait reads it. */
    private JSONObject row(String table, String field, String value) {
        try {
            return server.getStore().find(table, field, value);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** A POST to the live backend as the signed-in live user; the body of the reply, also of a refusal. */
    private String call(String name, String form) throws Exception {
        java.net.HttpURLConnection conn = (java.net.HttpURLConnection) new java.net.URL(server.getUrl() + "xxlive/" + name).openConnection();
        conn.setRequestMethod("POST");
        conn.setDoOutput(true);
        conn.setRequestProperty("X-XX-TOKEN", Variable.MOD_XX_IM_TOKEN);
        conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        conn.getOutputStream().write(form.getBytes("UTF-8"));
        java.io.InputStream in = conn.getResponseCode() < 400 ? conn.getInputStream() : conn.getErrorStream();
        return new String(in.readAllBytes(), "UTF-8");
    }

    /** Another member of the room, on the room socket the app uses; what it hears goes to heard. */
    private WebSocket member(String room, final List<String> heard) {
        Request request = new Request.Builder().url(server.getUrl().replace("http", "ws") + "xx_socket/live_" + room).build();
        WebSocket socket = new OkHttpClient().newWebSocket(request, new WebSocketListener() {
            @Override
            public void onMessage(WebSocket webSocket, String text) {
                heard.add(text);
            }
        });
        settle(1000);
        return socket;
    }

    /** A room frame as the app writes it: {"websocket_text": {event, message, user_info}}. */
    private static String frame(String event, String message) throws Exception {
        JSONObject text = new JSONObject().put("event", event).put("message", message)
                .put("user_info", new JSONObject().put("user_id", "2").put("user_name", "读者").put("user_avatar", ""));
        return new JSONObject().put("websocket_text", text.toString()).toString();
    }

    private static void assertHas(Activity screen, String title) {
        waitFor(() -> titles(screen).contains(title), 20000); // the list's reply
        List<String> titles = titles(screen);
        assertTrue(screen.getClass().getSimpleName() + " " + titles, titles.contains(title));
    }

    /** The titles and names of the rows of every list on the screen. */
    private static List<String> titles(Activity screen) {
        List<String> titles = new ArrayList<>();
        collect(screen.getWindow().getDecorView(), titles);
        return titles;
    }

    private static void collect(View view, List<String> titles) {
        if (view instanceof RecyclerView && ((RecyclerView) view).getAdapter() instanceof BaseSimpleRecycleAdapter) {
            for (Object item : ((BaseSimpleRecycleAdapter) ((RecyclerView) view).getAdapter()).getItems()) {
                titles.add(item instanceof XXContentBean ? ((XXContentBean) item).getTitle()
                        : item instanceof XXUserBean ? ((XXUserBean) item).getNick_name()
                        : item instanceof XXInComeBean ? ((XXInComeBean) item).getName()
                        : item instanceof XXSendGiftItemBean ? ((XXSendGiftItemBean) item).getName()
                        : item instanceof XXNoticesBean ? ((XXNoticesBean) item).getTitle() : String.valueOf(item));
            }
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), titles);
            }
        }
    }

    /** The row of the anchors tab that shows the name. */
    private static View anchorRow(Activity home, String name) {
        ArrayList<View> names = new ArrayList<>();
        home.getWindow().getDecorView().findViewsWithText(names, name, View.FIND_VIEWS_WITH_TEXT);
        return (View) names.stream().filter(v -> v.getId() == R.id.tv_follow_name).findFirst().get().getParent().getParent();
    }

    /** The first view of the type under view (itself included), or null. */
    private static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The texts of the shown views under view. */
    static String texts(View view) {
        StringBuilder sb = new StringBuilder();
        if (view.getVisibility() == View.VISIBLE) {
            if (view instanceof TextView) {
                sb.append(((TextView) view).getText()).append('\n');
            }
            if (view instanceof ViewGroup) {
                for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                    sb.append(texts(((ViewGroup) view).getChildAt(i)));
                }
            }
        }
        return sb.toString();
    }
}
