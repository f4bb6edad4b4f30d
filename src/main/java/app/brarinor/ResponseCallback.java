/*
 * Receives the reply to a grouped request sent by requestFaults. HTTP 204 shows a retry dialog,
 * whose confirm button sends the same request again through RetryDialogListener. Any other reply
 * is validated, then opened in PredictaFixActivity with is_fault_look_up set to false. The fields
 * keep exactly what a retry needs.
 */
package app.brarinor;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.renvenix.x431.MAX3.R;
import com.renvenix.x431pro.module.BrariNorIQ.PredictaFixActivity;

import app.core.base.util.OnResultCallback;
import app.core.diag.common.MessageDialog;

import java.net.HttpURLConnection;

public class ResponseCallback implements OnResultCallback {

    public final FaultLookup faultLookup;
    /**
     * Holds the string given to requestFaults, which on the HTTP 202 path is the server's reply
     * text rather than a VIN.
     */
    public final String vin;
    public final Context context;

    public ResponseCallback(FaultLookup faultLookup, Context ctx, String vehicleData) {
        this.faultLookup = faultLookup;
        this.context = ctx;
        this.vin = vehicleData;
    }

    @Override
    public void onResult(int responseCode, Object o) {
        // The tip ends with the code, for example "\nErrorCode:204"; no validation or screen
        // change happens on this path.
        if (responseCode == HttpURLConnection.HTTP_NO_CONTENT) {
            new MessageDialog(context).showConfirm(context.getString(R.string.retry), context.getString(R.string.cancel),
                    context.getString(R.string.wait_and_retry_tip) + " \nErrorCode:" + responseCode,
                    false,
                    true,
                    new RetryDialogListener(this));
            return;
        }

        // Any code other than 204 is treated as a String body and validated.
        String result = (String) o;
        if (FaultLookup.isValidResponse(faultLookup, context, result)) {
            Bundle data = new Bundle();
            data.putBoolean("is_fault_look_up", false);
            PredictaFixActivity.lookupResult = result;
            Intent intent = new Intent(context, PredictaFixActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtras(data);
            context.startActivity(intent);
        }
    }
}
