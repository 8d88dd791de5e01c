/*
 * Stand-in for the Baidu map SDK's com.baidu.mapapi.map.MapView (the Baidu SDKs are not served by
 * any registry): a plain FrameLayout that renders no map; it holds the BaiduMap the callers drive
 * and shows its info window. Zoom controls and the lifecycle calls have nothing to do.
 */
package com.baidu.mapapi.map;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class MapView extends FrameLayout {

    private final BaiduMap map;

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
        map = new BaiduMap(this);
    }

    public BaiduMap getMap() {
        return map;
    }

    public void showZoomControls(boolean show) {
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onDestroy() {
    }
}
