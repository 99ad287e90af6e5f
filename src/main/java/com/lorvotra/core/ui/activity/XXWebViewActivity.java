/*
 * Screen that loads the URL from the "url" intent extra into a WebView with JavaScript enabled and
 * shows each page's title in the toolbar. initView must have run before initData, because initData
 * uses wv_content.
 */
package com.lorvotra.core.ui.activity;

import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import cn.zenbefen.base.ui.activity.BaseActivity;

import com.zenbefen.zbsq.core.R;

/**
 * 网页：打开 extra "url" 的页面（如广告位的链接），标题取网页标题
 */
public class XXWebViewActivity extends BaseActivity {

    private WebView wv_content;

    @Override
    protected void initFirst() {
    }

    @Override
    protected int setContentView() {
        return R.layout.xx_core_activity_webview;
    }

    @Override
    protected void initView() {
        setToolbarBackEnabled(true);
        wv_content = (WebView) findViewById(R.id.wv_content);
        wv_content.getSettings().setJavaScriptEnabled(true);
        // A plain WebViewClient keeps link navigation inside this WebView instead of passing it to
        // another app.
        wv_content.setWebViewClient(new WebViewClient());
        wv_content.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                setToolbarTitle(title);
            }
        });
    }

    @Override
    protected void initData() {
        wv_content.loadUrl(getIntent().getStringExtra("url"));
    }

    @Override
    protected void initListener() {
    }

    @Override
    protected void initOther() {
    }
}
