package core.base.app.utils.record;

import android.content.Context;

import com.renvenix.x431pro.activity.GDApplication;

import app.core.common.util.Logger;

/**
 * Notes in the app's log file why a download of the upgrades went wrong, with the serial number:
 * 1 download error, 2 no room left, 4 network or sign-in.
 */
public class UpgradeStateRecorder {
    public static final int DOWNLOAD_ERROR = 1;
    public static final int NO_SPACE = 2;
    public static final int NETWORK = 4;

    private static final UpgradeStateRecorder INSTANCE = new UpgradeStateRecorder();

    public static UpgradeStateRecorder getInstance() {
        return INSTANCE;
    }

    public void record(int type, String serialNo) {
        Context context = GDApplication.getAppContext();
        if (context != null) {
            Logger.getInstance(context).log("UpgradeState", "type=" + type + " serialNo=" + serialNo, true);
        }
    }
}
