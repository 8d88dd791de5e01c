/*
 * Stand-in for the Baidu location SDK's com.baidu.location.BDAbstractLocationListener: the
 * listener base class fragment/ShouYeFragment extends; LocationClient takes it as a
 * BDLocationListener.
 */
package com.baidu.location;

public abstract class BDAbstractLocationListener implements BDLocationListener {

    @Override
    public abstract void onReceiveLocation(BDLocation location);
}
