/*
 * Stand-in for the Baidu location SDK's com.baidu.location.BDLocationListener (the Baidu SDKs are
 * not served by any registry): receives each fix LocationClient delivers.
 */
package com.baidu.location;

public interface BDLocationListener {

    void onReceiveLocation(BDLocation location);
}
