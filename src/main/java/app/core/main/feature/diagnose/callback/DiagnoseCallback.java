package app.core.main.feature.diagnose.callback;

/**
 * What a screen hears about a vehicle software download it started through the diagnose
 * controller. Every step does nothing unless overridden; a failed download counts as finished
 * with its error code unless onDownloadFailed is overridden.
 */
public class DiagnoseCallback {

    /** The download of the software started. */
    public void onStart(String softId) {
    }

    /** The download of the serial's software began (code 0). */
    public void onDownloadStart(String serialNo, int code) {
    }

    /** The version of the diagnostic software that the download brings. */
    public void onDiagVersion(String diagVersion) {
    }

    public void onDownloadProgress(String softId, int progress) {
    }

    public void onInstallProgress(String softId, int progress) {
    }

    /** Installed (code 0) or failed (any other code; -200: not enough free storage). */
    public void onDownloadFinished(String softId, int code) {
    }

    /** The downloaded software was unpacked and installed (code 0) or could not be (any other code). */
    public void onInstallFinished(String softId, int code) {
    }

    public void onDownloadFailed(String softId, int code) {
        onDownloadFinished(softId, code);
    }

    /** The user chose to skip the download. */
    public void onDownloadCanceled() {
    }

    public void onStateChanged(String serialNo, int carType) {
    }

    public void onResult(String serialNo) {
    }

    public void onCheckFinished(String serialNo, int progress) {
    }

    public void onComplete() {
    }
}
