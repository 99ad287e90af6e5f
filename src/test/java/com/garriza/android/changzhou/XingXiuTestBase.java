package com.garriza.android.changzhou;

import android.app.Application;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lorvotra.core.bean.UserBean;
import com.lorvotra.core.context.XXApplication;
import com.lorvotra.core.http.res.NetCode;
import com.lorvotra.core.http.res.ObjectRCB;
import com.lorvotra.core.manager.UserManager;
import com.lorvotra.core.rest.UserRest;
import com.lorvotra.core.sdk.bean.XXUserBean;
import com.lorvotra.core.rest.Rest;
import com.lorvotra.core.sdk.manager.XXInitManager;
import com.zenbefen.xingxiulivesdk.sdk.XXLiveSDK;

import org.junit.After;
import org.junit.Before;
import org.robolectric.RuntimeEnvironment;

/**
 * The XingXiu SDK as its host app initialises it (app key changzhou), its API pointed at the test's
 * server. The SDK keeps its first init for the process, while each test has a new application and
 * server: the SDK's own init steps run again for them.
 */
public abstract class XingXiuTestBase extends ServerTestBase {
    protected Application app;

    @Before
    public void initSdk() {
        app = RuntimeEnvironment.getApplication();
        XXLiveSDK.init(app, "changzhou", "changzhou-secret");
        XXInitManager.getInstance().init(app);
        XXApplication.getInstance().init(app);
        Rest.setApiHost(server.getUrl() + "api/");
        Rest.setAppKey("changzhou");
        Rest.setAppSecret("changzhou-secret");
    }

    @After
    public void cancelSdkRequests() throws Exception {
        // the SDK's own queue: a reply that came after the test would run in the next one
        java.lang.reflect.Field queue = Rest.class.getDeclaredField("requestQueue");
        queue.setAccessible(true);
        if (queue.get(null) != null) {
            ((com.zenbefen.xxvolleylibrary.RequestQueue) queue.get(null)).getVolleyQueue().cancelAll(request -> true);
        }
    }

    /** Logs the host app's user in (m2o_login/), as the SDK entry does, and returns the server's user. */
    protected UserBean login(String username, String nickName) {
        XXUserBean host = new XXUserBean();
        host.setUsername(username);
        host.setNick_name(nickName);
        host.setAvatar(server.getUrl() + "files/avatar/demo.png");
        final UserBean[] user = new UserBean[1];
        new UserRest().m2oLogin(host, new ObjectRCB<UserBean>() {
            @Override
            public void onSuccess(UserBean bean) {
                user[0] = bean;
            }

            @Override
            public void onError(NetCode code) {
                throw new AssertionError(code.toString());
            }
        });
        waitFor(() -> user[0] != null, 20000);
        UserManager.get().loginedUser(user[0]);
        return user[0];
    }

    /** The server's rows of the table, as a wait reads them. */
    protected org.json.JSONArray rows(String table) {
        try {
            return server.getStore().rows(table);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** The text of the latest toast, which the SDK shows in its own view (tv_message). */
    protected static String toastText() {
        android.widget.Toast toast = org.robolectric.shadows.ShadowToast.getLatestToast();
        if (toast == null) {
            return null;
        }
        View message = toast.getView() == null ? null : toast.getView().findViewById(R.id.tv_message);
        return message instanceof TextView ? ((TextView) message).getText().toString()
                : org.robolectric.shadows.ShadowToast.getTextOfLatestToast();
    }

    /** The visible texts under view, in layout order. */
    protected static String texts(View view) {
        StringBuilder text = new StringBuilder();
        collect(view, text);
        return text.toString();
    }

    private static void collect(View view, StringBuilder text) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            text.append(((TextView) view).getText()).append('|');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), text);
            }
        }
    }
}
