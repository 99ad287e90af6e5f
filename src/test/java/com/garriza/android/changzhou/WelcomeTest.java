/*
 * Checks the start-up path: the first start goes to the guide, and later starts go straight to the
 * main screen. A recreated splash still starts only one screen. A downloaded launch ad holds the
 * splash, saves its image, and opens its link or the main screen exactly once. The ad tests first
 * run the app until its module config has downloaded ad.png and recorded it under AD_IMG, which
 * the next WelcomeActivity reads. settle(2100) lets the splash delay pass before the checks.
 */
package com.garriza.android.changzhou;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.zenbefen.android.base.util.FileHelper;
import com.zenbefen.android.base.util.SharedPreferenceService;
import com.zenbefen.android.base.variable.Variable;
import com.zenbefen.android.main.MainActivity;
import com.zenbefen.android.main.guide.GuideNoAnimActivity;
import com.zenbefen.android.main.welcome.WelcomeActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

public class WelcomeTest extends ServerTestBase {

    @Test
    public void firstStartShowsGuideAndLaterStartsGoStraightToMain() throws Exception {
        Activity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        // The splash starts its next screen after a delay, so the wait allows up to 5 s.
        Intent next = nextStarted(welcome, 5000);
        assertEquals(GuideNoAnimActivity.class.getName(), next.getComponent().getClassName());
        Activity guide = launch(next);
        guide.findViewById(R.id.guide_skip).performClick();
        assertEquals(MainActivity.class.getName(), nextStarted(guide, 1000).getComponent().getClassName());
        assertTrue(guide.isFinishing());
        // Skipping the guide clears the first-open flag, so the next welcome goes straight to
        // main.
        assertFalse(Variable.IS_FIRST_OPEN);

        Activity again = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        assertEquals(MainActivity.class.getName(), nextStarted(again, 5000).getComponent().getClassName());
    }

    @Test
    public void splashTurnedDuringItsDelayOpensTheNextScreenOnce() throws Exception {
        // recreate tears the activity down and builds it again during its delay, as a rotation
        // does; a second pending start would appear as another intent 2.1 s later.
        Activity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().recreate().get();
        assertNotNull(nextStarted(welcome, 5000)); // the guide or the main screen
        settle(2100);
        assertNull(nextStarted(welcome, 0));
    }

    @Test
    public void launchAdFromModuleConfigShowsOnNextStartAndOpensItsLink() throws Exception {
        startApp();
        waitFor(() -> !SharedPreferenceService.getInstance(RuntimeEnvironment.getApplication()).get("AD_IMG", "").isEmpty(), 20000); // ad.png downloaded whole
        assertTrue(FileHelper.fileExist(Variable.AD_PATH, "ad.png"));

        Activity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        settle(2100);
        // With an ad on disk the splash shows the ad layout and holds: after 2.1 s nothing has
        // been started.
        assertEquals(View.VISIBLE, welcome.findViewById(R.id.ad_layout).getVisibility());
        assertNull(nextStarted(welcome, 0));

        int saved = new File(Variable.FILE_PATH).list().length;
        welcome.findViewById(R.id.ad_download).performClick();
        // The download button adds exactly one file to FILE_PATH.
        assertEquals(saved + 1, new File(Variable.FILE_PATH).list().length);

        String link = server.getUrl() + "files/ad/carshow.html";
        // AD_LINK is written directly so the ad points at a page on the test server.
        SharedPreferenceService.getInstance(welcome).put("AD_LINK", link);
        welcome.findViewById(R.id.ad_img).performClick();
        // The link page is started first, then the main screen, and the splash finishes.
        Intent web = nextStarted(welcome, 0);
        assertEquals(link, web.getStringExtra("url"));
        assertEquals(MainActivity.class.getName(), nextStarted(welcome, 0).getComponent().getClassName());
        assertTrue(welcome.isFinishing());
        // the pending go-to-main message was dropped: nothing else starts once the ad time is over
        settle(4000);
        assertNull(nextStarted(welcome, 0));
    }

    @Test
    public void adWithoutLinkGoesToMainOnce() throws Exception {
        startApp();
        waitFor(() -> !SharedPreferenceService.getInstance(RuntimeEnvironment.getApplication()).get("AD_IMG", "").isEmpty(), 20000); // ad.png downloaded whole
        // With an empty link, tapping the ad can only open the main screen.
        SharedPreferenceService.getInstance(org.robolectric.RuntimeEnvironment.getApplication()).put("AD_LINK", "");
        Activity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        settle(2100);
        welcome.findViewById(R.id.ad_img).performClick();
        assertEquals(MainActivity.class.getName(), nextStarted(welcome, 0).getComponent().getClassName());
        settle(4000);
        assertNull(nextStarted(welcome, 0));
    }
}
