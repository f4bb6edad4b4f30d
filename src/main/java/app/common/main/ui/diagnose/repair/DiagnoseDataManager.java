package app.common.main.ui.diagnose.repair;

import app.diagnose.report.form.CarRecord;

/**
 * The workshop data of the running diagnosis: the car record of the current work order, and
 * whether the workshop's own details have been loaded.
 */
public class DiagnoseDataManager {
    private static final DiagnoseDataManager INSTANCE = new DiagnoseDataManager();
    private CarRecord currentRecord;
    private boolean storeInfoLoaded;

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

    /** The diagnosis ended: its car record is dropped. */
    public void clear() {
        currentRecord = null;
    }
}
