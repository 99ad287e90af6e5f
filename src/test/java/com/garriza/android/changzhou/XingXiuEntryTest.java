/*
 * Tests the SDK entry that a host app opens, XXMainActivity, and the SDK's own login screen. The
 * entry takes the app key, the secret and the host user's details as extras. Its login reply
 * either starts MainActivity3 and finishes the entry, or shows an error toast and finishes without
 * starting anything. sdkLogin covers the other path, where the host calls XXSDKUserManager.login
 * and the SDK's login screen signs the user in and then reports to the result callback or opens
 * the info editor.
 */
package com.garriza.android.changzhou;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import cn.zenbefen.user.ui.activity.XXUserInfoEditActivity;
import cn.zenbefen.xingxiu.main.ui.activity.MainActivity3;

import com.lorvotra.core.sdk.bean.XXUserBean;
import com.lorvotra.core.sdk.callback.XXLoginResultCallback;
import com.lorvotra.core.sdk.manager.XXM2oLoginManager;
import com.lorvotra.core.sdk.manager.XXSDKUserManager;
import com.zenbefen.xingxiulivesdk.ui.activity.XXSDKLoginActivity;

import com.lorvotra.core.manager.UserManager;
import com.lorvotra.core.rest.Rest;
import com.zenbefen.android.factory.XXMainActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

/** A host app opens the SDK through XXMainActivity with its user; the SDK logs in (m2o_login/) and opens its main screen. */
public class XingXiuEntryTest extends XingXiuTestBase {

    @Test
    public void hostUserIsLoggedInAndTheMainScreenOpens() throws Exception {
        Intent entry = new Intent(app, XXMainActivity.class).putExtra("appKey", "changzhou").putExtra("appSecret", "changzhou-secret")
                .putExtra("userName", "cz_reader").putExtra("nickName", "常州读者").putExtra("mobile", "13800000000");
        Activity loading = Robolectric.buildActivity(XXMainActivity.class, entry).setup().get();
        // peek waits without taking the intent off the queue; getNextStartedActivity then takes
        // it.
        waitFor(() -> shadowOf(app).peekNextStartedActivity() != null, 20000); // the login's reply
        Intent main = shadowOf(app).getNextStartedActivity();
        assertEquals(MainActivity3.class.getName(), main.getComponent().getClassName());
        assertTrue(loading.isFinishing());
        assertEquals("常州读者", UserManager.get().getUserBean().getNick_name());
        // The server stored the entry's mobile on the user row, and the SDK's current user id is
        // that row's id.
        JSONObject user = server.getStore().find("_xx_users", "username", "cz_reader");
        assertEquals("13800000000", user.getString("mobile"));
        assertEquals(user.getString("id"), UserManager.get().getUserId());
    }

    @Test
    public void aWrongAppSecretIsRefusedAndTheEntryCloses() throws Exception {
        // Rest is given the same wrong secret the entry carries, so requests are signed with it;
        // the refusal's code 4030 shows in the toast.
        Rest.setAppSecret("wrong-secret"); // the host app's first SDK init, with its secret
        Intent entry = new Intent(app, XXMainActivity.class).putExtra("appKey", "changzhou").putExtra("appSecret", "wrong-secret")
                .putExtra("userName", "cz_reader");
        Activity loading = Robolectric.buildActivity(XXMainActivity.class, entry).setup().get();
        waitFor(loading::isFinishing, 20000);
        assertEquals("进入模块失败，请重试:4030", ShadowToast.getTextOfLatestToast());
        // Nothing was started for the failed entry.
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    /** The host app's XXSDKUserManager.login: the SDK's login screen logs in and reports back. */
    private Activity sdkLogin(String username, String nickName) throws Exception {
        XXUserBean host = new XXUserBean();
        host.setUsername(username);
        host.setNick_name(nickName);
        // login starts the SDK's login screen from the application context, so its intent is read
        // from the application's shadow.
        XXSDKUserManager.getInstance().login(host);
        Intent login = shadowOf(app).getNextStartedActivity();
        assertEquals(XXSDKLoginActivity.class.getName(), login.getComponent().getClassName());
        return launch(login);
    }

    @Test
    public void sdkLoginReportsSuccessToTheHostApp() throws Exception {
        // A one-element array lets the anonymous callback set the flag, because a captured local
        // must be effectively final.
        final boolean[] success = new boolean[1];
        XXM2oLoginManager.getInstance().setLoginResultCallback(new XXLoginResultCallback() {
            @Override
            public void onLoginSuccess() {
                success[0] = true;
            }

            // A failure leaves the flag false, so the wait below runs out and the assertion fails.
            @Override
            public void onLoginFail() {
            }
        });
        Activity screen = sdkLogin("cz_reader", "常州读者");
        waitFor(() -> success[0], 20000);
        assertTrue(success[0]);
        assertTrue(screen.isFinishing());
        assertEquals("常州读者", UserManager.get().getUserBean().getNick_name());
    }

    @Test
    public void sdkLoginWithoutANicknameOpensTheInfoEditor() throws Exception {
        // Without a nickname, the login's reply leads to the info editor.
        Activity screen = sdkLogin("cz_nameless", null);
        // peek waits without taking the intent, and nextStarted then takes it.
        waitFor(() -> shadowOf(screen).peekNextStartedActivity() != null, 20000); // the login's reply
        Intent next = nextStarted(screen, 3000);
        assertEquals(XXUserInfoEditActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(screen.isFinishing());
    }
}
