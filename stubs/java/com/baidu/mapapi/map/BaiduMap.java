// Stand-in for the Baidu map SDK's map: keeps the centre, zoom, traffic layer, markers and info
// window, and has its MapView show them; there are no map tiles.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.List;

public class BaiduMap {

    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    private final MapView view;
    final List<Marker> markers = new ArrayList<Marker>();
    float zoom = 12;
    LatLng center = new LatLng(0, 0);
    boolean traffic;
    InfoWindow infoWindow;
    OnMarkerClickListener markerClickListener;

    BaiduMap(MapView view) {
        this.view = view;
    }

    public void setMapStatus(MapStatusUpdate update) {
        if (update.zoom >= 0) {
            zoom = update.zoom;
        }
        if (update.center != null) {
            center = update.center;
        }
        view.layoutOverlays();
    }

    /**
     * Applies the change in one jump once the view's queue runs it, with no animation, unlike the
     * Baidu SDK, which moves the map smoothly.
     */
    public void animateMapStatus(final MapStatusUpdate update) {
        view.post(new Runnable() {
            @Override
            public void run() {
                setMapStatus(update);
            }
        });
    }

    /**
     * Only stored; no traffic layer is ever drawn, unlike the Baidu SDK.
     */
    public void setTrafficEnabled(boolean enabled) {
        traffic = enabled;
    }

    public Marker addOverlay(OverlayOptions options) {
        Marker marker = new Marker((MarkerOptions) options);
        markers.add(marker);
        view.showMarker(marker, ((MarkerOptions) options).icon);
        return marker;
    }

    public void clear() {
        markers.clear();
        infoWindow = null;
        view.removeAllViews();
    }

    public void showInfoWindow(InfoWindow window) {
        if (infoWindow != null) {
            view.removeView(infoWindow.view);
        }
        infoWindow = window;
        view.showInfoWindow(window);
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        markerClickListener = listener;
    }
}
