/*
 * Builds its form in code as one vertical column: a name field prefilled from the saved
 * login_username setting, a password field, a message line and a button. A button tap runs login,
 * which checks the fields, disables the button and registers this dialog with FcaTokenResult
 * before starting the sign-in with the stored serialNo. The outcome arrives through onSuccess or
 * onFailure. Each of them unregisters the dialog first, so the dialog hears one result per
 * attempt.
 */
package app.common.pro.module.login;

import android.app.Dialog;
import android.content.Context;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renvenix.x431.MAX3.R;

import app.base.remote.client.FcaTokenResult;
import app.core.common.prefs.PreferenceStore;

/**
 * Asks for the user name and password and signs in (FcaTokenResult); it closes when the cloud
 * accepts, and shows the cloud's refusal otherwise. An empty name or password is refused before
 * anything is sent.
 */
public class LoginDialog extends Dialog implements FcaTokenResult.LoginCallback {
    public final EditText userNameEdit;
    public final EditText passwordEdit;
    public final TextView messageView;
    public final Button loginButton;

    public LoginDialog(Context context) {
        super(context);
        setTitle(R.string.login_dialog_title);
        LinearLayout content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);
        content.setPadding(32, 16, 32, 16);
        userNameEdit = new EditText(context);
        userNameEdit.setId(R.id.login_user_name);
        userNameEdit.setHint(R.string.login_user_name_hint);
        userNameEdit.setSingleLine();
        userNameEdit.setText(PreferenceStore.getInstance(context).getString("login_username"));
        content.addView(userNameEdit);
        passwordEdit = new EditText(context);
        passwordEdit.setId(R.id.login_password);
        passwordEdit.setHint(R.string.login_password_hint);
        passwordEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        content.addView(passwordEdit);
        messageView = new TextView(context);
        messageView.setId(R.id.login_message);
        content.addView(messageView);
        loginButton = new Button(context);
        loginButton.setId(R.id.login_button);
        loginButton.setText(R.string.login_button);
        loginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                login();
            }
        });
        content.addView(loginButton);
        setContentView(content);
    }

    /** Signs in with the name and password typed; an empty one is pointed out instead. */
    public void login() {
        // Only the name is trimmed, so a name of spaces alone counts as empty. The password is
        // sent exactly as typed, and leading or trailing spaces in it count.
        String userName = userNameEdit.getText().toString().trim();
        String password = passwordEdit.getText().toString();
        if (TextUtils.isEmpty(userName)) {
            messageView.setText(R.string.login_user_name_empty);
            return;
        }
        if (TextUtils.isEmpty(password)) {
            messageView.setText(R.string.login_password_empty);
            return;
        }
        messageView.setText("");
        // The button stays disabled until onFailure re-enables it, so a second tap cannot start a
        // parallel sign-in. On success the dialog is dismissed instead.
        loginButton.setEnabled(false);
        // Registering before the login call means that even a result delivered at once still
        // reaches this dialog.
        FcaTokenResult.register(this);
        new FcaTokenResult(getContext()).login(userName, password,
                PreferenceStore.getInstance(getContext()).getString("serialNo"), true);
    }

    @Override
    public void onSuccess(Object response) {
        FcaTokenResult.unregister(this);
        dismiss();
    }

    @Override
    public void onFailure(Object response) {
        FcaTokenResult.unregister(this);
        loginButton.setEnabled(true);
        // The shown text prefers a RegisterResponse's own msg, else the response's toString. A
        // null response or an empty text falls back to the login_failed string; for example, a
        // RegisterResponse whose msg is "" shows login_failed.
        String reason = response instanceof lib.common.app.network.user.model.RegisterResponse
                ? ((lib.common.app.network.user.model.RegisterResponse) response).getMsg()
                : response == null ? null : response.toString();
        messageView.setText(TextUtils.isEmpty(reason) ? getContext().getString(R.string.login_failed) : reason);
    }

    /**
     * Left empty: a logout notice changes nothing in this dialog.
     */
    @Override
    public void logout() {
    }
}
