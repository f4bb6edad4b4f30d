package com.tencent.smtt.export.external.interfaces;

import android.net.Uri;

/**
 * Stand-in for the Tencent X5 web engine (not served): a request of the page
 * (android.webkit.WebResourceRequest inside).
 */
public class WebResourceRequest {
    private final android.webkit.WebResourceRequest request;

    public WebResourceRequest(android.webkit.WebResourceRequest request) {
        this.request = request;
    }

    public Uri getUrl() {
        return request.getUrl();
    }

    public boolean isForMainFrame() {
        return request.isForMainFrame();
    }
}
