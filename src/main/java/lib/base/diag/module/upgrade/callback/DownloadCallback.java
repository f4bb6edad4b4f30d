package lib.base.diag.module.upgrade.callback;

import app.core.main.service.soft.listener.SoftDownloadObserver;

/**
 * What a screen hears of a vehicle software download it started: the download's and the install's
 * steps, the install's end (onInstallFinish, 0 when installed), a download that failed
 * (onDownloadFinish with its error) and the user's skip of the download.
 */
public abstract class DownloadCallback implements SoftDownloadObserver {

    public abstract void onInstallFinish(String softId, int result);

    public abstract void onDownloadFinish(String softId, int result);

    /** The user chose to go on without the download. */
    public abstract void onSkip();

    @Override
    public void onFinished(String softId, int errorCode) {
        onInstallFinish(softId, errorCode);
    }

    @Override
    public void onFailed(String softId, int errorCode) {
        onDownloadFinish(softId, errorCode);
    }
}
