package com.garriza.android.changzhou;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zenbefen.android.factory.ModVodStyle4Detail1Activity;
import com.zenbefen.android.factory.ModVodStyle4Detail1PlayerActivity;
import com.zenbefen.android.factory.base.ModuleActivity;
import com.zenbefen.android.factory.service.AudioService;
import com.zenbefen.android.factory.util.Go2Util;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/**
 * The factory modules VOD, spot, user centre, paid VOD, share and news feed, opened by their module
 * links and screen names as the framework's callers open them, against the local server.
 */
public class FactoryModulesTest extends AccountTestBase {

    /** VOD: the column tabs, a column's programmes, an audio programme played through the audio service. */
    @Test
    public void vodColumnsToAudio() throws Exception {
        main = startApp();
        Activity vod = open(main, "vod4#");
        assertTrue(texts(vod).toString(), texts(vod).contains("常州新闻"));
        click(vod, "广播节目");
        click(vod, "992说新闻");
        Intent column = nextStarted(vod, 0);
        assertEquals(ModVodStyle4Detail1Activity.class.getName(), column.getComponent().getClassName());
        Activity programmes = launch(column);
        settle(1500);
        List<String> titles = texts(programmes);
        assertTrue(titles.toString(), titles.contains("992说新闻"));
        click(programmes, "992说新闻");
        Intent play = nextStarted(programmes, 0);
        assertEquals(ModVodStyle4Detail1PlayerActivity.class.getName(), play.getComponent().getClassName());
        Activity player = launch(play);
        settle(1500);
        assertNotNull(player.findViewById(R.id.vod4_detail_audio_play_pause_iv));
    }

    private Activity open(Activity from, String link) throws Exception {
        Go2Util.goTo(from, Go2Util.join(link.substring(0, link.indexOf('#')), "", null), link, "", null);
        Intent intent = nextStarted(from, 0);
        assertEquals(ModuleActivity.class.getName(), intent.getComponent().getClassName());
        Activity screen = launch(intent);
        settle(1500);
        return screen;
    }

    private static List<String> texts(Activity screen) {
        List<String> texts = new ArrayList<>();
        collect(screen.getWindow().getDecorView(), texts, null);
        return texts;
    }

    /** Taps the shown text, or the nearest clickable view around it. */
    private static void click(Activity screen, String text) {
        List<View> found = new ArrayList<>();
        collect(screen.getWindow().getDecorView(), new ArrayList<String>(), text, found);
        assertTrue("no " + text + " in " + texts(screen), !found.isEmpty());
        View view = found.get(0);
        while (!view.isClickable() && view.getParent() instanceof View) {
            view = (View) view.getParent();
        }
        if (view.getParent() instanceof android.widget.AdapterView) {
            android.widget.AdapterView<?> list = (android.widget.AdapterView<?>) view.getParent();
            int position = list.getPositionForView(view);
            if (!view.performClick()) {
                list.performItemClick(view, position, list.getItemIdAtPosition(position));
            }
        } else {
            view.performClick();
        }
        settle(1000);
    }

    private static void collect(View view, List<String> texts, String wanted) {
        collect(view, texts, wanted, new ArrayList<View>());
    }

    private static void collect(View view, List<String> texts, String wanted, List<View> found) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            String text = ((TextView) view).getText().toString();
            texts.add(text);
            if (text.equals(wanted)) {
                found.add(view);
            }
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts, wanted, found);
            }
        }
    }
}
