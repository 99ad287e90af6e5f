/*
 * Exercises the web page screen opened from the interactive tab: its URL load, the script bridge
 * it registers under the name android, phone links, downloads, refresh and back. openPage walks
 * the user's taps to the page and stores the started intent's url extra in pageUrl, so each test
 * calls it first. The bridge methods are called straight from the test, as a page script would
 * call them. Each check then reads what the shadow web view last loaded or which intent the page
 * started next.
 */
package com.garriza.android.changzhou;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.view.KeyEvent;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.TextView;

import com.zenbefen.android.base.interfaces.InfoJSCallBack;
import com.zenbefen.android.base.variable.Variable;
import com.zenbefen.android.main.MainActivity;
import com.zenbefen.android.main.ModuleActivity;
import com.zenbefen.android.main.web.WebActivity;
import com.zenbefen.android.main.user.NewLoginActivity;
import com.zenbefen.android.main.web.WebFragment;
import com.zenbefen.android.main.web.WebScrollerView;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowWebView;

import java.lang.reflect.Method;

public class WebPageTest extends ServerTestBase {

    /**
     * Set by openPage from the started intent's url extra and compared against the first load.
     */
    private String pageUrl;

    /** Opens the web page of the interactive tab's "网络问政" module, as a user would. */
    private WebActivity openPage() throws Exception {
        MainActivity main = startApp();
        main.findViewById(R.id.tab_interact_btn).performClick();
        // The module cells come from the server, so the test waits up to 20 s for the cell's text
        // before tapping it.
        waitFor(() -> ServiceTabsTest.withText(main.findViewById(R.id.content), "网络问政") != null, 20000);
        ServiceTabsTest.tapCell(main.findViewById(R.id.content), "网络问政");
        Intent intent = shadowOf(main).getNextStartedActivity();
        pageUrl = intent.getStringExtra("url");
        WebActivity page = (WebActivity) launch(intent);
        settle(500);
        return page;
    }

    private static WebView webView(Activity page) {
        // Searches under the content view by class, so the lookup does not depend on the web
        // view's id.
        return ServiceTabsTest.find(page.findViewById(android.R.id.content), WebView.class);
    }

    @Test
    public void pageLoadsAndItsScriptsReachTheApp() throws Exception {
        WebActivity page = openPage();
        WebView web = webView(page);
        ShadowWebView shadow = shadowOf(web);
        assertEquals(pageUrl, shadow.getLastLoadedUrl());
        assertEquals("加载中...", ((TextView) page.findViewById(R.id.detail_header_center)).getText().toString());

        Object bridge = shadow.getJavascriptInterface("android");
        // Each method of InfoJSCallBack must exist on the bridge's class with the same name and
        // parameter types and carry @JavascriptInterface. getMethod throws NoSuchMethodException
        // when one is missing, and assertNotNull names the method whose annotation is absent.
        // Without the annotation the platform does not expose a method to page scripts.
        for (Method m : InfoJSCallBack.class.getMethods()) {
            assertNotNull(m.getName(), bridge.getClass().getMethod(m.getName(), m.getParameterTypes()).getAnnotation(JavascriptInterface.class));
        }
        InfoJSCallBack js = (InfoJSCallBack) bridge;
        js.callUserInfo();
        // The bridge answers by loading a javascript: URL that calls the page's function, so the
        // last loaded URL shows the reply.
        assertEquals("javascript:getUserInfo()", shadow.getLastLoadedUrl());

        Location here = new Location(LocationManager.NETWORK_PROVIDER);
        here.setLatitude(31.78);
        here.setLongitude(119.95);
        // callLocation passes the simulated fix to the page's getLocation call with the latitude
        // as a string; in the pattern the dot of 31.78 matches any character, including itself.
        shadowOf((LocationManager) page.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(here);
        js.callLocation();
        assertTrue(shadow.getLastLoadedUrl(), shadow.getLastLoadedUrl().matches("javascript:getLocation\\(.*\"latitude\":\"31.78\".*\\)"));

        // The part before # names the module: vote# opens ModuleActivity with module id vote.
        js.goOutlink("vote#");
        Intent module = shadowOf(page).getNextStartedActivity();
        assertEquals(ModuleActivity.class.getName(), module.getComponent().getClassName());
        assertEquals("vote", module.getStringExtra(Variable.MODULE_ID));

        js.goUcenter(); // signed out: the login screen
        Intent login = shadowOf(page).getNextStartedActivity();
        // The login intent is resolved through the package manager, so the check holds whether the
        // intent names the class or an action mapped to it.
        assertEquals(NewLoginActivity.class.getName(), page.getPackageManager().resolveActivity(login, 0).activityInfo.name);

        Variable.SETTING_USER_TOKEN = "expired"; // a token the server no longer knows: the page's login check opens the login screen
        // checkLoginAction runs on its own thread, and the test waits up to 20 s for that thread
        // to end before it reads the token.
        Thread check = new Thread(js::checkLoginAction);
        check.start();
        waitFor(() -> !check.isAlive(), 20000);
        // The refused token is cleared to an empty string.
        assertEquals("", Variable.SETTING_USER_TOKEN);
        assertEquals(NewLoginActivity.class.getName(), page.getPackageManager().resolveActivity(nextStarted(page, 1000), 0).activityInfo.name);
    }

    @Test
    public void telLinkAsksBeforeCallingAndDownloadsGoToTheSystem() throws Exception {
        WebActivity page = openPage();
        WebView web = webView(page);
        // The hit test result stands for the link under the user's finger; with a phone type the
        // client consumes the tel: URL, returning true, and asks in a dialog first.
        shadowOf(web).setHitTestResult(ShadowWebView.createHitTestResult(WebView.HitTestResult.PHONE_TYPE, "051986688000"));
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "tel:051986688000"));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // Item 0 of the dialog places the call as ACTION_CALL with the number as tel: data.
        shadowOf(dialog).clickOnItem(0);
        Intent call = shadowOf(page).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:051986688000", call.getDataString());

        String apk = server.getUrl() + "files/app.apk";
        // A download with the APK mime type is handed to the system as ACTION_VIEW on the same
        // URL.
        shadowOf(web).getDownloadListener().onDownloadStart(apk, "", "", "application/vnd.android.package-archive", 10);
        Intent download = shadowOf(page).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, download.getAction());
        assertEquals(apk, download.getDataString());
    }

    @Test
    public void pullAndLoginReloadTheCurrentPageAndBackCloses() throws Exception {
        WebActivity page = openPage();
        WebView web = webView(page);
        String next = server.getUrl() + "files/recom/article.html";
        // onPageStarted records article.html as the page now shown. The javascript: load after it
        // makes the last loaded URL differ, so the equality below holds only if the refresh loaded
        // article.html again.
        shadowOf(web).getWebViewClient().onPageStarted(web, next, null);
        web.loadUrl("javascript:void(0)");
        ServiceTabsTest.find(page.findViewById(android.R.id.content), WebScrollerView.class).mListViewListener.onRefresh();
        assertEquals(next, shadowOf(web).getLastLoadedUrl());

        web.loadUrl("javascript:void(0)");
        WebFragment fragment = (WebFragment) page.getSupportFragmentManager().findFragmentById(android.R.id.content);
        // A login result of RESULT_OK reloads the same page; the javascript: load just before
        // moves the last URL away first, as in the refresh check.
        fragment.onActivityResult(0, Activity.RESULT_OK, null);
        assertEquals(next, shadowOf(web).getLastLoadedUrl());

        // A back key press here ends with the activity finishing.
        page.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(page.isFinishing());
    }
}
