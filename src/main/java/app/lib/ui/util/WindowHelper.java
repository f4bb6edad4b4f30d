package app.lib.ui.util;

import android.app.Activity;
import android.view.View;

/**
 * Puts an activity's window in full screen, for screens that take the whole display.
 */
public class WindowHelper {

    /**
     * Hides the status bar; with hideNavigation also the navigation bar, which comes back for a
     * while on a swipe from the edge.
     */
    public static void apply(Activity activity, boolean hideNavigation) {
        int flags = View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_FULLSCREEN;
        if (hideNavigation) {
            flags |= View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
        }
        activity.getWindow().getDecorView().setSystemUiVisibility(flags);
    }
}
