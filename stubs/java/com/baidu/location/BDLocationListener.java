// Stand-in for Baidu location's BDLocationListener: hears each located position.
package com.baidu.location;

public interface BDLocationListener {
    void onReceiveLocation(BDLocation location);
}
