/*
 * Builds a detail screen for one news item passed in as a JSON string: a WebView showing the
 * item's clickUrl above a row of five share buttons. Subclasses call showView, which builds the
 * views in code and then either attaches them to a container found by resource name or uses them
 * as the whole screen. Each button passes its platform key to share, which reads the item again
 * from the intent and passes a small JSON summary to the share object registered in NewsAgent.
 */
package com.belratix.newssdk.activity;

import android.app.Activity;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belratix.newssdk.NewsAgent;
import com.belratix.newssdk.tools.MResource;
import com.belratix.newssdk.tools.TLog;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 资讯详情：资讯（intent 的 "json"，即推荐流的一条）的网页，下面一排分享，交给 NewsAgent 设置的分享。
 * 应用的详情界面继承它，在自己的布局里留一个 id 为 belratix_content 的容器
 */
public class ContentViewActivity extends Activity {
    /**
     * NewsAFragment.open writes the item under this key, so the writer and getJson must use the
     * same string.
     */
    public static final String EXTRA_JSON = "json";
    /**
     * Each pair is {platform key sent as shareType, label shown on the button}, and the buttons
     * appear in array order.
     */
    private static final String[][] SHARES = {{"Wechat", "微信"}, {"WechatMoments", "朋友圈"}, {"SinaWeibo", "微博"},
            {"QQ", "QQ"}, {"QZone", "QQ空间"}};

    /** The news item, as the feed sent it. */
    public String getJson() {
        return getIntent().getStringExtra(EXTRA_JSON);
    }

    /** Shows the item's page (clickUrl) and the share row, in the belratix_content container or as the screen. */
    public void showView() {
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        WebView webView = new WebView(this);
        webView.setWebViewClient(new WebViewClient());
        // A height of 0 with weight 1 gives the page all the height the share row leaves.
        layout.addView(webView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        LinearLayout shareRow = new LinearLayout(this);
        for (final String[] share : SHARES) {
            TextView button = new TextView(this);
            button.setText(share[1]);
            button.setGravity(Gravity.CENTER);
            button.setTextColor(Color.parseColor("#333333"));
            button.setPadding(0, 24, 0, 24);
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    share(share[0]);
                }
            });
            // A width of 0 with weight 1 gives the five buttons equal widths.
            shareRow.addView(button, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        }
        layout.addView(shareRow);
        // MResource returns 0 when the app has no such id, so findViewById finds nothing and the
        // layout becomes the whole screen.
        ViewGroup container = (ViewGroup) findViewById(MResource.getIdByName(this, "id", "belratix_content"));
        if (container != null) {
            container.addView(layout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        } else {
            setContentView(layout);
        }
        try {
            // A missing or malformed json extra throws into the catch below and leaves the page
            // blank, while a missing clickUrl loads an empty string from optString.
            webView.loadUrl(new JSONObject(getJson()).optString("clickUrl"));
        } catch (Exception e) {
            TLog.log("ContentViewActivity no item.", e);
        }
    }

    /** Hands the item to the app's share for the platform. */
    private void share(String shareType) {
        // With no share registered, the buttons do nothing.
        if (NewsAgent.getShowShare() == null) {
            return;
        }
        try {
            JSONObject item = new JSONObject(getJson());
            JSONArray images = item.optJSONArray("images");
            JSONObject share = new JSONObject().put("tt", item.optString("title")).put("shareType", shareType)
                    .put("img", images != null ? images.optString(0) : "").put("uri", item.optString("clickUrl"));
            NewsAgent.getShowShare().showShare(share.toString(), this);
        } catch (Exception e) {
            TLog.log("ContentViewActivity share error.", e);
        }
    }
}
