/*
 * Runs the wallet-creation step of registration. The user enters a phone number (with a country
 * dialing code) and/or an email, plus a six-digit payment password, and the screen requests a
 * wallet from the server. submitRegistration validates the input and stores fullPhone, email and
 * paymentPassword in fields. It then starts request 9000, which doInBackground, onSuccess and
 * onFailure all switch on. On success the password form is swapped for a panel showing the wallet
 * address. Either skip link forwards the credentials received in the intent to
 * ActivateJointActivity.
 */
package com.renvenix.x431pro.activity.login;

import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;

import com.renvenix.x431.MAX3.R;
import com.renvenix.x431pro.activity.BaseActivity;
import com.renvenix.x431pro.activity.GDApplication;
import com.renvenix.x431pro.activity.wallet.WalletPointInstructionsActivity;

import lib.core.app.ui.country.adapter.CountryAdapter;
import app.core.common.net.exception.ServiceException;
import app.core.common.util.ToastUtils;
import app.core.common.util.locale.LocaleUtils;
import app.config.PermissionUtils;
import lib.core.app.listener.ActivityInitListener;
import app.network.api.client.ApiClient;
import lib.common.app.network.user.model.CountryInfo;
import lib.core.app.module.wallet.model.WalletResponse;
import app.util.StringUtils;
import app.util.AppUtils;
import app.ui.dialog.DialogUtils;
import app.listener.SystemBarHelper;

import java.util.List;

/**
 * Fields filled by submitRegistration are read later by doInBackground on request 9000, so they
 * carry the validated input across to the background call.
 */
public class RegistWalletActivity extends BaseActivity {
    private EditText passwordEdit;
    private EditText confirmPasswordEdit;
    private String paymentPassword;
    private View createAddressView;
    private TextView skipView;
    private ApiClient walletRequest;
    private LinearLayout passwordLayout;
    private LinearLayout walletInfoLayout;
    private TextView walletAddressView;
    private String walletAddress;
    private String userName;
    private String passWord;
    private TextView skipTwoView;
    private ScrollView scrollView;
    private TextView howToGetPointView;
    private EditText phoneEdit;
    private Spinner countrySpinner;
    private CountryAdapter countryAdapter;
    private EditText phoneCodeEdit;
    private List<CountryInfo> countryList;
    private EditText emailEdit;
    private String fullPhone;
    private String email;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_regist_wallet);
        // The custom UI edition restyles the screen before the views are looked up.
        if (GDApplication.isCustomUiEdition()) {
            setRegistModeStyle();
        }
        // UserName and PassWord default to empty strings when absent; they are only passed on to
        // the next screen by goToActivateJoint.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            userName = bundle.getString("UserName","");
            passWord = bundle.getString("PassWord","");
        }
        initViews();
        setMenuClickListener(new ActivityInitListener() {
            @Override
            public void onMenuItemClick(int type, View backView) {
                performBack();
            }
        });
        LinearLayout root = findViewById(R.id.layout_regist_step);
        SystemBarHelper.setupRegistStepBar(context, root, this);
    }

    private void initViews() {
        setTitle(R.string.regist_wallet);
        passwordEdit = findViewById(R.id.et_password);
        confirmPasswordEdit = findViewById(R.id.et_comfirm_password);
        createAddressView = findViewById(R.id.btn_create_address);
        createAddressView.setOnClickListener(this);
        skipView = findViewById(R.id.tv_skip);
        // Adds the underline flag to the skip link while keeping the paint flags it already has.
        skipView.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG | skipView.getPaint().getFlags());
        skipView.setOnClickListener(this);
        passwordLayout = findViewById(R.id.ll_input_password);
        walletInfoLayout = findViewById(R.id.ll_wallet_info);
        walletAddressView = findViewById(R.id.tv_wallet_address);
        skipTwoView = findViewById(R.id.tv_skip2);
        skipTwoView.setOnClickListener(this);
        scrollView = findViewById(abbi.io.abbisdk.R.id.scrollView);
        howToGetPointView = findViewById(R.id.tv_how_get_point);
        howToGetPointView.setOnClickListener(this);
        phoneEdit = findViewById(R.id.et_wallet_phone);
        // The spinner lists every CountryInfo entry. Picking one writes its dialing code into
        // phoneCodeEdit with a leading plus, e.g. code 1 becomes "+1".
        countrySpinner = contentView.findViewById(R.id.sp_country_phone_code);
        countryList = CountryInfo.getAll(context);
        countryAdapter = new CountryAdapter(context, countryList);
        countrySpinner.setAdapter(countryAdapter);
        countrySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                int phoneCode = countryAdapter.getPhoneCode(i);
                phoneCodeEdit.setText("+" + phoneCode);
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
        // phoneCodeEdit must be assigned before the spinner selection below, because the selection
        // listener writes into it.
        phoneCodeEdit = contentView.findViewById(R.id.et_phone_code);
        String locale = LocaleUtils.getLocaleCode();
        // Preselects the first country whose locale equals the device locale code. If none
        // matches, the spinner keeps its default item.
        for (int i = 0; i < countryList.size(); i++) {
            if (locale.equals(countryList.get(i).getLocale())) {
                countrySpinner.setSelection(i);
                break;
            }
        }
        emailEdit = contentView.findViewById(R.id.et_wallet_email);
        // Phone-register mode hides the email field, since submitRegistration and doInBackground
        // then use the phone number alone.
        if (AppUtils.isPhoneRegister(context)) {
            emailEdit.setVisibility(View.GONE);
        } else {
            emailEdit.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Validates the form and starts the wallet request. Each failed check shows a toast and
     * returns without starting it. In phone-register mode the phone is required and email is
     * forced to empty. Otherwise email is required and must pass the email-format check, and the
     * phone is optional. A non-empty phone always gets the dialing code prepended, e.g. "+1" and
     * "5551234" give "+15551234".
     */
    private void submitRegistration() {
        if (AppUtils.isPhoneRegister(context)) {
            fullPhone = phoneEdit.getText().toString();
            if (TextUtils.isEmpty(fullPhone)) {
                ToastUtils.showToast(context, R.string.factoryphone_null);
                return;
            }
            fullPhone = phoneCodeEdit.getText() + fullPhone;
            email = "";
        } else {
            fullPhone = phoneEdit.getText().toString();
            if (!TextUtils.isEmpty(fullPhone)) {
                fullPhone = phoneCodeEdit.getText() + fullPhone;
            }
            email = emailEdit.getText().toString();
            if (TextUtils.isEmpty(email)) {
                String content = context.getString(R.string.register_hint_email) +
                        context.getString(R.string.content_can_not_null);
                ToastUtils.showToast(context, content);
                return;
            }
            if (!StringUtils.isEmail(email)) {
                ToastUtils.showToast(context, R.string.register_email_format);
                return;
            }
        }
        // The payment password must be exactly six digits: "123456" passes, while "12345a" and
        // "12345" fail. The length check also rejects an empty entry.
        paymentPassword = passwordEdit.getText().toString();
        if (!(TextUtils.isDigitsOnly(paymentPassword) && paymentPassword.length() == 6)) {
            ToastUtils.showToast(context, R.string.input_6_number_password);
            return;
        }
        String confirmPwd = confirmPasswordEdit.getText().toString();
        if (!paymentPassword.equals(confirmPwd)) {
            ToastUtils.showToast(context, R.string.mine_twopwds_not_same);
            return;
        }
        // The request is started before the progress dialog is shown; onSuccess and onFailure both
        // dismiss the dialog.
        startRequest(9000);
        DialogUtils.showProgressDialog(context);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.btn_create_address:
                // Registration only proceeds when the permission check of type 3 passes; otherwise
                // the click does nothing here.
                if (PermissionUtils.hasPermission(context, 3)) {
                    submitRegistration();
                }
                break;
            case R.id.tv_skip:
            // Both skip links, before and after the wallet is created, lead to the same next step.
            case R.id.tv_skip2:
                goToActivateJoint();
                break;
            case R.id.tv_how_get_point:
                Intent intent = new Intent(context, WalletPointInstructionsActivity.class);
                startActivity(intent);
                break;
            default:
                break;
        }
    }

    @Override
    public Object doInBackground(int requestType) throws ServiceException {
        switch (requestType) {
            case 9000:
                if (walletRequest == null) walletRequest = new ApiClient(context);
                if (AppUtils.isPhoneRegister(context)) {
                    return walletRequest.createWalletByPhone(fullPhone, paymentPassword);
                } else {
                    return walletRequest.createWallet(email, fullPhone, paymentPassword);
                }
            default:
                break;
        }
        return null;
    }

    @Override
    public void onFailure(int requestCode, int error, Object result) {
        super.onFailure(requestCode, error, result);
        // A failed wallet request clears the saved wallet address by storing an empty string.
        DialogUtils.dismissProgressDialog(context);
        switch (requestCode) {
            case 9000:
                AppUtils.saveWalletAddress(context, "");
                break;
            default:
                break;
        }
    }

    @Override
    public void onSuccess(int requestCode, Object result) {
        DialogUtils.dismissProgressDialog(context);
        switch (requestCode) {
            case 9000:
                if (result != null) {
                    WalletResponse response = (WalletResponse) result;
                    if (isSuccess(response.getCode()) && response.getData() != null) {
                        walletAddress = response.getData().getPurse_addr();
                        showWalletAddress(walletAddress);
                        AppUtils.saveWalletAddress(context, walletAddress);
                    } else {
                        showErrorByCode(response.getCode(),response.getMsg());
                    }
                } else {
                    ToastUtils.showToast(context, R.string.check_wallet_address_failure);
                }
                break;

            default:
                break;
        }
    }

    /**
     * Scrolls back to the top first, so the newly visible wallet panel is in view once the taller
     * password form is hidden.
     */
    private void showWalletAddress(String address) {
        scrollView.scrollTo(0, 0);
        walletAddressView.setText(getString(R.string.wallet_address_activated) + address);
        walletInfoLayout.setVisibility(View.VISIBLE);
        passwordLayout.setVisibility(View.GONE);
    }

    /**
     * Passes on the credentials this screen received, with FromRegister set to true. It finishes
     * this activity so that going back does not return to the wallet form.
     */
    public void goToActivateJoint() {
        Intent intent = new Intent(context, ActivateJointActivity.class);
        intent.putExtra("UserName", userName);
        intent.putExtra("PassWord", passWord);
        intent.putExtra("FromRegister", true);
        startActivity(intent);
        finish();
    }

    /**
     * Maps server error codes to local messages, and codes 1 and 4001 share one. Unlisted codes
     * show the server's own message, or nothing when that message is empty.
     */
    private void showErrorByCode(int code,String message) {
        switch (code) {
            case 1:
            case 4001:
                ToastUtils.showToast(context, R.string.cy_error_code_tips_402);
                break;
            case 4002:
                ToastUtils.showToast(context,R.string.mine_bind_phone_error);
                break;
            case 4008:
                ToastUtils.showToast(context,R.string.wallet_error_4008);
                break;
            case 4010:
                ToastUtils.showToast(context,R.string.wallet_error_4010);
                break;
            case 4011:
                ToastUtils.showToast(context,R.string.wallet_error_4011);
                ToastUtils.showToast(context,R.string.wallet_error_4012);
                break;
            case 4012:
                ToastUtils.showToast(context,R.string.wallet_error_4012);
                break;
            case 3001:
                ToastUtils.showToast(context,R.string.wallet_error_3001);
                break;
            case 5000:
                ToastUtils.showToast(context,R.string.server_error);
                break;
            default:
                if (!TextUtils.isEmpty(message)) {
                    ToastUtils.showToast(context, message);
                }
                break;
        }
    }
}
