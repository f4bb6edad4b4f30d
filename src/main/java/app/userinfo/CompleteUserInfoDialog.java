/*
 * Dialog that asks the user for missing contact details and requires a verified new mobile number
 * or email before submitting. The constructor shows the mobile and email fields only when the
 * AccountInfo lacks them. It also wires text watchers that recompute, on every edit, whether the
 * complete button is enabled. Entering a four-digit numeric code fires a verification request. A
 * successful check sets the shared verified flag, which isInputValid needs for any shown mobile or
 * email field. Requests go through sendRequest to HttpRequester with this dialog as callback:
 * doInBackground maps the request id to a RegisterApi call, and onSuccess or onFailure handle the
 * outcome under the same id.
 */
package app.userinfo;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.renvenix.x431.MAX3.R;

import app.ui.dialog.BaseDialog;
import app.ui.dialog.DialogUtils;
import app.common.http.HttpRequester;
import app.core.common.net.callback.NetworkCallback;
import app.core.common.net.exception.ServiceException;
import app.core.common.util.ToastUtils;
import app.core.common.util.locale.LocaleUtils;
import app.core.main.feature.user.api.RegisterApi;
import app.network.account.model.AccountInfo;
import app.network.account.model.ReportConfig;
import app.base.main.module.activate.ActivateResponse;
import app.util.StringUtils;

/**
 * The dialog is the click listener for both its buttons, through onClick. It is also the focus
 * listener for the four input fields and the network callback for every request id.
 */
public class CompleteUserInfoDialog extends BaseDialog implements NetworkCallback, View.OnFocusChangeListener {
    /**请求手机验证码。*/
    private final int requestMobile = 201;
    /**请求手机验证码校验。*/
    private final int requestMobileCode = 2011;
    /**请求邮箱验证码。*/
    private final int requestEmail = 202;
    /**请求邮箱验证码校验。*/
    private final int requestEmailCode = 2021;
    /**请求提交完善的用户信息。*/
    private final int requestSubmit = 203;

    /**
     * Holds the code input and the get-code button. It is hidden only when the account already has
     * both a mobile number and an email, since then nothing needs verifying.
     */
    private LinearLayout codeLayout;

    private EditText qqEdit, weixinEdit, mobileEdit, emailEdit, codeEdit;
    private Button getCodeButton, completeButton;

    /**
     * These cached copies are rewritten by the watchers, onFocusChange, isInputValid and onClick.
     * Code that sends or checks data re-reads the EditText at that moment instead of trusting
     * these fields.
     */
    private String qq, weixin, mobile, email, code;

    private AccountInfo accountInfo = null;
    private View rootView = null;
    private Context context;
    private HttpRequester hr;
    /**
     * Set only by a successful mobile or email code check. One flag serves both channels, so a
     * single successful check satisfies isInputValid for whichever of the two fields is shown.
     */
    private boolean verified;
    private RegisterApi api;
    /**
     * Built fresh on each complete-button click and read by doInBackground for requestSubmit.
     */
    private ReportConfig userInfo;

    public CompleteUserInfoDialog(Context context, AccountInfo accountInfo) {
        super(context);
        // The dialog's own complete button replaces the base dialog's bottom buttons.
        hideBottomButtons();
        this.accountInfo = accountInfo;
        this.context = context;
        verified = false;
        api = new RegisterApi(context);
        this.setTitle(R.string.complete_user_info_title);
        // Inflated without a parent. createCustomView returns this same view, so every
        // findViewById below refers to what is shown.
        rootView = LayoutInflater.from(context).inflate(R.layout.complete_userinfo, null);
        codeLayout = (LinearLayout) rootView.findViewById(R.id.identifycode_linearlayout);
        qqEdit = (EditText) rootView.findViewById(R.id.edit_qq);
        weixinEdit = (EditText) rootView.findViewById(R.id.edit_weixin);
        mobileEdit = (EditText) rootView.findViewById(R.id.edit_mobile);
        emailEdit = (EditText) rootView.findViewById(R.id.edit_email);
        codeEdit = (EditText) rootView.findViewById(R.id.edit_identifycode);
        qqEdit.setOnFocusChangeListener(this);
        weixinEdit.setOnFocusChangeListener(this);
        mobileEdit.setOnFocusChangeListener(this);
        emailEdit.setOnFocusChangeListener(this);
        qqEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                qq = qqEdit.getText().toString();
                // completeButton is assigned further down in the constructor. This works because
                // no field text is changed before that assignment.
                completeButton.setEnabled(isInputValid());
            }
        });
        weixinEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                weixin = weixinEdit.getText().toString();
                completeButton.setEnabled(isInputValid());
            }
        });
        mobileEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                mobile = mobileEdit.getText().toString();
                completeButton.setEnabled(isInputValid());
            }
        });
        emailEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                email = emailEdit.getText().toString();
                completeButton.setEnabled(isInputValid());
            }
        });
        codeEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // This local shadows the code field, so the cached field is not updated here.
                String code = codeEdit.getText().toString();
                // The mobile check wins when both fields are shown, matching the get-code button's
                // phone label.
                if (mobileEdit.getVisibility() != View.GONE) {
                    // Only exactly four digits fire a check: "123" does nothing, and "1234" shows
                    // a progress dialog and sends requestMobileCode. Editing back to four digits
                    // fires another check.
                    if (StringUtils.isNumeric(code) && code.length() == 4) {
                        DialogUtils.showProgressDialog(context, R.string.register_check_identify_code);
                        sendRequest(requestMobileCode);
                    }
                } else if (emailEdit.getVisibility() != View.GONE) {
                    if (StringUtils.isNumeric(code) && code.length() == 4) {
                        DialogUtils.showProgressDialog(context, R.string.register_check_identify_code);
                        sendRequest(requestEmailCode);
                    }
                }
            }
        });
        getCodeButton = (Button) rootView.findViewById(R.id.btn_getidentifycode);
        getCodeButton.setOnClickListener(this);
        completeButton = (Button)rootView.findViewById(R.id.btn_complete);
        completeButton.setOnClickListener(this);
        // Starts disabled, and only the watchers and code-check successes re-enable it through
        // isInputValid.
        completeButton.setEnabled(false);
        if (StringUtils.isEmpty(accountInfo.getEmail())) {
            emailEdit.setVisibility(View.VISIBLE);
            getCodeButton.setText(R.string.retrieve_password_get_code_email);
        }
        // This runs after the email branch. When both are missing, the button label ends as the
        // phone text, consistent with the mobile-first choice in onClick.
        if (StringUtils.isEmpty(accountInfo.getMobile())) {
            mobileEdit.setVisibility(View.VISIBLE);
            getCodeButton.setText(R.string.retrieve_password_get_code_phone);
        }
        if (!StringUtils.isEmpty(accountInfo.getMobile()) && !StringUtils.isEmpty(accountInfo.getEmail())) {
            codeLayout.setVisibility(View.GONE);
        } else {
            codeLayout.setVisibility(View.VISIBLE);
        }
        // hr is set last; sendRequest depends on it, and no request can be made before the
        // constructor finishes.
        hr = HttpRequester.getInstance(this.context);
        // Touching outside does not close the dialog; onKeyDown still lets the back key dismiss
        // it.
        this.setCancelable(false);
    }

    @Override
    public View createCustomView() {
        return rootView;
    }

    @Override
    public Object doInBackground(int requestId) throws ServiceException {
        switch (requestId) {
            case requestMobile:
                mobile = mobileEdit.getText().toString();
                if (!StringUtils.isEmpty(mobile)) {
                    return api.sendVerifyCode(mobile, LocaleUtils.getCountry(), "3");
                }
            case requestEmail:
                email = emailEdit.getText().toString();
                if (!StringUtils.isEmpty(email)) {
                    return api.sendVerifyCode(email, LocaleUtils.getCountry(), "3");
                }
                break;
            case requestMobileCode:
                // The mobile check pairs the number now in the field with the typed code. Changing
                // the number after requesting a code checks the code against the new number.
                String mobileInput = mobileEdit.getText().toString();
                String mobileCode = codeEdit.getText().toString();
                return api.checkVerifyCode(mobileInput, mobileCode);
            case requestEmailCode:
                email = emailEdit.getText().toString();
                String emailCode = codeEdit.getText().toString();
                return api.checkVerifyCode(email, emailCode);
            case requestSubmit:
                // Sends the ReportConfig built in onClick at the time of the click.
                return api.completeUserInfo(userInfo);
            default:
                break;
        }
        return null;
    }

    @Override
    public void onClick(View v) {
        // -1 is never sent: every path that leaves it unchanged returns before sendRequest.
        int requestId = -1;
        switch (v.getId()) {
            case R.id.btn_getidentifycode:
                mobile = mobileEdit.getText().toString();
                email = emailEdit.getText().toString();
                // When the mobile field shows, the code goes to the mobile even if the email field
                // shows too, as the button's label and the code check say. An invalid format shows
                // a toast and sends nothing. With neither field shown, the click is ignored.
                if (mobileEdit.getVisibility() != View.GONE) {
                    if (StringUtils.isPhoneNumber(mobile)) {
                        requestId = requestMobile;
                    } else {
                        ToastUtils.showToast(context, R.string.complete_user_info_mobile_format_error);
                        return;
                    }
                } else if (emailEdit.getVisibility() != View.GONE) {
                    if (StringUtils.isEmail(email)) {
                        requestId = requestEmail;
                    } else {
                        ToastUtils.showToast(context, R.string.mine_bind_email_error);
                        return;
                    }
                } else {
                    return;
                }
                break;
            case R.id.btn_complete:
                if (userInfo != null) {
                    userInfo = null;
                }
                // Only mobile, email and code are copied into the submitted object. The qq and
                // weixin values gate the button through isInputValid but are not set here.
                userInfo = new ReportConfig();
                mobile = mobileEdit.getText().toString();
                email = emailEdit.getText().toString();
                code = codeEdit.getText().toString();
                userInfo.setMobile(mobile);
                userInfo.setEmail(email);
                userInfo.setVcode(code);
                requestId = requestSubmit;
                break;
            default:
                return;
        }
        sendRequest(requestId);
    }

    @Override
    public void onFailure(int requestId, int errCode, Object msg) {
        if (requestId == requestMobileCode || requestId == requestEmailCode) {
            DialogUtils.dismissProgressDialog(context);
        }
        // -400 shows the network-unavailable toast, and -999 and -200 show the network-error
        // toast. Any other code fails silently.
        switch (errCode) {
            case -400:
                if (null != context)
                    ToastUtils.showToast(context, R.string.common_network_unavailable);
                break;
            case -999:
            case -200:
                if (null != context)
                    ToastUtils.showToast(context, R.string.common_network_error);
                break;
            default:
                break;
        }
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        String value;
        if (!hasFocus) {
            switch (v.getId()) {
                case R.id.edit_qq:
                    value = qq = qqEdit.getText().toString();
                    // An empty value fails first, so isQqNumber is only consulted for non-empty
                    // text.
                    if (StringUtils.isEmpty(value) || !StringUtils.isQqNumber(value)) {
                        ToastUtils.showToast(context, R.string.qq_invalid);
                        return;
                    }
                    break;
                case R.id.edit_weixin:
                    value = weixin = weixinEdit.getText().toString();
                    if (StringUtils.isEmpty(value)) {
                        ToastUtils.showToast(context, R.string.complete_user_info_weixin_null);
                        return;
                    }
                    break;
                case R.id.edit_mobile:
                    value = mobile = mobileEdit.getText().toString();
                    if (StringUtils.isEmpty(value)) {
                        ToastUtils.showToast(context, R.string.mine_et_mobile_phone_Prompt);
                        return;
                    }
                    if (!StringUtils.isPhoneNumber(value)) {
                        ToastUtils.showToast(context, R.string.complete_user_info_mobile_format_error);
                        return;
                    }
                    break;
                case R.id.edit_email:
                    value = email = emailEdit.getText().toString();
                    if (StringUtils.isEmpty(value)) {
                        ToastUtils.showToast(context, R.string.reset_password_input_email);
                        return;
                    }
                    if (!StringUtils.isEmail(value)) {
                        ToastUtils.showToast(context, R.string.reset_password_email_error);
                        return;
                    }
                    break;
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Handles back on key-down and dismisses. This overrides the non-cancelable setting for
        // the back key only.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            dismiss();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onSuccess(int requestId, Object obj) {
        switch (requestId) {
            case requestMobile:
                if (obj != null) {
                    ActivateResponse response = (ActivateResponse) obj;
                    if (response.getCode() == 0) {
                        // Formats the number cached at click time into the "code sent" message.
                        ToastUtils.showToast(context, context.getString(R.string.mine_set_verify_phone_tips, mobile));
                    } else {
                        // Mode 1 marks the mobile channel and mode 0 the email channel. This
                        // changes only the text shown for error code 110001.
                        handleErrorCode(response.getCode(), 1);
                    }
                }
                break;
            case requestEmail:
                if (obj != null) {
                    ActivateResponse response = (ActivateResponse) obj;
                    if (response.getCode() == 0) {
                        ToastUtils.showToast(context, R.string.mine_set_verify_email_tips);
                    } else {
                        handleErrorCode(response.getCode(), 0);
                    }
                }
                break;
            case requestMobileCode:
                DialogUtils.dismissProgressDialog(context);
                if (obj == null) {
                    break;
                }
                // Code 0 marks the code as valid. Verification alone may still leave the button
                // disabled if another shown field is invalid.
                if (((ActivateResponse) obj).getCode() == 0) {
                    verified = true;
                    completeButton.setEnabled(isInputValid());
                    break;
                } else {
                    // A failed check leaves verified unchanged.
                    ToastUtils.showToast(context, R.string.reset_password_fail_prompt_110101);
                }
                break;
            case requestEmailCode:
                DialogUtils.dismissProgressDialog(context);
                if (obj == null) {
                    break;
                }
                if (((ActivateResponse) obj).getCode() == 0) {
                    verified = true;
                    completeButton.setEnabled(isInputValid());
                    break;
                } else {
                    ToastUtils.showToast(context, R.string.reset_password_fail_prompt_110101);
                }
                break;
            case requestSubmit:
                if (obj == null) {
                    return;
                }
                ActivateResponse response = (ActivateResponse) obj;
                // Code 0 closes the dialog. Any other code is shown inside the failure message,
                // for example a response code of 5 is formatted as "5".
                if (response.getCode() == 0) {
                    ToastUtils.showToast(context, R.string.complete_user_info_success);
                    dismiss();
                } else {
                    ToastUtils.showToast(context, context.getString(R.string.complete_user_info_failed, String.valueOf(response.getCode())));
                }
                break;
        }
    }

    /**
     * Maps a send-code error to a toast. 30030 shows nothing, and any unlisted code shows the
     * generic get-code failure.
     */
    private void handleErrorCode(int errorCode, int mode) {
        switch (errorCode) {
            case 30030:
                // no prompt for this code
                break;
            case 30031:
                ToastUtils.showToast(context, R.string.retrieve_password_operate_frequently);
                break;
            case 30040:
                ToastUtils.showToast(context, R.string.more_than_sending_number);
                break;
            case 110001:
                // For 110001, mode 0 (email) shows the already-bound text and mode 1 (mobile)
                // shows the registration failure text.
                ToastUtils.showToast(context, mode == 0 ? R.string.mine_toast_bind_already : R.string.register_fail_prompt_30007);
                break;
            default:
                ToastUtils.showToast(context, R.string.get_identify_code_fail_prompt);
                break;
        }
    }

    /**
     * Every field that is not GONE must pass, and GONE fields are skipped. Example: mobile shown,
     * "13800000000" passing isPhoneNumber, but verified false, so this returns false.
     */
    private boolean isInputValid() {
        if (qqEdit.getVisibility() != View.GONE) {
            qq = qqEdit.getText().toString();
            if (StringUtils.isEmpty(qq) || !StringUtils.isQqNumber(qq)) {
                return false;
            }
        }
        if (weixinEdit.getVisibility() != View.GONE) {
            weixin = weixinEdit.getText().toString();
            if (StringUtils.isEmpty(weixin)) {
                return false;
            }
        }
        // The code text is read but not tested here; the verified flag stands in for it.
        if (mobileEdit.getVisibility() != View.GONE) {
            mobile = mobileEdit.getText().toString();
            code = codeEdit.getText().toString();
            if (!StringUtils.isPhoneNumber(mobile)) {
                return false;
            }
            if (!verified) {
                return false;
            }
        }
        // When both mobile and email are shown, both must be well formed, but one successful check
        // of either sets the flag for both.
        if (emailEdit.getVisibility() != View.GONE) {
            email = emailEdit.getText().toString();
            if (StringUtils.isEmpty(email)) {
                return false;
            }
            if (!StringUtils.isEmail(email)) {
                return false;
            }
            if (!verified) {
                return false;
            }
        }
        return true;
    }

    /**
     * Hands the id to HttpRequester with this dialog as the callback, so results return through
     * onSuccess or onFailure under the same id.
     */
    public void sendRequest(int requestCode) {
        hr.request(requestCode, this);
    }
}
