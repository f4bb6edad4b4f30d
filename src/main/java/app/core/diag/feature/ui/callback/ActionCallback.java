package app.core.diag.feature.ui.callback;

/**
 * Told the outcome of a user action, such as a dialog closing (0).
 */
public interface ActionCallback {
    void onResult(int result);
}
