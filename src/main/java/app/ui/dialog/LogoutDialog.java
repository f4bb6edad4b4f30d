/*
 * Shows an OK/Cancel alert over the given activity, where only OK acts. It calls logout(), which
 * signs out the username stored in preferences through UserManager. It then broadcasts
 * ACTION_LOGOUT to receivers in this app. logout() uses the constructor's context, not the
 * activity, and can also be called directly without the dialog.
 */
package app.ui.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;

import app.core.common.prefs.PreferenceStore;
import app.listener.UserManager;

/**
 * Asks the user to sign out. On confirm the user is signed out and the "logout" broadcast tells
 * the screens (the VCI list applies the serial number picked before).
 */
public class LogoutDialog {
    public static final String ACTION_LOGOUT = "logout";

    private final Context context;
    public AlertDialog dialog;

    public LogoutDialog(Context context) {
        this.context = context;
    }

    public void showDialog(final Activity activity, String title, String message, boolean cancelable) {
        dialog = new AlertDialog.Builder(activity)
                .setTitle(title)
                .setMessage(message)
                .setCancelable(cancelable)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        logout();
                    }
                })
                .setNegativeButton(android.R.string.cancel, null)
                .create();
        // Tapping outside closes the dialog only when it is cancelable, matching the back-key
        // behaviour set on the builder.
        dialog.setCanceledOnTouchOutside(cancelable);
        dialog.show();
    }

    public void logout() {
        // An absent "login_username" preference gives "", which is passed on as is.
        UserManager.getInstance().logout(context, PreferenceStore.getInstance(context).getString("login_username", ""));
        // setPackage limits delivery to this app's own receivers.
        context.sendBroadcast(new Intent(ACTION_LOGOUT).setPackage(context.getPackageName()));
    }
}
