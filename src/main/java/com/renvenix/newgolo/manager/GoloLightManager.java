package com.renvenix.newgolo.manager;

import android.content.Context;
import android.content.Intent;

/**
 * The golo business light service (the merchant messages of the golo pages): started when the
 * user opens the golo business pages, stopped when the program exits.
 */
public class GoloLightManager {
    public static final String SERVICE = "com.renvenix.golo.light.GoloLightService";
    private static Context started;

    public static synchronized void start(Context context) {
        started = context.getApplicationContext();
        started.startService(new Intent().setClassName(started, SERVICE));
    }

    public static synchronized void release() {
        if (started != null) {
            started.stopService(new Intent().setClassName(started, SERVICE));
            started = null;
        }
    }
}
