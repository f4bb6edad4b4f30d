package com.tencent.smtt.export.external.interfaces;

/**
 * Stand-in for the Tencent X5 web engine (not served): the certificate error of a load
 * (android.net.http.SslError inside).
 */
public class SslError {
    private final android.net.http.SslError error;

    public SslError(android.net.http.SslError error) {
        this.error = error;
    }

    public int getPrimaryError() {
        return error.getPrimaryError();
    }

    public String getUrl() {
        return error.getUrl();
    }
}
