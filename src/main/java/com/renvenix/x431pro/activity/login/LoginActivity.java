package com.renvenix.x431pro.activity.login;

import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renvenix.x431.MAX3.R;
import com.renvenix.x431pro.activity.BaseActivity;

import app.base.remote.client.FcaTokenResult;
import app.core.common.prefs.PreferenceStore;
import lib.common.app.network.user.model.RegisterResponse;

/**
 * The login screen the program opens while no user is signed in: user name and password, signed
 * in with the cloud (FcaTokenResult, which keeps login_state, user_id and token); it closes once
 * the cloud accepts and shows the cloud's refusal otherwise. From here a new user registers
 * (RegistActivity) and a forgotten password is reset (FindPasswordActivity).
 */
public class LoginActivity extends BaseActivity implements FcaTokenResult.LoginCallback {
    public EditText userNameEdit;
    public EditText passwordEdit;
    public TextView messageView;
    public Button loginButton;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout content = new LinearLayout(this);
        content.setOrientation(LinearLayout.VERTICAL);
        int padding = (int) (16 * getResources().getDisplayMetrics().density);
        content.setPadding(padding, padding, padding, padding);
        userNameEdit = new EditText(this);
        userNameEdit.setId(R.id.login_user_name);
        userNameEdit.setHint(R.string.login_user_name_hint);
        userNameEdit.setSingleLine();
        userNameEdit.setText(PreferenceStore.getInstance(this).getString("login_username"));
        content.addView(userNameEdit);
        passwordEdit = new EditText(this);
        passwordEdit.setId(R.id.login_password);
        passwordEdit.setHint(R.string.login_password_hint);
        passwordEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        content.addView(passwordEdit);
        messageView = new TextView(this);
        messageView.setId(R.id.login_message);
        content.addView(messageView);
        loginButton = button(R.id.login_button, R.string.login_button, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                login();
            }
        });
        content.addView(loginButton);
        content.addView(button(R.id.login_register, R.string.login_register, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(LoginActivity.this, RegistActivity.class));
            }
        }));
        content.addView(button(R.id.login_find_password, R.string.login_find_password, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(LoginActivity.this, FindPasswordActivity.class));
            }
        }));
        setContentView(content);
        setTitle(R.string.login_dialog_title);
    }

    private Button button(int id, int textId, View.OnClickListener listener) {
        Button button = new Button(this);
        button.setId(id);
        button.setText(textId);
        button.setOnClickListener(listener);
        return button;
    }

    /** Signs in with the name and password typed; an empty one is pointed out instead. */
    public void login() {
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
        loginButton.setEnabled(false);
        FcaTokenResult.register(this);
        new FcaTokenResult(this).login(userName, password,
                PreferenceStore.getInstance(this).getString("serialNo"), true);
    }

    @Override
    public void onSuccess(Object response) {
        FcaTokenResult.unregister(this);
        setResult(RESULT_OK);
        finish();
    }

    @Override
    public void onFailure(Object response) {
        FcaTokenResult.unregister(this);
        loginButton.setEnabled(true);
        String reason = response instanceof RegisterResponse ? ((RegisterResponse) response).getMsg()
                : response == null ? null : response.toString();
        messageView.setText(TextUtils.isEmpty(reason) ? getString(R.string.login_failed) : reason);
    }

    @Override
    public void logout() {
    }

    @Override
    public void onDestroy() {
        FcaTokenResult.unregister(this);
        super.onDestroy();
    }
}
