package app.core.client.ui.diagnose.support;

import android.content.Context;
import android.content.Intent;

/**
 * Tells the program's screens that the user's devices changed (a VCI was activated), so that
 * they read the serial numbers again.
 */
public class AppSyncHelper {
    public static final String ACTION_REFRESH = "need_refresh_upgradefragment";
    private final Context context;

    private AppSyncHelper(Context context) {
        this.context = context.getApplicationContext();
    }

    public static AppSyncHelper getInstance(Context context) {
        return new AppSyncHelper(context);
    }

    public void refresh() {
        context.sendBroadcast(new Intent(ACTION_REFRESH));
    }
}
