/*
 * Stand-in for the Baidu map SDK's com.baidu.mapapi.map.TextureMapView, the map view that draws on
 * a TextureView; here the same as the stand-in MapView (renders no map).
 */
package com.baidu.mapapi.map;

import android.content.Context;
import android.util.AttributeSet;

public class TextureMapView extends MapView {

    public TextureMapView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
