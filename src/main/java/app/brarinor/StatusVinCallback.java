/*
 * VIN listener for lookupSystemFaults. It writes the entered VIN to DiagnoseConstants, to the
 * saved VehicleInfo2 and to DiagnoseController, then shows a progress dialog. After 2000 ms it
 * runs the grouped lookup again; that delay is longer than the 1500 ms interval the lookup passes
 * to isFastClick.
 */
package app.brarinor;

import android.content.Context;
import android.os.Handler;

import com.renvenix.diagnosemodule.utils.DiagnoseConstants;

import app.core.data.model.VehicleInfo2;
import app.diagnose.session.DiagnoseController;
import app.core.pro.feature.service.helper.VinInputDialog;
import app.ui.dialog.DialogUtils;

import java.util.ArrayList;

public class StatusVinCallback implements VinInputDialog.VinListener {

    public final int faultType;
    public final Context context;
    /**
     * Raw list; lookupSystemFaults passes its BasicSystemStatusBean list here unchanged.
     */
    public final ArrayList statusList;
    public final VehicleInfo2 vehicleInfo;
    public final FaultLookup faultLookup;

    public StatusVinCallback(FaultLookup lookup, VehicleInfo2 info, Context ctx, int position, ArrayList list) {
        this.faultLookup = lookup;
        this.vehicleInfo = info;
        this.context = ctx;
        this.faultType = position;
        this.statusList = list;
    }

    @Override
    public void onVinEntered(String vin) {
        DiagnoseConstants.VIN_CODE = vin;
        vehicleInfo.setVin(vin);
        DiagnoseController.getInstance().onVinReceived(vin);
        DialogUtils.showProgressDialog(context);
        // new Handler() binds to the calling thread's Looper, so this must run on a thread that
        // has one.
        new Handler().postDelayed(new StatusRetryTask(this), 2000);
    }
}
