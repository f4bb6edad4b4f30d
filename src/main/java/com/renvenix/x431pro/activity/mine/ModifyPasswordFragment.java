/*
 * The click handler checks the three fields in order and marks only the first one that fails. When
 * all pass, it starts the MODIFY request. The background call reads the old and new passwords from
 * the fields and asks the user service to change them. onSuccess either reports the server's
 * refusal or clears the stored password and leaves the page. How it leaves depends on the host.
 */
package com.renvenix.x431pro.activity.mine;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.renvenix.x431.MAX3.R;
import com.renvenix.x431pro.activity.BaseFragment;

import app.core.common.net.exception.ServiceException;
import app.core.common.prefs.PreferenceStore;
import app.core.common.util.ToastUtils;
import app.core.diagnose.service.base.BaseResponse;
import app.core.main.feature.user.api.RegisterApi;
import app.userinfo.PasswordValidator;

/**
 * The change of the account password. A row of the personal centre or the settings opens it: the present
 * password, the new one (the registration's rules) twice; the cloud's user service changes it. The stored
 * password is then forgotten, so the next sign-in takes the new one; in ModifyPasswordActivity the page
 * closes with result 1 and "result" true.
 */
public class ModifyPasswordFragment extends BaseFragment implements View.OnClickListener {
    /**
     * This is the only request code started here; doInBackground does not inspect it.
     */
    private static final int MODIFY = 1;

    public EditText oldPasswordEdit;
    public EditText passwordEdit;
    public EditText confirmPasswordEdit;

    @Override
    public String getFragmentTitle() {
        return getString(R.string.a9_title_modify_password);
    }

    @Override
    public View onCreateFragmentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.mine_fragment_modify_password, container, false);
        oldPasswordEdit = (EditText) view.findViewById(R.id.et_old_password);
        passwordEdit = (EditText) view.findViewById(R.id.et_password);
        confirmPasswordEdit = (EditText) view.findViewById(R.id.et_confirm_password);
        view.findViewById(R.id.btn_confirm).setOnClickListener(this);
        return view;
    }

    @Override
    public void onClick(View v) {
        String password = passwordEdit.getText().toString();
        // The new password is judged against the stored login username. The validator is built
        // before the checks, but its verdict is used only once the old password is present.
        PasswordValidator validator = PasswordValidator.validate(password,
                PreferenceStore.getInstance(mContext).getString("login_username"));
        // The else-if chain means a single error is shown per tap. For example, with an empty old
        // password and a mismatched confirmation, only the old-password field is flagged.
        if (TextUtils.isEmpty(oldPasswordEdit.getText())) {
            oldPasswordEdit.setError(getString(R.string.login_input_password));
        } else if (!validator.isValid()) {
            passwordEdit.setError(validator.getMessage());
        } else if (!password.equals(confirmPasswordEdit.getText().toString())) {
            confirmPasswordEdit.setError(getString(R.string.register_password_not_match));
        } else {
            request(MODIFY);
        }
    }

    @Override
    public Object doInBackground(int requestCode) throws ServiceException {
        // The fields are read again at call time rather than captured at the tap.
        return new RegisterApi(mContext).modifyPassword(oldPasswordEdit.getText().toString(), passwordEdit.getText().toString());
    }

    @Override
    public void onSuccess(int requestCode, Object result) {
        BaseResponse response = (BaseResponse) result;
        // A null or unsuccessful response shows the server's message, or the generic
        // request-failed text when the message is empty. The stored password stays as it was.
        if (response == null || !response.isSuccess()) {
            ToastUtils.showToast(mContext, response == null || TextUtils.isEmpty(response.getMsg())
                    ? getString(R.string.g0_request_failed) : response.getMsg());
            return;
        }
        // Clearing the saved password means the next sign-in cannot reuse the old one.
        PreferenceStore.getInstance(mContext).putString("login_password", "");
        ToastUtils.showToast(mContext, R.string.mine_password_modified);
        // In its own activity, the page finishes with the result. Inside another host, such as the
        // split panel, it pops itself off the back stack instead.
        if (getActivity() instanceof ModifyPasswordActivity) {
            getActivity().setResult(1, new Intent().putExtra("result", true));
            getActivity().finish();
        } else {
            popBackStack();
        }
    }
}
