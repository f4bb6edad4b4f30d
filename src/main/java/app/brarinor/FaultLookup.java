/*
 * Sends fault-code lookups to a BrariNorClient and opens PredictaFixActivity with the server's
 * text. lookupFault and lookupSystemFaults take the VIN from the diagnose session. When it is
 * empty they show a VinInputDialog, whose listener (VinCallback or StatusVinCallback) stores the
 * VIN and runs the same lookup again two seconds later. A grouped lookup that answers HTTP 202 is
 * followed by requestFaults with the returned text, and its ResponseCallback may offer a retry. A
 * response reaches PredictaFixActivity only after validateResponse accepts it, through the static
 * lookupResult field set just before the activity starts.
 */
package app.brarinor;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.renvenix.diagnosemodule.bean.BasicFaultCodeBean;
import com.renvenix.diagnosemodule.bean.BasicSystemStatusBean;
import com.renvenix.x431.MAX3.R;
import com.renvenix.x431pro.module.BrariNorIQ.PredictaFixActivity;

import app.core.base.util.OnResultCallback;
import app.util.StringUtils;
import app.core.data.model.VehicleInfo2;
import app.util.AppUtils;
import app.core.diag.common.MessageDialog;
import app.util.NetworkUtils;
import app.diagnose.session.DiagnoseController;
import app.core.pro.feature.service.helper.VinInputDialog;
import app.ui.dialog.DialogUtils;

import java.net.HttpURLConnection;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class FaultLookup {

    /**
     * Shared instance that getInstance creates on first use.
     */
    public static FaultLookup instance;
    /**
     * Does every network request made here; built once in the constructor.
     */
    public BrariNorClient service;
    /**
     * Listener waiting for a VIN from the dialog; onVinReceived clears it after one delivery, so
     * each pending listener is fed at most once.
     */
    public VinInputDialog.VinListener vinCallback;
    /**
     * The most recent VIN dialog; a new one replaces it on each request for a VIN.
     */
    public VinInputDialog vinDialog;

    public FaultLookup(Context ctx) {
        service = new BrariNorClient(ctx);
    }

    /**
     * Static bridge so ResponseCallback can run validation on the shared instance.
     */
    public static boolean isValidResponse(FaultLookup lookup, Context ctx, String result) {
        return lookup.validateResponse(ctx, result);
    }

    /**
     * Repeats a grouped request with the given string; used by RetryDialogListener and by the HTTP
     * 202 branch of lookupSystemFaults.
     */
    public static void retryLookup(FaultLookup lookup, Context ctx, String vehicleData) {
        lookup.requestFaults(ctx, vehicleData);
    }

    /**
     * The instance is created lazily and never reset, so only the Context from the first call is
     * ever passed to the BrariNorClient.
     */
    public static FaultLookup getInstance(Context ctx) {
        if (instance == null) {
            instance = new FaultLookup(ctx);
        }
        return instance;
    }

    // validate server response
    public final boolean validateResponse(Context ctx, String result) {
        if (result.contains("statusCode")) {
            try {
                JSONObject jsonObject = new JSONObject(result);
                // getInt throws when the key is missing or not a number; that JSONException is
                // rethrown unchecked, whereas a missing message just becomes an empty string.
                int statusCode = jsonObject.getInt("statusCode");
                String message = jsonObject.optString("message");
                new MessageDialog(ctx).showMessage(message + "\nstatusCode:" + statusCode, null);
            } catch (JSONException e) {
                throw new RuntimeException(e);
            }
            DialogUtils.dismissProgressDialog(ctx);
            return false;
        } else if (!result.startsWith("{")) {
            DialogUtils.dismissProgressDialog(ctx);
            new MessageDialog(ctx).showTitledMessage(result, R.string.failed, R.string.btn_confirm, false, null);
            return false;
        }
        return true;
    }


    /**
     * ResponseCallback keeps the same string so a retry can send it again unchanged.
     */
    public final void requestFaults(Context ctx, String vehicleData) {
        service.getGroup(vehicleData, new ResponseCallback(this, ctx, vehicleData));
    }

    // Saves the VIN and hands it to the pending listener, if any.
    public void onVinReceived(Context ctx, String vehicleData) {
        // With no pending listener the VIN is neither saved to the "vin_list" history nor
        // forwarded.
        if (vinCallback != null) {
            AppUtils.saveHistory(ctx, vehicleData, "vin_list");
            vinCallback.onVinEntered(vehicleData);
            vinCallback = null;
        }
    }

    /**
     * Looks up a fault code for the current vehicle; asks for the VIN first when none is known.
     *
     * @param ctx       Activity context to start predicta
     * @param position  passed to the VIN input dialog
     * @param systemID  for car lookup
     * @param dtcCode   for car lookup
     */
    public void lookupFault(Context ctx, int position, String systemID, String dtcCode) {
        // Returns early when isFastClick reports a repeat within 1500 ms; lookupFaultsDirect uses
        // the same 4897 key, while lookupSystemFaults uses 4900.
        if (StringUtils.isFastClick(1500L, 4897)) return;
        // Without a network the call ends silently, with no dialog or message.
        if (!NetworkUtils.isNetworkAvailable(ctx)) return;
        // The VIN callbacks later call setVin on this same object.
        VehicleInfo2 vehicleInfo = DiagnoseController.getInstance().getOrCreateEcuSession();
        if (!TextUtils.isEmpty(vehicleInfo.getVin())) {
            DialogUtils.showProgressDialog(ctx);
            service.lookupFault(
                    vehicleInfo.getVin(),
                    systemID,
                    dtcCode,
                    vehicleInfo.getYear(),
                    vehicleInfo.getCar_series(),
                    vehicleInfo.getModel(),
                    new OnResultCallback() {
                        @Override
                        public void onResult(int responseCode, Object response) {
                            // Here only code 0 counts as success; any other code just closes the
                            // progress dialog.
                            if (responseCode == 0) {
                                String result = (String) response;
                                if (validateResponse(ctx, result)) {
                                    Bundle data = new Bundle();
                                    data.putBoolean("is_fault_look_up", true);
                                    // Handed over through a static field rather than the Intent;
                                    // it is set before startActivity.
                                    PredictaFixActivity.lookupResult = result;
                                    Intent intent = new Intent(ctx, PredictaFixActivity.class);
                                    // NEW_TASK lets a non-Activity context start the screen, and
                                    // SINGLE_TOP reuses an instance already on top.
                                    intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                                    intent.putExtras(data);
                                    ctx.startActivity(intent);
                                }
                            } else {
                                DialogUtils.dismissProgressDialog(ctx);
                            }
                        }
                    });
        } else {
            // No VIN yet: the listener is kept on this object so onVinReceived can deliver to it,
            // and it repeats this lookup once a VIN arrives.
            vinCallback = new VinCallback(this, vehicleInfo, ctx, position, systemID, dtcCode);
            vinDialog = new VinInputDialog();
            // ctx is cast to Activity here, so this branch needs an Activity context.
            vinDialog.show((Activity) ctx, position, true, vinCallback);
        }
    }

    public void lookupSystemFaults(Context ctx, int position, ArrayList<BasicSystemStatusBean> systemStatusList) {
        if (StringUtils.isFastClick(1500L, 4900)) return;
        if (!NetworkUtils.isNetworkAvailable(ctx)) return;
        VehicleInfo2 vehicleInfo = DiagnoseController.getInstance().getOrCreateEcuSession();
        ArrayList<String> dtcArrayList = new ArrayList<>();
        if (!TextUtils.isEmpty(vehicleInfo.getVin())) {
            DialogUtils.showProgressDialog(ctx);
            // Flattens the titles of every fault code across all systems in order; systems holding
            // 2 and 1 codes give a list of 3 titles.
            for (BasicSystemStatusBean basicSystemStatusBean : systemStatusList) {
                for (BasicFaultCodeBean bean : basicSystemStatusBean.getSystemFaultCodeBean()) {
                    dtcArrayList.add(bean.getTitle());
                }
            }
            service.lookupGroup(
                    vehicleInfo.getVin(),
                    dtcArrayList,
                    new OnResultCallback() {
                        @Override
                        public void onResult(int responseCode, Object response) {
                            String result = (String) response;
                            // -1 only closes the progress dialog. HTTP 202 sends the returned text
                            // through requestFaults. Any other code goes to validation.
                            if (responseCode == -1) {
                                DialogUtils.dismissProgressDialog(ctx);
                            } else if (responseCode == HttpURLConnection.HTTP_ACCEPTED) {
                                retryLookup(FaultLookup.this, ctx, result);
                            } else {
                                if (validateResponse(ctx, result)) {
                                    Bundle data = new Bundle();
                                    // false marks a grouped result, unlike the true set for a
                                    // single fault.
                                    data.putBoolean("is_fault_look_up", false);
                                    PredictaFixActivity.lookupResult = result;
                                    Intent intent = new Intent(ctx, PredictaFixActivity.class);
                                    intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                                    intent.putExtras(data);
                                    ctx.startActivity(intent);
                                }
                            }
                        }
                    }
            );
        } else {
            vinCallback = new StatusVinCallback(this, vehicleInfo, ctx, position, systemStatusList);
            vinDialog = new VinInputDialog();
            vinDialog.show((Activity) ctx, position, true, vinCallback);
        }
    }

    /**
     * Skips the session lookup and the VIN dialog; the caller supplies every field, with
     * vehicleData in the VIN position of the client call.
     */
    public void lookupFaultsDirect(Context ctx, String vehicleData, String systemID, String dtcCode, String vinYear, String modelCode, String trimMode) {
        if (StringUtils.isFastClick(1500L, 4897)) return;
        if (!NetworkUtils.isNetworkAvailable(ctx)) return;
        DialogUtils.showProgressDialog(ctx);
        service.lookupFault(
                vehicleData, systemID, dtcCode, vinYear, modelCode, trimMode,
                new OnResultCallback() {
                    @Override
                    public void onResult(int responseCode, Object response) {
                        if (responseCode == 0) {
                            String result = (String) response;
                            if (validateResponse(ctx, result)) {
                                Bundle data = new Bundle();
                                data.putBoolean("is_fault_look_up", true);
                                PredictaFixActivity.lookupResult = result;
                                Intent intent = new Intent(ctx, PredictaFixActivity.class);
                                intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                                intent.putExtras(data);
                                ctx.startActivity(intent);
                            }
                        } else {
                            DialogUtils.dismissProgressDialog(ctx);
                        }
                    }
                });
    }
}
