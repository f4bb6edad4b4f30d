package lib.app.main.ui.diagnose.screen;

import android.app.Activity;
import android.view.WindowManager;

/**
 * Whether the screen stays on while a diagnosis page is shown: pages that show live data keep
 * it on, the menus let it sleep.
 */
public class ScreenStateManager {
    private static final ScreenStateManager INSTANCE = new ScreenStateManager();

    public static ScreenStateManager getInstance() {
        return INSTANCE;
    }

    public void refresh(Activity activity, boolean keepOn) {
        if (activity == null) {
            return;
        }
        if (keepOn) {
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        } else {
            activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
    }
}
