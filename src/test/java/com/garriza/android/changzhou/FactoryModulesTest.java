/*
 * Opens the factory module screens through the same Go2Util entry points the app uses and drives
 * them against the local server. The screens covered are VOD audio and video, two spot styles, the
 * user centre with its menu, settings, favourites and profile editor, paid VOD orders, the share
 * panel, picture share, the live SDK's share bridge and the news feed. Each test first starts the
 * app, either directly or through the inherited mine-tab start and login. It then chains screens
 * by taking the next started intent and launching it. Text lookups go through collect, which walks
 * only visible views. click and tap sleep past the half-second tap guard before each tap and
 * settle afterwards, so consecutive taps are not dropped.
 */
package com.garriza.android.changzhou;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.VideoView;

import com.lorvotra.core.sdk.bean.XXShareParams;
import com.lorvotra.core.sdk.callback.XXShareResultCallback;
import com.lorvotra.core.sdk.exception.XXErrorCode;
import com.zenbefen.android.factory.CompShareStyle9Activity;
import com.zenbefen.android.factory.MAgentActivity;
import com.zenbefen.android.factory.MAgentWebViewContentActivity;
import com.zenbefen.android.factory.XxShareActivity;
import com.zenbefen.android.factory.constants.CameraConfig;
import com.zenbefen.android.factory.constants.Constants;
import com.zenbefen.android.factory.manager.DemoShareManager;
import com.zenbefen.android.factory.GoPayActivity;
import com.zenbefen.android.factory.ModUserCenterStyle4SettingActivity;
import com.zenbefen.android.factory.ModUserCenterStyle4UpdateInfoActivity;
import com.zenbefen.android.factory.ModVodStyle4Detail1Activity;
import com.zenbefen.android.factory.ModVodStyle4Detail1PlayerActivity;
import com.zenbefen.android.factory.TollVodStyle1VipActivity;
import com.zenbefen.android.factory.actionbar.HogeActionBar;
import com.zenbefen.android.factory.base.ModuleActivity;
import com.zenbefen.android.factory.picshare.CompPictureShare1Activity;
import com.zenbefen.android.factory.service.AudioService;
import com.zenbefen.android.factory.util.Go2Util;
import com.zenbefen.android.factory.util.Util;
import com.zenbefen.android.factory.views.ListViewLayout;
import com.zenbefen.android.factory.views.StarView;
import com.zenbefen.android.main.favor.FavoriteActivity;
import com.zenbefen.android.main.favor.FavoriteUtil;
import com.zenbefen.android.main.setting.AboutActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWebView;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The factory modules VOD, spot, user centre, paid VOD, share and news feed, opened by their module
 * links and screen names as the framework's callers open them, against the local server. The news
 * SDK's feed is https://recom.api.example/ (port 443, see NewsSdkTest), hence Conscrypt off.
 */
@ConscryptMode(ConscryptMode.Mode.OFF)
public class FactoryModulesTest extends AccountTestBase {

    /** VOD: column tabs, a column's programmes, the tapped audio programme played, another from the playlist, skipped and paused through the audio service. */
    @Test
    public void vodAudioProgramme() throws Exception {
        main = startApp();
        Activity vod = open(main, "vod4#");
        // The column names come from the server's reply, so the tabs can only be tapped once the
        // first one shows.
        waitFor(() -> texts(vod).contains("常州新闻"), 20000);
        assertTrue(texts(vod).toString(), texts(vod).contains("常州新闻"));
        // Switches to the radio tab and then taps a column on it; click waits up to 20 s for each
        // text to appear.
        click(vod, "广播节目");
        click(vod, "992说新闻");
        Intent column = nextStarted(vod, 0);
        assertEquals(ModVodStyle4Detail1Activity.class.getName(), column.getComponent().getClassName());
        Activity programmes = launch(column);
        waitFor(() -> texts(programmes).contains("7.5") // the column, then its programmes
                && find(programmes.getWindow().getDecorView(), RecyclerView.class).getChildCount() > 2, 20000);
        assertTrue(texts(programmes).contains("7.5"));
        StarView stars = (StarView) programmes.findViewById(R.id.vod_newdetail_topview_starview);
        // The fourth star's text colour is checked against one exact ARGB value, so any change in
        // how StarView colours its stars for this rating shows up here.
        assertEquals(0xffffb400, ((TextView) stars.getChildAt(3)).getCurrentTextColor());
        // Taps the third child of the programme list; the wait above guarantees that more than two
        // children exist.
        tap(find(programmes.getWindow().getDecorView(), RecyclerView.class).getChildAt(2));
        Intent play = nextStarted(programmes, 0);
        assertEquals(ModVodStyle4Detail1PlayerActivity.class.getName(), play.getComponent().getClassName());
        Activity player = launch(play);
        // Playing is handed to AudioService as a started service, so the test reads the
        // application's started-service queue rather than a player.
        waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedService() != null, 20000);
        // The url extra carries the programme's file on the local server, so it begins with the
        // server's base URL.
        assertEquals(server.getUrl() + "files/vod/322.mp3", nextService().getStringExtra("url"));
        tap(player.findViewById(R.id.vod4_detail_audio_playlist_iv));
        settle(500);
        Dialog playlist = ShadowDialog.getLatestDialog();
        // Choosing the entry in the playlist dialog starts the service again, this time with the
        // other programme's file.
        click(find(playlist.getWindow().getDecorView(), RecyclerView.class), "992说新闻");
        assertTrue(nextService().getStringExtra("url").endsWith("321.mp3"));
        // The next button sends a play state together with the following file, which here is back
        // to the first one.
        tap(player.findViewById(R.id.vod4_detail_audio_play_next_iv));
        Intent next = nextService();
        assertEquals("play", next.getStringExtra("state"));
        assertTrue(next.getStringExtra("url").endsWith("322.mp3"));
        // Fakes the progress broadcast: 30000 of 120000 ms is a quarter, so the seek bar must read
        // 25 out of 100 and the current time must read 00:30.
        player.sendBroadcast(new Intent(player.getPackageName() + ".progress").putExtra("position", 30000L).putExtra("total", 120000L));
        settle(200);
        assertEquals(25, ((SeekBar) player.findViewById(R.id.vod4_detail_audio_seek)).getProgress());
        assertEquals("00:30", ((TextView) player.findViewById(R.id.vod4_detail_audio_current_time_tv)).getText().toString());
        // Pausing reaches the same service as a pause state extra.
        tap(player.findViewById(R.id.vod4_detail_audio_play_pause_iv));
        assertEquals("pause", nextService().getStringExtra("state"));
    }

    /** VOD: a TV programme opens in the video screen with its title. */
    @Test
    public void vodVideoProgramme() throws Exception {
        main = startApp();
        Activity vod = open(main, "vod4#");
        // The TV column; the screen it starts is that column's programme list.
        click(vod, "常州新闻");
        Activity programmes = launch(nextStarted(vod, 0));
        // Gives the programme list 1.5 s to load; click then waits for the row's text itself.
        settle(1500);
        click(find(programmes.getWindow().getDecorView(), RecyclerView.class), "常州新闻 5月9日");
        Activity player = launch(nextStarted(programmes, 0));
        // A video programme gets a VideoView in its player, not the audio service used for radio.
        waitFor(() -> find(player.getWindow().getDecorView(), VideoView.class) != null && texts(player).contains("常州新闻 5月9日"), 20000);
        assertNotNull(find(player.getWindow().getDecorView(), VideoView.class));
        assertTrue(texts(player).contains("常州新闻 5月9日"));
    }

    /** Spot style 2: the tag pages, each with its live header and its list of spots, also on the pages that the system recreates with the screen. */
    @Test
    public void spotStyle2() throws Exception {
        main = startApp();
        Activity spot = open(main, "spot2#");
        // Texts from the first tag page's live header and from its spot list; all three must show
        // before anything is checked.
        waitFor(() -> texts(spot).containsAll(Arrays.asList("龙城马拉松起跑", "青果巷灯会回顾", "1.2万参与")), 20000);
        List<String> texts = texts(spot);
        assertTrue(texts.toString(), texts.contains("龙城马拉松起跑") && texts.contains("青果巷灯会回顾") && texts.contains("1.2万参与"));
        // Switches to the second tag page, whose spots arrive in their own reply.
        click(spot, "赛事");
        waitFor(() -> texts(spot).contains("市民篮球联赛决赛"), 20000);
        assertTrue(texts(spot).contains("市民篮球联赛决赛"));
        // A second ModuleActivity built from the same intent, so its pages come back from saved
        // state rather than from the screen used above.
        FragmentActivity turned = Robolectric.buildActivity(ModuleActivity.class, spot.getIntent()).setup().recreate().get(); // as on a rotation
        Fragment page = turned.getSupportFragmentManager().getFragments().get(0).getChildFragmentManager().getFragments().get(0); // restored
        waitFor(() -> ((ListViewLayout) page.getView().findViewById(R.id.listview)).getAdapter().getCount() > 0, 20000); // its tag's spots
        assertTrue(((ListViewLayout) page.getView().findViewById(R.id.listview)).getAdapter().getCount() > 0);
    }

    /** Spot style 6: a page per category, under tabs. */
    @Test
    public void spotStyle6() throws Exception {
        main = startApp();
        Activity spot = open(main, "spot6#");
        waitFor(() -> texts(spot).containsAll(Arrays.asList("现场", "回顾", "天宁寺祈福活动图文直播")), 20000);
        List<String> texts = texts(spot);
        assertTrue(texts.toString(), texts.contains("现场") && texts.contains("回顾") && texts.contains("天宁寺祈福活动图文直播"));
    }

    /** User centre: the member, the menu with its message badge (cleared by a tap), the invite code, check-in. */
    @Test
    public void userCentre() throws Exception {
        // Logs in as the demo member before the centre opens, so the centre shows the member's
        // data.
        startMine();
        login("demo", "123456");
        Activity centre = open(main, "ucenter#");
        waitFor(() -> texts(centre).containsAll(Arrays.asList("常州网友", "开通会员", "CZ0001", "消息")), 20000); // the member, the menu, the code
        List<String> texts = texts(centre);
        assertTrue(texts.toString(), texts.contains("常州网友") && texts.contains("开通会员") && texts.contains("CZ0001"));
        // The message item is found by its text and then climbed until its parent is the top menu
        // row, so the badge is looked up inside that item only.
        ViewGroup top = (ViewGroup) centre.findViewById(R.id.info_web_top);
        View message = find(centre, "消息");
        while (message.getParent() != top) {
            message = (View) message.getParent();
        }
        TextView badge = (TextView) message.findViewById(R.id.mine_web_item_msg);
        waitFor(() -> badge.getVisibility() == View.VISIBLE, 20000); // the message count
        assertEquals(View.VISIBLE, badge.getVisibility());
        // The badge shows the unread count the server holds for the member.
        assertEquals("3", badge.getText().toString());
        assertEquals(4, top.getChildCount()); // four items, a quarter of the width each
        for (int i = 0; i < top.getChildCount(); i++) {
            // WIDTH / 4 is integer division, so a WIDTH of 1080 gives 270 pixels for each item.
            assertEquals(com.zenbefen.android.factory.variable.Variable.WIDTH / 4, top.getChildAt(i).findViewById(R.id.mine_web_top_item).getWidth());
        }
        // No pause and no settle here, because the badge is hidden as soon as the item is tapped.
        tapShown(message);
        assertEquals(View.INVISIBLE, badge.getVisibility());
        // The check-in button changes its text only after the server answers.
        centre.findViewById(R.id.user_center_check_tv).performClick();
        waitFor(() -> "已签到".equals(((TextView) centre.findViewById(R.id.user_center_check_tv)).getText().toString()), 20000);
        assertEquals("已签到", ((TextView) centre.findViewById(R.id.user_center_check_tv)).getText().toString());
    }

    /** User centre: the floating publish menu opens its four entries; the first one's link opens its module, the second's photo goes to the publication. */
    @Test
    public void publishMenu() throws Exception {
        startMine();
        login("demo", "123456");
        Activity centre = open(main, "ucenter#");
        // The float button opens the publish menu, and the shade shows while the menu is open.
        tapShown(centre.findViewById(R.id.user_center4_float_iv));
        assertEquals(View.VISIBLE, centre.findViewById(R.id.user_center4_float_shade).getVisibility());
        ViewGroup content = (ViewGroup) centre.findViewById(android.R.id.content);
        // The menu's four entries are appended as the last four children of the content frame, so
        // the first entry sits at count minus four.
        ViewGroup first = (ViewGroup) content.getChildAt(content.getChildCount() - 4);
        tap(first.getChildAt(0));
        Intent module = nextStarted(centre, 0);
        assertEquals(ModuleActivity.class.getName(), module.getComponent().getClassName());
        // The first entry's link opens a module, whose sign travels in the extra bundle.
        assertEquals("spot6", module.getBundleExtra("extra").getString("sign"));
        // Following an entry closes the menu and hides the shade.
        assertEquals(View.GONE, centre.findViewById(R.id.user_center4_float_shade).getVisibility());
        // Both permissions are granted up front so that the photo entry goes straight to the
        // camera.
        shadowOf((Application) RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Robolectric.setupContentProvider(ProfileTest.MediaStoreProvider.class, MediaStore.AUTHORITY); // keeps the camera's file URI
        tap(centre.findViewById(R.id.user_center4_float_iv));
        tap(((ViewGroup) content.getChildAt(content.getChildCount() - 3)).getChildAt(0)); // the photo entry
        // The camera is started for a result, so it is read from the for-result queue and answered
        // on the same screen.
        Intent camera = shadowOf(centre).getNextStartedActivityForResult().intent;
        shadowOf(centre).receiveResult(camera, Activity.RESULT_OK, null); // a camera given a file hands back no data
        // allPictures ends up holding exactly the path of the file the camera was told to write.
        assertEquals(Arrays.asList(((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()), CameraConfig.allPictures);
    }

    /** Settings from the user centre: logging out there logs the app out. */
    @Test
    public void settingsLogOut() throws Exception {
        startMine();
        login("demo", "123456");
        Activity centre = open(main, "ucenter#");
        // settingsMenu digs the settings button out of the action bar that the page lays over
        // itself.
        tap(settingsMenu(centre));
        Activity settings = launch(nextStarted(centre, 0));
        settle(500);
        assertEquals(ModUserCenterStyle4SettingActivity.class, settings.getClass());
        tap(settings.findViewById(R.id.setting_quit));
        // Confirms the log-out dialog with its positive button.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        settle(500);
        // It is the base Variable token that is cleared, not the factory one, which shows that
        // logging out in the module logs the whole app out.
        assertEquals("", com.zenbefen.android.base.variable.Variable.SETTING_USER_TOKEN);
        assertTrue(settings.isFinishing());
    }

    /** Settings from the user centre: the module's rows show; 功能介绍 opens the app's about page on the intro's address. */
    @Test
    public void settingsRows() throws Exception {
        // Not logged in, because the settings rows show without a member.
        main = startApp();
        Activity centre = open(main, "ucenter#");
        tap(settingsMenu(centre));
        Activity settings = launch(nextStarted(centre, 0));
        List<String> texts = texts(settings);
        assertTrue(texts.toString(), texts.containsAll(Arrays.asList("正文字号", "夜间模式", "推送通知", "给我们评分", "意见反馈", "扫一扫")));
        // The intro row opens AboutActivity, which loads its page as data with a base URL rather
        // than from a URL.
        click(settings, "功能介绍");
        Activity intro = launch(nextStarted(settings, 0));
        assertEquals(AboutActivity.class, intro.getClass());
        ShadowWebView page = shadowOf(find(intro.getWindow().getDecorView(), WebView.class));
        waitFor(() -> page.getLastLoadDataWithBaseURL() != null, 20000);
        assertTrue(page.getLastLoadDataWithBaseURL().data.contains("常州客户端：本地新闻"));
    }

    /** User centre: 我的收藏 opens the app's favourites, with the row (its time) that the share panel's 收藏 saved. */
    @Test
    public void favouritesRow() throws Exception {
        main = startApp();
        Bundle bundle = new Bundle();
        bundle.putString("title", "常州新闻 5月10日");
        bundle.putString("module", "vod4");
        bundle.putString("id", "301");
        bundle.putBoolean("showCollection", true);
        // Opens the share panel for VOD item 301 with only the favourite entry switched on.
        Go2Util.goShareActivity(main, "vod4", bundle, null);
        // Tapping the favourite entry saves the item in the app's favourites database.
        click(launch(nextStarted(main, 0)), "收藏");
        JSONArray menu = server.getStore().rows("uc_rmenu"); // no menu modules: the centre's own rows show
        while (menu.length() > 0) {
            menu.remove(0);
        }
        Activity centre = open(main, "ucenter#");
        tap(centre.findViewById(R.id.info_mine_favor_btn));
        Activity favourites = launch(nextStarted(centre, 0));
        assertEquals(FavoriteActivity.class, favourites.getClass());
        // The favourite was saved moments before, so its time label begins with the same-day text.
        assertTrue(texts(favourites).toString(), texts(favourites).stream().anyMatch(text -> text.startsWith("今天")));
    }

    /** The profile row opens the app's profile editor with the member. */
    @Test
    public void editProfile() throws Exception {
        startMine();
        login("demo", "123456");
        Activity centre = open(main, "ucenter#");
        waitFor(() -> texts(centre).contains("常州网友"), 20000); // the member, which the editor gets
        click(centre, "修改资料");
        Activity edit = launch(nextStarted(centre, 0));
        settle(500);
        assertEquals(ModUserCenterStyle4UpdateInfoActivity.class, edit.getClass());
        // The editor's nickname field is filled with the member name that the centre showed.
        assertEquals("常州网友", ((TextView) edit.findViewById(R.id.update_nick_et)).getText().toString());
    }

    /** Paid VOD: the VIP packages, an order placed for the chosen one, its payment answered unpaid. */
    @Test
    public void paidVodOrder() throws Exception {
        startMine();
        login("demo", "123456");
        Activity centre = open(main, "ucenter#");
        // The member menu entry opens the VIP package screen.
        click(centre, "开通会员");
        Activity vip = launch(nextStarted(centre, 0));
        waitFor(() -> texts(vip).contains("您的常州会员已过期") && texts(vip).contains("年度会员"), 20000);
        assertEquals(TollVodStyle1VipActivity.class, vip.getClass());
        assertTrue(texts(vip).toString(), texts(vip).contains("您的常州会员已过期") && texts(vip).contains("年度会员"));
        // Choosing the yearly package puts its price on the pay button.
        click(find(vip.getWindow().getDecorView(), RecyclerView.class), "年度会员");
        assertEquals("立即支付 ¥128", ((TextView) vip.findViewById(R.id.toll_vod1_vip_pay_now_btn)).getText().toString());
        vip.findViewById(R.id.toll_vod1_vip_pay_now_btn).performClick();
        waitFor(() -> shadowOf(vip).peekNextStartedActivity() != null, 20000); // the order's reply
        Intent pay = nextStarted(vip, 2000);
        assertEquals(GoPayActivity.class.getName(), pay.getComponent().getClassName());
        // The first row of the server's order table is the order just placed, and the pay screen
        // gets its trade number.
        JSONObject order = server.getStore().rows("_svod_orders").getJSONObject(0);
        assertEquals(order.getString("trade_number"), pay.getBundleExtra("extra").getString("ORDER_NUMBER"));
        assertEquals("WAIT_BUYER_PAY", order.getString("trade_status"));
        Activity payment = launch(pay);
        // The payment screen finishes with RESULT_CANCELED here, and the order on the server stays
        // unpaid.
        assertEquals(Activity.RESULT_CANCELED, shadowOf(payment).getResultCode());
        assertEquals("WAIT_BUYER_PAY", server.getStore().rows("_svod_orders").getJSONObject(0).getString("trade_status"));
    }

    /** Paid VOD: the purchase history lists the member's paid orders only. */
    @Test
    public void paidVodHistory() throws Exception {
        startMine();
        login("demo", "123456");
        Activity centre = open(main, "ucenter#");
        click(centre, "我的订单");
        Activity orders = launch(nextStarted(centre, 0));
        waitFor(() -> texts(orders).containsAll(Arrays.asList("常州新闻 5月9日", "月度会员", "有效期：7天")), 20000);
        List<String> texts = texts(orders);
        assertTrue(texts.toString(), texts.contains("常州新闻 5月9日") && texts.contains("月度会员") && texts.contains("有效期：7天"));
    }

    /** The share panel: the platforms, copy link and favourite. */
    @Test
    public void sharePanel() throws Exception {
        main = startApp();
        Bundle bundle = new Bundle();
        bundle.putString("title", "常州新闻 5月10日");
        bundle.putString("content_url", "http://example.com/vod/301");
        bundle.putString("module", "vod4");
        bundle.putString("id", "301");
        // These two flags switch on the copy-link entry and the favourite entry of the panel.
        bundle.putBoolean("showCopyLink", true);
        bundle.putBoolean("showCollection", true);
        Go2Util.goShareActivity(main, "vod4", bundle, null);
        Activity panel = launch(nextStarted(main, 0));
        settle(300);
        // The vod4 module opens this panel style.
        assertEquals(CompShareStyle9Activity.class, panel.getClass());
        List<String> texts = texts(panel);
        assertTrue(texts.toString(), texts.contains("微信") && texts.contains("QQ空间") && texts.contains("生成图片"));
        click(panel, "微信");
        assertNull(toast()); // WeChat takes the page
        // Copy link puts content_url on the system clipboard as the first item of the primary
        // clip.
        click(panel, "复制链接");
        ClipboardManager clipboard = (ClipboardManager) RuntimeEnvironment.getApplication().getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("http://example.com/vod/301", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        // A new panel is launched from a copy of the intent, so the favourite tap happens on a
        // fresh screen.
        Activity again = launch(new Intent(panel.getIntent()));
        click(again, "收藏");
        // FavoriteUtil looks the item up by id and module in the database of the screen that saved
        // it.
        assertTrue(FavoriteUtil.isFavor(db(again), "301", "vod4"));
    }

    /** Picture share: a card with the title and the link's QR code, generated as a picture to share. */
    @Test
    public void pictureShare() throws Exception {
        main = startApp();
        Bundle bundle = new Bundle();
        bundle.putString("title", "常州新闻 5月10日");
        bundle.putString("content_url", "http://example.com/vod/301");
        Go2Util.goShareActivity(main, "vod4", bundle, null);
        Activity panel = launch(nextStarted(main, 0));
        // The picture entry starts the picture share screen, which builds the card.
        click(panel, "生成图片");
        Intent picture = nextStarted(panel, 0);
        assertEquals(CompPictureShare1Activity.class.getName(), picture.getComponent().getClassName());
        Activity card = launch(picture);
        ImageView generated = (ImageView) card.findViewById(R.id.share_pic_card);
        waitFor(() -> generated.getDrawable() != null, 20000); // the cover's download and the code, then the card
        assertNotNull(generated.getDrawable());
        // The card is also written out as a file, so exactly one PNG must be in the picture save
        // path.
        File[] saved = new File(Util.getPicSavePath()).listFiles();
        assertTrue(saved != null && saved.length == 1 && saved[0].getName().endsWith(".png"));
    }

    /** The live SDK's share bridge: a share request reaches the platform; its result, and a cancel, go back to the SDK. */
    @Test
    public void sdkShareBridge() throws Exception {
        main = startApp();
        final List<String> results = new ArrayList<>();
        // Records each callback in call order, so both shares can be checked as one list.
        XXShareResultCallback callback = new XXShareResultCallback() {
            @Override
            public void onSuccess(Object result) {
                results.add("success");
            }

            @Override
            public void onError(XXErrorCode errorCode) {
                results.add("error");
            }

            @Override
            public void onCancel() {
                results.add("cancel");
            }
        };
        XXShareParams params = new XXShareParams();
        params.setPlatform("1");
        params.setTitle("新年演唱会");
        params.setUrl("http://example.com/live/1");
        // onShare starts a bridge screen, which in turn starts XxShareActivity for a result.
        DemoShareManager.getInstance().onShare(main, params, callback);
        Activity bridge = launch(nextStarted(main, 0));
        Intent request = nextStarted(bridge, 0);
        assertEquals(XxShareActivity.class.getName(), request.getComponent().getClassName());
        Activity share = launch(request);
        // Hands the share screen's result code and data back to the bridge, as the system would
        // when the screen finishes; the bridge then calls onSuccess.
        shadowOf(bridge).receiveResult(request, shadowOf(share).getResultCode(), shadowOf(share).getResultIntent());
        assertEquals("[success]", results.toString());
        DemoShareManager.getInstance().onShare(main, params, callback);
        bridge = launch(nextStarted(main, 0));
        // A canceled result with no data ends in onCancel, which is appended after the first
        // success.
        shadowOf(bridge).receiveResult(nextStarted(bridge, 0), Activity.RESULT_CANCELED, null);
        assertEquals("[success, cancel]", results.toString());
    }

    /** The news feed: the news SDK's recommendations; an item opens in the detail screen, whose share goes to WeChat, also from the feed that the system recreates with the screen. */
    @Test
    public void newsFeed() throws Exception {
        // The feed's host is reached on fixed ports, so the local server listens on 80 and 443
        // instead of a free port.
        server.listenFixedPorts(80, 443);
        main = startApp();
        Bundle bundle = new Bundle();
        bundle.putString(Constants.Title, "推荐");
        // Opens the MAgent screen directly with its title, not through a module link.
        Go2Util.startDetailActivity(main, "magent", "MAgent", null, bundle);
        Activity feed = launch(nextStarted(main, 0));
        waitFor(() -> texts(feed).contains("推荐") && texts(feed).contains("常州地铁二号线新增三座站点"), 20000);
        List<String> texts = texts(feed);
        assertTrue(texts.toString(), texts.contains("推荐") && texts.contains("常州地铁二号线新增三座站点"));
        click(feed, "常州地铁二号线新增三座站点");
        Intent detail = nextStarted(feed, 0);
        assertEquals(MAgentWebViewContentActivity.class.getName(), detail.getComponent().getClassName());
        Activity page = launch(detail);
        assertTrue(texts(page).contains("常州地铁二号线新增三座站点"));
        click(page, "微信");
        settle(300);
        assertNull(toast()); // WeChat takes the page
        // A separate MAgentActivity is built from the feed's intent and set up, so the recreation
        // below has a fragment to restore.
        ActivityController<MAgentActivity> turning = Robolectric.buildActivity(MAgentActivity.class, feed.getIntent()).setup();
        settle(1000); // its feed added
        FragmentActivity turned = turning.recreate().get(); // as on a rotation
        // The first fragment's view is the list itself.
        ListView restored = (ListView) turned.getSupportFragmentManager().getFragments().get(0).getView();
        waitFor(() -> restored.getCount() > 0, 20000); // its feed's reply
        // Clicks position 0 without a row view; the restored list's item click still starts the
        // detail screen.
        restored.performItemClick(null, 0, 0);
        assertEquals(MAgentWebViewContentActivity.class.getName(), nextStarted(turned, 0).getComponent().getClassName());
    }

    /**
     * Settles, then takes the next started service and checks that it is AudioService; each call
     * consumes one intent, so calls must follow the taps in order.
     */
    private Intent nextService() {
        settle(300);
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertNotNull(intent);
        assertEquals(AudioService.class.getName(), intent.getComponent().getClassName());
        return intent;
    }

    private Activity open(Activity from, String link) throws Exception {
        // Everything in link before '#' is joined into the module's address, and the whole link is
        // passed as well; a link without '#' makes substring throw, since indexOf gives -1.
        Go2Util.goTo(from, Go2Util.join(link.substring(0, link.indexOf('#')), "", null), link, "", null);
        Intent intent = nextStarted(from, 0);
        assertEquals(ModuleActivity.class.getName(), intent.getComponent().getClassName());
        Activity screen = launch(intent);
        // Gives the module's first replies 1.5 s before the caller reads the screen.
        settle(1500);
        return screen;
    }

    /** The first shown text view with the text. */
    private static TextView find(Activity screen, String text) {
        // Collects views whose text matches exactly, in depth-first order, so the first match is
        // the first one in tree order.
        List<View> found = new ArrayList<>();
        collect(screen.getWindow().getDecorView(), new ArrayList<String>(), text, found);
        assertTrue("no " + text, !found.isEmpty());
        return (TextView) found.get(0);
    }

    /**
     * Every visible text, in tree order; texts inside hidden subtrees are left out.
     */
    private static List<String> texts(Activity screen) {
        List<String> texts = new ArrayList<>();
        collect(screen.getWindow().getDecorView(), texts, null);
        return texts;
    }

    /** Taps the shown text, or the nearest clickable view around it. */
    private static void click(Activity screen, String text) {
        click(screen.getWindow().getDecorView(), text);
    }

    private static void click(View root, String text) {
        // Waits out the half-second tap guard left by any earlier tap.
        pause();
        waitFor(() -> { // the reply that shows it
            List<View> shown = new ArrayList<>();
            collect(root, new ArrayList<String>(), text, shown);
            return !shown.isEmpty();
        }, 20000);
        List<View> found = new ArrayList<>();
        List<String> texts = new ArrayList<>();
        collect(root, texts, text, found);
        assertTrue("no " + text + " in " + texts, !found.isEmpty());
        View view = found.get(0);
        // Climbs to the first clickable ancestor but stops at a list row, so that a row without
        // its own click can use the list's item click.
        while (!view.isClickable() && !(view.getParent() instanceof android.widget.AdapterView) && view.getParent() instanceof View) {
            view = (View) view.getParent();
        }
        // A row without its own click goes through performItemClick with its adapter position and
        // id; the third shown row, for example, gives position 2.
        if (!view.isClickable() && view.getParent() instanceof android.widget.AdapterView) {
            android.widget.AdapterView<?> list = (android.widget.AdapterView<?>) view.getParent();
            int position = list.getPositionForView(view);
            list.performItemClick(view, position, list.getItemIdAtPosition(position));
        } else {
            view.performClick();
        }
        // Gives whatever the tap started one second to run.
        settle(1000);
    }

    /** Taps a view whose listener drops taps closer than half a second (OnClickEffectiveListener). */
    private static void tap(View view) {
        pause();
        tapShown(view);
        settle(500);
    }

    private static void pause() {
        try {
            // 550 ms is just past the 500 ms within which the guarded listener drops taps.
            Thread.sleep(550);
        } catch (InterruptedException e) {
            // Rethrown unchecked so that the tests' helpers need no throws clause for it.
            throw new RuntimeException(e);
        }
    }

    /** The user centre's settings button: the menu on the bar that its page lays over itself. */
    private static View settingsMenu(Activity centre) {
        // Starts from the parent of the content layout and climbs until the last child is the
        // action bar.
        ViewGroup page = (ViewGroup) centre.findViewById(R.id.content_layout).getParent();
        while (!(page.getChildAt(page.getChildCount() - 1) instanceof HogeActionBar)) {
            page = (ViewGroup) page.getParent();
        }
        HogeActionBar bar = (HogeActionBar) page.getChildAt(page.getChildCount() - 1);
        // The bar's third child holds the menu buttons, and its first child is the settings
        // button.
        return ((ViewGroup) bar.getChildAt(2)).getChildAt(0);
    }

    /** The first view of the type in the tree. */
    private static <T extends View> T find(View view, Class<T> type) {
        // Depth-first; a match on the view itself wins over its children, and null comes back when
        // no view in the tree matches.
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

    private static void collect(View view, List<String> texts, String wanted) {
        collect(view, texts, wanted, new ArrayList<View>());
    }

    private static void collect(View view, List<String> texts, String wanted, List<View> found) {
        // A view that is not visible hides its whole subtree, so neither it nor its children are
        // collected.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            String text = ((TextView) view).getText().toString();
            texts.add(text);
            // Only an exact match counts, unlike ContentTestBase.findText, which also accepts a
            // text that merely contains the wanted one.
            if (text.equals(wanted)) {
                found.add(view);
            }
        }
        // Walks only attached children, so list rows count only once they have been laid out.
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts, wanted, found);
            }
        }
    }
}
