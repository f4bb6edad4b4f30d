package lib.core.app.module.caricon.callback;

/** Told that the user confirmed (result: what was confirmed, such as the country of the location). */
public interface ConfirmCallback {
    void onConfirm(String result);
}
