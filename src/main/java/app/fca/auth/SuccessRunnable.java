/*
 * Delivers a 2xx execute response to the caller's OnResultCallback as code 0 with the raw response
 * body.
 */
package app.fca.auth;

public class SuccessRunnable implements Runnable {
    public final ExecuteCallback owner;
    public final String body;

    public SuccessRunnable(ExecuteCallback owner, String body) {
        this.owner = owner;
        this.body = body;
    }

    @Override
    public void run() {
        this.owner.callback.onResult(0, this.body);
    }
}
