/*
 * VIN listener for lookupFault. It writes the entered VIN to DiagnoseConstants, to the saved
 * VehicleInfo2 and to DiagnoseController, then shows a progress dialog. After 2000 ms it runs the
 * single-fault lookup again with the same system and fault code. That delay is longer than the
 * 1500 ms interval lookupFault passes to isFastClick.
 */
package app.brarinor;

import android.content.Context;
import android.os.Handler;

import com.renvenix.diagnosemodule.utils.DiagnoseConstants;

import app.core.data.model.VehicleInfo2;
import app.diagnose.session.DiagnoseController;
import app.core.pro.feature.service.helper.VinInputDialog;
import app.ui.dialog.DialogUtils;

public class VinCallback implements VinInputDialog.VinListener {

    /**
     * Holds the dialog position, which is passed back unchanged as the position argument.
     */
    public final int faultType;
    public final String systemCode;
    public final String faultCode;
    public final Context context;
    public final FaultLookup faultLookup;
    public final VehicleInfo2 vehicleInfo;

    public VinCallback(FaultLookup lookup, VehicleInfo2 info, Context ctx, int position, String systemID, String dtcCode) {
        this.faultLookup = lookup;
        this.vehicleInfo = info;
        this.context = ctx;
        this.faultType = position;
        this.systemCode = systemID;
        this.faultCode = dtcCode;
    }

    @Override
    public void onVinEntered(String vin) {
        DiagnoseConstants.VIN_CODE = vin;
        vehicleInfo.setVin(vin);
        DiagnoseController.getInstance().onVinReceived(vin);
        DialogUtils.showProgressDialog(context);
        new Handler().postDelayed(new VinRetryTask(this), 2000);
    }
}
