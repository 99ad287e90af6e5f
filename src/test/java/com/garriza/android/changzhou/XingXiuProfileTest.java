/*
 * Robolectric tests of the signed-in user's own screens, run against the base class's test server.
 * Before each test, the upload host is pointed at that server and storage permissions are granted.
 * pickPicture stands in for the gallery and the crop screen by feeding results to the screen's
 * ShadowActivity, using a copy of a fixture image. Each test then waits for uploads and server
 * replies. Tests check the in-memory user in UserManager, rows and files in the server's store, or
 * the next screen and toast.
 */
package com.garriza.android.changzhou;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.PopupWindow;

import cn.zenbefen.base.ui.cropImage.CropImageActivity;
import cn.zenbefen.user.ui.activity.XXUserAuthorityActivity;
import cn.zenbefen.user.ui.activity.XXUserAuthoritySuccessActivity;
import cn.zenbefen.user.ui.activity.XXUserEditActivity;
import cn.zenbefen.user.ui.activity.XXUserLivePermissionActivity;
import cn.zenbefen.xingxiu.main.ui.activity.MainActivity3;

import com.lorvotra.core.controller.XingXiuController;

import com.lorvotra.core.manager.AppDataManager;
import com.lorvotra.core.manager.UserManager;
import com.lorvotra.core.ui.activity.XXNoRechargeActivity;
import com.zenbefen.xxqiniusdklibrary.Conf;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

/**
 * The signed-in user's own screens: profile picture and nickname, ID check, live permission,
 * bookings, recommended follows, and the coin page when online payment is off.
 */
public class XingXiuProfileTest extends XingXiuTestBase {

    /**
     * Conf.UP_HOST is static, so it is set again before each test to send picture uploads to the
     * test server's upload path.
     */
    @Before
    public void uploadsToTheTestServer() {
        Conf.UP_HOST = server.getUrl() + "qiniu/upload/";
        // Permissions are granted on the application's shadow before any screen asks for them.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /**
     * Copies the fixture image into the app's cache dir, resolving the source path against the
     * working directory. REPLACE_EXISTING lets repeated calls overwrite the same file.
     */
    private File demoPicture() throws Exception {
        File picked = new File(app.getCacheDir(), "picked.png");
        Files.copy(new File("stubs/server/data/files/avatar/demo.png").toPath(), picked.toPath(), StandardCopyOption.REPLACE_EXISTING);
        return picked;
    }

    /** Picks a picture from the gallery through the screen's picture popup, and crops it as uCrop would. */
    private void pickPicture(Activity screen) throws Exception {
        // This has to run right after the tap that opened the screen's picture popup, because it
        // takes whichever popup was shown last.
        PopupWindow popup = shadowOf(app).getLatestPopupWindow();
        popup.getContentView().findViewById(R.id.picture_selector_pick_picture_btn).performClick();
        ShadowActivity shadow = shadowOf(screen);
        // The first started-for-result intent is the gallery pick; receiveResult answers it with
        // the picked file's Uri as data.
        ShadowActivity.IntentForResult pick = shadow.getNextStartedActivityForResult();
        File picked = demoPicture();
        shadow.receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        // The screen then starts uCrop with an output Uri. No crop runs here, so the picture is
        // copied to that path before the crop result is returned with the same extra.
        ShadowActivity.IntentForResult crop = shadow.getNextStartedActivityForResult();
        Uri output = crop.intent.getParcelableExtra(com.yalantis.ucrop.UCrop.EXTRA_OUTPUT_URI);
        Files.copy(picked.toPath(), new File(output.getPath()).toPath(), StandardCopyOption.REPLACE_EXISTING);
        shadow.receiveResult(crop.intent, Activity.RESULT_OK, new Intent().putExtra(com.yalantis.ucrop.UCrop.EXTRA_OUTPUT_URI, output));
    }

    @Test
    public void newAvatarIsUploadedAndSavedToTheProfile() throws Exception {
        String me = login("cz_reader", "常州读者").getId();
        Intent intent = new Intent(app, XXUserEditActivity.class).putExtra("nick_name", "常州读者");
        Activity edit = Robolectric.buildActivity(XXUserEditActivity.class, intent).setup().get();
        tapShown(edit.findViewById(R.id.view_user_edit_header));
        pickPicture(edit);
        // The wait ends only when the profile's avatar carries the CDN prefix, which means both
        // the upload and the profile update have replied.
        waitFor(() -> UserManager.get().getUserBean().getAvatar().startsWith("http://cdn.example/"), 20000); // the upload, then the profile's reply
        String avatar = server.getStore().find("_xx_users", "id", me).getString("avatar");
        assertEquals(avatar, UserManager.get().getUserBean().getAvatar());
        assertTrue(avatar, avatar.startsWith("http://cdn.example/"));
        assertTrue(server.getStore().file("files/cdn/" + avatar.substring("http://cdn.example/".length())).length > 0);
    }

    @Test
    public void idCheckUploadsBothPhotosAndSubmitsTheApplication() throws Exception {
        String me = login("cz_reader", "常州读者").getId();
        Activity form = Robolectric.buildActivity(XXUserAuthorityActivity.class).setup().get();
        ((EditText) form.findViewById(R.id.xx_authority_name)).setText("王小明");
        ((EditText) form.findViewById(R.id.xx_authority_phone)).setText("13800000000");
        ((EditText) form.findViewById(R.id.xx_authority_id)).setText("320401199001011234");
        ((EditText) form.findViewById(R.id.xx_authority_reason)).setText("想直播家乡美食");
        // Each photo slot opens its own picture popup, so pickPicture runs once per slot.
        form.findViewById(R.id.xx_authority_photo1).performClick();
        pickPicture(form);
        form.findViewById(R.id.xx_authority_photo2).performClick();
        pickPicture(form);
        tapShown(form.findViewById(R.id.xx_authority_submit));
        waitFor(form::isFinishing, 20000); // the uploads, then the application's reply
        // The form started crop screens and intents without a component while picking; these are
        // skipped until the success screen's intent turns up.
        Intent next = nextStarted(form, 5000);
        while (next != null && (next.getComponent() == null || next.getComponent().getClassName().equals(CropImageActivity.class.getName()))) {
            next = nextStarted(form, 5000);
        }
        assertEquals(XXUserAuthoritySuccessActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(form.isFinishing());
        JSONObject apply = server.getStore().rows("_xx_right_applies").getJSONObject(0);
        assertEquals(me, apply.getString("user"));
        assertEquals("320401199001011234", apply.getString("idnum"));
        // The application is expected to carry two attachments, one for each picked photo.
        assertEquals(2, apply.getJSONArray("attachments").length());
        assertTrue(apply.getJSONArray("attachments").getJSONObject(1).getString("url").startsWith("http://cdn.example/"));
    }

    @Test
    public void bannedAnchorAppealsThroughTheLivePermissionForm() throws Exception {
        login("cz_reader", "常州读者");
        // The flags are set after login but before the screen is built, so the live-right reply
        // sees a banned anchor.
        server.getStore().find("_xx_users", "username", "cz_reader").put("live_right", true).put("forbid_living", true);
        Activity main = Robolectric.buildActivity(MainActivity3.class).setup().get();
        main.findViewById(R.id.img_main_play).performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.bt_yes) != null, 20000); // the live right's reply
        tapShown(ShadowDialog.getLatestDialog().findViewById(R.id.bt_yes));
        Activity appeal = launch(shadowOf(main).getNextStartedActivity());
        assertTrue(appeal instanceof XXUserLivePermissionActivity);
        ((EditText) appeal.findViewById(R.id.xx_live_permission_name)).setText("常州读者");
        ((EditText) appeal.findViewById(R.id.xx_live_permission_phone)).setText("13800000000");
        ((EditText) appeal.findViewById(R.id.xx_live_permission_result)).setText("误封，请恢复");
        appeal.findViewById(R.id.xx_live_permission_submit).performClick();
        // peekNextStartedActivity leaves the intent in the queue, so nextStarted can still take
        // it.
        waitFor(() -> shadowOf(appeal).peekNextStartedActivity() != null, 20000); // the appeal's reply
        Intent done = nextStarted(appeal, 3000);
        // The success screen is expected to get a "from" extra naming the permission form.
        assertEquals("LivePermisson", done.getStringExtra("from"));
        assertEquals("误封，请恢复", server.getStore().rows("_xx_complains").getJSONObject(0).getString("complain"));
        Activity success = launch(done);
        // The toolbar's first text must be the pending-review title.
        assertTrue(texts(success.findViewById(R.id.toolbar)).startsWith("直播权限验证中|"));
    }

    @Test
    public void liveBookingPublishesANoticeWithItsCover() throws Exception {
        String me = login("anchor_li", "龙城李姐").getId();
        // The booking screen is started through the app context, so its intent is taken from the
        // application's shadow and not from an activity's.
        XingXiuController.gotoItemComonentClass(app, "component_activity", "activity_live_booking");
        Activity booking = launch(shadowOf(app).getNextStartedActivity());
        ((EditText) booking.findViewById(R.id.xx_live_booking_title)).setText("春节庙会");
        ((EditText) booking.findViewById(R.id.xx_live_booking_content)).setText("一起逛庙会");
        booking.findViewById(R.id.xx_live_booking_date).performClick();
        // The date popup's content is searched by child position, and the second child of its
        // first group is clicked.
        ViewGroup picker = (ViewGroup) shadowOf(app).getLatestPopupWindow().getContentView();
        ((ViewGroup) picker.getChildAt(0)).getChildAt(1).performClick();
        tapShown(booking.findViewById(R.id.xx_live_booking_time));
        tapShown(booking.findViewById(R.id.xx_live_booking_time_confirm));
        booking.findViewById(R.id.xx_live_booking_bg).performClick();
        // The dialog's second item is the choice that leads to a gallery pick, seen by the next
        // started-for-result intent.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        ShadowActivity shadow = shadowOf(booking);
        ShadowActivity.IntentForResult pick = shadow.getNextStartedActivityForResult();
        shadow.receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(demoPicture())));
        ShadowActivity.IntentForResult crop = shadow.getNextStartedActivityForResult();
        // Unlike pickPicture, this crop uses MediaStore.EXTRA_OUTPUT and expects the output Uri
        // back as the result's data.
        Uri out = crop.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        Files.copy(demoPicture().toPath(), new File(out.getPath()).toPath(), StandardCopyOption.REPLACE_EXISTING);
        shadow.receiveResult(crop.intent, Activity.RESULT_OK, new Intent().setData(out));
        tapShown(booking.findViewById(R.id.xx_live_booking_submit));
        waitFor(booking::isFinishing, 20000); // the cover's upload, then the notice's reply
        assertEquals("预约提交成功", toastText());
        // The new notice is read at index 2, so the store is expected to hold two notices before
        // it.
        JSONObject notice = server.getStore().rows("_xx_notices").getJSONObject(2);
        assertEquals(me, notice.getString("user_id"));
        assertEquals("春节庙会", notice.getString("title"));
        // startsWith allows extra characters after the seconds in the stored time.
        assertTrue(notice.getString("time"), notice.getString("time").startsWith("2016-12-23T06:00:00"));
        assertTrue(notice.getString("cover").startsWith("http://cdn.example/"));
    }

    @Test
    public void recommendedAnchorIsFollowedAndDoneOpensTheMainScreen() throws Exception {
        String me = login("cz_reader", "常州读者").getId();
        XingXiuController.gotoItemComonentClass(app, "component_activity", "activity_recommend_follow");
        Activity follows = launch(shadowOf(app).getNextStartedActivity());
        waitFor(() -> !texts(follows.findViewById(R.id.rv_follow_content)).isEmpty(), 20000); // the anchors
        assertEquals("常州小王|5|关注|龙城李姐|3|关注|", texts(follows.findViewById(R.id.rv_follow_content)));
        tapShown(follows.findViewById(R.id.btn_follow_follow));
        // The wait compares the toast with the app's own follow-success string, so the check
        // follows the resources and not a literal.
        waitFor(() -> app.getString(R.string.xx_core_interaction_follow_success).equals(toastText()), 20000); // the follow's reply
        assertEquals("1", server.getStore().rows("_xx_follows").getJSONObject(0).getString("target"));
        assertEquals(me, server.getStore().rows("_xx_follows").getJSONObject(0).getString("user"));
        // The toolbar's right button finishes the flow; it is expected to start MainActivity3 from
        // the app context.
        follows.findViewById(R.id.btn_toolbar_right).performClick();
        assertEquals(MainActivity3.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void secondNicknameEditStartsFromTheNewNicknameAndIsSaved() throws Exception {
        login("cz_reader", "常州读者");
        Intent intent = new Intent(app, XXUserEditActivity.class).putExtra("nick_name", "常州读者");
        Activity edit = Robolectric.buildActivity(XXUserEditActivity.class, intent).setup().get();
        tapShown(edit.findViewById(R.id.view_user_edit_nickname));
        Activity nickname = launch(shadowOf(edit).getNextStartedActivity());
        ((EditText) nickname.findViewById(R.id.xx_nickname_edit)).setText("龙城读者");
        tapShown(nickname.findViewById(R.id.tv_nickname_submit));
        // The second edit cannot start until the first reply has updated the user held in
        // UserManager.
        waitFor(() -> "龙城读者".equals(UserManager.get().getUserBean().getNick_name()), 20000); // the first update's reply
        tapShown(edit.findViewById(R.id.view_user_edit_nickname));
        Activity again = launch(shadowOf(edit).getNextStartedActivity());
        // The extra must carry the nickname saved by the first update, not the one the editor was
        // started with.
        assertEquals("龙城读者", again.getIntent().getStringExtra("nick_name"));
        // the first update's reply keeps the user's keys, so this update is signed too
        ((EditText) again.findViewById(R.id.xx_nickname_edit)).setText("龙城老读者");
        tapShown(again.findViewById(R.id.tv_nickname_submit));
        waitFor(() -> "龙城老读者".equals(UserManager.get().getUserBean().getNick_name()), 20000);
        assertEquals("龙城老读者", UserManager.get().getUserBean().getNick_name());
    }

    @Test
    public void withoutOnlinePaymentRechargeOpensTheExchangePage() throws Exception {
        login("fan_zhao", "赵粉丝");
        // Payment is turned off in the store's config before init, so init reads the changed
        // value.
        server.getStore().object("_xx_config").getJSONObject("online_params").getJSONObject("module").put("pay", false);
        AppDataManager.get().init();
        // Both the score bean and the online params must be loaded, with payment off, before the
        // Me tab is built; otherwise recharge could open a different page.
        waitFor(() -> AppDataManager.get().getGlobalScoreBean() != null // the coin's name, and payment off
                && AppDataManager.get().getOnlineParamBean() != null && !AppDataManager.get().getOnlineParamBean().getModule().isPay(), 20000);
        Activity main = Robolectric.buildActivity(MainActivity3.class).setup().get();
        main.findViewById(R.id.img_main_me).performClick();
        settle(500);
        tapShown(main.findViewById(R.id.view_me_recharge));
        Activity exchange = launch(shadowOf(main).getNextStartedActivity());
        assertTrue(exchange instanceof XXNoRechargeActivity);
        // The coin unit and amount come from the test server's data loaded by init.
        assertEquals("金币兑换", ((TextView) exchange.findViewById(R.id.xxhdd_gold_unit)).getText().toString());
        assertEquals("200", ((TextView) exchange.findViewById(R.id.xxhhdd_gold)).getText().toString());
    }
}
