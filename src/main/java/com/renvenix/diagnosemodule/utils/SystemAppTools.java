package com.renvenix.diagnosemodule.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.text.TextUtils;

/**
 * Queries about the apps installed on the device.
 */
public class SystemAppTools {
    /**
     * True when a package of that name is installed.
     */
    public static boolean getAppsIsExist(Context context, String packageName) {
        if (context == null || TextUtils.isEmpty(packageName)) {
            return false;
        }
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
