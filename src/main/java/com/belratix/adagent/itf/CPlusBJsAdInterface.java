/*
 * Bridges an H5 page in a WebView to native code. The constructor turns on JavaScript and
 * registers this object under JS_NAME. Each onAdClick call passes the JSON to AdAgent, then opens
 * the activity class of mContentAdActivity with the link and title read from that JSON.
 */
package com.belratix.adagent.itf;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.belratix.adagent.AdAgent;
import com.belratix.adagent.activitys.ContentAdActivity;
import com.belratix.adagent.tools.TLog;

import org.json.JSONObject;

/**
 * H5信息流广告的JS接口: the page calls window.adagent.onAdClick(json) with the ad's click fields
 * (the keys AdAgent.onAdClickEvent reads, plus linkUrl and title); the click is reported and the
 * detail page opens in the content activity.
 */
public class CPlusBJsAdInterface {
    public static final String JS_NAME = "adagent";
    private Context mContext;
    private ContentAdActivity mContentAdActivity;

    @SuppressLint({"SetJavaScriptEnabled", "JavascriptInterface"})
    public CPlusBJsAdInterface(Context context, WebView webView, ContentAdActivity contentAdActivity) {
        mContext = context;
        mContentAdActivity = contentAdActivity;
        webView.getSettings().setJavaScriptEnabled(true);
        // The page can call only methods marked @JavascriptInterface, here onAdClick.
        webView.addJavascriptInterface(this, JS_NAME);
    }

    @JavascriptInterface
    public void onAdClick(String req) {
        TLog.log("CPlusBJsAdInterface onAdClick=" + req);
        // The click reaches AdAgent before any check, so it is reported even when the JSON is bad
        // or no activity was given.
        AdAgent.onAdClickEvent(mContext, req);
        if (mContentAdActivity == null) {
            return;
        }
        JSONObject json = null;
        try {
            json = new JSONObject(req);
        } catch (Exception e) {
            TLog.log("onAdClick bad json", e);
            return;
        }
        Intent intent = new Intent(mContext, mContentAdActivity.getClass());
        // NEW_TASK lets the start work when mContext is not an Activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // optString gives an empty string for a missing key.
        intent.putExtra("linkUrl", json.optString("linkUrl"));
        intent.putExtra("title", json.optString("title"));
        mContext.startActivity(intent);
    }
}
