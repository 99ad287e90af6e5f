/*
 * Plays the shake game in the interact module with a shadow accelerometer, checking the result
 * dialog, the three wheel labels and the account's credit on the stub server. The @Before method
 * registers the sensor before any screen opens, and shake feeds it two readings. openLoggedIn
 * starts the app, logs the demo account in from the mine tab and waits for the channel list before
 * any shake.
 */
package com.garriza.android.changzhou;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.zenbefen.android.main.setting.AboutActivity;
import com.zenbefen.android.main.user.NewLoginActivity;

import org.json.JSONArray;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.SensorEventBuilder;

import java.io.File;
import java.util.Collections;

import stubserver.ApiServer;

public class ShakeTest extends InteractTestBase {

    /**
     * The application's SensorManager; its shadow holds the accelerometer added before each test
     * and delivers the readings sent by shake.
     */
    private SensorManager sensors;

    @Before
    public void accelerometer() {
        sensors = (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
        // Added before each test so the sensor exists when the game screen looks it up and
        // registers its listener.
        shadowOf(sensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
    }

    /** The phone at rest, then jerked sideways. */
    private void shake() {
        Sensor accelerometer = sensors.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        // First a reading at rest with gravity on z, then one with x at 20. The jump of 20 along x
        // between consecutive readings is the motion the listeners receive.
        for (float x : new float[] {0f, 20f}) {
            shadowOf(sensors).sendSensorEventToListeners(
                    SensorEventBuilder.newBuilder(accelerometer, new float[] {x, 0f, 9.8f}).build());
        }
        settle(3000);
    }

    /** The result dialog, once shown. */
    private static Dialog resultDialog() {
        // Waits for a dialog that contains shake_result_brief, so no other dialog shown first is
        // taken for the result.
        waitFor(() -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().findViewById(R.id.shake_result_brief) != null, 20000);
        return ShadowDialog.getLatestDialog();
    }

    private Activity openLoggedIn() throws Exception {
        main = startApp();
        showMine();
        login("demo", "123456");
        Activity game = openInteract("摇一摇");
        waitFor(() -> ((ListView) game.findViewById(R.id.tv_list)).getAdapter() != null, 20000); // the channels
        return game;
    }

    /**
     * Joins the text of each wheel group's second child, one label per wheel. The labels 摇, 一 and
     * 摇 read 摇一摇, and a prize of 50 shows as 0, 5 and 0, which reads 050.
     */
    private static String wheels(Activity game) {
        String shown = "";
        for (int id : new int[] {R.id.wheel_1, R.id.wheel_2, R.id.wheel_3}) {
            shown += ((TextView) ((ViewGroup) game.findViewById(id)).getChildAt(1)).getText();
        }
        return shown;
    }

    @Test
    public void shakingDrawsACreditPrize() throws Exception {
        // Gives the default channel, sort_id 11, a single prize of 50 before the app opens.
        server.getStore().find("_tv_interact", "sort_id", "11").put("_prizes", new JSONArray().put(50));
        Activity game = openLoggedIn();
        assertEquals("当前频道：  常州新闻综合", text(game, R.id.current_channel_text));
        assertEquals("摇一摇", wheels(game));
        shake();

        Dialog result = resultDialog();
        // Counting the result among all shown dialogs catches the same dialog being shown twice
        // for one shake.
        assertEquals("the result opens once", 1, Collections.frequency(ShadowDialog.getShownDialogs(), result));
        assertEquals("50", text(result.findViewById(android.R.id.content), R.id.shake_result_score));
        assertEquals("恭喜您摇中金币！", text(result.findViewById(android.R.id.content), R.id.shake_result_brief));
        assertEquals("050", wheels(game));
        // myjifen reads 60 after the 50-point prize, so the account held 10 before the draw.
        assertEquals("60", account("member_name", "demo").getString("myjifen"));
    }

    @Test
    public void aDrawThatFailsOfflineLetsTheNextShakeDraw() throws Exception {
        openLoggedIn();
        // The port is kept so the restarted server answers at the address the app already calls.
        int port = server.getPort();
        server.stop();
        // Counting toasts before the shake lets the wait pick out the failed draw's toast,
        // whatever toasts came earlier.
        int toasts = ShadowToast.shownToastCount();
        shake();
        waitFor(() -> ShadowToast.shownToastCount() > toasts, 20000); // the failed draw
        // A new server reads the data directory afresh, so the prize is put on its store after it
        // starts.
        server = new ApiServer(new File("stubs/server/data"), port).start();
        server.getStore().find("_tv_interact", "sort_id", "11").put("_prizes", new JSONArray().put(50));
        shake();

        resultDialog();
        assertEquals("the next shake draws", "60", account("member_name", "demo").getString("myjifen"));
    }

    @Test
    public void aChannelWhoseGameHasNotStartedSaysSo() throws Exception {
        Activity game = openLoggedIn();
        game.findViewById(R.id.current_channel_layout).performClick();
        ListView tv = (ListView) game.findViewById(R.id.tv_list);
        // Picks the row at position 1 with id 12 without a row view; the label check below shows
        // the current channel switched.
        tv.performItemClick(null, 1, 12);
        assertEquals("当前频道：  常州都市频道", text(game, R.id.current_channel_text));
        shake();

        Dialog result = resultDialog();
        assertEquals("活动还没有开始", text(result.findViewById(android.R.id.content), R.id.shake_result_brief));
        assertEquals("每晚 19:00 开始", text(result.findViewById(android.R.id.content), R.id.shake_result_tip));
        assertEquals("未开放", wheels(game));
    }

    @Test
    public void shakingLoggedOutAsksForLoginAndRulesOpen() throws Exception {
        // Logged out, a shake opens the login screen instead of drawing.
        Activity game = openInteract("摇一摇");
        shake();
        assertEquals(NewLoginActivity.class.getName(), nextStarted(game, 0).getComponent().getClassName());

        // The header's right button opens AboutActivity with the rules page's relative url.
        game.findViewById(R.id.headerRight).performClick();
        Intent rules = nextStarted(game, 0);
        assertEquals(AboutActivity.class.getName(), rules.getComponent().getClassName());
        assertEquals("tv_interact_rule.php?", rules.getStringExtra("url"));
    }
}
