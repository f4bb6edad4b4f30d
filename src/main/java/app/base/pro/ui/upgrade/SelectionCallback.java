package app.base.pro.ui.upgrade;

/**
 * Told when the checked packages of an upgrade list change, so the screen can update its
 * select-all button and counts.
 */
public interface SelectionCallback {
    void onSelectionChanged();
}
