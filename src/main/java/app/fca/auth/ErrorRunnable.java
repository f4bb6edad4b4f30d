/*
 * Reports an execute response that was not 2xx to the caller's OnResultCallback, using the error
 * code and description the client stored just before.
 */
package app.fca.auth;

public class ErrorRunnable implements Runnable {
    public final ExecuteCallback owner;

    public ErrorRunnable(ExecuteCallback owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        ExecuteCallback execCbk = this.owner;
        execCbk.callback.onResult(FcaAuthClient.getErrorCode(execCbk.api.getClient()), FcaAuthClient.getErrorDesc(this.owner.api.getClient()));
    }
}
