/*
 * Runnable posted by StatusVinCallback; it runs lookupSystemFaults again with the context,
 * position and status list it saved.
 */
package app.brarinor;

public class StatusRetryTask implements Runnable {
    public final StatusVinCallback callback;

    public StatusRetryTask(StatusVinCallback statusVinCallback) {
        this.callback = statusVinCallback;
    }

    @Override
    public void run() {
        callback.faultLookup.lookupSystemFaults(callback.context, callback.faultType, callback.statusList);
    }
}
