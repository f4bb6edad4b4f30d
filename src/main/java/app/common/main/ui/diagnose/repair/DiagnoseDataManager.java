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

    /** The diagnosis ended: its car record and repair case are dropped. */
    public void clear() {
        currentRecord = null;
        currentRepairModel = null;
    }
}
