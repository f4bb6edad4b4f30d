/*
 * On confirm, sends the same grouped request again using the values saved in the ResponseCallback;
 * cancel does nothing.
 */
package app.brarinor;

import app.core.diag.common.MessageDialog;

public class RetryDialogListener implements MessageDialog.ButtonListener {
    public final ResponseCallback responseCallback;

    public RetryDialogListener(ResponseCallback responseCallback) {
        this.responseCallback = responseCallback;
    }

    @Override
    public void onCancel() {
    }

    @Override
    public void onConfirm() {
        FaultLookup.retryLookup(responseCallback.faultLookup, responseCallback.context, responseCallback.vin);
    }
}
