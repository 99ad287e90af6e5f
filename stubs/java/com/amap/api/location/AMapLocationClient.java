// Stand-in for the AMap location SDK: one result from the system's last known location and its Geocoder address.
package com.amap.api.location;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import java.util.List;

public class AMapLocationClient {
    private static final int NO_LOCATION = 1;
    private final Context context;
    private AMapLocationClientOption option = new AMapLocationClientOption();
    private AMapLocationListener listener;

    public AMapLocationClient(Context context) {
        this.context = context.getApplicationContext();
    }

    public void setLocationOption(AMapLocationClientOption option) {
        this.option = option;
    }

    public void setLocationListener(AMapLocationListener listener) {
        this.listener = listener;
    }

    /** Delivers one result to the listener on the main thread. */
    public void startLocation() {
        // Each start posts exactly one result and ignores the options; the real client keeps
        // reporting at the interval unless set to locate once.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onLocationChanged(locate());
                }
            }
        });
    }

    private AMapLocation locate() {
        Location last = null;
        try {
            LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
            // The newest last known fix is used instead of a fresh position.
            for (String provider : lm.getProviders(true)) {
                Location l = lm.getLastKnownLocation(provider);
                if (l != null && (last == null || l.getTime() > last.getTime())) {
                    last = l;
                }
            }
        } catch (SecurityException e) {
            last = null;
        }
        if (last == null) {
            return new AMapLocation(NO_LOCATION);
        }
        AMapLocation result = new AMapLocation(0);
        if (option.needAddress) {
            try {
                List<Address> list = !Geocoder.isPresent() ? null
                        : new Geocoder(context).getFromLocation(last.getLatitude(), last.getLongitude(), 1);
                if (list == null || list.isEmpty()) {
                    return new AMapLocation(NO_LOCATION);
                }
                result.province = list.get(0).getAdminArea();
                result.city = list.get(0).getLocality();
                result.district = list.get(0).getSubLocality();
            } catch (Exception e) {
                return new AMapLocation(NO_LOCATION);
            }
        }
        return result;
    }
}
