package app.cert.online;

import java.util.ArrayList;
import java.util.List;

/**
 * The state of the VCI link, as the link service reports it, and the screens waiting on it. A
 * callback registered while the link is down hears the next change once and is then dropped.
 */
public class ConnectionManager {

    /** Link states. */
    public static final int STATE_DISCONNECTED = 0;
    public static final int STATE_CONNECTING = 1;
    public static final int STATE_CONNECTED = 2;

    public interface ConnectionCallback {
        /** The link state changed; binderDied is true when the link service itself went away. */
        void onStateChanged(int state, boolean binderDied);
    }

    private static int state = STATE_DISCONNECTED;
    private static final List<ConnectionCallback> waiting = new ArrayList<>();

    public static synchronized void register(ConnectionCallback callback) {
        if (callback != null && !waiting.contains(callback)) {
            waiting.add(callback);
        }
    }

    public static synchronized void unregister(ConnectionCallback callback) {
        waiting.remove(callback);
    }

    public static synchronized boolean isConnected() {
        return state == STATE_CONNECTED;
    }

    public static synchronized int getState() {
        return state;
    }

    /** Called by the link service on each change; the waiting callbacks hear it once. */
    public static void onStateChanged(int newState, boolean binderDied) {
        List<ConnectionCallback> callbacks;
        synchronized (ConnectionManager.class) {
            state = binderDied ? STATE_DISCONNECTED : newState;
            callbacks = new ArrayList<>(waiting);
            waiting.clear();
        }
        for (ConnectionCallback callback : callbacks) {
            callback.onStateChanged(newState, binderDied);
        }
    }

    /** Ends the link with the VCI: the state becomes disconnected and the callbacks hear it. */
    public static void stop() {
        onStateChanged(STATE_DISCONNECTED, false);
    }

    // ---- the vehicle pickers' update reminder: while a picker is shown, the software updates the
    // upgrade centre found for the device (AppUtils.getUpdateCount) are offered once a day; taking
    // the offer opens the upgrade centre (broadcast "show_update").

    private android.app.Activity activity;
    private Object host;
    private android.app.Dialog progressDialog;
    private String packageAreaId;
    private boolean paused;
    private android.app.AlertDialog remindDialog;

    public ConnectionManager() {
    }

    /** The reminder of a picker (host) shown in the activity; the dialog is the picker's progress dialog. */
    public ConnectionManager(android.app.Activity activity, Object host, android.app.Dialog progressDialog) {
        this.activity = activity;
        this.host = host;
        this.progressDialog = progressDialog;
    }

    /** The software area the picker shows (the reminder names the updates of the device in use). */
    public void setPackageAreaId(String packageAreaId) {
        this.packageAreaId = packageAreaId;
    }

    public void checkUpdate() {
        if (activity == null || paused || activity.isFinishing()) {
            return;
        }
        int count = app.util.AppUtils.getUpdateCount(activity);
        app.core.common.prefs.PreferenceStore prefs = app.core.common.prefs.PreferenceStore.getInstance(activity);
        String today = new java.text.SimpleDateFormat("yyyyMMdd", java.util.Locale.US).format(new java.util.Date());
        if (count <= 0 || today.equals(prefs.getString("update_remind_day")) || (remindDialog != null && remindDialog.isShowing())) {
            return;
        }
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        prefs.putString("update_remind_day", today);
        remindDialog = new android.app.AlertDialog.Builder(activity)
                .setTitle(com.renvenix.x431.MAX3.R.string.common_title_tips)
                .setMessage(activity.getString(com.renvenix.x431.MAX3.R.string.c2_update_remind, count))
                .setPositiveButton(com.renvenix.x431.MAX3.R.string.btn_confirm, new android.content.DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(android.content.DialogInterface dialog, int which) {
                        activity.sendBroadcast(new android.content.Intent("show_update"));
                    }
                })
                .setNegativeButton(com.renvenix.x431.MAX3.R.string.btn_canlce, null)
                .show();
    }

    public void pause() {
        paused = true;
    }

    public void resume() {
        paused = false;
    }

    public void release() {
        paused = true;
        if (remindDialog != null && remindDialog.isShowing()) {
            remindDialog.dismiss();
        }
        remindDialog = null;
        activity = null;
        host = null;
    }
}
