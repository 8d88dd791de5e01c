/*
 * Stand-in for the Baidu map SDK's com.baidu.mapapi.SDKInitializer (the Baidu SDKs are not served
 * by any registry): the stand-in map has no engine or key check to set up, so initialize does
 * nothing.
 */
package com.baidu.mapapi;

import android.content.Context;

public class SDKInitializer {

    public static void initialize(Context context) {
    }
}
