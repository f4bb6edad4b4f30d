package app.core.main.service.soft.listener;

/**
 * Hears how the download and install of a vehicle software package goes, on the main thread.
 * Each event names the package (its soft id).
 */
public interface SoftDownloadObserver {
    void onDownloadStart(String softId);

    void onDownloadProgress(String softId, int progress);

    void onInstallStart(String softId);

    void onInstallProgress(String softId, int progress);

    /** The package is installed (errorCode 0), or installing it failed. */
    void onFinished(String softId, int errorCode);

    /** The download failed (a non-zero code), or is waiting (0). */
    void onFailed(String softId, int errorCode);
}
