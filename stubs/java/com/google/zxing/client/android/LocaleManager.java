// Stand-in for the zxing fork's LocaleManager: the product-search domain for the device's country.
package com.google.zxing.client.android;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public final class LocaleManager {

	private static final String DEFAULT_TLD = "com";
	private static final Map<String, String> PRODUCT_SEARCH_TLDS = new HashMap<String, String>();

	static {
		PRODUCT_SEARCH_TLDS.put("GB", "co.uk");
		PRODUCT_SEARCH_TLDS.put("DE", "de");
		PRODUCT_SEARCH_TLDS.put("FR", "fr");
		PRODUCT_SEARCH_TLDS.put("JP", "co.jp");
	}

	private LocaleManager() {
	}

	public static String getProductSearchCountryTLD() {
		String tld = PRODUCT_SEARCH_TLDS.get(Locale.getDefault().getCountry());
		return tld != null ? tld : DEFAULT_TLD;
	}
}
