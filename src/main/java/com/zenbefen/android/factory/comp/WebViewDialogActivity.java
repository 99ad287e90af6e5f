/*
 * Shows a web page full-screen in its own activity. The link comes from the starting intent's
 * extra under Constrants.KEY_ALERT_LINK and is loaded into a BridgeWebView. The close icon
 * finishes the activity without an exit animation. The promotion views start this activity for
 * entries whose show type is the alert type.
 */
package com.zenbefen.android.factory.comp;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.zenbefen.android.factory.comp.compactivityput.R;
import com.zenbefen.android.factory.comp.constrant.Constrants;
import com.zenbefen.android.factory.listeners.OnClickEffectiveListener;
import com.zenbefen.android.factory.views.jswebview.BridgeWebView;

public class WebViewDialogActivity extends FragmentActivity {
    private BridgeWebView webView;
    private ImageView ivClose;

    private String linkUrl;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.comp_activity_webview_dialog_layout);
        // The order of these four calls matters: the views must be looked up before use, the link
        // must be read before loading, and setListener needs the ivClose found by initView.
        initView();
        getData();
        loadWebView();
        setListener();
    }

    private void initView() {
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        webView = (BridgeWebView) findViewById(R.id.webview_content);
        ivClose = (ImageView) findViewById(R.id.iv_close);
    }

    private void getData() {
        Intent intent = getIntent();
        // With no intent, or with no extra under the key, linkUrl stays null.
        if (intent != null) {
            linkUrl = intent.getStringExtra(Constrants.KEY_ALERT_LINK);
        }
    }

    private void setListener() {
        ivClose.setOnClickListener(new OnClickEffectiveListener() {
            @Override
            public void onClickEffective(View v) {
                finish();
            }
        });
    }

    private void loadWebView() {
        webView.loadUrl(linkUrl);
    }

    @Override
    public void finish() {
        super.finish();
        // Passing 0 for both animations right after super.finish() suppresses the closing
        // transition.
        overridePendingTransition(0, 0);
    }
}
