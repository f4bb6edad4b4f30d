/*
 * Shows the login and retry dialogs for the online ECU service and runs the login. Confirming the
 * login dialog saves the typed credentials and logs in on a new thread. A return code of 10 stores
 * the session token, which EcuOnlineTasks reads when it queues each request. The callback hears 0
 * or 1 for the login outcome on the main thread, or -1 at once when the dialog is cancelled.
 * loginService renews the token the same way without telling the callback.
 */
package app.ecu.download;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.InputType;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.renvenix.x431.MAX3.R;

import app.core.common.prefs.PreferenceStore;
import app.core.diag.module.remote.download.listener.ClickCallback;
import ecu.app.diag.service.remote.model.LoginResponse;
import ecu.remote.api.DiagnosticApiClient;

/**
 * The account of the online ECU service: the login dialog (credentials kept in the settings
 * GWMECU_DDM_SERVICE_USERNAME / _PASSWORD), the retry question after a failed login, and the
 * login itself, whose session is kept as GWMECU_SERVICE_TOKEN. The callback hears the outcome on
 * the main thread.
 */
public class EcuRequestHelper {
    public static final String KEY_USERNAME = "GWMECU_DDM_SERVICE_USERNAME";
    public static final String KEY_PASSWORD = "GWMECU_DDM_SERVICE_PASSWORD";
    public static final String KEY_TOKEN = "GWMECU_SERVICE_TOKEN";

    private final Context context;
    private final ClickCallback callback;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public EcuRequestHelper(Context context, ClickCallback callback) {
        this.context = context;
        this.callback = callback;
    }

    /** Asks for the account; type 1 says the last session ran out. */
    public void showLoginDialog(int type) {
        // The fields are filled in from the stored credentials, so a user who logged in before
        // only has to confirm.
        final PreferenceStore prefs = PreferenceStore.getInstance(context);
        final EditText account = new EditText(context);
        account.setHint(R.string.i11_fca_account);
        account.setText(prefs.getString(KEY_USERNAME));
        final EditText password = new EditText(context);
        password.setHint(R.string.i11_fca_password);
        password.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        password.setText(prefs.getString(KEY_PASSWORD));
        LinearLayout fields = new LinearLayout(context);
        fields.setOrientation(LinearLayout.VERTICAL);
        fields.addView(account);
        fields.addView(password);
        // The dialog cannot be dismissed by touching outside it, so the callback always hears
        // either a login outcome or the cancel code -1.
        new AlertDialog.Builder(context)
                .setTitle(R.string.onlineprograming_login_tip)
                .setMessage(type == 1 ? context.getString(R.string.onlineprogramming_token_invalid) : null)
                .setView(fields)
                .setCancelable(false)
                .setPositiveButton(R.string.onlineprograming_Immediately_login, (dialog, which) -> {
                    // The account is trimmed but the password is kept as typed, since spaces may
                    // belong to it.
                    String user = account.getText().toString().trim();
                    String pwd = password.getText().toString();
                    // The credentials are saved before the login is tried, so a failed login still
                    // leaves them filled in next time.
                    prefs.putString(KEY_USERNAME, user);
                    prefs.putString(KEY_PASSWORD, pwd);
                    login(user, pwd, true);
                })
                .setNegativeButton(R.string.cancel, (dialog, which) -> callback.onLoginCallback(-1, null, null))
                .show();
    }

    /** The login failed: asks whether to try again. */
    public void showLoginRetry() {
        // This dialog only reports the user's choice; logging in again is up to the callback.
        new AlertDialog.Builder(context)
                .setMessage(R.string.onlineprogramming_login_error)
                .setCancelable(false)
                .setPositiveButton(R.string.onlineprograming_tip_retry, (dialog, which) -> callback.onConfirmResult(true))
                .setNegativeButton(R.string.cancel, (dialog, which) -> callback.onConfirmResult(false))
                .show();
    }

    /** Logs in again in the background to renew the session; the callback is not told. */
    public void loginService(String userName, String userPassword) {
        // Passing false skips the report, but a successful login still replaces the stored token.
        login(userName, userPassword, false);
    }

    private void login(final String userName, final String userPassword, final boolean report) {
        // Each login gets its own thread, so two logins may overlap, and whichever succeeds last
        // leaves its token stored.
        new Thread(() -> {
            LoginResponse response = null;
            try {
                response = new DiagnosticApiClient(context).login(userName, userPassword);
            } catch (RuntimeException e) {
                e.printStackTrace();
            }
            // Only return code 10 counts as success; any other code, a null response or a runtime
            // failure counts as failure.
            final boolean ok = response != null && response.getReturnCode() == 10;
            if (ok) {
                PreferenceStore.getInstance(context).putString(KEY_TOKEN, response.getToken());
            }
            if (report) {
                // The callback gets 0 on success and 1 on failure, together with the name and
                // password that were tried.
                mainHandler.post(() -> callback.onLoginCallback(ok ? 0 : 1, userName, userPassword));
            }
        }).start();
    }
}
