package lib.app.client.logic.vin.input.helper;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.widget.TextView;

import com.renvenix.diagnosemodule.utils.DiagnoseConstants;
import com.renvenix.x431.MAX3.R;

/**
 * Gets the VIN of the vehicle an emission check runs on: the one the vehicle software read, else
 * the VIN scanner app (com.renvenix.x431pro.scanner, when installed) is asked for it; its answer
 * comes back to the page with the request code and is handed in with setVin. While the page is not
 * shown (setActive false) no scanner is opened.
 */
public class VinInputHelper {
    public static final String SCANNER_PACKAGE = "com.renvenix.x431pro.scanner";

    private final Context context;
    private boolean active = true;
    private String vin = "";

    public VinInputHelper(Context context) {
        this.context = context;
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    /** Shows the VIN in the view when it is known; else asks the scanner app for it. */
    public void requestVin(Activity activity, int requestCode, TextView vinView) {
        if (!TextUtils.isEmpty(DiagnoseConstants.VIN_CODE)) {
            vin = DiagnoseConstants.VIN_CODE;
            if (vinView != null) {
                vinView.setText(context.getString(R.string.Historical_records_vin_txt) + vin);
            }
            return;
        }
        Intent scanner = context.getPackageManager().getLaunchIntentForPackage(SCANNER_PACKAGE);
        if (active && scanner != null && activity != null) {
            activity.startActivityForResult(scanner, requestCode);
        }
    }

    public void setVin(String vin) {
        this.vin = vin == null ? "" : vin;
    }

    /** The VIN got, "" when none. */
    public String getVinResult() {
        return vin;
    }
}
