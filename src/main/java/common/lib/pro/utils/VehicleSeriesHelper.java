package common.lib.pro.utils;

import android.content.Context;

import app.core.main.util.caricon.CarIconInfo;
import app.core.pro.utils.area.AreaCodes;

/**
 * Picks how the smart diagnosis checks the software of a vehicle series: a series whose installed
 * version carries ADAS functions is checked in ADAS mode (10), any other in the plain mode (1).
 */
public class VehicleSeriesHelper {
    public static final int MODE_PLAIN = 1;
    public static final int MODE_ADAS = 10;

    private final Context context;

    /** Told the mode picked, and how the check goes (step, total). */
    public interface SeriesCallback {
        void onResult(int mode);

        void onProgress(int what, int arg2);
    }

    public VehicleSeriesHelper(Context context) {
        this.context = context;
    }

    public void check(String softPackageId, SeriesCallback callback) {
        callback.onProgress(0, 1);
        CarIconInfo info = AreaCodes.getInstance(context).getCarIconInfo(softPackageId);
        callback.onProgress(1, 1);
        callback.onResult(info.isDownloaded() && info.isAdasSupported() ? MODE_ADAS : MODE_PLAIN);
    }
}
