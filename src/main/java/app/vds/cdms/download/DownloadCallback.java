package app.vds.cdms.download;

import app.vds.cdms.EcuDownloadBean;

/** What the flash dialog hears of one ECU's download (EcuDownloadManager), on the main thread. */
public interface DownloadCallback {
    void onStart(EcuDownloadBean downloadBean);

    /** The download ended: every file is in place (success), or one could not be fetched. */
    void onFinish(EcuDownloadBean downloadBean, boolean success);

    /** Percent of the download's bytes fetched. */
    void onProgress(EcuDownloadBean downloadBean, int process);

    void onCancel(EcuDownloadBean downloadBean);
}
