package com.baidu.location;

/**
 * Stand-in for the Baidu location SDK (not served): the listener of LocationClient's results.
 */
public interface BDLocationListener {

    void onReceiveLocation(BDLocation location);
}
