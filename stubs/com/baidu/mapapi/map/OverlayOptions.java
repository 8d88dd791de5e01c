/*
 * Stand-in for the Baidu map SDK's com.baidu.mapapi.map.OverlayOptions: what BaiduMap.addOverlay
 * takes. The only overlays the callers add are markers (MarkerOptions).
 */
package com.baidu.mapapi.map;

public abstract class OverlayOptions {

    abstract Marker newMarker();
}
