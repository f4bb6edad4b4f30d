package app.core.diag.account;

import android.content.Context;

import com.renvenix.x431pro.activity.GDApplication;

/**
 * Whether the online functions (online diagnosis, cloud services) may be used: not in an offline
 * edition.
 */
public class OnlinePolicy {
    public static boolean isOnlineAllowed(Context context) {
        return !GDApplication.isOfflineMode();
    }
}
