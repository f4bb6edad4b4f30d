package app.diagnose.report.form;

import android.app.Activity;
import android.os.Bundle;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Iterator;

import app.common.main.ui.diagnose.repair.DiagnoseDataManager;
import app.core.common.prefs.PreferenceStore;
import app.util.NetworkUtils;
import e.diag.app.task.request.ActivateTaskListener;

/**
 * The workshop (store) the work orders belong to, as set up in the workshop settings (kept as
 * JSON under "ecology_store_info"). Without a network it fails with 1, without a workshop with 2.
 */
public class StoreInfoLoader {
    public static final String STORE_INFO_KEY = "ecology_store_info";
    private final Activity activity;

    public StoreInfoLoader(Activity activity) {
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
}
