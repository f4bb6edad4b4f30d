package app.core.pro.feature.service.helper;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;

import com.renvenix.x431.MAX3.R;

import app.base.diagnose.api.ui.callback.ModeSelectCallback;
import app.core.main.module.vin.store.VinValidator;
import app.core.pro.module.vehicle.model.VehicleInfoBean;

/**
 * The diagnose screen's helper for the vehicle being diagnosed: it leaves the diagnose screen,
 * asks how to start a diagnosis, and finds what is known about a VIN. (Not the VIN input dialog of
 * app.ui.dialog, which shares the name.)
 */
public class VinInputDialog {

    /** Hears that the screen under the diagnose screen is back, so the next screen can start from it. */
    public interface OnActivityReadyListener {
        void onActivityReady(Activity activity);
    }

    /** The device serial number the diagnosis runs for. */
    public static String serialNo = "";

    public Activity activity;
    public boolean vehicleInfoShown;

    public static void updateSerialNo(Context context, String serial) {
        serialNo = serial == null ? "" : serial;
    }

    /** Leaves the diagnose screen. */
    public static void show(Activity diagnoseActivity, boolean keepOpen) {
        if (diagnoseActivity != null && !keepOpen) {
            diagnoseActivity.finish();
        }
    }

    /** Leaves the diagnose screen; the listener starts the next screen from it first. */
    public static void show(Activity diagnoseActivity, OnActivityReadyListener listener) {
        if (diagnoseActivity == null) {
            return;
        }
        if (listener != null) {
            listener.onActivityReady(diagnoseActivity);
        }
        diagnoseActivity.finish();
    }

    /** Asks whether to pick the vehicle (1) or let it be identified (2). */
    public static void showModeDialog(Activity activity, final ModeSelectCallback callback) {
        new AlertDialog.Builder(activity)
                .setTitle(R.string.common_title_tips)
                .setItems(new CharSequence[]{activity.getString(R.string.diag_mode_pick_vehicle),
                        activity.getString(R.string.diag_mode_auto_identify)}, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        callback.onSelected(which + 1);
                    }
                })
                .show();
    }

    public void attach(Activity activity) {
        this.activity = activity;
    }

    /** Whether the vehicle details are shown to the user during the diagnosis. */
    public void setVehicleInfoFlag(boolean shown) {
        this.vehicleInfoShown = shown;
    }

    /**
     * What an earlier diagnosis learned about the vehicle with this VIN, under the keys the
     * controller's fillVehicleInfo reads; null when nothing is known.
     */
    public Bundle findVehicleByVin(Context context, String vin) {
        VehicleInfoBean bean = VinValidator.getInstance(context).queryByVin(vin);
        if (bean == null) {
            return null;
        }
        Bundle vehicle = new Bundle();
        vehicle.putString("market_car_model", bean.getModel());
        vehicle.putString("diag_car_model", bean.getDiagnose_model());
        vehicle.putString("year", bean.getYear());
        vehicle.putString("displacement", bean.getDisplacement());
        vehicle.putString("gearBox", bean.getTrans());
        vehicle.putString("engine", bean.getEngine());
        vehicle.putString("carBrand", bean.getCar_brand());
        vehicle.putString("carVender", bean.getVender());
        vehicle.putString("plate", bean.getPlate());
        vehicle.putString("autoCode", bean.getPackage_id());
        return vehicle;
    }

    /**
     * Whether the package needs a download before it runs for the serial number: the callback
     * hears 0 when it is not installed there, 1 when it is.
     */
    public static void checkUpdate(Context context, String serialNo, String softPackageId,
                                   app.core.base.util.OnResultCallback callback) {
        boolean installed = app.core.pro.utils.area.AreaCodes.getInstance(context)
                .getCarIconInfo(serialNo, softPackageId).isDownloaded();
        callback.onResult(installed ? 1 : 0, softPackageId);
    }

    /** A setting of the VIN and plate input (such as "is_enable_license_plate_auto_detect"). */
    public static boolean getBoolean(Context context, String key, boolean defValue) {
        return app.core.common.prefs.PreferenceStore.getInstance(context).getBoolean(key, defValue);
    }

    /**
     * The quick diagnosis: the package's software runs again on the diagnose screen for the
     * vehicle, with the systems an earlier diagnosis of it found (their ids under "quick_systems",
     * the vehicle under "vin", "car_brand" and "year"). Nothing runs outside a diagnose screen.
     */
    public static void startQuickDiagnose(Activity activity, String vin, String carBrand, String year,
                                          java.util.List<app.module.report.model.SystemItem> systems, String softPackageId) {
        if (!(activity instanceof app.core.main.activity.diagnose.session.DiagnoseSession)) {
            return;
        }
        java.util.ArrayList<String> systemIds = new java.util.ArrayList<>();
        if (systems != null) {
            for (app.module.report.model.SystemItem item : systems) {
                systemIds.add(item.getSystem_id());
            }
        }
        Bundle bundle = new Bundle();
        bundle.putString("softpackageid", softPackageId);
        bundle.putString("serialNum", serialNo);
        bundle.putString("vin", vin);
        bundle.putString("car_brand", carBrand);
        bundle.putString("year", year);
        bundle.putStringArrayList("quick_systems", systemIds);
        ((app.core.main.activity.diagnose.session.DiagnoseSession) activity).startDiagnose(bundle);
    }

    /** Hears the VIN the user typed into the VIN prompt. */
    public interface VinListener {
        void onVinEntered(String vin);
    }

    private AlertDialog vinPrompt;

    /**
     * Asks the user for the vehicle's VIN. The listener hears the VIN typed (spaces removed,
     * upper case); a VIN scanned instead reaches the host page's onActivityResult under
     * requestCode, and the page hands it on.
     */
    public void show(Activity activity, int requestCode, boolean cancelable, final VinListener listener) {
        dismiss();
        final android.widget.EditText input = new android.widget.EditText(activity);
        input.setSingleLine(true);
        input.setHint(R.string.vin_input);
        vinPrompt = new AlertDialog.Builder(activity)
                .setTitle(R.string.vin_input)
                .setView(input)
                .setCancelable(cancelable)
                .setPositiveButton(R.string.btn_confirm, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        String vin = input.getText().toString().replace(" ", "").toUpperCase(java.util.Locale.ROOT);
                        if (!vin.isEmpty() && listener != null) {
                            listener.onVinEntered(vin);
                        }
                    }
                })
                .setNegativeButton(R.string.cancel, null)
                .create();
        vinPrompt.show();
    }

    /** Closes the VIN prompt if it is showing. */
    public void dismiss() {
        if (vinPrompt != null && vinPrompt.isShowing()) {
            vinPrompt.dismiss();
        }
        vinPrompt = null;
    }
}
