/*
 * Drives the news SDK's agents, fragments, dialog and file helpers the way a host app would,
 * against the test server on fixed ports 80 and 443. Each test starts from @Before, which mounts
 * external storage, initialises both agents and sets the spot tag. Network calls go through
 * reply(), which shares the static RAgentIDA.reqJson with the SDK. It clears that field, fires one
 * request, polls until a reply lands, and then requires the FINISH status, so requests must run
 * one at a time. The geocoder shadow is registered only for the city test.
 */
package com.garriza.android.changzhou;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.drawable.AnimationDrawable;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Environment;
import android.support.v4.app.FragmentActivity;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.belratix.android.MAgent;
import com.belratix.newssdk.NewsAgent;
import com.belratix.newssdk.RAgentIDA;
import com.belratix.newssdk.custom.CustomDialog;
import com.belratix.newssdk.fragment.OtherViewFragment;
import com.belratix.newssdk.tools.CacheUtils;
import com.belratix.newssdk.tools.FileUtils;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileWriter;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.function.Consumer;

/**
 * The news SDK as a host app calls it. Its URLs name https://recom.api.example/ (port 443), which
 * stubs/server/hosts maps to this machine; the server's certificate is in the JVM's trust store.
 */
@ConscryptMode(ConscryptMode.Mode.OFF)
public class NewsSdkTest extends ServerTestBase {
    private Application app;

    /** The device's geocoder: the place of any location. */
    @Implements(Geocoder.class)
    public static class CityGeocoder {
        @Implementation
        protected static boolean isPresent() {
            return true;
        }

        @Implementation
        protected List<Address> getFromLocation(double latitude, double longitude, int max) {
            Address address = new Address(Locale.CHINA);
            address.setAdminArea("江苏省");
            address.setLocality("常州市");
            address.setSubLocality("天宁区");
            return Collections.singletonList(address);
        }
    }

    @Before
    public void initNewsAgent() throws Exception {
        // Listens on fixed ports because the SDK's URLs name port 443 and cannot be pointed at a
        // random port.
        server.listenFixedPorts(80, 443);
        app = RuntimeEnvironment.getApplication();
        // The SDK writes its templates and caches under external storage. Marking it mounted lets
        // those paths be used, as in the template test.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        MAgent.init(app);
        // The tag is set before init. The waiting and error fragments below are built with the
        // same "spot1" tag.
        NewsAgent.mNewsSpotTag = "spot1";
        NewsAgent.init(app);
    }

    /** Sends one request and returns the reply that lands in RAgentIDA.reqJson. */
    private static JSONObject reply(Consumer<JSONObject> request, JSONObject args) {
        // Clearing the field first means the wait can only end on this request's reply, not on one
        // left by an earlier request.
        RAgentIDA.reqJson = null;
        request.accept(args);
        waitFor(() -> RAgentIDA.reqJson != null, 20000);
        assertEquals(RAgentIDA.FINISH, RAgentIDA.getInstance().getDefaultRecomStatus());
        return RAgentIDA.reqJson;
    }

    private static JSONObject feedRequest() throws Exception {
        // All five values are strings. "max_count" of "2" is why each feed below holds exactly two
        // items.
        return new JSONObject().put("max_count", "2").put("format", "json").put("duplicat_flag", "0")
                .put("show_model", "1").put("max_behot_time", "0");
    }

    @Test
    @Config(shadows = CityGeocoder.class)
    public void cityLookupStoresTheProvinceCityAndDistrict() {
        // Permissions, an enabled network provider and a last known location must all exist before
        // init. The second init at the next step then looks up the city from them.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        LocationManager locations = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(locations).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        Location here = new Location(LocationManager.NETWORK_PROVIDER);
        here.setLatitude(31.81);
        here.setLongitude(119.97);
        shadowOf(locations).setLastKnownLocation(LocationManager.NETWORK_PROVIDER, here);
        // Called again because the init in @Before ran before any location was available.
        NewsAgent.init(app);
        settle(100);
        SharedPreferences city = app.getSharedPreferences("CITY", Context.MODE_PRIVATE);
        assertEquals("江苏省", city.getString("province", null));
        assertEquals("常州市", city.getString("city", null));
        assertEquals("天宁区", city.getString("district", null));
    }

    @Test
    public void feedNewestFirstDislikedItemLeavesItAndSearchFindsByTitle() throws Exception {
        JSONArray feed = reply(RAgentIDA::doRecomJsonHttp, feedRequest()).getJSONArray("data");
        assertEquals(2, feed.length());
        // The newest item, r1001, comes first.
        assertEquals("r1001", feed.getJSONObject(0).getString("item_id"));

        // The dislike goes through the navigation request. The next feed no longer has r1001
        // first, so r1002 moves to the top.
        reply(RAgentIDA::doNavigationRecomJsonHttp,
                new JSONObject().put("do", "dislike").put("item", "r1001").put("reason", "不感兴趣"));
        feed = reply(RAgentIDA::doRecomJsonHttp, feedRequest()).getJSONArray("data");
        assertEquals("r1002", feed.getJSONObject(0).getString("item_id"));

        JSONArray found = reply(RAgentIDA::doSearchRecomJsonHttp, new JSONObject().put("max_count", "10")
                .put("page", "1").put("format", "json").put("type", "1").put("query", "地铁")).getJSONArray("data");
        assertTrue(found.length() > 0);
        // Every result must contain the query in its title, not just one of them.
        for (int i = 0; i < found.length(); i++) {
            assertTrue(found.getJSONObject(i).getString("title").contains("地铁"));
        }
    }

    @Test
    public void requestMissingARequiredKeyFailsWithoutSending() throws Exception {
        // Only one of the five feed keys is given. The status is FAILED right after the call, with
        // no wait, which shows the request was rejected before anything was sent.
        RAgentIDA.doRecomJsonHttp(new JSONObject().put("max_count", "2"));
        assertEquals(RAgentIDA.FAILED, RAgentIDA.getInstance().getDefaultRecomStatus());
    }

    @Test
    public void waitingAndErrorPagesShowTheirLocalPage() {
        FragmentActivity host = Robolectric.setupActivity(FragmentActivity.class);
        // The fourth argument picks the page: "1" loads the waiting page and "2" the error page.
        // In both cases the WebView is the first child of ll_list_webview.
        OtherViewFragment waiting = new OtherViewFragment("f", "spot1", "c", "1");
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, waiting).commitNow();
        ViewGroup box = waiting.getView().findViewById(R.id.ll_list_webview);
        assertEquals("file:///android_asset/waiting.html", shadowOf((WebView) box.getChildAt(0)).getLastLoadedUrl());

        OtherViewFragment error = new OtherViewFragment("f", "spot1", "c", "2");
        // commitNow makes the replacement synchronous, so the new fragment's view can be read on
        // the next line.
        host.getSupportFragmentManager().beginTransaction().replace(android.R.id.content, error).commitNow();
        box = error.getView().findViewById(R.id.ll_list_webview);
        assertEquals("file:///android_asset/error.html", shadowOf((WebView) box.getChildAt(0)).getLastLoadedUrl());
    }

    @Test
    public void loadingDialogShowsTheRunningSpinner() {
        CustomDialog dialog = new CustomDialog(Robolectric.setupActivity(FragmentActivity.class));
        dialog.show();
        AnimationDrawable spinner = (AnimationDrawable) dialog.findViewById(R.id.belratix_iv_loading).getBackground();
        assertTrue(dialog.isShowing());
        // The spinner has four frames and is already running once the dialog shows.
        assertEquals(4, spinner.getNumberOfFrames());
        assertTrue(spinner.isRunning());
    }

    @Test
    public void newTemplateVersionIsRecordedOnceChecked() throws Exception {
        // A version file holding "3" is placed in the template folder before the check runs.
        File template = new File(Environment.getExternalStorageDirectory(), "belratix/template");
        template.mkdirs();
        try (FileWriter out = new FileWriter(new File(template, "recom.version"))) {
            out.write("3\n");
        }
        // The check writes recom/_version on another thread. The test waits until that file is
        // non-empty, then expects versionCheck to return the empty string.
        CacheUtils.templetChecked(app);
        File recorded = new File(template, "recom/_version");
        waitFor(() -> recorded.length() > 0, 20000);
        assertEquals("", CacheUtils.versionCheck(app));
    }

    @Test
    public void favouritesAreAddedAndRemoved() {
        // An empty second argument adds an id and "delete" removes it. After three calls only
        // r1002 remains.
        FileUtils.collect(app, "r1001", "");
        FileUtils.collect(app, "r1002", "");
        FileUtils.collect(app, "r1001", "delete");
        assertFalse(FileUtils.isCollect(app, "r1001"));
        assertTrue(FileUtils.isCollect(app, "r1002"));
        assertFalse(FileUtils.isCollect(app, "r100")); // a part of a collected id
    }
}
