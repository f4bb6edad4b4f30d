package app.base.diagnose.api.ui.callback;

/** Hears which way of diagnosing the user chose (1: pick the vehicle, 2: identify it automatically). */
public interface ModeSelectCallback {
    void onSelected(int executeType);
}
