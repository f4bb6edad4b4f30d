package shared.core.pro.callback;

/**
 * Told when the screen goes into or out of window (split / floating) mode.
 */
public interface DrawerCallback {
    void onWindowModeChanged(boolean isWindow);
}
