package sync;

import android.content.Context;

import app.core.common.prefs.PreferenceStore;
import app.data.history.HistoryDataStore;

/**
 * Brings the local diagnosis history up to date before it is shown: sessions recorded before a
 * device was activated are filed under the device serial number in use.
 */
public class DataSyncHelper {
    private static DataSyncHelper instance;
    private final Context context;

    private DataSyncHelper(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized DataSyncHelper getInstance(Context context) {
        if (instance == null || instance.context != context.getApplicationContext()) {
            instance = new DataSyncHelper(context);
        }
        return instance;
    }

    public void syncData() {
        String serialNo = PreferenceStore.getInstance(context).getString("serialNo");
        if (serialNo != null && !serialNo.isEmpty()) {
            HistoryDataStore.getInstance(context).assignSerialNo(serialNo);
        }
    }
}
