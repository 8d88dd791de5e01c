/*
 * Stand-in for the Baidu map SDK's com.baidu.mapapi.map.InfoWindow: a view shown over the map at a
 * point, lifted by yOffset pixels (BaiduMap.showInfoWindow).
 */
package com.baidu.mapapi.map;

import android.view.View;

import com.baidu.mapapi.model.LatLng;

public class InfoWindow {

    public interface OnInfoWindowClickListener {
    }

    final View view;
    final int yOffset;

    /**
     * The position is ignored here; the Baidu SDK anchors the window there.
     */
    public InfoWindow(View view, LatLng position, int yOffset) {
        this.view = view;
        this.yOffset = yOffset;
    }
}
