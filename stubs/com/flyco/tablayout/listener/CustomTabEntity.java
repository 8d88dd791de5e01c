/*
 * Stand-in for the FlycoTabLayout library's com.flyco.tablayout.listener.CustomTabEntity (the
 * library is not served by any registry): one tab's title and its selected/unselected icons, as
 * CommonTabLayout shows them.
 */
package com.flyco.tablayout.listener;

public interface CustomTabEntity {

    String getTabTitle();

    int getTabSelectedIcon();

    int getTabUnselectedIcon();
}
