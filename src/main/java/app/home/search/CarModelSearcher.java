package app.home.search;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import app.core.pro.feature.service.helper.VinInputDialog;
import e.diag.app.task.request.ActivateTaskListener;

/**
 * Finds the vehicle for a VIN or plate from what earlier diagnoses learned (the VIN store): the
 * model, year, make and engine, under the keys the diagnose controller reads. Answers on the main
 * thread; no vehicle known is onFailure(1).
 */
public class CarModelSearcher {
    public static final int ERROR_NOT_FOUND = 1;
    private final Context context;

    public CarModelSearcher(Context context) {
        this.context = context;
    }

    /** Keeps the model, year and maker the user picked for the VIN (of several the VIN allows), in the VIN store. */
    public void record(String vin, String model, String year, String vender) {
        app.core.pro.module.vehicle.model.VehicleInfoBean vehicle = new app.core.pro.module.vehicle.model.VehicleInfoBean();
        vehicle.setVin(vin);
        vehicle.setModel(model);
        vehicle.setYear(year);
        vehicle.setVender(vender);
        app.core.main.module.vin.store.VinValidator.getInstance(context).saveVehicle(vehicle);
    }

    /**
     * @param vinOrPlate  the VIN or plate searched for
     * @param area        the vehicle region ("" for any)
     * @param kind        what vinOrPlate is (the plate or VIN setting of the caller)
     * @param vinLength   how many characters of the VIN count (0: all)
     * @param allowPartial whether a shorter VIN may match
     */
    public void search(String vinOrPlate, String area, String kind, int vinLength, boolean allowPartial,
                       final ActivateTaskListener listener) {
        String key = vinOrPlate == null ? "" : vinOrPlate.trim().toUpperCase(java.util.Locale.ROOT);
        if (vinLength > 0 && key.length() > vinLength) {
            key = key.substring(0, vinLength);
        }
        final Bundle vehicle = key.isEmpty() ? null : new VinInputDialog().findVehicleByVin(context, key);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (vehicle != null) {
                    listener.onSuccess(vehicle);
                } else {
                    listener.onFailure(ERROR_NOT_FOUND);
                }
            }
        });
    }
}
