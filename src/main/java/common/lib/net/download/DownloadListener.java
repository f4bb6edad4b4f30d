package common.lib.net.download;

/**
 * Told how a requested download ended: its status (4: done), two numbers of the transfer
 * (done and total), a message and the request's extra.
 */
public interface DownloadListener<T> {
    void onResult(int status, int done, int total, String message, T extra);
}
