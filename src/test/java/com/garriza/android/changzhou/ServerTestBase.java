package com.garriza.android.changzhou;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.zenbefen.android.base.util.SystemPropertyUtil;
import com.zenbefen.android.base.util.VolleyRequestUtil;
import com.zenbefen.android.base.variable.Variable;
import com.zenbefen.android.main.MainActivity;
import com.zenbefen.android.main.guide.GuideNoAnimActivity;
import com.zenbefen.android.main.welcome.WelcomeActivity;
import com.umeng.update.UmengUpdateAgent;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import stubserver.ApiServer;

/**
 * Starts the local server on a free port with the seed data and points the app at it.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class ServerTestBase {

    protected ApiServer server;

    @Before
    public void startServer() throws Exception {
        server = new ApiServer(new File("stubs/server/data"), 0);
        server.start();
        // the update listener an earlier test's mine tab set would toast into this one
        UmengUpdateAgent.setUpdateListener(null);
        SystemPropertyUtil.initSystemProperties(RuntimeEnvironment.getApplication(), null, R.raw.system, true);
        Variable.API_HOST = server.getUrl();
    }

    /** Starts the app from its launcher as a user would, past the guide, and returns the main screen. */
    protected MainActivity startApp() throws Exception {
        Activity screen = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        Intent next = nextStarted(screen, 5000);
        if (next.getComponent().getClassName().equals(GuideNoAnimActivity.class.getName())) {
            screen = launch(next);
            screen.findViewById(R.id.guide_skip).performClick();
            next = nextStarted(screen, 1000);
        }
        MainActivity main = (MainActivity) launch(next);
        settle(1000);
        return main;
    }

    @After
    public void stopServer() {
        // a reply or a picture that came after the test would run in the next one
        VolleyRequestUtil.getInstance(RuntimeEnvironment.getApplication()).getRequestQueue().cancelAll(request -> true);
        ImageLoader.getInstance().stop();
        server.stop();
    }

    /** Runs the main looper for about millis of app time while network threads answer. */
    protected static void settle(long millis) {
        for (long t = 0; t < millis; t += 50) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    /** Runs the app until the condition holds (a reply has come), for up to millis of real time. */
    protected static void waitFor(BooleanSupplier condition, long millis) {
        long end = System.currentTimeMillis() + millis;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            settle(100);
        }
    }

    /** Waits up to millis for the activity to start another, and returns that intent or null. */
    protected static Intent nextStarted(Activity from, long millis) {
        Intent next = shadowOf(from).getNextStartedActivity();
        for (long t = 0; next == null && t < millis; t += 100) {
            settle(100);
            next = shadowOf(from).getNextStartedActivity();
        }
        return next;
    }

    /** Taps the view as a user would: only once it is shown with a size (after the pending layout). */
    protected static void tapShown(View view) {
        settle(50);
        assertTrue(view + " is not shown", view.isShown() && view.getWidth() > 0 && view.getHeight() > 0);
        view.performClick();
    }

    /** Starts the activity an intent names, as the system would. */
    protected static Activity launch(Intent intent) throws ClassNotFoundException {
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        return Robolectric.buildActivity(type, intent).setup().get();
    }
}
