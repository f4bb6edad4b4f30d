package com.elrara.inner;

/**
 * A static route of the Wi-Fi module, one row of BskQuaviTraDB, keyed by its network id.
 */
public class BskStaticWifiInfo {
    public int networkId;
}
