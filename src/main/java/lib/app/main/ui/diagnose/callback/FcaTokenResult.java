package lib.app.main.ui.diagnose.callback;

import android.view.KeyEvent;

/**
 * A page that follows the link to the VCI while a diagnosis starts (set on DiagnoseController and
 * as the session's status listener): the link state, the status texts and the device's
 * identification, and the keys the host hands on.
 */
public interface FcaTokenResult {

    /** How long (ms) beyond the usual the page wants the session to wait before its next step. */
    long getExtraDelay();

    /** The VCI was linked (true) or the link was lost or not made (false). */
    void onConnectStateChanged(boolean connectState);

    /** A status text of the session (as the core reports its steps). */
    void onStatusText(String text);

    /** The linked device: serial number, software info, model id, and whether it is an old device. */
    void onDeviceInfo(String deviceSN, String softInfo, String modelId, boolean isOldDevice);

    /** A key the host received; true when the page took it. */
    boolean consumeKeyEvent(KeyEvent msg);

    /** The session has nothing to do for the page (keeps it waiting). */
    void onNoopAction();
}
