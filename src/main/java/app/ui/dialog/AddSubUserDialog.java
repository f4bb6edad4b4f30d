/*
 * Shows a dialog that adds a sub-user under the signed-in account, in one of two modes held in
 * `user.getType()`: 0 (the default) for an existing account and 1 for a new one, which also shows
 * a confirm-password field. Text watchers re-run the matching validate method on every keystroke,
 * and each method stores a validity flag and sets the field's error text. `submit()` reads only
 * those flags, fills `user`, shows a progress dialog and sends request id 2009251 through
 * `HttpRequester`. The same id selects the `addSubUser` call in `doInBackground` and the response
 * handling in `onSuccess`. On success the dialog closes and an optional `Handler` receives message
 * 2009231.
 */
package app.ui.dialog;

import android.content.Context;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.renvenix.x431.MAX3.R;

import app.listener.UserManager;
import app.core.diagnose.service.base.BaseResponse;
import app.core.main.feature.user.api.RegisterApi;
import app.userinfo.PasswordValidator;
import app.base.main.network.data.bean.UserInfo;
import app.util.StringUtils;
import app.common.http.HttpRequester;
import app.core.common.net.callback.NetworkCallback;
import app.core.common.net.exception.ServiceException;
import app.core.common.util.ToastUtils;

public class AddSubUserDialog extends BaseDialog implements NetworkCallback {
    public View rootView;
    public Button saveButton;
    public EditText usernameEdit;
    public EditText passwordEdit;
    public EditText confirmPasswordEdit;
    public EditText remarkNameEdit;
    public TextView errorText;
    public String username;
    public String password;
    /**
     * Set only by `validateUsername()`; `submit()` trusts this flag without checking again, so it
     * has to be recomputed whenever the text or the mode changes.
     */
    public boolean usernameValid;
    public boolean passwordValid;
    public Context context;
    /**
     * Request payload, filled step by step in `submit()`; its type (0 or 1) also picks the
     * validation rules and the failure messages.
     */
    public UserInfo user;
    public RegisterApi registerApi;
    /**
     * Optional; when set, it is told about a successful add with an empty message 2009231.
     */
    public Handler handler;
    public String confirmPassword;
    public boolean confirmPasswordValid;
    public TextView exitUserText, addNewUserText, titleText;

    @Override
    public View createCustomView() {
        return rootView;
    }

    /**
     * `rootView` must be inflated before `initViews()` reads it, and `user` must exist before any
     * field's text changes, because every watcher reads `user.getType()`.
     */
    public AddSubUserDialog(Context context) {
        super(context);
        this.context = context;
        rootView = LayoutInflater.from(context).inflate(R.layout.layout_add_sub_user_info, null);
        setTitle(R.string.add_sub_user_title);
        initViews();
        user = new UserInfo();
        user.setType(0);
        registerApi = new RegisterApi(this.context);
    }

    /**
     * Checks the fields in order (username, password, then confirm in type 1 only) and stops at
     * the first invalid one, re-running its validator to show the error and focusing it; e.g. an
     * empty username shows the username tip and no request is sent.
     */
    public final void submit() {
        username = usernameEdit.getText().toString();
        if (!usernameValid) {
            validateUsername();
            usernameEdit.requestFocus();
            return;
        }
        // The name is stored before the password check, so an early return can leave `user`
        // holding a name without a password; the next successful submit overwrites both.
        user.setUser_name(username);
        password = passwordEdit.getText().toString();
        confirmPassword = confirmPasswordEdit.getText().toString();
        if (!passwordValid) {
            validatePassword();
            passwordEdit.requestFocus();
            return;
        }
        // The confirm field is hidden in type 0, so its flag counts only for a new user.
        if (user.getType() == 1) {
            if (!confirmPasswordValid) {
                validateConfirmPassword();
                confirmPasswordEdit.requestFocus();
                return;
            }
        }
        // The remark name goes into the request unchecked and may be empty.
        user.setMainName(remarkNameEdit.getText().toString());
        user.setPassword(password);
        DialogUtils.showProgressDialog(context);
        sendRequest(2009251);
    }

    /**
     * Turns request 2009251 into the add-sub-user call for the current user id; any other id
     * yields null.
     */
    @Override
    public Object doInBackground(int id) throws ServiceException {
        switch (id) {
            case 2009251:
                return registerApi.addSubUser(UserManager.getInstance().getUserId(), user);
        }
        return null;
    }

    public final void initViews() {
        usernameEdit = (EditText) rootView.findViewById(R.id.et_username);
        passwordEdit = (EditText) rootView.findViewById(R.id.et_password);
        errorText = (TextView) rootView.findViewById(R.id.tv_error);
        // Set before any typing, so a fresh dialog already shows the username tip next to the
        // empty field.
        usernameEdit.setError(context.getString(R.string.add_sub_golo_username_tip));
        confirmPasswordEdit = (EditText) rootView.findViewById(R.id.et_confirm_password);
        saveButton = (Button) rootView.findViewById(R.id.btn_save);
        // Save and the two mode links all go to this class's `onClick`.
        saveButton.setOnClickListener(this);
        titleText = (TextView) rootView.findViewById(R.id.tv_add_sub_title);
        addNewUserText = (TextView) rootView.findViewById(R.id.tv_add_new_user);
        addNewUserText.setOnClickListener(this);
        exitUserText = (TextView) rootView.findViewById(R.id.tv_add_exit_user);
        exitUserText.setOnClickListener(this);
        remarkNameEdit = (EditText) rootView.findViewById(R.id.et_remark_name);
        // Re-validating on every change keeps `usernameValid` in step with the text, which
        // `submit()` relies on.
        usernameEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                validateUsername();
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        // In type 1 a valid password also re-checks the confirm field, so a confirm typed first
        // becomes valid once the password matches it.
        passwordEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                validatePassword();
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        confirmPasswordEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                validateConfirmPassword();
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    /**
     * The base class handles the click first, then the id picks save or a mode switch.
     */
    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.btn_save:
                submit();
                break;
            case R.id.tv_add_new_user:
                // Username and password are re-validated because the rules change with the mode;
                // e.g. "abc1234" (7 characters) passes in type 0 but fails the 8-character minimum
                // in type 1.
                user.setType(1);
                validateUsername();
                validatePassword();
                confirmPasswordEdit.setVisibility(View.VISIBLE);
                titleText.setText(R.string.add_new_user_title);
                exitUserText.setVisibility(View.VISIBLE);
                addNewUserText.setVisibility(View.GONE);
                break;
            case R.id.tv_add_exit_user:
                // Back to type 0, where the hidden confirm field no longer counts in `submit()`.
                user.setType(0);
                validateUsername();
                validatePassword();
                confirmPasswordEdit.setVisibility(View.GONE);
                titleText.setText(R.string.add_exit_sub_user_title);
                exitUserText.setVisibility(View.GONE);
                addNewUserText.setVisibility(View.VISIBLE);
                break;
        }
    }

    public final void sendRequest(int id) {
        HttpRequester.getInstance(context).request(id, true, this);
    }

    @Override
    public void onSuccess(int id, Object info) {
        // Results that arrive after the dialog has closed are dropped.
        if (!isShowing()) {
            return;
        }
        DialogUtils.dismissProgressDialog(context);
        switch (id) {
            case 2009251:
                // A null result leaves the dialog open and shows no message.
                if (info != null) {
                    BaseResponse response = (BaseResponse) info;
                    if (response.isSuccess()) {
                        ToastUtils.showToast(context, R.string.add_sub_user_succcess);
                        dismiss();
                        if (handler != null) {
                            handler.sendEmptyMessage(2009231);
                        }
                    } else {
                        // The failure message depends on the mode: type 0 reports codes 601 and
                        // 602 with one message and 606 with another, and type 1 reports only 602;
                        // any other code shows nothing.
                        if (user.getType() == 0) {
                            switch (response.getCode()) {
                                case 601:
                                case 602:
                                    ToastUtils.showToast(context, R.string.add_sub_user_failure_golo);
                                    break;
                                case 606:
                                    ToastUtils.showToast(context, R.string.add_golo_user_error_606);
                                default:
                                    break;
                            }
                        } else if (user.getType() == 1) {
                            switch (response.getCode()) {
                                case 602:
                                    ToastUtils.showToast(context, R.string.register_fail_prompt_1024);
                                    break;
                            }
                        } else {
                            // Reached only for a type other than 0 or 1; this class itself sets
                            // only those two values.
                            ToastUtils.showToast(context, R.string.add_sub_user_failure);
                        }
                    }
                }
                break;
        }
    }

    @Override
    public void onFailure(int id, int httpCode, Object info) {
        if (!isShowing()) {
            return;
        }
        DialogUtils.dismissProgressDialog(context);
        // Only these transport codes show a toast: -999 and -200 as a network error, -400 as
        // network unavailable; other codes close the progress dialog silently.
        switch (httpCode) {
            case -999:
            case -200:
                if (context != null) {
                    ToastUtils.showToast(context, R.string.common_network_error);
                }
                break;
            case -400:
                if (context != null) {
                    ToastUtils.showToast(context, context.getString(R.string.common_network_unavailable));
                }
                break;
        }
    }

    /**
     * Applies one of two rule sets. Type 1 needs at least 8 characters and then
     * `PasswordValidator`, whose own message is shown on failure. Type 0 needs 6 to 20 characters
     * that pass `StringUtils.isValidPassword`. Example in type 0: "abc12" gets the length tip; a
     * 21-character password that passes the format check gets the too-long error. The format check
     * comes first, so an over-long password with a bad format gets the format error instead.
     */
    public final void validatePassword() {
        int result = 0;
        password = passwordEdit.getText().toString();
        passwordValid = false;
        if (user.getType() == 1) {
            // The validator is built for any length, but its result is used only from 8 characters
            // up.
            PasswordValidator passwordValidator = PasswordValidator.validate(password, usernameEdit.getText().toString());
            if (password.length() >= 8) {
                if (passwordValidator.isValid()) {
                    result = 0;
                    passwordValid = true;
                } else {
                    passwordEdit.setError(passwordValidator.getMessage());
                    return;
                }
            } else {
                result = R.string.password_format;
                passwordValid = false;
            }
            if (passwordValid) {
                passwordEdit.setError(null);
                // Re-checks the confirm field once the password itself is valid, so its error
                // follows the new password.
                validateConfirmPassword();
            } else {
                passwordEdit.setError(context.getString(result));
            }
        } else {
            if (password.length() >= 6) {
                if (StringUtils.isValidPassword(password)) {
                    // `passwordEdit.length()` is the length of the field's text, the same value as
                    // `password.length()`.
                    if (passwordEdit.length() > 20) {
                        result = R.string.old_password_length_more;
                        passwordValid = false;
                    } else {
                        result = 0;
                        passwordValid = true;
                    }
                } else {
                    result = R.string.old_password_format_error;
                    passwordValid = false;
                }
            } else {
                result = R.string.add_sub_golo_password_tip;
                passwordValid = false;
            }
            passwordEdit.setError(0 != result ? context.getString(result) : null);
        }
    }

    /**
     * An invalid non-empty name sets the format error and returns early. A valid name falls
     * through with `errorStr` still null, which clears the error. An empty name gets a message
     * that depends on the mode.
     */
    public final void validateUsername() {
        String errorStr = null;
        username = usernameEdit.getText().toString();
        if (!TextUtils.isEmpty(username)) {
            boolean result = StringUtils.isValidUsername(username);
            if (result) {
                usernameValid = true;
            } else {
                usernameEdit.setError(context.getString(R.string.register_username_format));
                usernameValid = false;
                return;
            }
        } else {
            usernameValid = false;
            if (user.getType() == 1) {
                errorStr = context.getString(R.string.register_username_format);
            } else {
                errorStr = context.getString(R.string.add_sub_golo_username_tip);
            }
        }
        usernameEdit.setError(errorStr);
    }

    /**
     * Checks the confirm entry alone against the minimum of 8 characters, then compares its length
     * before its content; e.g. password "abcd1234" with confirm "abcd12345" reports the length
     * mismatch, and confirm "abcd1235" reports that the passwords do not match. It does not check
     * whether the password itself is valid.
     */
    public final void validateConfirmPassword() {
        int result = 0;
        confirmPasswordValid = false;
        password = passwordEdit.getText().toString();
        confirmPassword = confirmPasswordEdit.getText().toString();
        if (confirmPassword.length() >= 8) {
            if (confirmPassword.length() != password.length()) {
                result = R.string.twice_password_length_inconsistent;
                confirmPasswordEdit.setError(context.getString(result));
                return;
            } else {
                if (confirmPassword.equals(password)) {
                    result = 0;
                    confirmPasswordValid = true;
                } else {
                    result = R.string.register_password_not_match;
                    confirmPasswordValid = false;
                }
            }
        } else {
            result = R.string.password_format;
            confirmPasswordValid = false;
        }
        confirmPasswordEdit.setError(0 != result ? context.getString(result) : null);
    }

    public void setHandler(Handler handler) {
        this.handler = handler;
    }
}
