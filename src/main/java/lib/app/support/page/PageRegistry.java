package lib.app.support.page;

import android.app.Activity;

/**
 * The pages a diagnosis host has registered to hear the core's answers (DiagnoseActivity's
 * setDataListener, registerFragment...): a page that closes takes itself off them.
 */
public class PageRegistry {
    private static final PageRegistry INSTANCE = new PageRegistry();

    public static PageRegistry getInstance() {
        return INSTANCE;
    }

    /** The host forgets its registered pages of that class. */
    public void remove(Activity host, String pageClassName) {
        if (host instanceof com.renvenix.x431pro.activity.diagnose.DiagnoseActivity) {
            ((com.renvenix.x431pro.activity.diagnose.DiagnoseActivity) host).unregisterPages(pageClassName);
        }
    }
}
