/*
 * Runnable posted by VinCallback; it runs lookupFault again with the context, position, system ID
 * and fault code it saved.
 */
package app.brarinor;

public class VinRetryTask implements Runnable {
    public final VinCallback callback;

    public VinRetryTask(VinCallback vinCallback) {
        this.callback = vinCallback;
    }

    @Override
    public void run() {
        callback.faultLookup.lookupFault(callback.context, callback.faultType, callback.systemCode, callback.faultCode);
    }
}
