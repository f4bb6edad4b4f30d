package shared.core.pro.callback;

/**
 * Told when a page of the tab host comes on screen and when it leaves it.
 */
public interface LifecycleListener {
    void onShow();

    void onHide();
}
