package app.core.base.util;

/**
 * Result of an asynchronous request, delivered on the main thread: a result code (0 for success
 * where the client says so) and the response data.
 */
public interface OnResultCallback {
    void onResult(int code, Object data);
}
