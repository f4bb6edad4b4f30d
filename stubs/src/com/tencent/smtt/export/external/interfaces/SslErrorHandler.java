package com.tencent.smtt.export.external.interfaces;

/**
 * Stand-in for the Tencent X5 web engine (not served): goes on with or cancels a load that met a
 * certificate error (android.webkit.SslErrorHandler does the work).
 */
public class SslErrorHandler {
    private final android.webkit.SslErrorHandler handler;

    public SslErrorHandler(android.webkit.SslErrorHandler handler) {
        this.handler = handler;
    }

    public void proceed() {
        handler.proceed();
    }

    public void cancel() {
        handler.cancel();
    }
}
