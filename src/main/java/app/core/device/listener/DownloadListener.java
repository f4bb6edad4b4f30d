package app.core.device.listener;

import org.apache.http.Header;

import core.base.framework.network.download.DownloadParam;

/**
 * Hears how downloads go. Every method does nothing here; a listener overrides the ones it needs.
 * The download manager calls onProgress(file, done, total) while a file comes in, onStart(file,
 * savedPath, headers, param) once it is saved, onError(file, error, param, headers) when it fails,
 * and onFinish when the whole batch is done. The firmware downloads call onDownloadFile,
 * onProgress(position, done, total) and onResult.
 */
public abstract class DownloadListener {

    public void onStart(String fileName, String savedPath, Header[] headers, DownloadParam param) {
    }

    public void onHeaders(String fileName, String savedPath, Header[] headers) {
    }

    public void onProgress(String fileName, int done, int total) {
    }

    public void onError(String fileName, String error, DownloadParam param, Header[] headers) {
    }

    public void onSkip(String savedPath, String fileName) {
    }

    public void onFinish(int successAmount, int skippedAmount, String savedPath, String fileName) {
    }

    public void onDownloadFile(String fileName) {
    }

    public void onProgress(int position, long done, long total) {
    }

    public void onResult(int result, String message) {
    }
}
