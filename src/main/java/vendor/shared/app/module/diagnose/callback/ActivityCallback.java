package vendor.shared.app.module.diagnose.callback;

/** The page that shows the diagnosis session's messages, and hears that the session ended. */
public interface ActivityCallback {
    void onActivityMessage(String message);

    void onSessionEnd();
}
