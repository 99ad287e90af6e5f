/*
 * Checks the launch ad from start to end. The server's before-launch ad is given a link to a video
 * id, and the app downloads the ad at start. The mine tab's launch-image button then opens the
 * viewer. In the viewer, the save button adds one file, and tapping the ad opens the linked video
 * and finishes the viewer.
 */
package com.garriza.android.changzhou;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.zenbefen.android.base.util.SharedPreferenceService;
import com.zenbefen.android.base.variable.Variable;
import com.zenbefen.android.main.MainActivity;
import com.zenbefen.android.main.menu.AdActivity;
import com.zenbefen.android.main.vod.NewsVodDetailActivity;

import org.json.JSONObject;
import org.junit.Test;

import java.io.File;

public class AdViewerTest extends ServerTestBase {

    @Test
    public void mineTabShowsTheSavedLaunchAdWhichSavesAndOpensItsLink() throws Exception {
        // The server's stored module config is edited in place before the app starts, so the app's
        // first request already gets this link.
        JSONObject ad = ((JSONObject) server.getStore().get("mobile_module")).getJSONObject("ad").getJSONObject("before");
        ad.put("link", "vod#301");
        MainActivity main = startApp();
        waitFor(() -> !SharedPreferenceService.getInstance(main).get("AD_IMG", "").isEmpty(), 20000); // ad.png downloaded whole
        main.findViewById(R.id.tab_mine_btn).performClick();
        // Gives the mine tab time to show its views before its launch-image button is tapped.
        settle(500);
        main.findViewById(R.id.info_launchimage_btn).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(AdActivity.class.getName(), intent.getComponent().getClassName());

        Activity viewer = launch(intent);
        // mkdirs makes sure list() sees a directory even before anything was saved, so the count
        // before the tap can be compared with the count after.
        new File(Variable.FILE_PATH).mkdirs();
        int saved = new File(Variable.FILE_PATH).list().length;
        viewer.findViewById(R.id.ad_download).performClick();
        assertEquals(saved + 1, new File(Variable.FILE_PATH).list().length);

        viewer.findViewById(R.id.ad_layout).performClick();
        Intent link = shadowOf(viewer).getNextStartedActivity();
        assertEquals(NewsVodDetailActivity.class.getName(), link.getComponent().getClassName());
        // The link "vod#301" opens a video detail screen with id 301, and the viewer finishes.
        assertEquals("301", link.getStringExtra("id"));
        assertTrue(viewer.isFinishing());
    }
}
