package app.core.pro.feature.start.listener;

/** Follows the start of a diagnosis another app asked for: whether it started, and when that is settled. */
public interface DiagnoseStartCallback {
    void setStarted(boolean started);

    void onFinish();
}
