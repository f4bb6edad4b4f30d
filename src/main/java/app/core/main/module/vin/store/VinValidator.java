package app.core.main.module.vin.store;

import android.content.ContentValues;
import android.content.Context;

import app.core.common.prefs.PreferenceStore;
import app.core.pro.module.vehicle.model.VehicleInfoBean;
import app.data.history.HistoryDataStore;

/**
 * The VIN store: vehicles learned from earlier diagnoses, found again by their VIN. Each vehicle a
 * finished diagnosis saves here is also that session's entry in the diagnosis history
 * (HistoryDataStore), recorded under the device serial number in use.
 */
public class VinValidator {
    private static VinValidator instance;
    private final Context context;

    private VinValidator(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized VinValidator getInstance(Context context) {
        if (instance == null || instance.context != context.getApplicationContext()) {
            instance = new VinValidator(context);
        }
        return instance;
    }

    /** 17 characters, digits and capital letters without I, O and Q. */
    public static boolean isValidVin(String vin) {
        return vin != null && vin.matches("[A-HJ-NPR-Z0-9]{17}");
    }

    /** Saves the vehicle of a finished diagnosis. */
    public void saveVehicle(VehicleInfoBean vehicle) {
        ContentValues row = new ContentValues();
        row.put("serial_no", PreferenceStore.getInstance(context).getString("serialNo"));
        row.put("package_id", vehicle.getPackage_id());
        row.put("car_brand", vehicle.getCar_brand());
        row.put("model", vehicle.getModel());
        row.put("diag_model", vehicle.getDiagnose_model());
        row.put("year", vehicle.getYear());
        row.put("vin", vehicle.getVin());
        row.put("plate", vehicle.getPlate());
        row.put("vender", vehicle.getVender());
        row.put("displacement", vehicle.getDisplacement());
        row.put("trans", vehicle.getTrans());
        row.put("engine", vehicle.getEngine());
        HistoryDataStore.getInstance(context).saveSession(row);
    }

    /** What the newest diagnosis learned about the vehicle with this VIN, or null. */
    public VehicleInfoBean queryByVin(String vin) {
        ContentValues row = HistoryDataStore.getInstance(context).findLatestByVin(vin);
        if (row == null) {
            return null;
        }
        VehicleInfoBean bean = new VehicleInfoBean();
        bean.setVin(vin);
        bean.setPlate(row.getAsString("plate"));
        bean.setPackage_id(row.getAsString("package_id"));
        bean.setCar_brand(row.getAsString("car_brand"));
        bean.setModel(row.getAsString("model"));
        bean.setDiagnose_model(row.getAsString("diag_model"));
        bean.setYear(row.getAsString("year"));
        bean.setVender(row.getAsString("vender"));
        bean.setDisplacement(row.getAsString("displacement"));
        bean.setTrans(row.getAsString("trans"));
        bean.setEngine(row.getAsString("engine"));
        return bean;
    }

    /**
     * As queryByVin; a VIN that is not valid finds nothing when checked is set. The store is read
     * afresh on every call, so refresh changes nothing.
     */
    public VehicleInfoBean findByVin(String vin, boolean checked, boolean refresh) {
        if (checked && !isValidVin(vin)) {
            return null;
        }
        return queryByVin(vin);
    }

    /**
     * Records the plate of the vehicle with this VIN: its newest diagnosis (the one in progress,
     * once saved) gets it, so a later search by VIN finds the plate too.
     */
    public boolean save(String vin, String plate) {
        return isValidVin(vin) && HistoryDataStore.getInstance(context).updatePlateByVin(vin, plate);
    }
}
