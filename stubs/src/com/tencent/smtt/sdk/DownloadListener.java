package com.tencent.smtt.sdk;

/** Stand-in for X5's download listener (not served): a link the page can't show is handed over to be downloaded. */
public interface DownloadListener {
    void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength);
}
