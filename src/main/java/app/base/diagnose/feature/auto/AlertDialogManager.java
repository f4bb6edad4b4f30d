package app.base.diagnose.feature.auto;

import android.app.Dialog;
import android.content.DialogInterface;

import java.util.ArrayList;
import java.util.List;

/**
 * The alert dialogs of an automatic (work-order) diagnosis that are on screen: while one shows,
 * the title bar's menu button stays hidden.
 */
public class AlertDialogManager {
    private static final AlertDialogManager INSTANCE = new AlertDialogManager();
    private final List<Dialog> showing = new ArrayList<>();

    public static AlertDialogManager getInstance() {
        return INSTANCE;
    }

    /** Shows the dialog and keeps it until it is dismissed. */
    public synchronized void show(final Dialog dialog) {
        showing.add(dialog);
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface d) {
                synchronized (AlertDialogManager.this) {
                    showing.remove(dialog);
                }
            }
        });
        dialog.show();
    }

    public synchronized boolean isShowing() {
        return !showing.isEmpty();
    }

    /** Dismisses the dialogs on screen; the diagnosis is over, so an asTech request ends too. */
    public void dismissAll() {
        finishAutoDiagnose();
        List<Dialog> dialogs;
        synchronized (this) {
            dialogs = new ArrayList<>(showing);
        }
        for (Dialog dialog : dialogs) {
            dialog.dismiss();
        }
    }

    // The automatic diagnosis an asTech (ADAS calibration partner) app asked for: its vehicle and
    // kind, from the launching intent. It lasts until the diagnosis ends (dismissAll).

    private volatile boolean active;
    private volatile boolean hdMode;
    private volatile String vin = "";
    private volatile String plate = "";

    /**
     * Takes the asTech request of the intent: extra "asTech" holds a JSON object with "vin",
     * "plate" and "hd" (a heavy-duty vehicle); the extras "vin", "plate" and "isHD" stand in for
     * missing fields.
     */
    public synchronized void parseIntent(android.content.Intent intent) {
        org.json.JSONObject request = null;
        try {
            String text = intent.getStringExtra("asTech");
            request = text == null || text.trim().isEmpty() ? null : new org.json.JSONObject(text);
        } catch (org.json.JSONException | ClassCastException e) {
            request = null;
        }
        vin = request != null && request.has("vin") ? request.optString("vin") : nullToEmpty(intent.getStringExtra("vin"));
        plate = request != null && request.has("plate") ? request.optString("plate") : nullToEmpty(intent.getStringExtra("plate"));
        hdMode = request != null && request.has("hd") ? request.optBoolean("hd") : intent.getBooleanExtra("isHD", false);
        active = true;
    }

    private static String nullToEmpty(String value) {
        return value == null ? "" : value;
    }

    /** Whether an asTech automatic diagnosis is under way. */
    public boolean isActive() {
        return active;
    }

    /** The asTech diagnosis is of a heavy-duty vehicle. */
    public boolean isHdMode() {
        return active && hdMode;
    }

    public String getVin() {
        return vin;
    }

    public String getPlate() {
        return plate;
    }

    /** Ends the asTech diagnosis: its vehicle is forgotten. */
    public synchronized void finishAutoDiagnose() {
        active = false;
        hdMode = false;
        vin = "";
        plate = "";
    }

    /** The package of the asTech diagnosis: the heavy-duty or the car automatic search. */
    public String getPackageId() {
        return isHdMode() ? "HD_AUTOSEARCH" : "AUTOSEARCH";
    }

    /** A vehicle field as the diagnosis shows it: trimmed; the placeholders the lookups answer ("null", "-", "0") count as none. */
    public String formatBrand(String brand) {
        return clean(brand);
    }

    public String formatModel(String model) {
        return clean(model);
    }

    /** A model year: its four digits where the text holds them, else the text cleaned as formatBrand. */
    public String formatYear(String year) {
        String text = clean(year);
        java.util.regex.Matcher digits = java.util.regex.Pattern.compile("(19|20)\\d{2}").matcher(text);
        return digits.find() ? digits.group() : text;
    }

    private static String clean(String value) {
        String text = value == null ? "" : value.trim();
        return "null".equalsIgnoreCase(text) || "-".equals(text) || "0".equals(text) ? "" : text;
    }

    /** Whether the user confirmed leaving the page of that key since the diagnosis started (setting "exit_confirmed_" + key). */
    public boolean isConfirmed(android.content.Context context, String key) {
        return app.core.common.prefs.PreferenceStore.getInstance(context).getBoolean("exit_confirmed_" + key, false);
    }

    /** Asks whether to leave; confirming marks it confirmed (key "") and goes back. */
    public void showConfirmDialog(final android.app.Activity activity) {
        new app.ui.dialog.ConfirmDialog() {
            @Override
            public void onConfirm() {
                app.core.common.prefs.PreferenceStore.getInstance(activity).putBoolean("exit_confirmed_", true);
                activity.onBackPressed();
            }
        }.show(activity, com.renvenix.x431.MAX3.R.string.dialog_title_default, com.renvenix.x431.MAX3.R.string.common_exit_dialog_content, true);
    }
}
