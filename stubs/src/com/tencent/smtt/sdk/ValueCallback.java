package com.tencent.smtt.sdk;

/**
 * Stand-in for the Tencent X5 web engine (not served): a value handed back by the page.
 */
public interface ValueCallback<T> extends android.webkit.ValueCallback<T> {
}
