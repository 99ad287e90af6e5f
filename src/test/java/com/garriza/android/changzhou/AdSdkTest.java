/*
 * Drives the ad SDK against the local test server. Each test first initialises the agent. It then
 * asks for an ad in a named slot and runs the background service that fetches the server's answer
 * and writes it to a cache file. Finally it taps the ad and checks the click row the server stored
 * and the page the SDK opens. fetchAd asks twice: the second ask comes after the cache file has
 * content, and its fragment is the one the tests use. nextClick reads the server's click table, so
 * it must follow the tap that sends the click.
 */
package com.garriza.android.changzhou;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Environment;
import android.support.v4.app.FragmentActivity;
import android.webkit.WebView;

import com.belratix.adagent.AdAgent;
import com.belratix.adagent.activitys.ContentAdActivity;
import com.belratix.adagent.fragment.AdFragment;
import com.belratix.adagent.fragment.ScreamFragment;
import com.belratix.adagent.itf.CPlusBJsAdInterface;
import com.belratix.adagent.service.LongRunningIntentService;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;

/**
 * The ad SDK as a host app calls it. Its URLs name http://recom.api.example/ (port 80), which
 * stubs/server/hosts maps to this machine.
 */
@ConscryptMode(ConscryptMode.Mode.OFF)
public class AdSdkTest extends ServerTestBase {
    private Application app;

    @Before
    public void initAdAgent() throws Exception {
        // The SDK's URLs use the default HTTP port, so the server has to listen on 80 (and 443)
        // for them to reach it.
        server.listenFixedPorts(80, 443);
        app = RuntimeEnvironment.getApplication();
        // Marking storage as mounted gives getExternalCacheDir a directory, which fetchAd then
        // watches for the cached answer.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        AdAgent.init(app);
        // AdAgent keeps the context of the process's first init; each test has a new application.
        AdAgent.context = app;
        // The same "detail" name is passed as the last argument of every createNativeAd call in
        // these tests.
        AdAgent.createContentAdViewActivity("detail");
    }

    /** Asks for the slot's ad, lets the background service cache the server's answer, asks again. */
    private AdFragment fetchAd(String codeId) throws Exception {
        AdAgent.createNativeAd(codeId, "splash", true, "detail");
        // The first ask only starts the fetch service. Robolectric records it without running it,
        // so the intent is taken here and run by hand through handleIntent.
        Intent fetch = shadowOf(app).getNextStartedService();
        Robolectric.buildIntentService(LongRunningIntentService.class, fetch).create().handleIntent();
        // The service's answer is written to this file, and its length turns non-zero once the
        // write has happened.
        File cache = new File(app.getExternalCacheDir(), "hnews/welcome.properties");
        waitFor(() -> cache.length() > 0, 20000);
        // The second ask, made once the cache has content, gives the fragment that is returned;
        // null means the slot gave no ad.
        AdAgent.createNativeAd(codeId, "splash", true, "detail");
        return AdAgent.getAdNativeFragment("splash");
    }

    /**
     * Polls the server's click table every 100 ms for up to 20 s and returns its first row. If no
     * row came, getJSONObject(0) throws and the test fails.
     */
    private JSONObject nextClick() throws Exception {
        for (long end = System.currentTimeMillis() + 20000; server.getStore().rows("_promotion_clicks").length() == 0 && System.currentTimeMillis() < end; ) {
            settle(100);
        }
        return server.getStore().rows("_promotion_clicks").getJSONObject(0);
    }

    @Test
    public void splashAdTapReportsTheClickAndOpensTheAdPage() throws Exception {
        AdFragment ad = fetchAd("1001");
        assertTrue(ad instanceof ScreamFragment);
        FragmentActivity host = Robolectric.setupActivity(FragmentActivity.class);
        // commitNow attaches the fragment synchronously, so getView() already has the image to
        // tap.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, ad).commitNow();
        ad.getView().findViewById(R.id.iv_welcome_image).performClick();

        JSONObject click = nextClick();
        // The stored click has to carry the served ad's id, the requested slot's code and this
        // install's uuid.
        assertEquals("501", click.getString("ad_id"));
        assertEquals("1001", click.getString("code_id"));
        assertEquals(AdAgent.getUuid(), click.getString("uuid"));
        // The tap also starts the ad page. Building it from the recorded intent checks that its
        // web view loads the ad's link.
        Intent open = shadowOf(app).getNextStartedActivity();
        ContentAdActivity page = Robolectric.buildActivity(ContentAdActivity.class, open).setup().get();
        WebView web = page.findViewById(R.id.wv_webview);
        assertEquals("http://recom.api.example/files/ad/carshow.html", shadowOf(web).getLastLoadedUrl());
    }

    @Test
    public void closedSlotHasNoAd() throws Exception {
        // Slot 1002 gives no fragment even after the cached answer is in.
        assertNull(fetchAd("1002"));
    }

    @Test
    public void defaultAdTapStillReportsTheClick() throws Exception {
        // Slot 1009's answer is a default ad. Its tap is still recorded, with is_default set to Y.
        AdFragment ad = fetchAd("1009");
        FragmentActivity host = Robolectric.setupActivity(FragmentActivity.class);
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, ad).commitNow();
        ad.getView().findViewById(R.id.iv_welcome_image).performClick();
        assertEquals("Y", nextClick().getString("is_default"));
    }

    @Test
    public void h5AdClickFromThePageReportsAndOpensTheAdPage() throws Exception {
        AdAgent.createNativeAd("1001", "feed", true, "detail");
        FragmentActivity host = Robolectric.setupActivity(FragmentActivity.class);
        WebView page = new WebView(host);
        // loadH5Ad puts a JavaScript interface named adagent on the web view, and the test calls
        // it below directly, as page script would.
        AdAgent.loadH5Ad(host, page, "feed");

        // The JSON is what page script would pass to onAdClick: the ad's ids, its type, its
        // default flag, its link and its title.
        JSONObject ad = new JSONObject().put("ad_id", "502").put("order_id", "9002").put("code_id", "1001")
                .put("material_id", "7002").put("ad_type", "2").put("is_default", "N").put("group_id", "301")
                .put("plan_id", "201").put("originality_id", "602").put("media_id", "101")
                .put("linkUrl", "http://recom.api.example/files/ad/carshow.html").put("title", "车展");
        ((CPlusBJsAdInterface) shadowOf(page).getJavascriptInterface("adagent")).onAdClick(ad.toString());
        // The recorded click takes its ad id from this JSON, 502, not from any fetched ad.
        assertEquals("502", nextClick().getString("ad_id"));
        // The ad page is started from the host activity and gets the ad's title as its title
        // extra.
        Intent open = shadowOf(host).getNextStartedActivity();
        assertEquals(ContentAdActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("车展", open.getStringExtra("title"));
    }
}
