/*
 * Reads the device position from Android's LocationManager through static state. initGPS must be
 * called before the other methods, since it sets mLocationManager and creates mLocationListener.
 * callLocation answers at once from the last known fix, and registerGPS and unregisterGPS start
 * and stop GPS updates to that listener.
 */
package com.zenbefen.android.main.util;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.text.TextUtils;

import com.zenbefen.android.main.MainApplication;

public class GPSLocation {
	/**
	 * Callback for callLocation. The coordinates are passed as decimal strings made by
	 * concatenating each double with "".
	 */
	public interface DBLocationListener
	{
		public void getLocationSuccess(String latitude,String longitude);
		
		public void getLocationFail();
	}
	
	static LocationManager mLocationManager ;
	
	static Location location ;
	
	static Location lastKnownLocation ;
	
	static LocationListener mLocationListener ;
	
	static String mProviderName ;
	
	public static void initGPS(){
		
		mLocationManager = (LocationManager) MainApplication.getInstance().getSystemService(Context.LOCATION_SERVICE);
		
		location = mLocationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
		
		initLocationListener();
		
	}
	
	
	/**
	 * Tries the last GPS fix first and falls back to the last network fix; getLocationFail is
	 * called only when both are null. The answer comes from cached fixes, so it may be old, and no
	 * new fix is requested here.
	 */
	public static void callLocation(DBLocationListener dbLocationListener)
	{
		lastKnownLocation = mLocationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
		if (lastKnownLocation == null) {//gps获取不到位置
			lastKnownLocation = mLocationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
			// mProviderName records the network provider only on the fallback path; registerGPS
			// sets it back to GPS.
			mProviderName = LocationManager.NETWORK_PROVIDER;
			if(lastKnownLocation != null)
			{
				dbLocationListener.getLocationSuccess(lastKnownLocation.getLatitude()+"",lastKnownLocation.getLongitude()+"");
		    }else {
		    	dbLocationListener.getLocationFail();
			}
		}else {
			
			dbLocationListener.getLocationSuccess(lastKnownLocation.getLatitude()+"",lastKnownLocation.getLongitude()+"");
		}
		
	}
	
	public static void registerGPS(){
		
		mProviderName = LocationManager.GPS_PROVIDER;
		
		if (!TextUtils.isEmpty(mProviderName)) {
			// Asks for GPS updates at most every 1000 ms and only after moving at least 1 metre.
			mLocationManager.requestLocationUpdates(mProviderName, 1000, 1, mLocationListener);
		}
	}
	
	public static void unregisterGPS(){
		
		// The null check lets this run before initGPS without throwing.
		if (mLocationManager != null) {
			mLocationManager.removeUpdates(mLocationListener);
		}
		
	}
	
	public static void initLocationListener(){
		
		mLocationListener = new LocationListener() {

			@Override
			public void onStatusChanged(String provider, int status, Bundle extras) {
				
			}

			@Override
			public void onProviderEnabled(String provider) {
				
			}

			@Override
			public void onProviderDisabled(String provider) {
				
			}

			@Override
			public void onLocationChanged(Location location) {
				
			}
		};
		
	}
	
}
