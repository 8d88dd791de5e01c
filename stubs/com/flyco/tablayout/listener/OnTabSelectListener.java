/*
 * Stand-in for the FlycoTabLayout library's com.flyco.tablayout.listener.OnTabSelectListener:
 * CommonTabLayout calls onTabSelect when the user taps another tab and onTabReselect when the user
 * taps the tab already selected.
 */
package com.flyco.tablayout.listener;

public interface OnTabSelectListener {

    void onTabSelect(int position);

    void onTabReselect(int position);
}
