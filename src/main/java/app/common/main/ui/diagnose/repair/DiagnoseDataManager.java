package app.common.main.ui.diagnose.repair;

import app.diagnose.report.form.CarRecord;
import app.diagnose.report.form.RepairModel;

/**
 * The workshop data of the running diagnosis: the car record of the current work order, the
 * repair case being filled in for it (fault, cause, solution), and whether the workshop's own
 * details have been loaded.
 */
public class DiagnoseDataManager {
    private static final DiagnoseDataManager INSTANCE = new DiagnoseDataManager();
    private CarRecord currentRecord;
    private boolean storeInfoLoaded;
    private RepairModel currentRepairModel;
    private e.i.v.a.v.d.e.ReportListener reportListener;

    public static DiagnoseDataManager getInstance() {
        return INSTANCE;
    }

    public CarRecord getCurrentRecord() {
        return currentRecord;
    }

    public void setCurrentRecord(CarRecord record) {
        this.currentRecord = record;
    }

    public boolean hasStoreInfo() {
        return storeInfoLoaded;
    }

    public void setStoreInfoLoaded(boolean loaded) {
        this.storeInfoLoaded = loaded;
    }

    /** The repair case of the running diagnosis; null when none is being filled in. */
    public RepairModel getCurrentRepairModel() {
        return currentRepairModel;
    }

    public void setCurrentRepairModel(RepairModel model) {
        this.currentRepairModel = model;
    }

    /** The open inspection checklist's listener: told 1 when the work order's data changed. */
    public void setReportListener(e.i.v.a.v.d.e.ReportListener listener) {
        this.reportListener = listener;
    }

    /** The diagnosis ended: its car record and repair case are dropped. */
    public void clear() {
        currentRecord = null;
        currentRepairModel = null;
    }

    /** Sets the vehicle fields of the current record (a new record when there is none). */
    public void updateCarInfo(String brand, String model, String year) {
        CarRecord record = getCurrentRecord();
        if (record == null) {
            record = new CarRecord();
            setCurrentRecord(record);
        }
        record.setCar_brand(brand);
        record.setCar_model(model);
        record.setYear(year);
    }

    /**
     * Looks the vehicle of the VIN up in the device's VIN store: the callback hears its bundle
     * ("vin", "carBrand", "market_car_model", "year", "autoCode" the package) or that none is known.
     */
    public void queryVehicleInfo(android.content.Context context, String vin, String softPackageId,
                                 app.core.pro.activity.diagnose.callback.SearchCallback callback) {
        app.core.pro.module.vehicle.model.VehicleInfoBean vehicle =
                app.core.main.module.vin.store.VinValidator.getInstance(context).queryByVin(vin);
        if (vehicle == null) {
            callback.onFailed();
            return;
        }
        android.os.Bundle bundle = new android.os.Bundle();
        bundle.putString("vin", vin);
        bundle.putString("carBrand", vehicle.getCar_brand());
        bundle.putString("market_car_model", vehicle.getModel());
        bundle.putString("year", vehicle.getYear());
        bundle.putString("autoCode", softPackageId);
        callback.onSuccess(bundle);
    }
}
