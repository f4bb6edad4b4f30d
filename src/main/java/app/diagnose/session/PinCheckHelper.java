package app.diagnose.session;

import android.content.Context;

import app.core.common.prefs.PreferenceStore;

/**
 * Whether a function is unlocked by the security PIN the user set for it (settings
 * "pin_check_" + function code). The check answers at once.
 */
public class PinCheckHelper {

    public interface Callback {
        void onResult(boolean isRealPin);
    }

    private static PinCheckHelper instance;
    private final Context context;
    private boolean checked;

    private PinCheckHelper(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized PinCheckHelper getInstance(Context context) {
        if (instance == null || instance.context != context.getApplicationContext()) {
            instance = new PinCheckHelper(context);
        }
        return instance;
    }

    /** Forgets an earlier check. */
    public void reset() {
        checked = false;
    }

    public void check(String functionCode, Callback callback) {
        checked = PreferenceStore.getInstance(context).getBoolean("pin_check_" + functionCode, false);
        callback.onResult(checked);
    }
}
