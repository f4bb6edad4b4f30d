package lib.core.app.util;

import android.app.Activity;
import android.content.Intent;

import com.renvenix.x431pro.activity.MainActivity;

/**
 * Starts a full-screen page from a page of the main screen: while the main screen's panel host
 * runs, the page is shown in its panel (so the tabs' back stack keeps it), otherwise it is started
 * as it is.
 */
public class StartHelper {

    public static boolean needsCustomStart() {
        return MainActivity.getCurrent() != null;
    }

    public static void start(Activity activity, Intent intent) {
        MainActivity host = MainActivity.getCurrent();
        if (host == null || intent.getComponent() == null) {
            activity.startActivity(intent);
            return;
        }
        host.startActivityInPanel(intent.getComponent().getClassName(), intent);
    }
}
