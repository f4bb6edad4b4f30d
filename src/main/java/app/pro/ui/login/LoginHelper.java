package app.pro.ui.login;

import android.app.Dialog;
import android.content.Context;

import app.common.pro.module.login.LoginDialog;

/**
 * Opens the sign-in where a screen needs a signed-in user.
 */
public class LoginHelper {
    private final Context context;

    public LoginHelper(Context context) {
        this.context = context;
    }

    /** Shows the sign-in dialog and hands it back, so the screen can tell whether it is still open. */
    public Dialog showLoginDialog() {
        LoginDialog dialog = new LoginDialog(context);
        dialog.show();
        return dialog;
    }
}
