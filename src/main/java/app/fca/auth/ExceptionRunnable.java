/*
 * Reports an exception thrown while reading an execute response to the caller's OnResultCallback,
 * with code -1 and the exception's text.
 */
package app.fca.auth;

public class ExceptionRunnable implements Runnable {
    public final ExecuteCallback owner;
    public final Exception exception;

    public ExceptionRunnable(ExecuteCallback owner, Exception exception) {
        this.owner = owner;
        this.exception = exception;
    }

    @Override
    public void run() {
        this.owner.callback.onResult(-1, this.exception.toString());
    }
}
