package app.core.diag.module.remote.download.listener;

/** Told what the user did in the online ECU service's login and retry dialogs. */
public interface ClickCallback {
    /** result 0: logged in with these credentials; 1: the login failed; -1: cancelled. */
    void onLoginCallback(int result, String userName, String userPassword);

    /** Whether the user chose to try the login again. */
    void onConfirmResult(boolean ok);
}
