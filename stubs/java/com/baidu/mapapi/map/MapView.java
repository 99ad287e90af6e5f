// Stand-in for the Baidu map SDK's map view: draws no tiles; each marker is its icon placed by a
// plain projection around the map centre, and a tap on it reaches the marker click listener.
package com.baidu.mapapi.map;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.baidu.mapapi.model.LatLng;

public class MapView extends FrameLayout {

    private final BaiduMap map = new BaiduMap(this);

    /**
     * The options are ignored, so zoom controls never appear whatever zoomControlsEnabled says,
     * while the Baidu SDK applies them.
     */
    public MapView(Context context, BaiduMapOptions options) {
        super(context);
        setBackgroundColor(Color.rgb(0xE8, 0xE4, 0xD8));
    }

    public BaiduMap getMap() {
        return map;
    }

    /**
     * Empty here, as there is no map engine, unlike the Baidu SDK's MapView, which resumes and
     * pauses its rendering in these calls.
     */
    public void onResume() {
    }

    public void onPause() {
    }

    public void onDestroy() {
        map.clear();
    }

    void showMarker(final Marker marker, BitmapDescriptor icon) {
        ImageView view = new ImageView(getContext());
        if (icon != null) {
            view.setImageResource(icon.resId);
        }
        view.setTag(marker);
        view.setContentDescription(marker.getTitle());
        view.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (map.markerClickListener != null) {
                    map.markerClickListener.onMarkerClick(marker);
                }
            }
        });
        addView(view, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        place(view, marker.getPosition());
    }

    void showInfoWindow(final InfoWindow window) {
        window.view.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (window.listener != null) {
                    window.listener.onInfoWindowClick();
                }
            }
        });
        addView(window.view, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        place(window.view, window.position);
    }

    void layoutOverlays() {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getTag() instanceof Marker) {
                place(child, ((Marker) child.getTag()).getPosition());
            } else if (map.infoWindow != null && child == map.infoWindow.view) {
                place(child, map.infoWindow.position);
            }
        }
    }

    /** Offsets from the centre at 2^zoom pixels per degree, from the middle of the view. */
    private void place(View view, LatLng point) {
        if (point == null) {
            return;
        }
        double scale = Math.pow(2, map.zoom);
        view.setTranslationX((float) ((point.longitude - map.center.longitude) * scale));
        view.setTranslationY((float) ((map.center.latitude - point.latitude) * scale));
    }
}
