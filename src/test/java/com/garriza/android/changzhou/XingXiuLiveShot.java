package com.garriza.android.changzhou;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.EditText;

import cn.zenbefen.xingxiu.main.ui.activity.MainActivity3;
import com.lorvotra.core.controller.XingXiuController;
import com.sytetec.livelib.ui.dialog.XXLiveDialog;
import io.rong.imlib.RongIMClient;

import java.io.FileOutputStream;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class XingXiuLiveShot extends XingXiuTestBase {
    @Test
    public void shots() throws Exception {
        RongIMClient.setServerInfo(server.getUrl(), null);
        com.zenbefen.android.factory.variable.Variable.SETTING_USER_MOBILE = "1";
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
        login("fan_zhao", "赵粉丝");
        XingXiuController.goToWithInLiveWatch(app, "live", "10001");
        Activity live = launch(shadowOf(app).getNextStartedActivity());
        settle(2000);
        Dialog d = null;
        for (Dialog x : ShadowDialog.getShownDialogs()) if (x instanceof XXLiveDialog) d = x;
        shot(live.getWindow().getDecorView(), "/tmp/i12/watch_activity.png");
        shot(d.getWindow().getDecorView(), "/tmp/i12/watch_overlay.png");
        System.out.println("TEXTS " + texts(d.getWindow().getDecorView()));
    }

    static void shot(View root, String file) throws Exception {
        root.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 720, 1280);
        Bitmap bitmap = Bitmap.createBitmap(720, 1280, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
