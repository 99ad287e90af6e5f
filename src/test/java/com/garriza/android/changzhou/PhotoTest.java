/*
 * Drives the gallery module end to end against the local server. It waits for the list adapter,
 * then tells a one-picture row from a three-picture row by their image views. It loads more rows,
 * opens the second row's viewer and swipes it to its second page, then taps download and waits for
 * the saved file. Each step waits before asserting because replies come on network threads and
 * only reach views while the main looper runs.
 */
package com.garriza.android.changzhou;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.zenbefen.android.base.util.BaseUtil;
import com.zenbefen.android.main.photo.PhotoDetailActivity;

import org.junit.Test;

import java.io.File;

public class PhotoTest extends ContentTestBase {

    @Test
    public void galleryListOpensAViewerWithPagesCaptionsAndDownload() throws Exception {
        Activity module = openModule(startApp(), "图集");
        ListView list = (ListView) module.findViewById(R.id.list_view);
        // waitFor gives up silently after 20 seconds, so a missing reply fails in the lines below
        // rather than here.
        waitFor(() -> list.getAdapter() != null, 20000);
        // Header views shift adapter positions, so gallery rows start at the header count: first
        // is the first gallery, first + 1 the second.
        int first = list.getHeaderViewsCount();
        View cover = list.getAdapter().getView(first, null, list);
        View threePictures = list.getAdapter().getView(first + 1, null, list);
        assertTrue(hasText(cover, "春日公园花海"));
        assertNotNull(cover.findViewById(R.id.list_item_img));
        assertTrue(hasText(threePictures, "读者投稿：雨后的老街"));
        assertNotNull(threePictures.findViewById(R.id.list_item_img1));
        // The three-picture row uses numbered image ids and has no single list_item_img, which is
        // what tells the two row layouts apart.
        assertNull(threePictures.findViewById(R.id.list_item_img));
        loadMore(list);
        assertTrue(hasText(list, "龙舟竞渡"));

        clickRow(list, first + 1);
        // nextStarted returns null if nothing starts within 500 ms, and the next line then fails.
        Intent open = nextStarted(module, 500);
        assertEquals(PhotoDetailActivity.class.getName(), open.getComponent().getClassName());
        Activity viewer = launch(open);
        // The index counts pages from 1, so the first of three pages shows 1/3 once the viewer's
        // data has arrived.
        waitFor(() -> "1/3".equals(text(viewer, R.id.photo_detail_index)), 20000);
        assertEquals("1/3", text(viewer, R.id.photo_detail_index));
        assertEquals("读者投稿：雨后的老街", text(viewer, R.id.photo_detail_title));
        ((ViewPager) viewer.findViewById(R.id.photo_pager)).setCurrentItem(1);
        // Changing the page only takes effect on the looper, so settle runs it before the index
        // and brief are read for page 2.
        settle(300);
        assertEquals("2/3", text(viewer, R.id.photo_detail_index));
        assertEquals("读者投稿：雨后的老街（2/3）", text(viewer, R.id.photo_detail_brief));

        viewer.findViewById(R.id.photo_detail_footer_download_btn).performClick();
        String picture = server.getUrl() + "files/card/purple.png";
        // The expected file is the md5 of the full picture URL plus .png in public Pictures, so
        // the name is rebuilt from the server URL.
        File saved = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), BaseUtil.md5(picture) + ".png");
        waitFor(() -> saved.length() > 0, 20000);
        assertTrue(saved.length() > 0);
    }

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }
}
