/*
 * Shows a short toast with a message on an activity. It shows it directly when the current thread
 * is named "main", and otherwise posts the work to the activity's UI thread.
 */
package app.http;

import android.app.Activity;
import android.widget.Toast;

import base.core.log.DiagnosticConfig;
import app.log.core.Logger;

public class ToastUtil {
    public static final Logger LOG = DiagnosticConfig.getLogger(ToastUtil.class.getName());

    public static Logger getLogger() {
        return LOG;
    }

    /**
     * Show toast.
     *
     * @param activity
     *            the activity
     * @param message
     *            the message
     */
    public static void showToast(final Activity activity, final String message) {
        String tmpThreadName = Thread.currentThread().getName();
        // The choice rests on the thread name alone; any other name goes through runOnUiThread, so
        // the toast may appear after this method returns.
        if ("main".equals(tmpThreadName)) {
            if (LOG.isDebugEnabled()) {
                LOG.logDebug("ToastAndDialogUtil.showToast: main message=" + message);
            }
            Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
        } else {
            activity.runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    // getLogger returns the same LOG field, read here from inside the posted
                    // Runnable.
                    if (getLogger().isDebugEnabled()) {
                        getLogger().logDebug("ToastAndDialogUtil.showToast: runOnUiThread message=" + message);
                    }
                    Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
                }
            });
        }
    }
}
