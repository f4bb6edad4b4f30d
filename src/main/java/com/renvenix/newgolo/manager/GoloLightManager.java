package com.renvenix.newgolo.manager;

import android.content.Context;
import android.content.Intent;

/**
 * The golo business light service (the merchant messages of the golo pages): started when the
 * user opens the golo business pages, stopped when the program exits.
 */
public class GoloLightManager {
    public static final String SERVICE = "com.renvenix.golo.light.GoloLightService";
    private static Context appContext;

    public static synchronized void start(Context context) {
        appContext = context.getApplicationContext();
        appContext.startService(new Intent().setClassName(appContext, SERVICE));
    }

    public static synchronized void release() {
        if (appContext != null) {
            appContext.stopService(new Intent().setClassName(appContext, SERVICE));
            appContext = null;
        }
    }
}
