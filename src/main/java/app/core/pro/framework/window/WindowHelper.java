package app.core.pro.framework.window;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.Window;

import com.renvenix.x431pro.activity.GDApplication;

/**
 * Full-screen windows for editions without system bars: screens and dialogs hide the status and
 * navigation bars. The edition setting "immersiveWindow" switches it on.
 */
public class WindowHelper {

    public static boolean isEnabled() {
        return GDApplication.hasFeature("immersiveWindow");
    }

    public static void apply(Activity activity, boolean immersive) {
        apply(activity.getWindow(), immersive);
    }

    public static void applyToDialog(Dialog dialog, boolean immersive) {
        if (dialog.getWindow() != null) {
            apply(dialog.getWindow(), immersive);
        }
    }

    private static void apply(Window window, boolean immersive) {
        int flags = immersive
                ? View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                : View.SYSTEM_UI_FLAG_VISIBLE;
        window.getDecorView().setSystemUiVisibility(flags);
    }
}
