package app.base.diagnose.api.ui.callback;

/** Hears the device (serial number) or software the user picked. */
public interface SoftPickCallback {
    void onPicked(String picked);
}
