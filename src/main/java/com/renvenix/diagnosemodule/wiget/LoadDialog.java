package com.renvenix.diagnosemodule.wiget;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;

import com.renvenix.x431.MAX3.R;

/**
 * The one loading dialog of the app: a spinner with a message over the current screen, shown while
 * a report is saved, printed, uploaded or paid. A new call replaces the message of the one shown.
 */
public final class LoadDialog {
    private static ProgressDialog dialog;

    private LoadDialog() {
    }

    /** The dialog with the plain "please wait" message, cancelable. */
    public static void show(Context context) {
        show(context, context.getString(R.string.please_wait), true);
    }

    public static void show(Context context, String message) {
        show(context, message, true);
    }

    /** The dialog with "please wait"; the back key closes it only when cancelable. */
    public static void showLoading(Context context, boolean cancelable) {
        show(context, context.getString(R.string.please_wait), cancelable);
    }

    public static void showMessage(Context context, String message, boolean cancelable) {
        show(context, message, cancelable);
    }

    /** The dialog with a message of the resources, not cancelable (printing and the like). */
    public static void showProgress(Context context, int messageId) {
        show(context, context.getString(messageId), false);
    }

    /** The dialog with that message, not cancelable. */
    public static void showWaiting(Context context, String message) {
        show(context, message, false);
    }

    private static synchronized void show(Context context, String message, boolean cancelable) {
        if (context instanceof Activity && ((Activity) context).isFinishing()) {
            return;
        }
        if (dialog != null && dialog.isShowing() && dialog.getOwnerActivity() == context) {
            dialog.setMessage(message);
            dialog.setCancelable(cancelable);
            return;
        }
        dismissQuietly();
        dialog = new ProgressDialog(context);
        dialog.setIndeterminate(true);
        dialog.setMessage(message);
        dialog.setCancelable(cancelable);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    public static synchronized boolean isShowing() {
        return dialog != null && dialog.isShowing();
    }

    /** Closes the dialog (whatever screen showed it). */
    public static synchronized void dismiss(Context context) {
        dismissQuietly();
    }

    private static void dismissQuietly() {
        if (dialog != null) {
            try {
                if (dialog.isShowing()) {
                    dialog.dismiss();
                }
            } catch (IllegalArgumentException e) {
                // the window of the screen that showed it is gone already
            }
            dialog = null;
        }
    }
}
