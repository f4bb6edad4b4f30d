package lib.core.app.utils;

import android.app.Activity;
import android.content.Context;
import android.view.WindowManager;

/**
 * Keeps the screen on while a screen that asks for it is in front.
 */
public class KeepScreenOnHelper {
    public static void setKeepScreenOn(Context context, boolean keepOn) {
        if (!(context instanceof Activity)) {
            return;
        }
        if (keepOn) {
            ((Activity) context).getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        } else {
            ((Activity) context).getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
    }
}
