package msg.center;

/** Hears the answers to a request registered with the RequestDispatcher. */
public interface ResponseCallback {
    void onResponse(Response<?> response);
}
