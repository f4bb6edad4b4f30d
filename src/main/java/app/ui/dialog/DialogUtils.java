package app.ui.dialog;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.renvenix.x431.MAX3.R;

/** The one progress ("please wait") dialog of the app: shown over a screen while work runs. */
public class DialogUtils {
    private static ProgressDialog progressDialog;

    public static void showProgressDialog(Context context) {
        showProgressDialog(context, context.getString(R.string.g0_loading), false);
    }

    public static void showProgressDialog(Context context, int messageRes) {
        showProgressDialog(context, context.getString(messageRes), false);
    }

    public static void showProgressDialog(Context context, String message) {
        showProgressDialog(context, message, false);
    }

    /** Shows the dialog with this message, in place of one that is showing. */
    public static synchronized void showProgressDialog(Context context, String message, boolean cancelable) {
        if (context instanceof Activity && ((Activity) context).isFinishing()) {
            return;
        }
        dismissProgressDialog(context);
        progressDialog = new ProgressDialog(context);
        progressDialog.setMessage(message);
        progressDialog.setCancelable(cancelable);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.show();
    }

    /** Shows the dialog with this message; the user may cancel it, which the listener hears. */
    public static synchronized void showProgressDialog(Context context, String message, DialogInterface.OnCancelListener cancelListener) {
        showProgressDialog(context, message, true);
        if (progressDialog != null) {
            progressDialog.setOnCancelListener(cancelListener);
        }
    }

    public static synchronized void dismissProgressDialog(Context context) {
        if (progressDialog != null) {
            if (progressDialog.isShowing()) {
                try {
                    progressDialog.dismiss();
                } catch (IllegalArgumentException | IllegalStateException e) {
                    // its window is already gone (with the screen it was shown over)
                }
            }
            progressDialog = null;
        }
    }

    public static synchronized boolean isProgressShowing() {
        return progressDialog != null && progressDialog.isShowing();
    }

    /**
     * The screen that the running work opened has come up: the progress dialog shown over the
     * screen before it is closed.
     */
    public static synchronized void attach(Activity activity) {
        if (progressDialog != null && progressDialog.getOwnerActivity() != activity) {
            dismissProgressDialog(activity);
        }
    }
}
