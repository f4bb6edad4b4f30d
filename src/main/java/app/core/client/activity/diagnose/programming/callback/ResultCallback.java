package app.core.client.activity.diagnose.programming.callback;

/** Told the answer (null when there is none) of an after-sales programming request, by its request code. */
public interface ResultCallback {
    void onResult(Object data, int requestCode);
}
