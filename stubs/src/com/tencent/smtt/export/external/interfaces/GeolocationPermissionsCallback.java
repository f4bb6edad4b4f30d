package com.tencent.smtt.export.external.interfaces;

/**
 * Stand-in for the Tencent X5 web engine (not served): the page's request for the location,
 * answered as android.webkit's GeolocationPermissions.Callback is.
 */
public interface GeolocationPermissionsCallback {
    void invoke(String origin, boolean allow, boolean retain);
}
