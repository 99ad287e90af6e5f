/*
 * Fills the scan-result screens of the inherited ZXing result activity for URL, Wi-Fi, product,
 * text and address-book codes. It works on oriData, mBundle and mInflater from the parent class.
 * URL text loses its "url:" prefix and gains an http scheme when it has none. When the part before
 * '#' contains the ewm_outlink_key string and the part after is non-empty, that part is routed
 * through GotoUtil.goWhich. Otherwise a link opens through an in-app "<package>.webview" action,
 * falling back to a plain ACTION_VIEW intent, and the same in-app-then-fallback path is used for
 * product search.
 */
package com.zenbefen.android.main.setting;

import android.app.SearchManager;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.zxing.client.android.CaptureResultActivity;
import com.google.zxing.client.android.LocaleManager;
import com.zenbefen.android.main.util.GotoUtil;
import com.zenbefen.base.library.R;

import java.util.ArrayList;

public class WXCaptureResultActivity extends CaptureResultActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The layout is set before super.onCreate, so anything the parent does in onCreate already
		// sees this layout's views.
		setContentView(com.zenbefen.base.library.R.layout.ewm_capture_result);
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void initCaptureResultViews() {
		super.initCaptureResultViews();
	}

	protected void setUrlLayoutDate(View v) {
		// replace removes every occurrence, not just the prefix: "url:a/url:b" becomes "a/b".
		if (oriData.startsWith("url:"))
			oriData = oriData.replace("url:", "");
		TextView urlTV = (TextView) v.findViewById(com.zenbefen.base.library.R.id.url_url_tv);
		// The scanned text is HTML-escaped before being wrapped in the underline and font tags, so
		// characters such as < or & in it show literally.
		urlTV.setText(Html.fromHtml("<u><font color=#1C86EE>" + htmlText(oriData) + "</font></u>"));
		urlTV.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// oriData is read when the click happens, so this call sees the scheme-prefixed
				// value set further down.
				openWebUrlAction(oriData);
			}
		});
		v.findViewById(com.zenbefen.base.library.R.id.open_url_btn).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				openWebUrlAction(oriData);
			}
		});

		if (!oriData.startsWith("http://") && !oriData.startsWith("https://")) {
			oriData = "http://" + oriData;
		}

		try {
			String key = oriData.substring(0, oriData.indexOf("#"));
			String outlink = oriData.substring(oriData.indexOf("#") + 1, oriData.length());

			if (!TextUtils.isEmpty(key) && key.contains(getResources().getString(com.zenbefen.android.ewm.R.string.ewm_outlink_key)) && !TextUtils.isEmpty(outlink)) {
				GotoUtil.goWhich(mContext, null, null, null, outlink);
			}
		} catch (Exception e) {

		}
	}

	/**
	 * String.valueOf turns a null argument into "null", so a missing bundle value shows as that
	 * text instead of throwing.
	 */
	private static String htmlText(String text) {
		return TextUtils.htmlEncode(String.valueOf(text));
	}

	/**
	 * Hands the query to whatever app handles the system web-search action, through the parent's
	 * launchIntent.
	 */
	protected void webSearch(String query) {
		Intent intent = new Intent(Intent.ACTION_WEB_SEARCH);
		intent.putExtra(SearchManager.QUERY, query);
		launchIntent(intent);
	}

	/**
	 * 产品搜索
	 * 
	 * @param query
	 */
	protected void openProductSearch(String query) {
		// The country domain comes from LocaleManager, and the query is appended without URL
		// encoding.
		String uri = "http://www.google." + LocaleManager.getProductSearchCountryTLD() + "/m/products?q=" + query + "&source=zxing";
		try {
			// The ACTION_VIEW fallback runs only if building or launching the in-app intent
			// throws.
			Intent it = new Intent(getPackageName() + ".webview");
			it.putExtra("url", uri);
			launchIntent(it);
		} catch (Exception e) {
			launchIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(uri)));
		}
	}

	/**
	 * Adds three rows (SSID, password, encryption type) from mBundle. Each of the first two is
	 * followed by a 1-pixel #dddddd line, and the last by a 2-pixel #cbcbcb line.
	 */
	protected void setWifiLayoutDate(View v) {
		LinearLayout wifiLayout = (LinearLayout) v.findViewById(com.zenbefen.base.library.R.id.ewm_capture_result_wifi_container);
		final String ssid = mBundle.getString("ssid");
		final String networkEncryption = mBundle.getString("networkEncryption");
		final String password = mBundle.getString("password");

		TextView ssidTV = (TextView) mInflater.inflate(com.zenbefen.base.library.R.layout.ewm_capture_result_addressbook_list_item, null);
		ssidTV.setText(Html.fromHtml("SSID：<font color=#808080>" + htmlText(ssid) + "</font>"));
		ssidTV.setBackgroundResource(com.garriza.android.changzhou.R.drawable.card_list_item_selected_bg);
		TextView passwordTV = (TextView) mInflater.inflate(com.zenbefen.base.library.R.layout.ewm_capture_result_addressbook_list_item, null);
		passwordTV.setText(Html.fromHtml("密码：<font color=#808080>" + htmlText(password) + "</font>"));
		passwordTV.setBackgroundResource(com.garriza.android.changzhou.R.drawable.card_list_item_selected_bg);
		TextView encryptionTV = (TextView) mInflater.inflate(com.zenbefen.base.library.R.layout.ewm_capture_result_addressbook_list_item, null);
		encryptionTV.setText(Html.fromHtml("加密类型：<font color=#FF6347>" + htmlText(networkEncryption) + "</font>"));
		encryptionTV.setBackgroundResource(com.garriza.android.changzhou.R.drawable.card_list_item_selected_bg);

		TextView verticalLine1 = new TextView(mContext);
		verticalLine1.setHeight(1);
		verticalLine1.setBackgroundColor(Color.parseColor("#dddddd"));
		TextView verticalLine2 = new TextView(mContext);
		verticalLine2.setHeight(1);
		verticalLine2.setBackgroundColor(Color.parseColor("#dddddd"));
		TextView verticalLine3 = new TextView(mContext);
		verticalLine3.setHeight(2);
		verticalLine3.setBackgroundColor(Color.parseColor("#cbcbcb"));

		wifiLayout.addView(ssidTV);
		wifiLayout.addView(verticalLine1);
		wifiLayout.addView(passwordTV);
		wifiLayout.addView(verticalLine2);
		wifiLayout.addView(encryptionTV);
		wifiLayout.addView(verticalLine3);

		// The listener captures the three bundle values, and the button is then hidden in the next
		// statement.
		findViewById(com.zenbefen.base.library.R.id.wifi_connect_btn).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				wifiConnect(ssid, networkEncryption, password);
			}

		});
		findViewById(com.zenbefen.base.library.R.id.wifi_connect_btn).setVisibility(View.GONE);
	}

	protected void setProductLayoutDate(View v) {
		// The product id from "NormalizedProductID" feeds both the web-search and product-search
		// buttons.
		String productid = mBundle.getString("NormalizedProductID");
		final String q = productid;
		TextView productLiyt = (TextView) v.findViewById(com.zenbefen.base.library.R.id.addressbook_text);

		productLiyt.setText(Html.fromHtml("条形码：<u><font color=#808080>" + htmlText(productid) + "</font></u>"));
		productLiyt.setBackgroundResource(com.garriza.android.changzhou.R.drawable.card_list_item_selected_bg);

		findViewById(com.zenbefen.base.library.R.id.search_in_web_btn).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				webSearch(q);
			}
		});
		findViewById(com.zenbefen.base.library.R.id.search_product_btn).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				openProductSearch(q);

			}
		});
	}

	protected void setTextLayoutDate(View v) {
		TextView textLiyt = (TextView) v.findViewById(com.zenbefen.base.library.R.id.addressbook_text);
		textLiyt.setText(Html.fromHtml("<u><font color=#808080>" + htmlText(oriData) + "</font></u>"));
		textLiyt.setBackgroundResource(com.garriza.android.changzhou.R.drawable.card_list_item_selected_bg);

		// For plain text, the two buttons from the product layout are relabelled as SMS share and
		// email share. Both send oriData as the body with an empty recipient, and any exception is
		// only printed.
		Button duanxin = (Button) findViewById(com.zenbefen.base.library.R.id.search_in_web_btn);
		Button youjian = (Button) findViewById(com.zenbefen.base.library.R.id.search_product_btn);

		duanxin.setText("短信分享");
		youjian.setText("邮件分享");
		duanxin.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				try {
					sendMsg("", oriData);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
		youjian.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				try {
					sendEmail("", oriData);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}

	protected void setAddressBookLayoutDate(View v) {
		// names must be non-null with at least one entry, since only names[0] is read below and a
		// missing array throws there.
		final String[] names = mBundle.getStringArray("names");
		String pronunciation = mBundle.getString("pronunciation");
		final String[] phoneNumbers = mBundle.getStringArray("phoneNumbers");
		final String[] emails = mBundle.getStringArray("emails");
		final String note = mBundle.getString("note");
		final String[] addresses = mBundle.getStringArray("addresses");
		final String org = mBundle.getString("org");
		final String birthday = mBundle.getString("birthday");
		final String title = mBundle.getString("title");
		String url = mBundle.getString("url");

		addressbookList = new ArrayList<String>();

		// The rows come out in this fixed order. pronunciation, birthday and url appear only as
		// rows and are not passed to addContact below.
		setDataToList(names[0], null, addressbookList, "姓名", false);
		setDataToList(pronunciation, null, addressbookList, "拼音", false);
		setDataToList(birthday, null, addressbookList, "生日", false);
		setDataToList(org, null, addressbookList, "公司", false);
		setDataToList(title, null, addressbookList, "职务", false);
		setDataToList(null, phoneNumbers, addressbookList, "电话", true);
		setDataToList(null, emails, addressbookList, "邮箱", true);
		setDataToList(url, null, addressbookList, "主页", true);
		setDataToList(null, addresses, addressbookList, "地址", true);
		setDataToList(note, null, addressbookList, "备注", false);

		LinearLayout addressbookLiyt = (LinearLayout) v.findViewById(com.zenbefen.base.library.R.id.addressbook_linearlayout);

		int count = addressbookList.size();
		// With count 3, rows 0 and 1 get the 1-pixel #dddddd line and row 2 gets the 2-pixel
		// #cbcbcb line. For the last row the thin line made just above is replaced and never
		// added.
		for (int i = 0; i < count; i++) {
			String item = addressbookList.get(i);

			TextView tv = createAddressItem(i, count, item);
			addressbookLiyt.addView(tv);
			TextView verticalLine = new TextView(mContext);
			verticalLine.setHeight(1);
			verticalLine.setBackgroundColor(Color.parseColor("#dddddd"));
			if (i == count - 1) {
				verticalLine = new TextView(mContext);
				verticalLine.setHeight(2);
				verticalLine.setBackgroundColor(Color.parseColor("#cbcbcb"));
				addressbookLiyt.addView(verticalLine);
			} else {
				addressbookLiyt.addView(verticalLine);
			}
		}

		findViewById(com.zenbefen.base.library.R.id.addressbook_addcontacts_btn).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				addContact(names, phoneNumbers, emails, note, addresses, org, title);
			}
		});
	}

	protected void openWebUrlAction(String url) {
		url = !url.startsWith("http://") && !url.startsWith("https://") ? "http://" + url : url;

		try {
			String key = url.substring(0, url.indexOf("#"));
			String outlink = url.substring(url.indexOf("#") + 1, url.length());

			if (!TextUtils.isEmpty(key) && key.contains(getResources().getString(com.zenbefen.android.ewm.R.string.ewm_outlink_key)) && !TextUtils.isEmpty(outlink)) {
				GotoUtil.goWhich(mContext, null, null, null, outlink);
				// Returning here keeps a routed outlink from also opening in the webview.
				return;
			}
		} catch (Exception e) {

		}

		try {
			// The action string is built from the app's own package name.
			Intent it = new Intent(getPackageName() + ".webview");
			it.putExtra("url", url);
			launchIntent(it);
		} catch (Exception e) {
			Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
			launchIntent(intent);
		}
	}

	@Override
	protected void setBackgroundRes(int i, int ListSize, final String text, TextView tv) {

		// The position branches (first, last, middle) all set the same background. Only the "<u>"
		// marker in the text decides whether the row is made clickable.
		if (i == 0) {

			if (text.contains("<u>")) {// 有链接
				tv.setBackgroundResource(com.garriza.android.changzhou.R.drawable.card_list_item_selected_bg);
				tv.setClickable(true);

			} else {

				tv.setBackgroundResource(com.garriza.android.changzhou.R.drawable.card_list_item_selected_bg);
				tv.setClickable(false);
			}

		} else if (i == ListSize - 1) {

			if (text.contains("<u>")) {// 有链接
				tv.setBackgroundResource(com.garriza.android.changzhou.R.drawable.card_list_item_selected_bg);
				tv.setClickable(true);

			} else {

				tv.setBackgroundResource(com.garriza.android.changzhou.R.drawable.card_list_item_selected_bg);
				tv.setClickable(false);
			}

		} else {

			if (text.contains("<u>")) {// 有链接
				tv.setBackgroundResource(com.garriza.android.changzhou.R.drawable.card_list_item_selected_bg);
				tv.setClickable(true);

			} else {// 无链接

				tv.setBackgroundResource(com.garriza.android.changzhou.R.drawable.card_list_item_selected_bg);
				tv.setClickable(false);
			}
		}

		// Each row passes its own text to onItemClickAction.
		tv.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				onItemClickAction(text);
			}
		});
	}

}
