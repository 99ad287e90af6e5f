/*
 * Shows an ad's landing page in a WebView. onCreate sets the layout, reads the link, title and
 * image URL from the launching Intent's extras, then binds and configures the WebView and loads
 * the link. The WebView is hidden while a page loads and shown again when it finishes. On a load
 * error it switches to a bundled offline page. The getters return the values read from the Intent.
 */
package com.belratix.adagent.activitys;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.belratix.R;
import com.belratix.adagent.tools.TLog;

/**
 * 描述：广告详情
 */

public class ContentAdActivity extends AdSlideAdActivity {

    private String imageUrl;
    private String title;
    private String linkUrl;
    private String contentViewName;
    private WebView wv_webview;

    /**
     * @param contentName 活动名
     */
    public ContentAdActivity(String contentName) {
        // Android builds activities through the no-argument constructor, so this field is set only
        // when code constructs an instance directly.
        contentViewName = contentName;
    }

    //无参构造不可缺少
    public ContentAdActivity() {
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // The layout must be set first, because initView looks up wv_webview in it with
        // findViewById.
        setContentView(R.layout.belratix_activity_content_ad);

        // getInfo must run before initWebView so that linkUrl holds the Intent value when the page
        // is loaded.
        getInfo();
        initWebView();
    }


    /**
     * 功能：加载访问网址
     */
    public void initWebView() {
        // Binds the field that every later line of this method dereferences.
        initView();
        wv_webview.loadUrl(linkUrl);
        WebSettings webSettings = wv_webview.getSettings();
        //如果访问的页面中有Javascript，则webview必须设置支持Javascript
        webSettings.setJavaScriptEnabled(true);
        // Allows pages to use the browser's localStorage and sessionStorage.
        webSettings.setDomStorageEnabled(true);

        TLog.log("setDomStorageEnabled(true)");
        wv_webview.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                // Hides the view while a page is loading, so a partly rendered page is never
                // shown; onPageFinished makes it visible again.
                wv_webview.setVisibility(View.GONE);
                TLog.log("onPageStarted..+");
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                wv_webview.setVisibility(View.VISIBLE);
                TLog.log("onPageFinished..+");
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                TLog.log("showDetailContent onReceivedError 出错啦...+" + failingUrl);
                //显示网络错误的页面,加载本地的离线页面
                wv_webview.loadUrl("file:///android_asset/headnews_netfail.html");
            }
        });

        // This load runs after the client is installed, so the callbacks above apply to it.
        wv_webview.loadUrl(linkUrl);
    }


    private void initView() {
        wv_webview = (WebView) findViewById(R.id.wv_webview);
    }


    private void getInfo() {

        // Each field is overwritten only when the extra exists; a missing extra leaves the field
        // null.
        if (getIntent().getStringExtra("linkUrl") != null) {
            linkUrl = getIntent().getStringExtra("linkUrl");
        }

        if (getIntent().getStringExtra("title") != null) {
            title = getIntent().getStringExtra("title");
        }

        if (getIntent().getStringExtra("imageUrl") != null) {
            imageUrl = getIntent().getStringExtra("imageUrl");
        }
    }

    /**
     * Returns null before onCreate has run or when the Intent carried no such extra.
     */
    public String getLinkUrl() {
        return linkUrl;
    }

    public String getContentTitle() {
        return title;
    }

    public String getImageUrl() {
        return imageUrl;
    }
}
