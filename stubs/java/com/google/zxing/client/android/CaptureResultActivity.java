// Stand-in for the zxing fork's scan result screen: shows the part of layout ewm_capture_result for the code's kind (link, Wi-Fi, product, text, contact) and acts on it.
package com.google.zxing.client.android;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.zenbefen.android.ewm.R;

import java.util.ArrayList;

public class CaptureResultActivity extends Activity {

	/** Extras: the code's text, and its kind (a zxing ParsedResultType name). */
	public static final String ORI_DATA = "oriData";
	public static final String TYPE = "type";

	private static final String SEPARATOR = "：";

	protected String oriData;
	protected Bundle mBundle;
	protected LayoutInflater mInflater;
	protected Context mContext;
	protected ArrayList<String> addressbookList;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
		mInflater = LayoutInflater.from(this);
		mBundle = getIntent().getExtras() != null ? getIntent().getExtras() : new Bundle();
		oriData = mBundle.getString(ORI_DATA, "");
		initCaptureResultViews();
	}

	/** Shows the part of the layout for the code's kind, hides the others, and fills it. */
	protected void initCaptureResultViews() {
		String type = mBundle.getString(TYPE, "TEXT");
		int[] parts = { R.id.ewm_capture_result_url_layout, R.id.ewm_capture_result_wifi_layout,
				R.id.ewm_capture_result_text_layout, R.id.ewm_capture_result_addressbook_layout };
		int shown = "URI".equals(type) ? 0 : "WIFI".equals(type) ? 1 : "ADDRESSBOOK".equals(type) ? 3 : 2;
		for (int i = 0; i < parts.length; i++) {
			findViewById(parts[i]).setVisibility(i == shown ? View.VISIBLE : View.GONE);
		}
		View v = findViewById(parts[shown]);
		if (shown == 0) {
			setUrlLayoutDate(v);
		} else if (shown == 1) {
			setWifiLayoutDate(v);
		} else if (shown == 3) {
			setAddressBookLayoutDate(v);
		} else if ("PRODUCT".equals(type) || "ISBN".equals(type)) {
			setProductLayoutDate(v);
		} else {
			setTextLayoutDate(v);
		}
	}

	protected void setUrlLayoutDate(View v) {
	}

	protected void setWifiLayoutDate(View v) {
	}

	protected void setProductLayoutDate(View v) {
	}

	protected void setTextLayoutDate(View v) {
	}

	protected void setAddressBookLayoutDate(View v) {
	}

	protected void openWebUrlAction(String d) {
		launchIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(d)));
	}

	protected void launchIntent(Intent intent) {
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
		startActivity(intent);
	}

	/** Adds the network (WPA, WEP or open) and connects to it. */
	protected void wifiConnect(String ssid, String networkEncryption, String password) {
		WifiManager wifi = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
		WifiConfiguration config = new WifiConfiguration();
		config.SSID = "\"" + ssid + "\"";
		if ("WPA".equalsIgnoreCase(networkEncryption)) {
			config.preSharedKey = "\"" + password + "\"";
		} else if ("WEP".equalsIgnoreCase(networkEncryption)) {
			config.wepKeys[0] = "\"" + password + "\"";
			config.wepTxKeyIndex = 0;
			config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
		} else {
			config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
		}
		wifi.setWifiEnabled(true);
		wifi.enableNetwork(wifi.addNetwork(config), true);
	}

	protected void sendMsg(String number, String body) {
		Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:" + number));
		intent.putExtra("sms_body", body);
		launchIntent(intent);
	}

	protected void sendEmail(String address, String body) {
		Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + address));
		intent.putExtra(Intent.EXTRA_TEXT, body);
		launchIntent(intent);
	}

	/** Adds "label：value" rows for the value or each of the values; a link's value is underlined. */
	protected void setDataToList(String value, String[] values, ArrayList<String> list, String label, boolean link) {
		String[] all = values != null ? values : new String[] { value };
		for (String each : all) {
			if (!TextUtils.isEmpty(each)) {
				String text = TextUtils.htmlEncode(each);
				list.add(label + SEPARATOR + (link ? "<u>" + text + "</u>" : text));
			}
		}
	}

	/** Row i of size rows of the contact card. */
	protected TextView createAddressItem(int i, int size, String s) {
		TextView tv = (TextView) mInflater.inflate(R.layout.ewm_capture_result_addressbook_list_item, null);
		tv.setText(Html.fromHtml(s));
		setBackgroundRes(i, size, s, tv);
		return tv;
	}

	protected void setBackgroundRes(int i, int size, final String s, TextView tv) {
		tv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onItemClickAction(s);
			}
		});
	}

	/** A tapped contact row: dials a phone, writes to an address, opens a home page, finds a place. */
	protected void onItemClickAction(String s) {
		if (!s.contains("<u>")) {
			return;
		}
		String label = s.substring(0, s.indexOf(SEPARATOR));
		String value = Html.fromHtml(s.substring(s.indexOf(SEPARATOR) + SEPARATOR.length())).toString();
		if ("电话".equals(label)) {
			launchIntent(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + value)));
		} else if ("邮箱".equals(label)) {
			sendEmail(value, "");
		} else if ("主页".equals(label)) {
			openWebUrlAction(value);
		} else if ("地址".equals(label)) {
			launchIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("geo:0,0?q=" + Uri.encode(value))));
		}
	}

	protected void addContact(String[] names, String[] phoneNumbers, String[] emails, String note, String[] addresses,
			String org, String title) {
		Intent intent = new Intent(Intent.ACTION_INSERT, ContactsContract.Contacts.CONTENT_URI);
		intent.putExtra(ContactsContract.Intents.Insert.NAME, first(names));
		intent.putExtra(ContactsContract.Intents.Insert.PHONE, first(phoneNumbers));
		intent.putExtra(ContactsContract.Intents.Insert.EMAIL, first(emails));
		intent.putExtra(ContactsContract.Intents.Insert.POSTAL, first(addresses));
		intent.putExtra(ContactsContract.Intents.Insert.NOTES, note);
		intent.putExtra(ContactsContract.Intents.Insert.COMPANY, org);
		intent.putExtra(ContactsContract.Intents.Insert.JOB_TITLE, title);
		launchIntent(intent);
	}

	private static String first(String[] values) {
		return values != null && values.length > 0 ? values[0] : null;
	}
}
