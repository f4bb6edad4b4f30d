package app.core.main.helper.tools;

/** Hears how unzipping a package goes (see FileUtils.unzip). */
public interface UnzipListener {
    void start();

    /** percent done, and the speed in KB/s. */
    void onProgress(int percent, int speed);

    void onError(int code, Throwable throwable);

    void onComplete();
}
