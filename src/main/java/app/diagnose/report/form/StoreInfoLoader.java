package app.diagnose.report.form;

import android.content.Context;
import android.os.Bundle;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Iterator;
import java.util.List;

import app.common.main.ui.diagnose.repair.DiagnoseDataManager;
import app.core.client.feature.request.BaseRequestTask;
import app.core.common.net.exception.ServiceException;
import app.core.common.prefs.PreferenceStore;
import app.util.NetworkUtils;
import e.diag.app.diagnose.report.ecology.request.EcologyRequester;
import e.diag.app.task.request.ActivateTaskListener;

/**
 * The workshop (store) the work orders belong to, as set up in the workshop settings (kept as
 * JSON under "ecology_store_info"). Without a network it fails with 1, without a workshop with 2.
 * It also loads the tools that came with the vehicle of a work order (into EcuInfoList).
 */
public class StoreInfoLoader {
    public static final String STORE_INFO_KEY = "ecology_store_info";
    private final Context activity;

    public StoreInfoLoader(Context activity) {
        this.activity = activity;
    }

    public void load(ActivateTaskListener listener) {
        if (!NetworkUtils.isNetworkAvailable(activity)) {
            listener.onFailure(1);
            return;
        }
        String json = PreferenceStore.getInstance(activity).getString(STORE_INFO_KEY);
        if (json == null || json.isEmpty()) {
            listener.onFailure(2);
            return;
        }
        Bundle store = new Bundle();
        try {
            JSONObject info = new JSONObject(json);
            for (Iterator<String> keys = info.keys(); keys.hasNext(); ) {
                String key = keys.next();
                store.putString(key, info.optString(key));
            }
        } catch (JSONException e) {
            listener.onFailure(2);
            return;
        }
        DiagnoseDataManager.getInstance().setStoreInfoLoaded(true);
        listener.onSuccess(store);
    }

    /**
     * Loads the tools that came with the vehicle of the work order from the workshop service into
     * EcuInfoList, in the background; fails with 1 without a network, 2 when the service refuses.
     */
    public void loadVehicleTools(final String orderId, final ActivateTaskListener listener) {
        new BaseRequestTask(activity) {
            @Override
            public Object doInBackground(int requestCode) throws ServiceException {
                return new EcologyRequester(activity).getVehicleTools(orderId);
            }

            @Override
            public void onSuccess(int requestCode, Object result) {
                if (result == null) {
                    listener.onFailure(2);
                    return;
                }
                EcuInfoList.getInstance().setVehicleTools((List<VehicleToolInfo>) result);
                listener.onSuccess(new Bundle());
            }

            @Override
            public void onFailure(int requestCode, int errorCode, Object result) {
                listener.onFailure(errorCode == BaseRequestTask.ERROR_NO_NETWORK ? 1 : 2);
            }
        }.request(0, true);
    }
}
