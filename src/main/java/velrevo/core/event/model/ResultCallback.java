package velrevo.core.event.model;

/**
 * Result of a licence request run in the background: the result code, the request id the caller
 * gave, the server status, its message and the data.
 */
public interface ResultCallback<T> {
    void onResult(int resultCode, int requestId, int status, String message, T data);
}
