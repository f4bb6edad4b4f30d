package lib.kit.app.module.frame;

import android.content.Context;

import app.core.common.prefs.PreferenceStore;

/**
 * The token the start screens keep while a device still has to be set up (registered and
 * activated); reset once the VCI is activated, so they no longer stop the user.
 */
public class AppBarrierToken {
    public static final String KEY = "app_barrier_token";
    private final Context context;

    public AppBarrierToken(Context context) {
        this.context = context;
    }

    public void reset() {
        PreferenceStore.getInstance(context).putString(KEY, "");
    }
}
