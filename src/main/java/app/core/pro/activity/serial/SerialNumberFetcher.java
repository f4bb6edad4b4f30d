/*
 * Posts the user's id and token to the serial-list address and, on a zero code, writes each serial
 * of the answer's data array into the local table. fetch() runs this on a new thread. However the
 * fetch ends, it records whether it failed and sends the refresh broadcast.
 */
package app.core.pro.activity.serial;

import android.content.Context;
import android.content.Intent;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.base.main.network.http.BaseService;
import app.core.common.net.exception.ServiceException;
import app.core.common.network.http.RequestParams;
import app.core.common.prefs.PreferenceStore;
import app.core.pro.utils.db.SerialNumberEntity;
import app.core.pro.utils.db.manager.DaoManager;

/**
 * Fetches the serial numbers of the signed-in user's devices from the cloud and keeps them (the
 * SERIAL_NUMBER table); the screens hear it through the "need_refresh_upgradefragment" broadcast.
 * A failed fetch is noted (iSGetSerialNumberFailed) so the upgrade centre can offer to retry.
 */
public class SerialNumberFetcher extends BaseService {
    public static final String URL_KEY_SERIAL_LIST = "serial_number_list";
    /**
     * Volatile, so the worker's reset is seen by the threads that call fetch() or isFetching().
     */
    private static volatile boolean fetching;

    public SerialNumberFetcher(Context context) {
        super(context);
    }

    public static boolean isFetching() {
        return fetching;
    }

    /** Fetches on a worker thread; one fetch at a time. */
    public void fetch() {
        // A call while a fetch runs returns at once, with no second broadcast.
        if (fetching) {
            return;
        }
        fetching = true;
        new Thread(new Runnable() {
            @Override
            public void run() {
                boolean ok = false;
                try {
                    ok = fetchNow();
                } catch (ServiceException | JSONException e) {
                    ok = false;
                } finally {
                    // finally runs even when fetchNow throws, so the flag is cleared, the failure
                    // note is set and the screens are told in every case.
                    fetching = false;
                    PreferenceStore.getInstance(context).putBoolean("iSGetSerialNumberFailed", !ok);
                    context.sendBroadcast(new Intent("need_refresh_upgradefragment"));
                }
            }
        }).start();
    }

    private boolean fetchNow() throws ServiceException, JSONException {
        String url = getActionUrl(URL_KEY_SERIAL_LIST);
        // An empty address throws, which fetch() catches as a failure, as it does a body that is
        // not JSON.
        if (url.isEmpty()) {
            throw new ServiceException("no product server set (" + URL_KEY_SERIAL_LIST + ")");
        }
        PreferenceStore prefs = PreferenceStore.getInstance(context);
        RequestParams params = new RequestParams();
        params.put("user_id", prefs.getString("user_id"));
        params.put("token", prefs.getString("token"));
        JSONObject answer = new JSONObject(httpManager.post(url, params));
        // A missing code reads as -1. Any non-zero code is a failure and leaves the table as it
        // was.
        if (answer.optInt("code", -1) != 0) {
            return false;
        }
        JSONArray serials = answer.optJSONArray("data");
        // A missing data array adds no rows and still counts as success.
        for (int i = 0; serials != null && i < serials.length(); i++) {
            SerialNumberEntity entity = new SerialNumberEntity();
            entity.setSerialNo(serials.getJSONObject(i).optString("serialNo"));
            entity.setValid(true);
            entity.setUserDevice(true);
            entity.setUserId(prefs.getString("user_id"));
            // insertOrReplace overwrites a serial already stored; serials absent from the answer
            // stay in the table.
            DaoManager.getInstance(context).getDaoSession().getSerialNumberDao().insertOrReplace(entity);
        }
        return true;
    }
}
