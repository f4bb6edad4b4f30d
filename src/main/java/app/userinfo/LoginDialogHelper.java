package app.userinfo;

import android.app.Dialog;
import android.content.Context;

import app.common.pro.module.login.LoginDialog;

/** Asks a user who is not signed in to sign in: the screens keep the dialog to close it after the sign-in. */
public class LoginDialogHelper {
    private final Context context;

    public LoginDialogHelper(Context context) {
        this.context = context;
    }

    /** Shows the sign-in dialog and hands it back. */
    public Dialog showLoginDialog() {
        LoginDialog dialog = new LoginDialog(context);
        dialog.show();
        return dialog;
    }
}
