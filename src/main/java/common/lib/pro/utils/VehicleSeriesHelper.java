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

    // ---- the ADAS pages: the kind of vehicle (0 passenger cars, 1 commercial vehicles) they serve

    private static int adasType;

    public static void setAdasType(int type) {
        adasType = type;
    }

    public static int getAdasType() {
        return adasType;
    }

    /** The device is a vehicle-series product: one serial number serves its passenger cars. */
    public static boolean isVehicleSeries(Context context) {
        return com.renvenix.x431pro.activity.GDApplication.hasFeature("isVehicleSeries");
    }

    /**
     * Asks which kind of vehicle the ADAS pages serve (passenger cars or commercial vehicles), then
     * opens them for it; with finishOnCancel the screen closes when the question is cancelled.
     */
    public void showSeriesDialog(final android.app.Activity activity, final boolean finishOnCancel) {
        new android.app.AlertDialog.Builder(activity)
                .setTitle(com.renvenix.x431.MAX3.R.string.common_title_tips)
                .setItems(new CharSequence[]{activity.getString(com.renvenix.x431.MAX3.R.string.adas_for_passenger),
                        activity.getString(com.renvenix.x431.MAX3.R.string.adas_for_commercial)},
                        new android.content.DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(android.content.DialogInterface dialog, int which) {
                                setAdasType(which);
                                android.content.Intent intent = new android.content.Intent();
                                intent.setClassName(activity, "com.renvenix.x431pro.activity.ADAS.ADASActivity");
                                intent.putExtra("adasType", which);
                                activity.startActivity(intent);
                            }
                        })
                .setOnCancelListener(new android.content.DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(android.content.DialogInterface dialog) {
                        if (finishOnCancel) {
                            activity.finish();
                        }
                    }
                })
                .show();
    }
}
