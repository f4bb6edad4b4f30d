package app.core.pro.module.im.helper;

import com.renvenix.x431pro.activity.GDApplication;

/**
 * Functions the edition withholds, by their number (10000: the software upgrade).
 */
public class ProductLimits {

    public static boolean isBlocked(int function) {
        return GDApplication.hasFeature("blocked" + function);
    }

    /** Tells the chat screens that the contacts changed (event 40021: read the friend list again). */
    public static void notifyChange(int event) {
        if (GDApplication.getAppContext() != null) {
            lib.core.chat.ChatManager.getInstance(GDApplication.getAppContext()).notifyContactEvent(event);
        }
    }
}
