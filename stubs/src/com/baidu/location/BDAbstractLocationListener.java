package com.baidu.location;

/** Stand-in for the Baidu location SDK (not served): hears each new fix. */
public abstract class BDAbstractLocationListener {
    public abstract void onReceiveLocation(BDLocation location);
}
