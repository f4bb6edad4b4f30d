/*
 * Reports a transport-level failure of an execute request to the caller's OnResultCallback, with
 * code -1 and the IOException's text.
 */
package app.fca.auth;

import java.io.IOException;

public class FailureRunnable implements Runnable {
    public final ExecuteCallback owner;
    public final IOException exception;

    public FailureRunnable(ExecuteCallback owner, IOException exception) {
        this.owner = owner;
        this.exception = exception;
    }

    @Override
    public void run() {
        owner.callback.onResult(-1, this.exception.toString());
    }
}
