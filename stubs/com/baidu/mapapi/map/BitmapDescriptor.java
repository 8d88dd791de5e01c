/*
 * Stand-in for the Baidu map SDK's com.baidu.mapapi.map.BitmapDescriptor: a marker icon, by its
 * drawable resource id (the stand-in map draws no icons).
 */
package com.baidu.mapapi.map;

public final class BitmapDescriptor {

    BitmapDescriptor(int resourceId) {
    }
}
