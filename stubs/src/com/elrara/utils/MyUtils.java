package com.elrara.utils;

import com.elrara.inner.BskStaticWifiInfo;

import java.util.Map;

/**
 * Stand-in for the native utilities of the USB Wi-Fi module (a device that isn't here): no
 * library is loaded, so libraryInfo answers null and the other calls do nothing.
 */
public class MyUtils {
    public static String libraryInfo() {
        return null;
    }

    public static void initIO() {
    }

    public static void setQuaviTraInUse(boolean inUse) {
    }

    public static void loadStaticRoute(Map<Integer, BskStaticWifiInfo> routes) {
    }
}
