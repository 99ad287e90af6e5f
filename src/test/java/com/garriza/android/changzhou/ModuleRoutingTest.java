/*
 * Checks where the app sends the user from three entry points: an opened push notification, a
 * ModuleActivity hosting a module, and GotoUtil.goWhich. Push routing is observed by broadcasting
 * the notification-opened action and taking the activity the app then starts. Module hosting is
 * observed through the fragment placed in android.R.id.content. The route is chosen by the push
 * extra's key and value, or by a module's type, module id and outlink.
 */
package com.garriza.android.changzhou;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.widget.RadioButton;

import com.android.volley.RequestQueue;
import com.zenbefen.android.base.bean.ModuleBean;
import com.zenbefen.android.base.util.VolleyRequestUtil;
import com.zenbefen.android.base.variable.Variable;
import com.zenbefen.android.main.MainActivity;
import com.zenbefen.android.main.ModuleActivity;
import com.zenbefen.android.main.favor.FavoriteActivity;
import com.zenbefen.android.main.news.NewsFragment;
import com.zenbefen.android.main.setting.MessageActivity;
import com.zenbefen.android.main.util.GotoUtil;
import com.zenbefen.android.main.vod.NewsVodDetailActivity;
import com.zenbefen.android.main.web.WebActivity;
import com.zenbefen.android.main.web.WebFragment;
import com.zenbefen.android.widget.tab_viewpager.TagViewPagerLayout4;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import cn.jpush.android.api.JPushInterface;

public class ModuleRoutingTest extends ServerTestBase {

    private final Application app = RuntimeEnvironment.getApplication();

    /** Opens a push notification carrying the extra, as the push service tells the app. */
    private Intent openPush(String extra) {
        // Sends the push as a real broadcast so the app's own receiver handles it. After a 100 ms
        // settle, the intent is taken from the application's shadow, and each call consumes one
        // started intent.
        app.sendBroadcast(new Intent(JPushInterface.ACTION_NOTIFICATION_OPENED).putExtra(JPushInterface.EXTRA_EXTRA, extra));
        settle(100);
        return shadowOf(app).getNextStartedActivity();
    }

    /**
     * The title is fixed. Routing depends only on type, module id and outlink.
     */
    private static ModuleBean module(String type, String moduleId, String outlink) {
        ModuleBean bean = new ModuleBean();
        bean.setTitle("标题");
        bean.setType(type);
        bean.setModule_id(moduleId);
        bean.setOutlink(outlink);
        return bean;
    }

    @Test
    public void pushOpensWebPageModuleDetailOrMainScreen() throws Exception {
        startApp();
        Variable.mModuleMap.clear(); // a cold start: the receiver loads the module config itself

        Intent web = openPush("{\"web\":\"https://127.0.0.1/notice.html\"}");
        assertEquals("https://127.0.0.1/notice.html", web.getStringExtra("url"));
        // Checks WebActivity through package-manager resolution, so the check holds whether the
        // intent names its class or only an action that the manifest maps to that activity.
        assertEquals(WebActivity.class.getName(), app.getPackageManager().resolveActivity(web, 0).activityInfo.name);

        // An empty value under "news" opens the module screen, with the key passed through as the
        // module id.
        Intent module = openPush("{\"news\":\"\"}");
        assertEquals(ModuleActivity.class.getName(), module.getComponent().getClassName());
        assertEquals("news", module.getStringExtra(Variable.MODULE_ID));

        Intent detail = openPush("{\"vod\":\"301\"}");
        assertEquals(NewsVodDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("301", detail.getStringExtra("id"));
        // Only the detail route is checked for the new-task flag. It is the route whose intent
        // carries a value ("301") on to the opened screen.
        assertTrue((detail.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);

        // An empty extra matches none of the keyed routes and falls back to the main screen.
        assertEquals(MainActivity.class.getName(), openPush("").getComponent().getClassName());
    }

    @Test
    public void moduleActivityHostsTheModuleAndASwipeRightClosesIt() throws Exception {
        startApp();
        ModuleActivity host = (ModuleActivity) launch(openPush("{\"news\":\"\"}"));
        settle(500);
        // The module's fragment sits directly in the content frame, and later steps replace it
        // there.
        assertTrue(host.getSupportFragmentManager().findFragmentById(android.R.id.content) instanceof NewsFragment);

        long t = SystemClock.uptimeMillis();
        host.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 20, 400, 0));
        // Moves the pointer right by Variable.LEFT_RIGHT_DISTANCE + 50 pixels (from x=20) and down
        // by 20 pixels within 100 ms. A mostly horizontal move past the threshold counts as a
        // right swipe.
        host.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 20 + Variable.LEFT_RIGHT_DISTANCE + 50, 420, 0));
        assertTrue(host.isFinishing());

        host = (ModuleActivity) launch(openPush("{\"news\":\"\"}"));
        // mViewPager is read straight from the tag layout to see when the news tabs have an
        // adapter.
        ViewPager tabs = ((TagViewPagerLayout4) host.findViewById(R.id.tagViewPager)).mViewPager;
        RequestQueue queue = VolleyRequestUtil.getInstance(app).getRequestQueue();
        waitFor(() -> { // every news reply has come before the fragment is replaced
            int[] open = {0};
            // The filter returns false for every request, so nothing is cancelled. The count is
            // only a side effect of cancelAll visiting each queued request.
            queue.cancelAll(request -> ++open[0] < 0); // counts the requests not yet delivered
            return tabs.getAdapter() != null && open[0] == 0;
        }, 20000);
        // Here goWhich runs inside ModuleActivity, and a type "2" module replaces the hosted
        // fragment with a WebFragment. From MainActivity (below), the same type starts WebActivity
        // instead.
        GotoUtil.goWhich(host, module("2", "wenzheng", server.getUrl() + "files/web/wenzheng.html"));
        settle(100);
        assertTrue(host.getSupportFragmentManager().findFragmentById(android.R.id.content) instanceof WebFragment);

        Intent unknown = new Intent(app, ModuleActivity.class).putExtra(Variable.MODULE_ID, "nosuchmodule");
        // A module id with no configured module makes the host finish at once instead of showing
        // an empty screen.
        assertTrue(launch(unknown).isFinishing());
    }

    @Test
    public void goWhichRoutesEachForm() throws Exception {
        MainActivity main = startApp();
        // A type "1" module that matches a main-screen tab ("life") only checks that tab's radio
        // button and starts no activity.
        GotoUtil.goWhich(main, module("1", "life", ""));
        assertTrue(((RadioButton) main.findViewById(R.id.tab_life_btn)).isChecked());

        // A type "1" module with any other id ("gongjiao") opens in ModuleActivity under that id.
        GotoUtil.goWhich(main, module("1", "gongjiao", ""));
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(ModuleActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("gongjiao", intent.getStringExtra(Variable.MODULE_ID));

        GotoUtil.goWhich(main, module("2", "wenzheng", "http://127.0.0.1/a.html"));
        intent = shadowOf(main).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("http://127.0.0.1/a.html", intent.getStringExtra("url"));

        // With an empty type, a non-empty outlink still wins over the module id "news" and opens
        // the URL.
        GotoUtil.goWhich(main, module("", "news", "https://127.0.0.1/b.html"));
        assertEquals("https://127.0.0.1/b.html", shadowOf(main).getNextStartedActivity().getStringExtra("url"));

        // The string form takes id, title, type and outlink. Type "vod" with id "302" opens the
        // video detail screen for item 302.
        GotoUtil.goWhich(main, "302", "t", "vod", "");
        intent = shadowOf(main).getNextStartedActivity();
        assertEquals(NewsVodDetailActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("302", intent.getStringExtra("id"));

        // An outlink ending in "#" is routed by the text before it. Here "mybaoming" becomes the
        // module id, with index 1.
        GotoUtil.goWhich(main, null, null, null, "mybaoming#");
        intent = shadowOf(main).getNextStartedActivity();
        assertEquals("mybaoming", intent.getStringExtra(Variable.MODULE_ID));
        assertEquals(1, intent.getIntExtra("index", 0));
        GotoUtil.goWhich(main, null, null, null, "myshoucang#");
        assertEquals(FavoriteActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        GotoUtil.goWhich(main, null, null, null, "myjifen#");
        assertEquals(MessageActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }
}
