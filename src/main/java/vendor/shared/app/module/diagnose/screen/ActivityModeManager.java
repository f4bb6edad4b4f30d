package vendor.shared.app.module.diagnose.screen;

import android.app.Activity;
import android.view.WindowManager;

/**
 * The screen mode of a diagnosis page: while a diagnosis for a calling app runs, the screen stays
 * on (busy true); otherwise it may turn off as usual.
 */
public class ActivityModeManager {
    private static final ActivityModeManager INSTANCE = new ActivityModeManager();

    public static ActivityModeManager getInstance() {
        return INSTANCE;
    }

    public void setMode(Activity activity, boolean busy) {
        if (activity == null) {
            return;
        }
        if (busy) {
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        } else {
            activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
    }
}
