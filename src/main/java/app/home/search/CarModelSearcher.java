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
