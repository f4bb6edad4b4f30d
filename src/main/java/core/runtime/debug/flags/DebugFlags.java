package core.runtime.debug.flags;

import android.content.Context;
import android.content.pm.ApplicationInfo;

import app.http.AppContextHelper;

/**
 * Debug switch of the running build: on when the application is debuggable.
 */
public class DebugFlags {
    private static final DebugFlags INSTANCE = new DebugFlags();

    public static DebugFlags getInstance() {
        return INSTANCE;
    }

    public boolean isDebug() {
        Context context = AppContextHelper.globalApplicationContext;
        return context != null && (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }
}
