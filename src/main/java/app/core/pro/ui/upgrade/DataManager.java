package app.core.pro.ui.upgrade;

import app.base.pro.ui.upgrade.SelectionCallback;

/**
 * Hands the selection changes of the downloadable list on to the screen's listener.
 */
public class DataManager implements SelectionCallback {
    private final SelectionCallback listener;

    public DataManager(SelectionCallback listener) {
        this.listener = listener;
    }

    /** The checked packages changed: the screen's listener is told. */
    public void notifySelectionChanged() {
        onSelectionChanged();
    }

    @Override
    public void onSelectionChanged() {
        if (listener != null) {
            listener.onSelectionChanged();
        }
    }
}
