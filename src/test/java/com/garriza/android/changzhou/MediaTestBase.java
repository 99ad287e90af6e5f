package com.garriza.android.changzhou;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.zenbefen.android.main.MainActivity;
import com.zenbefen.android.main.ModuleActivity;
import com.zenbefen.android.main.service.AudioService;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * Live and VOD screens: finding and tapping what they show, and the audio service run as the
 * system runs it. Media players report their states without decoding (each source lasts 2 min, so
 * one does not end while a test waits for a reply: the app's clock runs on while it waits).
 */
public abstract class MediaTestBase extends ServerTestBase {

    protected final Application app = RuntimeEnvironment.getApplication();
    private ServiceController<AudioService> audio;

    @Before
    public void players() {
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(120000, 0));
        ((AudioManager) app.getSystemService(Context.AUDIO_SERVICE)).setStreamVolume(AudioManager.STREAM_MUSIC, 7, 0);
    }

    /** From the app's start: the life tab's module of that name, in its own screen. */
    static ModuleActivity openModule(MainActivity main, String name) throws Exception {
        main.findViewById(R.id.tab_life_btn).performClick();
        waitFor(() -> main.findViewById(R.id.mListView) != null && ((ListView) main.findViewById(R.id.mListView)).getAdapter() != null, 20000);
        tap(scrollTo(tabList(main), name));
        Intent intent = nextStarted(main, 500);
        assertEquals(ModuleActivity.class.getName(), intent.getComponent().getClassName());
        ModuleActivity module = (ModuleActivity) launch(intent);
        settle(1500);
        return module;
    }

    /** The list of the main screen's tab on show. */
    static ListView tabList(MainActivity main) {
        View shown = null;
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            shown = f.isVisible() && f.getUserVisibleHint() ? f.getView() : shown;
        }
        return (ListView) shown.findViewById(R.id.mListView);
    }

    /** Scrolls the list to the row showing the text, and returns that text's view. */
    static View scrollTo(ListView list, String text) {
        View label = find(list, text);
        for (int i = 0; label == null && i < list.getCount(); i++) {
            list.setSelection(i);
            settle(100);
            label = find(list, text);
        }
        assertNotNull(text, label);
        return label;
    }

    /** The list or grid row that holds the view. */
    static View row(View view) {
        assertNotNull(view);
        while (!(view.getParent() instanceof AdapterView)) {
            view = (View) view.getParent();
        }
        return view;
    }

    /** Taps the list or grid row that holds the view. */
    static void tap(View view) {
        view = row(view);
        AdapterView<?> list = (AdapterView<?>) view.getParent();
        int position = list.getPositionForView(view);
        list.performItemClick(view, position, list.getItemIdAtPosition(position));
    }

    static View find(View view, String text) {
        if (view instanceof TextView && ((TextView) view).getText().toString().equals(text)) {
            return view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = find(group.getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The page a pager shows. */
    static View page(ViewPager pager) {
        for (int i = 0; i < pager.getChildCount(); i++) {
            if (pager.getChildAt(i).getLeft() == pager.getScrollX()) {
                return pager.getChildAt(i);
            }
        }
        return null;
    }

    /** Lets the app run for millis while the audio service gets its commands, as the system gives them. */
    protected void play(long millis) {
        for (long t = 0; t < millis; t += 100) {
            while (shadowOf(app).getNextStoppedService() != null) {
                stopAudio();
            }
            Intent command;
            while ((command = shadowOf(app).getNextStartedService()) != null) {
                if (audio == null) {
                    audio = Robolectric.buildService(AudioService.class, command).create();
                }
                audio.withIntent(command).startCommand(0, 0);
            }
            if (audio != null && shadowOf(audio.get()).isStoppedBySelf()) {
                stopAudio();
            }
            settle(100);
        }
    }

    /** Runs the app as play does until the condition holds (the stream's reply has come and it plays), for up to millis of real time. */
    protected void playUntil(BooleanSupplier condition, long millis) {
        for (long end = System.currentTimeMillis() + millis; !condition.getAsBoolean() && System.currentTimeMillis() < end; ) {
            play(100);
        }
    }

    @After
    public void stopAudio() {
        if (audio != null) {
            audio.destroy();
            audio = null;
        }
    }

    /** The playback notification, or null. */
    protected Notification notification() {
        List<Notification> shown = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
        return shown.isEmpty() ? null : shown.get(0);
    }

    /** The playback notification's view, as the status bar shows it. */
    protected View notificationView() {
        return notification().contentView.apply(app, null);
    }
}
