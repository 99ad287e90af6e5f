/*
 * Picks the newest last-known fix among the enabled location providers. It stores the fix as text
 * in Variable.LAT and Variable.LNG and reports it to the listener. When an address is wanted, a
 * background thread reverse-geocodes the same fix and posts the street lines and city back on the
 * main thread. Success or failure is reported synchronously before any geocoding starts, so
 * onGetAccurateLocation always follows onReceiveLocationSuccess.
 */
package com.zenbefen.android.base.util;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.os.Handler;
import android.os.Looper;

import com.zenbefen.android.base.interfaces.CurrentLocationListener;
import com.zenbefen.android.base.variable.Variable;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * 定位：取系统最近一次的位置，需要时再反查地址
 */
public class LocationManager {

	/**
	 * @param needAddress 是否反查街道地址（回调 onGetAccurateLocation）
	 */
	public static void getLocation(final Context context, final boolean needAddress,
			final CurrentLocationListener listener) {
		// Null when no enabled provider has a cached fix or the location permission is missing; no
		// new fix is requested.
		final Location location = getLastLocation(context);
		if (location == null) {
			listener.onReceiveLocationFail();
			return;
		}
		Variable.LAT = String.valueOf(location.getLatitude());
		Variable.LNG = String.valueOf(location.getLongitude());
		listener.onReceiveLocationSuccess(Variable.LAT, Variable.LNG);
		if (!needAddress) {
			return;
		}
		// Bound to the main looper, so the address result reaches the listener on the UI thread
		// whatever thread called getLocation.
		final Handler handler = new Handler(Looper.getMainLooper());
		new Thread() {
			@Override
			public void run() {
				// Geocoder errors are only logged, so the listener is still called, with an empty
				// street list and a null city.
				final List<String> streets = new ArrayList<String>();
				String city = null;
				try {
					List<Address> list = new Geocoder(context, Locale.CHINA).getFromLocation(location.getLatitude(),
							location.getLongitude(), 1);
					if (list != null && list.size() > 0) {
						Address address = list.get(0);
						city = address.getLocality();
						// getMaxAddressLineIndex is inclusive, hence the <=; it is -1 when the
						// address has no lines, which leaves the list empty.
						for (int i = 0; i <= address.getMaxAddressLineIndex(); i++) {
							streets.add(address.getAddressLine(i));
						}
					}
				} catch (Exception e) {
					BaseUtil.e("LocationManager", "getFromLocation error : " + e);
				}
				final String cityName = city;
				handler.post(new Runnable() {
					@Override
					public void run() {
						listener.onGetAccurateLocation(streets, cityName);
					}
				});
			}
		}.start();
	}

	private static Location getLastLocation(Context context) {
		try {
			android.location.LocationManager lm = (android.location.LocationManager) context
					.getSystemService(Context.LOCATION_SERVICE);
			Location best = null;
			for (String provider : lm.getProviders(true)) {
				Location location = lm.getLastKnownLocation(provider);
				// Keeps the fix with the latest timestamp; on equal times the provider listed
				// first wins.
				if (location != null && (best == null || location.getTime() > best.getTime())) {
					best = location;
				}
			}
			return best;
		} catch (SecurityException e) {
			return null;
		}
	}
}
