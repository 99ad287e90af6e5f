/*
 * Covers the report module: the everyone and mine list pages inside a tab view pager, a report's
 * detail with its header, comments, pictures, share and comment links, audio play commands,
 * sending a report with a photo and a GPS location, and loading a second page of my reports. pager
 * reads the tab layout's pager field, list waits until a page's list has its rows, detail opens a
 * row and waits for the report and its comments, and header builds detail position 2. In both
 * lists reports start at position 2 and the adapter holds 3 rows that are not reports, the last
 * one loading more, which is why counts read n + 3.
 */
package com.garriza.android.changzhou;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioGroup;

import com.zenbefen.android.main.comment.CreateCommentActivity;
import com.zenbefen.android.main.share.SharePlatsActivity;
import com.zenbefen.android.main.submit.SubmitDetailActivity;
import com.zenbefen.android.main.submit.SubmitSendActivity;
import com.zenbefen.android.widget.tab_viewpager.TagViewPagerLayout4;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.fakes.RoboCursor;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.Arrays;

public class ReportTest extends InteractTestBase {

    private static ViewPager pager(Activity module) {
        // mViewPager is read directly as a field of the tab layout.
        return ((TagViewPagerLayout4) module.findViewById(R.id.tagViewPager)).mViewPager;
    }

    /** The list of a page once its rows have come (the pages come with the sorts' reply). */
    private static ListView list(Activity module, int page) {
        // The pager's adapter comes with the sorts' reply and the page's list adapter with its
        // rows, so both must exist before the list is returned.
        waitFor(() -> pager(module).getAdapter() != null
                && ((ListView) page(pager(module), page).findViewById(R.id.tag_listView)).getAdapter() != null, 20000);
        return (ListView) page(pager(module), page).findViewById(R.id.tag_listView);
    }

    /** Opens row position of a report list and returns the detail screen and its header. */
    private static Activity detail(Activity module, ListView list, int position) throws Exception {
        // The row view that getView builds carries its click listener, so clicking it opens the
        // report.
        list.getAdapter().getView(position, null, list).performClick();
        Activity detail = follow(module);
        assertTrue(detail instanceof SubmitDetailActivity);
        // The adapter can exist before the report itself arrives, so non-empty content is also
        // awaited; header() reads position 2 of this adapter.
        waitFor(() -> ((ListView) detail.findViewById(R.id.listView)).getAdapter() != null // its comments, and the report
                && !text(header(detail), R.id.submit_detail_content_tv).isEmpty(), 20000);
        return detail;
    }

    private static View header(Activity detail) {
        ListView list = (ListView) detail.findViewById(R.id.listView);
        // Position 2 of the detail list is the report header; comments follow from position 3.
        return list.getAdapter().getView(2, null, list);
    }

    @Test
    public void everyonesReportOpensWithPicturesReplyCommentsAndShare() throws Exception {
        Activity module = openInteract("爆料");
        ListView all = list(module, 0);
        // Three reports plus three other rows: two before the reports and a load-more row after
        // them.
        assertEquals(3 + 3, all.getAdapter().getCount());
        Activity detail = detail(module, all, 2);
        View header = header(detail);
        assertEquals("常州网友", text(header, R.id.submit_detail_name_tv));
        assertEquals("延陵西路和南大街路口积水很深，车辆慢行，请注意绕行。", text(header, R.id.submit_detail_content_tv));
        assertEquals("已通知市政部门处理，谢谢您的报料。", text(header, R.id.submit_detail_reply_content_tv));
        // Two pictures show as 2张, matching the two URLs the picture viewer gets below.
        assertEquals("2张", text(header, R.id.submit_detail_num_tv));
        ListView comments = (ListView) detail.findViewById(R.id.listView);
        assertEquals("刚路过，水已经退了。", text(comments.getAdapter().getView(3, null, comments), R.id.submit_comment_content_tv));

        header.findViewById(R.id.submit_detail_img_layout).performClick();
        Intent pictures = nextStarted(detail, 0);
        // The picture viewer is started by an action built from the package name, not by a class.
        assertEquals(detail.getPackageName() + ".viewimgs", pictures.getAction());
        assertEquals(2, pictures.getStringArrayListExtra("urls").size());
        detail.findViewById(R.id.submit_share_img).performClick();
        Intent share = nextStarted(detail, 0);
        assertEquals(SharePlatsActivity.class.getName(), share.getComponent().getClassName());
        assertEquals("（ 延陵西路积水 ） 分享自@常州 报料平台", share.getStringExtra("content"));
        detail.findViewById(R.id.submit_comment_img).performClick();
        Intent comment = nextStarted(detail, 0);
        assertEquals(CreateCommentActivity.class.getName(), comment.getComponent().getClassName());
        // The comment screen gets the report's id, 3, as a string extra.
        assertEquals("3", comment.getStringExtra("contentid"));
    }

    @Test
    public void audioReportPlaysPausesAndResumes() throws Exception {
        Activity module = openInteract("爆料");
        // The report at position 3 is the one with audio.
        Activity detail = detail(module, list(module, 0), 3);
        View play = header(detail).findViewById(R.id.submit_detail_audio_left_img);
        Application app = RuntimeEnvironment.getApplication();
        // Earlier started services are cleared so getNextStartedService below returns only the
        // play button's commands.
        shadowOf(app).clearStartedServices();
        // The same button cycles: the first tap plays, the second pauses, the third resumes, each
        // sent as the state extra of a service intent.
        for (String state : new String[] {"play", "pause", "playing"}) {
            play.performClick();
            settle(100);
            Intent command = shadowOf(app).getNextStartedService();
            assertEquals(state, command.getStringExtra("state"));
        }
        shadowOf(app).clearStartedServices();
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // decodes the picked photo as a device does
    public void sentReportWithPhotoAndLocationShowsInMyReports() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Permission and a last known GPS fix of 31.78, 119.95 are set before the app starts, so
        // the sent report can carry that location.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        LocationManager locations = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(31.78);
        here.setLongitude(119.95);
        here.setTime(System.currentTimeMillis());
        shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(locations).setLastKnownLocation(LocationManager.GPS_PROVIDER, here);
        // The app is started only now, after the location setup.
        main = startApp();
        showMine();
        login("demo", "123456");
        Activity module = openInteract("爆料");
        // The menu view in the module's window opens the send screen.
        menu(module.getWindow().getDecorView()).performClick();
        Activity send = follow(module);
        assertTrue(send instanceof SubmitSendActivity);

        RadioGroup sorts = (RadioGroup) send.findViewById(R.id.raido_group);
        GridView quick = (GridView) send.findViewById(R.id.submit_pager_gridview);
        waitFor(() -> quick.getAdapter() != null, 20000); // the sorts, then the first sort's shortcuts
        assertEquals(3, sorts.getChildCount());
        // check takes a view id, not an index, so this selects the button whose id is 1; the wait
        // below confirms it is the sort whose shortcuts include 噪音扰民.
        sorts.check(1);
        waitFor(() -> quick.getAdapter().getCount() > 0 && quick.getAdapter().getItem(0).toString().contains("噪音扰民"), 20000);
        quick.performItemClick(null, 0, 0);
        // Picking a shortcut puts its text into the content followed by a space.
        assertEquals("噪音扰民 ", text(send, R.id.submit_content_edit));

        send.findViewById(R.id.submit_send_photo_btn).performClick();
        // Item 1 of the photo dialog is the gallery, as in the profile editor.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        Intent gallery = shadowOf(send).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, gallery.getAction());
        File photo = new File(app.getCacheDir(), "picked.png");
        // A real PNG is copied because NATIVE graphics mode actually decodes the picked file.
        Files.copy(new File("src/main/res/drawable/default_pic.png").toPath(), photo.toPath(), StandardCopyOption.REPLACE_EXISTING);
        Uri picked = Uri.parse("content://gallery/images/7");
        RoboCursor row = new RoboCursor();
        row.setColumnNames(Arrays.asList(MediaStore.Images.Media.DATA));
        row.setResults(new Object[][] {{photo.getPath()}});
        // The cursor answers a query on the picked content URI with the copied file's path in the
        // DATA column, which lets the app turn the URI into a file.
        shadowOf(app.getContentResolver()).setCursor(picked, row);
        shadowOf(send).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(picked));
        // Decoding and showing the thumbnail needs several looper passes.
        settle(1000);
        assertNotNull(((ImageView) send.findViewById(R.id.submit_send_photo1)).getDrawable());

        // The same menu view on the send screen sends the report.
        menu(send.getWindow().getDecorView()).performClick();
        waitFor(send::isFinishing, 20000);
        assertTrue(send.isFinishing());
        // The reward toast uses a custom view, so its text is read from score_toast_text.
        assertEquals("报料奖励，金币+5", text(ShadowToast.getLatestToast().getView(), R.id.score_toast_text));
        JSONObject sent = server.getStore().rows("_contribute").getJSONObject(0);
        assertEquals("噪音扰民", sent.getString("text"));
        assertEquals("民生", sent.getString("sort_name"));
        // The latitude of the GPS fix set above is stored as a string.
        assertEquals("31.78", sent.getString("_latitude"));
        assertEquals(1, sent.getJSONArray("pics").length());
        String pic = sent.getJSONArray("pics").getJSONObject(0).getString("filename");
        // The file named in pics must exist in the store with content, so the photo was uploaded
        // and not only referenced.
        assertTrue(server.getStore().file("files/upload/contribute/" + pic).length > 0);

        pager(module).setCurrentItem(1);
        ListView mine = list(module, 1);
        assertEquals(3 + 3, mine.getAdapter().getCount());
        // The report just sent is first in my list, at position 2, and awaits review.
        assertEquals("未审核", text(mine.getAdapter().getView(2, null, mine), R.id.submit_my_state_tv));
    }

    @Test
    public void myReportsFromTheMineTabLoadMorePages() throws Exception {
        // 21 added reports for member 1 are more than the 20 a first page holds, so the rest must
        // come from a second page.
        for (int i = 0; i < 21; i++) {
            server.getStore().prepend("_contribute", new JSONObject().put("id", String.valueOf(100 + i))
                    .put("_member_id", "1").put("brief", "报料" + i).put("audit", "未审核"));
        }
        Activity module = openMine("我的爆料");
        ListView mine = list(module, 1);
        // Opening from the mine tab selects the my-reports page, index 1.
        assertEquals(1, pager(module).getCurrentItem());
        // 20 reports on the first page plus the 3 rows that are not reports.
        assertEquals(20 + 3, mine.getAdapter().getCount());
        // The last row loads more; clicking it fetches the next page.
        mine.getAdapter().getView(mine.getAdapter().getCount() - 1, null, mine).performClick();
        waitFor(() -> mine.getAdapter().getCount() > 20 + 3, 20000);
        // 23 reports in all: the 21 added here and 2 already stored for this member.
        assertEquals(23 + 3, mine.getAdapter().getCount());
        // Position 2 + 22 is the 23rd and last report, a stored one marked 被打回, which shows the
        // added reports come before it.
        assertEquals("被打回", text(mine.getAdapter().getView(2 + 22, null, mine), R.id.submit_my_state_tv));
    }
}
