package common.base.app.activity.diagnose.callback;

import android.view.KeyEvent;

/**
 * A page (usually a fragment) that takes its activity's key presses before the activity does; the
 * activity asks it first and stops when it returns true.
 */
public interface ActivityCallback {
    boolean onKeyDown(int keyCode, KeyEvent event);

    /** The host's notice that the page is in front again (after a screen it opened closed); pages that care override it. */
    default void onCallback() {
    }

    /** The host reloaded what the page shows; pages that show loaded data override it. */
    default void onRefresh() {
    }

    /** How long (ms) the host waits on the page's requests; 0: no limit of its own. */
    default long getRequestTimeout() {
        return 0;
    }

    /** A key event the page may take before any other handling; true when it took it. */
    default boolean onInterceptKey(KeyEvent event) {
        return false;
    }
}
