/*
 * Walks the app from its launcher screen through each screen that starts on its own, against a
 * local stub server, printing each screen's visible text and saving a picture of the last. The
 * loop advances the main looper in small steps and asks Robolectric's shadow of the current
 * activity for the next started intent. Each intent it finds is built into a new activity, which
 * becomes the current screen. A screen whose class name starts with "Guide" is skipped by clicking
 * its skip view. The server is stopped in a finally block, so it stops whether the walk ends
 * normally or throws.
 */
package com.garriza.android.changzhou;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zenbefen.android.main.welcome.WelcomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import stubserver.ApiServer;

/**
 * Starts the app as its users would: the local server on its seed data, then the launcher activity
 * under Robolectric, following each screen it opens. Prints each screen's text, saves the last as
 * target/start.png. Run: mvn test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        ApiServer server = new ApiServer(new File("stubs/server/data"), 8787);
        server.start();
        try {
            Activity screen = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
            while (true) {
                Intent next = null;
                // Polls up to 100 times with 100 ms of looper time each, about 10 s in all, before
                // deciding the screen starts nothing.
                for (int i = 0; i < 100 && next == null; i++) {
                    settle(100);
                    next = shadowOf(screen).getNextStartedActivity();
                }
                print(screen);
                // An intent without a component names no activity class to build, so the walk also
                // ends there.
                if (next == null || next.getComponent() == null) {
                    break;
                }
                // Passing the intent to buildActivity hands its extras to the new screen.
                screen = Robolectric.buildActivity(
                        Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next)
                        .setup().get();
                if (screen.getClass().getSimpleName().startsWith("Guide")) {
                    View skip = screen.findViewById(R.id.guide_skip);
                    // The skip view is looked up first and clicked only after 1.5 s of looper
                    // time.
                    settle(1500);
                    skip.performClick();
                }
            }
            View root = screen.getWindow().getDecorView();
            // The decor view has its size from the layout pass in setup(). The native graphics
            // mode declared on the class lets draw() fill in real pixels.
            Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(bitmap));
            try (FileOutputStream out = new FileOutputStream("target/start.png")) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("Saved target/start.png");
        } finally {
            server.stop();
        }
    }

    /**
     * Advances the main looper in 50 ms steps and sleeps 20 ms of real time per step, so other
     * threads can post their results. The total is rounded up to a multiple of 50: 120 runs three
     * steps, 150 ms of looper time.
     */
    private static void settle(long millis) throws InterruptedException {
        for (long t = 0; t < millis; t += 50) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(20);
        }
    }

    private static void print(Activity screen) {
        StringBuilder text = new StringBuilder();
        collect(screen.getWindow().getDecorView(), text);
        System.out.println("== " + screen.getClass().getName() + "\n" + text);
    }

    /**
     * Walks the tree depth first and appends each non-empty TextView's text on its own line,
     * indented by two spaces. The visibility check returns before the recursion, so a hidden group
     * hides its whole subtree.
     */
    private static void collect(View view, StringBuilder text) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            text.append("  ").append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), text);
            }
        }
    }
}
