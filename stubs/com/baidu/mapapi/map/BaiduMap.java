/*
 * Stand-in for the Baidu map SDK's com.baidu.mapapi.map.BaiduMap (the Baidu SDKs are not served by
 * any registry), written from BaiDuMapActivity, ChooseNewAddressActivity and MerchantsActivity. It
 * renders no map: it keeps the status, markers and status listener the callers set. Each status
 * change (setMapStatus, animateMapStatus, no animation) is reported to the
 * OnMapStatusChangeListener on the main looper as start, change and finish. An info window's view
 * is shown in the MapView, centred and lifted by its offset, until hidden or cleared. The map draws
 * nothing, so no marker is ever tapped.
 */
package com.baidu.mapapi.map;

import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.List;

public class BaiduMap {

    public static final int MAP_TYPE_NORMAL = 1;

    public interface OnMapStatusChangeListener {
        void onMapStatusChangeStart(MapStatus status);

        void onMapStatusChangeStart(MapStatus status, int reason);

        void onMapStatusChange(MapStatus status);

        void onMapStatusChangeFinish(MapStatus status);
    }

    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    private final MapView mapView;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<Marker> markers = new ArrayList<Marker>();
    private MapStatus mapStatus = new MapStatus.Builder().target(new LatLng(0, 0)).build();
    private InfoWindow infoWindow;
    private OnMapStatusChangeListener statusListener;

    BaiduMap(MapView mapView) {
        this.mapView = mapView;
    }

    /**
     * Ignored in this stub; in the Baidu SDK the type chooses how the map is drawn.
     */
    public void setMapType(int mapType) {
    }

    public void setMyLocationEnabled(boolean enabled) {
    }

    public void setMyLocationData(MyLocationData data) {
    }

    public void setOnMapStatusChangeListener(OnMapStatusChangeListener listener) {
        this.statusListener = listener;
    }

    /**
     * The listener is dropped in this stub, whereas the Baidu SDK calls it on a marker tap.
     */
    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
    }

    public void setMapStatus(MapStatusUpdate update) {
        final MapStatus status = update.apply(mapStatus);
        mapStatus = status;
        handler.post(new Runnable() {
            @Override
            public void run() {
                OnMapStatusChangeListener listener = statusListener;
                if (listener != null) {
                    listener.onMapStatusChangeStart(status);
                    listener.onMapStatusChange(status);
                    listener.onMapStatusChangeFinish(status);
                }
            }
        });
    }

    public void animateMapStatus(MapStatusUpdate update) {
        setMapStatus(update);
    }

    public Marker addOverlay(OverlayOptions options) {
        Marker marker = options.newMarker();
        markers.add(marker);
        return marker;
    }

    public void clear() {
        markers.clear();
        hideInfoWindow();
    }

    public void showInfoWindow(InfoWindow window) {
        hideInfoWindow();
        infoWindow = window;
        if (window.view.getParent() instanceof ViewGroup) {
            ((ViewGroup) window.view.getParent()).removeView(window.view);
        }
        window.view.setTranslationY(window.yOffset);
        mapView.addView(window.view, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
    }

    public void hideInfoWindow() {
        if (infoWindow != null) {
            mapView.removeView(infoWindow.view);
            infoWindow = null;
        }
    }
}
