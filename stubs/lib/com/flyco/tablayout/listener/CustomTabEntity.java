// Stand-in for FlycoTabLayout's CustomTabEntity (not served by any reachable registry): the data of one tab.
package com.flyco.tablayout.listener;

public interface CustomTabEntity {
    String getTabTitle();

    int getTabSelectedIcon();

    int getTabUnselectedIcon();
}
