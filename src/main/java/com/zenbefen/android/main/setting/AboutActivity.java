/*
 * Shows one HTML page in a WebView, either the about page or a rules page whose URL comes from the
 * intent. The choice also sets the header title. The page is fetched with Volley, and the about
 * field of the first parsed setting is wrapped in a style block before loading.
 */
package com.zenbefen.android.main.setting;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.zenbefen.android.base.BaseActivity;
import com.zenbefen.android.base.bean.SettingBean;
import com.zenbefen.android.base.util.BaseUtil;
import com.zenbefen.android.base.util.JsonUtil;
import com.garriza.android.changzhou.R;

public class AboutActivity extends BaseActivity {

	private WebView mWebView;
	private String url = ""; //关于和规则中的URL不一样，需要传过来再加载数据
	private String headerName;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.webview);
		url = getIntent().getStringExtra("url");
		// headerName must be set before initHeader reads it. An empty url extra selects about.php
		// with title "关于我们", and anything else selects the given path with title "游戏规则".
		if(BaseUtil.isEmpty(url)){
			url = BaseUtil.getUrl("about.php?", null);
			headerName = "关于我们";
		}else{
			url = BaseUtil.getUrl(url, null);
			headerName = "游戏规则";
		}

		// The shared action bar is hidden in favour of the layout's own header.
		actionBar.setVisibility(View.GONE);
		initHeader();
		setAbout();
	}

	private void setAbout() {
		if (!BaseUtil.isConnected()) {
			// Offline, only a toast is shown and nothing is requested or retried.
			showToast(com.zenbefen.base.library.R.string.no_connection);
		} else {
			StringRequest request = new StringRequest(url, new Response.Listener<String>() {
				@Override
				public void onResponse(String response) {
					try {
						// Only the first SettingBean's about text is used. An empty list or bad
						// JSON throws, is printed, and leaves the WebView blank.
						SettingBean about = JsonUtil.getSettingList(response).get(0);
						if (!TextUtils.isEmpty(about.getAbout())) {
							String about_content = about.getAbout();
							// The prepended CSS sets the body margins and a 16px font, with larger
							// sizes for the middle and big body classes, and indents paragraphs by
							// 2em.
							about_content = "<style>*{background: none;} body, body.small{margin:0;padding-top:0;"
									+ " padding-left:10px; padding-right:10px; font-size:16px; "
									+ "line-height:1.5;word-wrap:break-word;word-break:break-all;}"
									+ "body.middle{font-size:26px;}body.big{font-size:38px;}p{text-indent:2em;}"
									+ "</style>"+ about_content;
							mWebView.loadDataWithBaseURL(null, about_content, "text/html", "utf-8", null);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}, new Response.ErrorListener() {
				// Network errors are ignored and the page stays empty.
				@Override
				public void onErrorResponse(VolleyError error) {

				}
			});
			queue.add(request);
		}
	}

	/**
	 * 初始化头部
	 */
	private void initHeader() {
		// initHeader also binds mWebView, which the response handler in setAbout writes to.
		mWebView = (WebView) findViewById(R.id.web_view);
		findViewById(R.id.webview_layout_line).setVisibility(View.GONE);
		RelativeLayout header = (RelativeLayout) findViewById(R.id.detail_header);
		header.setVisibility(View.VISIBLE);
		TextView titleView = (TextView) header.findViewById(R.id.detail_header_center);
		titleView.setText(headerName);
		header.findViewById(R.id.detail_header_right).setVisibility(View.GONE);

		header.findViewById(R.id.detail_header_left).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				goBack();
			}
		});
	}

}
