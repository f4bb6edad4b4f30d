/*
 * Looks the plate up synchronously, on the caller's thread, in the local diagnosis history,
 * filtered by the serial number kept in the settings and searched in keyword mode. The first
 * vehicle whose plate matches exactly, ignoring case, is returned as a Bundle of VIN, plate,
 * brand, model, year and soft package id.
 */
package base.app.module.activity.vehicle;

import android.app.Activity;
import android.os.Bundle;

import com.renvenix.x431pro.module.history.model.VehicleInfo;

import java.util.List;

import app.core.common.prefs.PreferenceStore;
import app.data.history.HistoryDataStore;
import e.diag.app.task.request.ActivateTaskListener;

/**
 * Finds the vehicle diagnosed before under a licence plate, in the diagnosis history of the
 * device in use. The vehicle goes to onSuccess; a plate never seen is onFailure(1).
 */
public class LicensePlateQuery {
    private final Activity activity;

    public LicensePlateQuery(Activity activity) {
        this.activity = activity;
    }

    public void query(String plate, int vehicleType, ActivateTaskListener listener) {
        String serialNo = PreferenceStore.getInstance(activity).getString("serialNo");
        List<VehicleInfo> found = HistoryDataStore.getInstance(activity).queryVehicles(plate, serialNo, false,
                HistoryDataStore.MODE_KEYWORD);
        for (VehicleInfo vehicle : found) {
            // A keyword search can return near matches, so only an exact plate counts; for
            // example, "ab123" matches "AB123". A null plate never matches and ends in
            // onFailure(1).
            if (plate != null && plate.equalsIgnoreCase(vehicle.getPlate())) {
                Bundle bundle = new Bundle();
                bundle.putString("vin", vehicle.getVin());
                bundle.putString("plate", vehicle.getPlate());
                bundle.putString("carBrand", vehicle.getCarBrand());
                bundle.putString("market_car_model", vehicle.getModel());
                bundle.putString("year", vehicle.getYear());
                bundle.putString("softpackageid", vehicle.getVehicleUID());
                // The loop returns after the first match, so the listener hears just one answer.
                listener.onSuccess(bundle);
                return;
            }
        }
        listener.onFailure(1);
    }
}
