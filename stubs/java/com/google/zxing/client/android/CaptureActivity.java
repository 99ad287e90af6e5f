// Stand-in for the zxing fork's camera scanner (a device): there is no camera here, so nothing is decoded until handleDecode gets a code; it then opens the app's result screen.
package com.google.zxing.client.android;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.google.zxing.Result;
import com.google.zxing.client.result.AddressBookParsedResult;
import com.google.zxing.client.result.ParsedResult;
import com.google.zxing.client.result.ProductParsedResult;
import com.google.zxing.client.result.ResultParser;
import com.google.zxing.client.result.WifiParsedResult;

public class CaptureActivity extends Activity {

	/** Action of the result screen, after the app's package name. */
	public static final String RESULT_ACTION = ".CAPTURERESULT";

	/** A decoded code: its text and what it holds go to the result screen as extras. */
	public void handleDecode(Result rawResult) {
		ParsedResult parsed = ResultParser.parseResult(rawResult);
		Bundle bundle = new Bundle();
		bundle.putString(CaptureResultActivity.ORI_DATA, rawResult.getText());
		bundle.putString(CaptureResultActivity.TYPE, parsed.getType().name());
		if (parsed instanceof WifiParsedResult) {
			WifiParsedResult wifi = (WifiParsedResult) parsed;
			bundle.putString("ssid", wifi.getSsid());
			bundle.putString("networkEncryption", wifi.getNetworkEncryption());
			bundle.putString("password", wifi.getPassword());
		} else if (parsed instanceof ProductParsedResult) {
			bundle.putString("NormalizedProductID", ((ProductParsedResult) parsed).getNormalizedProductID());
		} else if (parsed instanceof AddressBookParsedResult) {
			AddressBookParsedResult card = (AddressBookParsedResult) parsed;
			bundle.putStringArray("names", card.getNames());
			bundle.putString("pronunciation", card.getPronunciation());
			bundle.putStringArray("phoneNumbers", card.getPhoneNumbers());
			bundle.putStringArray("emails", card.getEmails());
			bundle.putString("note", card.getNote());
			bundle.putStringArray("addresses", card.getAddresses());
			bundle.putString("org", card.getOrg());
			bundle.putString("birthday", card.getBirthday());
			bundle.putString("title", card.getTitle());
			String[] urls = card.getURLs();
			bundle.putString("url", urls != null && urls.length > 0 ? urls[0] : null);
		}
		Intent intent = new Intent(getPackageName() + RESULT_ACTION);
		intent.putExtras(bundle);
		startActivity(intent);
		finish();
	}
}
