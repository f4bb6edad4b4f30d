package app.core.base.event;

/**
 * The outcome of a chat server request: redirectType 4 means it was done; progress and
 * firstEnded tell how far a longer transfer is; api names the request; result is what came back.
 */
public interface HttpCallback<T> {
    void onResult(int redirectType, int progress, int firstEnded, String api, T result);
}
