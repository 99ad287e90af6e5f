/*
 * Shows a bundled local HTML page in a WebView that it builds in code and places inside a
 * LinearLayout from an inflated layout. The flg value picks the page: "1" loads the waiting page,
 * "2" loads the error page, and any other value loads nothing. The inflated view is kept in a
 * field, so a repeated onCreateView returns the same hierarchy and WebView without reloading.
 * onDestroy detaches and destroys the WebView.
 */
package com.belratix.newssdk.fragment;

import android.annotation.SuppressLint;
import android.content.pm.ApplicationInfo;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.LinearLayout;

import com.belratix.R;
import com.belratix.newssdk.constant.Constants;
import com.belratix.newssdk.tools.MResource;
import com.belratix.newssdk.tools.TLog;

public class OtherViewFragment extends NewsAFragment {

	/**
	 * Set once on first creation and then returned as is, so openRecom runs only for the first
	 * onCreateView.
	 */
	private View view = null;
	private String fragmentName;
	private String newsSpotTag;
	private String contentVCName;
	private LinearLayout ll_list_webview;

	private WebView webView;

	// "1" 显示等待页，"2" 显示错误页
	private String flg;

	/**
	 * Leaves every field null; a null flg makes openRecom load no page.
	 */
	public OtherViewFragment() {

	}

	/**
	 * The values live only in fields, not in an arguments Bundle, so an instance built through the
	 * no-arg constructor has them all null.
	 */
	@SuppressLint("ValidFragment")
	public OtherViewFragment(String fragmentName, String newsSpotTag,
			String contentVCName, String flg) {

		this.fragmentName = fragmentName;
		this.newsSpotTag = newsSpotTag;
		this.contentVCName = contentVCName;
		this.flg = flg;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		TLog.log("OtherViewFragment onCreate");
	}

	@SuppressLint("SetJavaScriptEnabled")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		TLog.log("OtherViewFragment onCreateView...");
		// Remote WebView debugging is a process-wide static switch, turned on here only from API
		// 19 and only when the app's manifest marks it debuggable.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT
				&& (getActivity().getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0) {
			WebView.setWebContentsDebuggingEnabled(true);
		}
		if (view != null) {

			return view;
		} else {
			// Both branches inflate the same layout; the first uses compiled R ids, the second
			// resolves the layout and view ids by name at runtime through MResource.
			if (Constants.as.equals(Constants.getId)) {
				view = inflater.inflate(R.layout.belratix_fragment, container,
						false);

				ll_list_webview = (LinearLayout) view
						.findViewById(R.id.ll_list_webview);
			} else {
				view = inflater.inflate(MResource.getIdByName(getActivity(),
						"layout", "belratix_fragment"), container, false);

				ll_list_webview = (LinearLayout) view
						.findViewById(MResource.getIdByName(getActivity(),
								"id", "ll_list_webview"));
			}

			// The WebView must exist before openRecom, which reads its settings straight away.
			webView = new WebView(getActivity());

			ll_list_webview.addView(webView);

			openRecom();

		}

		return view;

	}

	// 根据flg加载本地的等待页或错误页
	private void openRecom() {

		TLog.log("OtherViewFragment openRecom...");

		// Settings are applied before loadUrl so the loaded page runs with DOM storage and
		// JavaScript.
		WebSettings webSettings = webView.getSettings();

		webSettings.setDomStorageEnabled(true);

		webSettings.setJavaScriptEnabled(true);

		TLog.log("OtherViewFragment flg...=" + flg);

		/*
		 * 以下是提示文件内容，与错误内容，放到本地asset目录下了，页面长啥样，大家可以更改啊！
		 */
		if ("1".equals(this.flg)) {
			webView.loadUrl("file:///android_asset/waiting.html");
		} else {
			// Putting the literal first keeps a null flg from throwing; with null or any other
			// value the WebView stays blank.
			if ("2".equals(this.flg)) {
				webView.loadUrl("file:///android_asset/error.html");
			}
		}

	}

	@Override
	public void onResume() {

		super.onResume();
	}

	@Override
	public void onPause() {

		super.onPause();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// The null check and the reset below keep a second call from touching a destroyed WebView;
		// it is taken out of its parent before destroy.
		if (webView != null) {
			webView.removeAllViews();
			((ViewGroup) webView.getParent()).removeView(webView);
			webView.setTag(null);
			webView.clearHistory();
			webView.destroy();
			webView = null;
		}

	}

}
