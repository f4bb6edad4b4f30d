/*
 * Checks whether a diagnostic serial may use a vehicle repair-information service and, if so,
 * opens that service's page in a browser. `startActivation` first fills the shared fields through
 * `loadMotorInfo`, from the ECU session or stored preferences. Heavy-duty devices go straight to a
 * configured web page. Other devices ask the server through `activateMotor`, and only a reply of
 * code 600 with result "0" continues. `requestVinAndRun` then resolves a VIN from the field, the
 * ECU session or a dialog, and `queryMotorUrl` fetches the page address and opens it. One shared
 * instance lives in `instance` until `release` clears it, and the dialogs and pending VIN listener
 * are kept on that instance.
 */
package motor.activation;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.renvenix.diagnosemodule.utils.DiagnoseConstants;
import com.renvenix.x431.MAX3.R;
import com.renvenix.x431pro.activity.GDApplication;
import com.renvenix.x431pro.activity.MainActivity;
import com.renvenix.x431pro.activity.MineModelActivity;
import com.renvenix.x431pro.module.motorLibrary.MotorActiveFragment;

import app.core.common.prefs.PreferenceStore;
import app.core.common.util.ToastUtils;
import app.common.crypto.digest.HashUtils;
import app.util.StringUtils;
import app.diagnose.obdpin.AreaChecker;
import app.config.PermissionUtils;
import app.analytics.EventTracker;
import app.base.ApiBase;
import app.core.pro.feature.service.helper.VinInputDialog;
import app.util.AppUtils;
import app.util.NetworkUtils;
import app.core.diag.common.MessageDialog;
import app.core.main.util.caricon.CarIconInfo;
import app.diagnose.session.DiagnoseController;
import app.core.pro.utils.area.AreaCodes;

import org.json.JSONException;
import org.json.JSONObject;

public class MotorActivation {
    public Context context;
    /**
     * Set only by getOrCreateInstance and cleared by release; the eight-argument constructor does
     * not register the object it builds here.
     */
    public static MotorActivation instance;
    public String serialNo;
    public String packageId;
    public String vin;
    public String year;
    public String model;
    public String carName;
    public String displayName;
    public boolean active = false;
    public VinInputDialog vinDialog;
    public MessageDialog alertDialog;
    /**
     * Read once at construction, so a later change to the application setting does not reach an
     * existing instance; needsConnector relies on it.
     */
    public boolean featureEnabled;
    /**
     * True only after the full constructor, which makes loadMotorInfo return at once so the values
     * passed in are never overwritten by session or preference data.
     */
    public boolean paramsProvided = false;
    public boolean heavyDuty = false;
    /**
     * False by default; when true, queryMotorUrl builds the page address locally instead of asking
     * the server.
     */
    public boolean connectorMode = false;
    /**
     * Holds the callback waiting for a typed VIN; confirmVin invokes it and then nulls it, so a
     * second confirmation without a new request does nothing.
     */
    public VinInputDialog.VinListener vinListener;

    public interface ActivationCallback {
        void onActivationResult(String code, String result, String raw, String message);
    }

    /**
     * Leaves serial, VIN and vehicle fields null; they are filled later by loadMotorInfo when a
     * flow starts.
     */
    public MotorActivation(Context context) {
        this.context = context;
        this.featureEnabled = GDApplication.isMotorFixEnabled();
    }

    /**
     * Stores the given vehicle data and derives heavyDuty. If the package named by type is
     * downloaded, its area id decides. Otherwise the serial is compared with the stored serials,
     * and in that fallback serialNo must be non-null.
     */
    public MotorActivation(Context context, String serialNo, String type, String vin, String year, String model, String carName, String displayName) {
        this.context = context;
        this.serialNo = serialNo;
        this.packageId = type;
        this.vin = vin;
        this.year = year;
        this.model = model;
        this.carName = carName;
        this.displayName = displayName;
        this.featureEnabled = GDApplication.isMotorFixEnabled();
        this.paramsProvided = true;
        CarIconInfo carInfo = AreaCodes.getInstance(this.context).getCarIconInfo(type);
        // Returning here skips the preference comparison, so a downloaded package's area always
        // wins over the serial lists.
        if (carInfo.isDownloaded()) {
            this.heavyDuty = AreaChecker.isHeavyDutyArea(carInfo.getAreaId());
            return;
        }
        String combined = PreferenceStore.getInstance(context).getString("carAndHeavydutySerialNo");
        // value not used
        PreferenceStore.getInstance(context).getString("carSerialNo");
        String hd = PreferenceStore.getInstance(context).getString("heavydutySerialNo");
        // The heavy-duty serial is checked first, so a serial equal to both stored values counts
        // as heavy-duty whatever the type. A match on the combined serial counts only with the
        // "HD_" prefix, e.g. "HD_TRUCK" gives true and "BENZ" gives false.
        if (this.serialNo.equalsIgnoreCase(hd)) {
            this.heavyDuty = true;
        } else if (this.serialNo.equalsIgnoreCase(combined)) {
            this.heavyDuty = type.startsWith("HD_");
        }
    }

    public static MotorActivation getInstance() {
        return instance;
    }

    /**
     * Only the first call's context is kept; later calls return the existing object and ignore
     * their argument until release clears it.
     */
    public static MotorActivation getOrCreateInstance(Context context) {
        if (instance == null) {
            instance = new MotorActivation(context);
        }
        return instance;
    }

    public static boolean checkSerialSupported(Context context) {
        // Either the combined or the car serial is enough; a device holding only a heavy-duty
        // serial gets false and the toast.
        boolean hasSerial = !TextUtils.isEmpty(PreferenceStore.getInstance(context).getString("carAndHeavydutySerialNo"))
                || !TextUtils.isEmpty(PreferenceStore.getInstance(context).getString("carSerialNo"));
        if (!hasSerial) {
            ToastUtils.showToast(context, R.string.motor_not_support);
        }
        return hasSerial;
    }

    public static boolean checkVinSupported(Context context, String vin) {
        boolean supported = AppUtils.isCarSerial(vin, context) || AppUtils.isHeavyDutySerial(vin, context);
        if (!supported) {
            ToastUtils.showToast(context, R.string.motor_not_support);
        }
        return supported;
    }

    /**
     * Without the permission it returns without calling the callback at all. With no network the
     * callback gets "-2" as both code and result with an empty raw body. The cardPwd value "1"
     * selects card-password mode and is also sent as the flag; any other value sends only the user
     * id.
     */
    public static void activateMotor(final Context context, String serialNo, String extra, String cardPwd, final ActivationCallback callback) {
        if (!PermissionUtils.hasPermission(context, 1)) {
            return;
        }
        if (!NetworkUtils.isNetworkAvailable(context)) {
            callback.onActivationResult("-2", "-2", "", context.getString(R.string.common_network_error));
            return;
        }
        ApiBase api = new ApiBase(context);
        String userId = PreferenceStore.getInstance(GDApplication.getAppContext()).getString("user_id");
        String token = PreferenceStore.getInstance(GDApplication.getAppContext()).getString("token");
        String url = NetworkUtils.getUrl(context, "motorCardReg", "http://service.example/rest/syscode/motorCardReg.json?");
        // Example: cardPwd "1" and extra "abc" give a query of
        // cc=<user>&cardPasw=abc&flag=1&serialNo=<sn>&sign=<digest>. None of these values is
        // URL-encoded here.
        if ("1".equals(cardPwd)) {
            url += "cc=" + userId;
            url += "&cardPasw=" + extra;
        } else {
            url += "cc=" + userId;
        }
        url += "&flag=" + cardPwd;
        url += "&serialNo=" + serialNo;
        // The signature is the digest of the serial followed by the stored token, the same scheme
        // queryMotorUrl uses.
        url += "&sign=" + HashUtils.digest(serialNo + token);
        api.request(url, new ApiBase.HttpCallback() {
            @Override
            public void onResult(boolean status, String response) {
                String message;
                if (status) {
                    try {
                        JSONObject obj = new JSONObject(response);
                        String code = obj.getString("code");
                        // "result" is optional and becomes an empty string when absent; callers
                        // such as startActivation compare it with "0".
                        String data = obj.has("result") ? obj.getString("result") : "";
                        // Known codes 0 and 600 to 603 map to fixed localized texts. Any other
                        // code uses the server's message and code, prefixed by an activation-error
                        // text in card mode or a load-failure text otherwise.
                        if ("0".equals(code)) {
                            message = context.getString(R.string.adas_activation_success);
                        } else if ("600".equals(code)) {
                            message = context.getString(R.string.activation_error600) + ":" + code;
                        } else if ("601".equals(code)) {
                            message = context.getString(R.string.adas_activation_error601) + ":" + code;
                        } else if ("602".equals(code)) {
                            message = context.getString(R.string.activation_error602) + ":" + code;
                        } else if ("603".equals(code)) {
                            message = context.getString(R.string.adas_activation_error603) + ":" + code;
                        } else {
                            message = obj.getString("message") + ":" + obj.getString("code");
                            message = "1".equals(cardPwd) ? context.getString(R.string.adas_activation_error) + message : context.getString(R.string.load_data_failed) + ". " + message;
                        }
                        // The callback receives the server's own code and result, the untouched
                        // response, and the built message.
                        callback.onActivationResult(code, data, response, message);
                        return;
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                message = context.getString(R.string.common_network_error) + ".  " + response;
                callback.onActivationResult("-2", "-2", "", message);
            }
        });
    }

    public final String getSignature(long timeSeconds) {
        return "";
    }

    /**
     * Acts only while a VIN request is pending. The VIN goes into the history list, the global
     * diagnose constant, the controller and the ECU session before the listener is told.
     */
    public void confirmVin(String vin) {
        if (vinListener != null) {
            this.vin = vin;
            AppUtils.saveHistory(context, this.vin, "vin_list");
            DiagnoseConstants.VIN_CODE = this.vin;
            DiagnoseController.getInstance().onVinReceived(this.vin);
            if (DiagnoseController.getInstance().getOrCreateEcuSession() != null) {
                DiagnoseController.getInstance().getOrCreateEcuSession().setVin(this.vin);
            }
            vinListener.onVinEntered(this.vin);
            vinListener = null;
        }
    }

    /**
     * Opens the hosting activity with MotorActiveFragment, passing the serial and a flag that puts
     * the fragment into its activation mode.
     */
    public final void launchActiveActivity(Context context, String serialNo) {
        Bundle bundle = new Bundle();
        bundle.putString("serialNumber", serialNo);
        bundle.putString("fragmentName", MotorActiveFragment.class.getName());
        bundle.putBoolean("isActiveLogic", true);
        Intent intent = new Intent(context, MineModelActivity.class);
        intent.setFlags(603979776);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    public void startActivation(final Activity activity, final int requestCode, final String model, final String extra) {
        // ignore repeated clicks
        if (StringUtils.isFastClick(1500L, 4945)) {
            return;
        }
        // Runs first so heavyDuty and serialNo reflect the current ECU session or stored serials
        // before any branch below reads them.
        loadMotorInfo();
        // The heavy-duty path needs no network or permission check and skips server activation
        // entirely.
        if (heavyDuty) {
            EventTracker.getInstance().onEvent(serialNo, "X431 FIX HD");
            String url = NetworkUtils.getUrl(context, "motor_heavyDuty_web", "http://heavyduty.example");
            openBrowser(url);
            return;
        }
        // The network and permission checks end the flow silently, with no toast or dialog.
        if (!NetworkUtils.isNetworkAvailable(activity)) {
            return;
        }
        if (!PermissionUtils.hasPermission(context, 1)) {
            return;
        }
        if (TextUtils.isEmpty(serialNo)) {
            ToastUtils.showToast(context, R.string.motor_not_support);
            return;
        }
        // A null extra with flag "0" makes this a status query rather than a card-password
        // activation.
        MotorActivation.activateMotor(context, serialNo, null,"0",  new ActivationCallback() {
            @Override
            public void onActivationResult(String errorCode, String status, String response, String message) {
                // Only code 600 with result "0" reaches the VIN flow. The model is cut to its
                // first five characters by formatVin, e.g. "ABCDEFG" becomes "ABCDE".
                if ("600".equals(errorCode) && "0".equals(status)) {
                    startFlow(MotorActivation.this, (Activity) getContext(MotorActivation.this), requestCode, getSerialNo(MotorActivation.this), formatVin(model));
                } else {
                    // Code "-1" only toasts. Every other code, including the "-2" network and
                    // parse case, builds a fresh dialog, which replaces alertDialog so release
                    // dismisses the latest one.
                    if ("-1".equals(errorCode)) {
                        ToastUtils.showToast(getContext(MotorActivation.this), message);
                    } else {
                        setDialog(MotorActivation.this, new MessageDialog(getContext(MotorActivation.this)));
                        // For 603 the dialog offers the activation screen on confirm, and cancel
                        // does nothing; other codes show the fetch-failure text followed by the
                        // message.
                        if ("603".equals(errorCode)) {
                            String title = getContext(MotorActivation.this).getString(R.string.motor_tip) + "\n\n" + message;
                            getDialog(MotorActivation.this).showConfirm(getContext(MotorActivation.this).getString(R.string.connector_activate), getContext(MotorActivation.this).getString(R.string.button_ok), title, false, true, new MessageDialog.ButtonListener() {
                                @Override
                                public void onCancel() {
                                }

                                @Override
                                public void onConfirm() {
                                    openActiveFragment(MotorActivation.this, getContext(MotorActivation.this), getSerialNo(MotorActivation.this));
                                }
                            });
                        } else {
                            String title = getContext(MotorActivation.this).getString(R.string.get_data_fail) + "\n\n" + message;
                            getDialog(MotorActivation.this).show(title, null);
                        }
                    }
                }
            }
        });
    }

    public final void openBrowser(String url) {
        Uri uri = Uri.parse(url);
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        context.startActivity(intent);
    }

    /**
     * These static helpers let the anonymous callbacks reach the outer instance's fields and
     * methods through an explicit parameter.
     */
    public static Context getContext(MotorActivation motorActivation) {
        return motorActivation.context;
    }

    public static String getSerialNo(MotorActivation motorActivation) {
        return motorActivation.serialNo;
    }

    public static void startFlow(MotorActivation motorActivation, Activity activity, int requestCode, String serialNo, String model) {
        motorActivation.requestVinAndRun(activity, requestCode, serialNo, model);
    }

    public static MessageDialog getDialog(MotorActivation motorActivation) {
        return motorActivation.alertDialog;
    }

    public static void openActiveFragment(MotorActivation motorActivation, Context context, String serialNo) {
        motorActivation.launchActiveActivity(context, serialNo);
    }

    public static MessageDialog setDialog(MotorActivation motorActivation, MessageDialog dialog) {
        motorActivation.alertDialog = dialog;
        return dialog;
    }

    public boolean isHeavyDuty() {
        return heavyDuty;
    }

    /**
     * Example: with featureEnabled false the result is always false. With it true, heavy-duty
     * gives true, and otherwise true needs a non-null model outside locked and simple-UI modes.
     * loadMotorInfo runs first and may change heavyDuty.
     */
    public boolean needsConnector(String model) {
        loadMotorInfo();
        return (featureEnabled && heavyDuty)
                || (featureEnabled && model != null && !MainActivity.isLockedMode() && !GDApplication.isSimpleUiMode() && !heavyDuty);
    }

    /**
     * Silently returns without network or permission. The connector branch passes the serialNo and
     * vin arguments but reads year, carName and model from the fields, not from the model
     * argument.
     */
    public void queryMotorUrl(final Context context, final String serialNo, String vin, String model) {
        if (!NetworkUtils.isNetworkAvailable(context)) {
            return;
        }
        if (!PermissionUtils.hasPermission(context, 1)) {
            return;
        }
        EventTracker.getInstance().onEvent(this.serialNo, "X431 FIX");
        if (connectorMode) {
            String url = buildConnectorUrl(vin, serialNo, year, carName, this.model);
            openBrowser(url);
            return;
        }
        ApiBase api = new ApiBase(context);
        String userId = PreferenceStore.getInstance(GDApplication.getAppContext()).getString("user_id");
        String token = PreferenceStore.getInstance(GDApplication.getAppContext()).getString("token");
        String url = NetworkUtils.getUrl(context, "getMotorUrlBySn", "http://service.example/rest/syscode/getMotorUrlBySn.json?");
        url += "cc" + "=" + userId;
        // Only vin and model are URL-encoded; the user id and serial are appended as they are.
        url += "&vin" + "=" + Uri.encode(vin);
        url += "&serialNo" + "=" + serialNo;
        url += "&Search" + "=" + Uri.encode(model);
        url += "&sign=" + HashUtils.digest(serialNo + token);
        api.request(url, new ApiBase.HttpCallback() {
            @Override
            public void onResult(boolean status, String response) {
                if (status) {
                    try {
                        JSONObject obj = new JSONObject(response);
                        String code = obj.getString("code");
                        // Code 0 opens the address in "MotorUrl", "-1" shows a feedback error with
                        // the code, and other codes show the server message. A failed request or
                        // parse error ends in the network toast below.
                        if ("0".equals(code)) {
                            openMotorUrl(MotorActivation.this, obj.getString("MotorUrl"));
                            return;
                        } else if ("-1".equals(code)) {
                            showError(MotorActivation.this, context.getString(R.string.feedback_error_tips_658) + ":" + obj.getString("code"));
                            return;
                        } else {
                            showError(MotorActivation.this, context.getString(R.string.get_data_fail) + ":" + obj.getString("message") + " " + obj.getString("code"));
                            return;
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                ToastUtils.showToast(context, context.getString(R.string.common_network_error) + ".  " + response);
            }
        });
    }

    public static void openMotorUrl(MotorActivation motorActivation, String url) {
        motorActivation.openBrowser(url);
    }

    public static void showError(MotorActivation motorActivation, String message) {
        motorActivation.showDialog(message);
    }

    public static String setVin(MotorActivation motorActivation, String vin) {
        motorActivation.vin = vin;
        return vin;
    }

    /**
     * Dismisses and drops the message dialog, but vinDialog is only dismissed and kept; clearing
     * instance makes the next getOrCreateInstance build a new object.
     */
    public void release() {
        active = false;
        if (alertDialog != null) {
            alertDialog.dismiss();
            alertDialog = null;
        }
        if (vinDialog != null) {
            vinDialog.dismiss();
        }
        instance = null;
    }

    /**
     * Reuses the current dialog when there is one, so repeated errors share a single
     * MessageDialog.
     */
    public final void showDialog(String message) {
        if (alertDialog == null) {
            alertDialog = new MessageDialog(context);
        }
        alertDialog.showMessage(message, null);
    }

    /**
     * The VIN comes from the field first and then from the ECU session. Only when both are empty
     * is the dialog shown, and the listener stores the typed VIN and runs queryMotorUrl with it.
     */
    public final void requestVinAndRun(final Activity activity, final int requestCode, final String serialNo, final String model) {
        if (TextUtils.isEmpty(vin)) {
            if (DiagnoseController.getInstance().getOrCreateEcuSession() != null) {
                vin = DiagnoseController.getInstance().getOrCreateEcuSession().getVin();
            }
        }
        if (vinDialog == null) {
            // Created lazily and kept, even on the path where no dialog is needed.
            vinDialog = new VinInputDialog();
        }
        if (TextUtils.isEmpty(vin)) {
            vinListener = new VinInputDialog.VinListener() {
                @Override
                public void onVinEntered(String vin) {
                    MotorActivation.setVin(MotorActivation.this, vin);
                    queryMotorUrl(getContext(MotorActivation.this), serialNo, vin, model);
                }
            };
            vinDialog.show(activity, requestCode, true, vinListener);
        } else {
            queryMotorUrl(context, serialNo, vin, model);
        }
    }

    public final String buildConnectorUrl(String vin, String serialNo, String year, String carName, String model) {
        // One seconds timestamp feeds both XDate and getSignature, so the date sent matches the
        // one signed; the values are appended without encoding.
        long time = System.currentTimeMillis() / 1000;
        String url = "https://sites.motor.com/connector?pin=" + serialNo;
        url += "&vin=" + vin;
        url += "&year=" + year;
        url += "&make=" + carName;
        url += "&model=" + model;
        url += "&Scheme=" + "Shared";
        url += "&XDate=" + time;
        url += "&ApiKey=" + "YOUR_API_KEY";
        url += "&Sig=" + getSignature(time);
        return url;
    }

    /**
     * Returns at once when the constructor supplied the data. Otherwise the serial is cleared and
     * then taken from the ECU session together with the package, area, VIN, year, model and car
     * name. Without a session it comes from preferences, and the other fields keep their old
     * values.
     */
    public final void loadMotorInfo() {
        if (paramsProvided) {
            return;
        }
        this.serialNo = "";
        if (DiagnoseController.getInstance().getOrCreateEcuSession() != null) {
            packageId = StringUtils.formatPackageId(DiagnoseController.getInstance().getOrCreateEcuSession().getPackageId());
            heavyDuty = AreaChecker.isHeavyDutyArea(DiagnoseController.getInstance().getOrCreateEcuSession().getAreaID());
            this.serialNo = DiagnoseController.getInstance().getOrCreateEcuSession().getSerialNo();
            vin = DiagnoseController.getInstance().getOrCreateEcuSession().getVin();
            year = DiagnoseController.getInstance().getOrCreateEcuSession().getYear();
            model = DiagnoseController.getInstance().getOrCreateEcuSession().getModel();
            // For the demo vehicle the series name stands in as the make.
            if ("DEMO".equalsIgnoreCase(DiagnoseController.getInstance().getOrCreateEcuSession().getCarName())) {
                carName = DiagnoseController.getInstance().getOrCreateEcuSession().getCar_series();
            } else {
                carName = DiagnoseController.getInstance().getOrCreateEcuSession().getCarName();
            }
        } else {
            String combined = PreferenceStore.getInstance(context).getString("carAndHeavydutySerialNo");
            String car = PreferenceStore.getInstance(context).getString("carSerialNo");
            if (!TextUtils.isEmpty(car)) {
                serialNo = car;
            } else {
                serialNo = combined;
            }
        }
    }

    /**
     * Returns at most the first five characters; null is returned as null and values of five or
     * fewer characters are returned unchanged. The package id is filled from the session if still
     * empty, since the Honda rule depends on it.
     */
    public String formatVin(String vin) {
        String serialNumberUsed = vin;
        if (serialNumberUsed != null && serialNumberUsed.contains("(")) {
            if (TextUtils.isEmpty(packageId)) {
                if (DiagnoseController.getInstance().getOrCreateEcuSession() != null) {
                    packageId = StringUtils.formatPackageId(DiagnoseController.getInstance().getOrCreateEcuSession().getPackageId());
                }
            }
            if ("HONDA".equalsIgnoreCase(packageId)
                    || "EV_HONDA".equalsIgnoreCase(packageId)) {
                // Takes the text after the first "(" and removes every ")", e.g. "Civic(ABCDEFGH)"
                // becomes "ABCDEFGH" and then "ABCDE". For other packages "Accord(X)" is simply
                // cut to "Accor".
                serialNumberUsed = serialNumberUsed.substring(serialNumberUsed.indexOf("(") + 1).replace(")", "");
            }
        }
        if (serialNumberUsed == null || serialNumberUsed.length() <= 5) {
            return serialNumberUsed;
        }
        return serialNumberUsed.substring(0, 5);
    }

    public String getVin() {
        return vin;
    }
}
