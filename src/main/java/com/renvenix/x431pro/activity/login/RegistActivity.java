/*
 * Runs a user registration screen that works in one of three modes, chosen in onCreate from
 * edition checks: phone number with an SMS code, email with an emailed code, or username with a
 * picture code. The form is built once, on the first onResume, by initStepPanel, which wires text
 * watchers and focus listeners that keep one validity flag per field. Each request id given to
 * startRequest is answered in doInBackground by a RegisterApi call, and its result comes back
 * through onSuccess or onFailure under the same id, where flags, field errors and the resend
 * countdown are updated. A Handler serves three message codes: filling the country spinner,
 * showing a single country name, and ticking the countdown that a Timer posts once a second. The
 * register button re-reads every field and checks the flags in a fixed order before sending the
 * registration; on success it stores the account and opens the next setup activity.
 */
package com.renvenix.x431pro.activity.login;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewStub;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.renvenix.x431.MAX3.R;
import com.renvenix.x431pro.activity.BaseActivity;
import com.renvenix.x431pro.activity.GDApplication;
import com.google.android.flexbox.FlexboxLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import app.vds.cdms.ErpUtils;
import lib.common.app.network.user.model.CountryInfo;
import lib.common.app.network.user.model.CountryListResponse;
import lib.core.app.api.register.model.ExistsResponse;
import app.userinfo.PasswordValidator;
import lib.common.app.network.user.model.RegisterResponse;
import app.core.main.feature.user.api.RegisterApi;
import app.base.main.module.activate.ActivateResponse;
import lib.core.app.listener.ActivityInitListener;
import core.app.base.util.PrintUtils;
import app.userinfo.UserCacheStore;
import lib.core.app.module.user.UserInfoStore;
import lib.core.app.module.user.bar.StatusBarHelper;
import app.listener.SystemBarHelper;
import lib.core.app.state.GlobalState;
import app.util.AppUtils;
import app.core.main.device.DeviceTypeUtils;
import app.util.StringUtils;
import app.core.main.util.FileUtils;
import app.ui.dialog.ConfirmDialog3;
import app.ui.dialog.DialogUtils;
import app.config.AppConfig;
import app.core.common.prefs.PreferenceStore;
import app.core.common.net.exception.ServiceException;
import app.core.common.util.Logger;
import app.core.common.util.ToastUtils;
import app.core.common.util.locale.LocaleUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

public class RegistActivity extends BaseActivity implements View.OnClickListener, View.OnFocusChangeListener {

    /**
     * Request ids shared by doInBackground, onSuccess and onFailure, so each value must stay
     * distinct; REQUEST_SEND_CODE fetches a picture code, while REQUEST_PHONE_CODE sends a code to
     * the phone number or, in email mode, to the email address.
     */
    private final int REQUEST_REGIST = 200;
    private final int REQUEST_SEND_CODE = 201;
    private final int REQUEST_PHONE_CODE = 2011;
    private final int REQUEST_COUNTRY_LIST = 202;
    private final int REQUEST_IDENTIFY_CHECK = 203;
    private final int REQUEST_PHONE_CODE_CHECK = 2031;
    private final int REQUEST_USERNAME_CHECK = 204;

    /**
     * Country list returned by the server; it stays null until REQUEST_COUNTRY_LIST succeeds, and
     * the spinner's touch listener treats null as "not loaded yet" and fetches it.
     */
    private ArrayList<CountryInfo> countryList;

    /**
     * Backs the spinner when the full server list is shown (message 1); displayAdapter is used
     * instead when only one name is shown (message 4).
     */
    private ArrayAdapter<String> countryAdapter;

    /**
     * Adapter over countryNames, installed by message 4 of the handler.
     */
    private ArrayAdapter<String> displayAdapter;

    /**
     * 用户名
     */
    private EditText usernameEdit;

    /**
     * 密码框
     */
    private EditText passwordEdit;

    /**
     * 确认密码框
     */
    private EditText confirmPassEdit;

    /**
     * 邮箱输入框
     */
    private EditText emailEdit;

    /**
     * 公司信息输入框
     */
    private EditText companyEdit;

    /**
     * 地址信息
     */
    private EditText addressEdit;

    /**
     * 电话信息
     */
    private EditText jpPhoneEdit;

    /**
     * 邮编信息
     */
    private EditText jpZipcodeEdit;

    /**
     * 服务站编号
     */
    private EditText serviceStationEdit;

    /**
     * 联系人
     */
    private EditText contactEdit;

    /**
     * 邮政编码
     */
    private EditText zipcodeEdit;

    /**
     * 国家选择框
     */
    private Spinner countrySpinner;

    /**
     * 验证码图片
     */
    private ImageView identifyImage;

    /**
     * 验证码图片输入框
     */
    private EditText identifyEdit;

    /**
     * 客服协议:前台展示的协议TextView
     */
    private TextView agreementText;
    /**
     * 隐私政策
     */
    private TextView privacyText;

    /**
     * 验证码
     */
    private Button refreshButton;

    /**
     * 获取验证码
     */
    private Button getCodeButton;

    /**
     * 同意并注册
     */
    private Button registButton;

    /**
     * 验证码Panel
     */
    private LinearLayout identifyPanel;

    /**
     * 用户名Panel
     */
    private LinearLayout usernamePanel;

    /**
     * 验证码图片url
     */
    private String codeImageUrl;

    /**
     * 验证码文件名字
     */
    private String codeImageFileName;

    /**
     * 用户名
     */
    private String username;

    /**
     * 密码
     */
    private String password;

    /**
     * 确认密码
     */
    private String confirmPassword;

    /**
     * 邮箱
     */
    private String email;

    /**
     * 邮政编码
     */
    private String zipcode;

    /**
     * 服务站编号
     */
    private String serviceStation;

    /**
     * 公司信息
     */
    private String company;

    /**
     * 地址信息
     */
    private String address;

    /**
     * 电话信息
     */
    private String jpPhone;

    /**
     * 邮编信息
     */
    private String jpZipcode;

    /**
     * 联系人
     */
    private String contact;

    /**
     * 选择的国家地区文件
     */
    private String countryInfoFileName;

    /**
     * 验证码
     */
    private String identifyCode;

    /**
     * Saved under the username in the ERP cache and under ERP_SERVICE_STATION_CODE_LOGIN after a
     * successful registration.
     */
    private String erpCode;

    /**
     * 用户名可用
     */
    private boolean usernameValid;

    /**
     * 密码可用
     */
    private boolean passwordValid;

    /**
     * 确认密码可用
     */
    private boolean confirmPassValid;

    /**
     * 邮箱可用
     */
    private boolean emailValid;

    /**
     * 邮政编码可用
     */
    private boolean zipcodeValid;

    /**
     * 验证码可用
     */
    private boolean identifyValid;

    /**
     * Created in initStepPanel and used by every branch of doInBackground, so no request may start
     * before initStepPanel has run; onResume keeps that order.
     */
    private RegisterApi registerApi;

    /**
     * 选中的国家地区信息
     */
    private CountryInfo selectedCountry;

    /**
     * 选中的国家地区编码
     */
    private String countryCode;

    /**
     * Display names in the order of R.array.country_list, keeping only the codes the server
     * returned; onItemSelected uses the spinner position as an index into this list.
     */
    private ArrayList<String> countryDisplayList = new ArrayList<String>();

    /**
     * Holds a single entry after each update: the placeholder prompt, the country restored from
     * countryInfo.ini, or the one picked in CountrySelectActivity.
     */
    private ArrayList<String> countryNames = new ArrayList<String>();

    private CheckBox agreeCheckBox;

    private FlexboxLayout agreementLayout;

    private ConfirmDialog3 tipsDialog;

    /**
     * Replaced by the cached username-to-password map during a successful registration, then
     * extended with the new account.
     */
    private HashMap<String, String> erpMap = new HashMap<String, String>();

    private final int CODE_NONE = 0;

    // 错误码
    private final int ERROR_CODE_1024 = 1024;
    /**
     * Server error codes mapped to messages in showRegisterError; any code not listed there falls
     * back to the generic register_fail text.
     */
    private final int ERROR_CODE_1025 = 1025;
    private final int ERROR_CODE_30001 = 30001;
    private final int ERROR_CODE_30002 = 30002;
    private final int ERROR_CODE_30003 = 30003;
    private final int ERROR_CODE_30006 = 30006;
    private final int ERROR_CODE_30007 = 30007;
    private final int ERROR_CODE_30009 = 30009;
    private final int ERROR_CODE_30010 = 30010;
    private final int ERROR_CODE_30011 = 30011;
    private final int ERROR_CODE_30012 = 30012;
    private final int ERROR_CODE_30013 = 30013;
    private final int ERROR_CODE_30014 = 30014;
    private final int ERROR_CODE_30015 = 30015;
    private final int ERROR_CODE_30027 = 30027;
    /**
     * Null whenever no countdown is running; startCountdown creates it and clearCountdownTimer
     * cancels it and sets it back to null.
     */
    private Timer countdownTimer = null;
    private final int COUNTDOWN_MAX_PHONE = 300;
    /**
     * Countdown lengths in seconds, since CountdownTask fires once per 1000 ms; 60 is the restart
     * value for the code button in phone and email modes, 10 for the refresh button in
     * picture-code mode.
     */
    private final int COUNTDOWN_MAX_GET_CODE = 60;
    private final int COUNTDOWN_MIN = 10;
    /**
     * Decremented by each tick (message 5) and reset by onCreate to the length that fits the
     * chosen mode.
     */
    private int countdown = COUNTDOWN_MAX_GET_CODE; // 倒计时的起始值
    private CountdownTask countdownTask;

    private final int USER_TYPE_PHONE = 1;
    private final int USER_TYPE_EMAIL = 4;
    private final int USER_TYPE_OTHER = 5;

    /**
     * Set in onCreate to USER_TYPE_PHONE, to the literal 2 for email-code registration, or to 0
     * for picture-code registration; the checks in this class compare against those three values.
     */
    private int userType;

    /**
     * Registered in onCreate and unregistered in onDestroy, so it listens only while the activity
     * exists.
     */
    private SystemDialogReceiver systemDialogReceiver;
    private LinearLayout phonePanel;
    private EditText phoneEdit;
    private LinearLayout phoneCodePanel;
    private EditText phoneCodeEdit;
    private String phoneNumber;
    private String phoneCode;
    private boolean phoneCodeValid;
    private boolean phoneValid;
    /**
     * Set when the receiver cancels the tips dialog for the recent-apps key, and cleared again on
     * the next onResume.
     */
    private boolean tipsDismissed;
    /**
     * onPause sets errorEdit and pendingError together, so errorEdit is non-null whenever
     * pendingError is, which onResume relies on when it restores the error.
     */
    private EditText errorEdit;
    private String pendingError;
    /**
     * Makes initStepPanel run only on the first onResume; running it again would add a second set
     * of text watchers to every field.
     */
    private boolean panelInited;

    /**
     * The no-argument Handler binds to the looper of the thread that constructs the activity, the
     * main thread, so CountdownTask can post ticks from the Timer thread and the button updates
     * still run on the UI thread.
     */
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
            // Builds the list in resource-array order, not server order: with an array of [A, B,
            // C] and a server list holding C and A, the result is [display of A, display of C];
            // the inner break adds at most one display per array entry.
            case 1:
                String[] copyData = getResources().getStringArray(R.array.country_list);
                countryDisplayList.clear();
                for (String country : copyData) {
                    for (CountryInfo countryInfo : countryList) {
                        if (countryInfo.getNcode().equals(country)) {
                            countryDisplayList.add(countryInfo.getDisplay());
                            break;
                        }
                    }
                }
                // context can be null once the activity is gone, and the adapter needs it, so the
                // spinner is left untouched in that case.
                if (context != null) {
                    countryAdapter = new ArrayAdapter<String>(context, R.layout.layout_register_spinner_checked_view,
                            countryDisplayList);
                    countrySpinner.setAdapter(countryAdapter);
                    countryAdapter.setDropDownViewResource(R.layout.country_display_item);
                    // 获取默认选中项
                    String countryPath = FileUtils.getDataPath() + "nation.dat";
                    if (new File(countryPath).exists()) {
                        try {
                            BufferedReader br = new BufferedReader(new FileReader(countryPath));
                            String line = br.readLine();
                            if (line != null && !countryDisplayList.isEmpty()) {
                                for (int j = 0; j < countryDisplayList.size(); j++) {
                                    if (countryDisplayList.get(j).equalsIgnoreCase(line)) {
                                        countrySpinner.setSelection(j);
                                    }
                                }
                            }
                            br.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }
                break;
            // Falls back to the placeholder when countryNames is empty, so the spinner never shows
            // an empty list.
            case 4:
                if (countryNames.size() == 0) {
                    countryNames.clear();
                    countryNames.add(getResources().getString(R.string.register_select_contury));
                }
                if (context != null) {
                    displayAdapter = new ArrayAdapter<String>(context, R.layout.layout_register_spinner_checked_view,
                            countryNames);
                    countrySpinner.setAdapter(displayAdapter);
                }
                break;
            // One countdown tick: at zero the mode's button is re-enabled and its text restored,
            // countdown is reset to that mode's length and the timer stopped; otherwise the
            // current value is shown and then decremented. Starting at 60, the tick at 0 s shows
            // 60, the one at 59 s shows 1, and the tick at 60 s re-enables the button.
            case 5:
                if (countdown == 0) {
                    // Picture-code mode (userType 0) counts on the refresh button with the wait
                    // text; phone and email modes count on the code button with the bare number.
                    if (userType != USER_TYPE_PHONE && userType != 2) {
                        refreshButton.setText(R.string.register_get_identify_code);
                        if (!refreshButton.isEnabled()) {
                            refreshButton.setEnabled(true);
                        }
                        countdown = COUNTDOWN_MIN;
                    } else {
                        getCodeButton.setText(getString(R.string.register_get_identify_code));
                        if (!getCodeButton.isEnabled()) {
                            getCodeButton.setEnabled(true);
                        }
                        countdown = COUNTDOWN_MAX_GET_CODE;
                    }
                    clearCountdownTimer();
                } else {
                    if (userType != USER_TYPE_PHONE && userType != 2) {
                        refreshButton.setText(getString(R.string.retrieve_wait, countdown--));
                        if (refreshButton.isEnabled()) {
                            refreshButton.setEnabled(false);
                        }
                    } else {
                        getCodeButton.setText(String.valueOf(countdown--));
                        if (getCodeButton.isEnabled()) {
                            getCodeButton.setEnabled(false);
                        }
                    }
                }
                break;
            default:
                break;
            }
        }

    };

    /**
     * Builds the form: chooses the step bar, shows the Japanese or service-station extra fields,
     * applies the mode's field visibility and preset flags, and attaches the watchers, focus
     * listeners and spinner handlers. It reads userType, so it must run after onCreate, and
     * onResume calls it once.
     */
    private void initStepPanel() {
        // The four-step progress bar is used when a wallet or print step follows registration;
        // otherwise the three-step bar is shown.
        if (DeviceTypeUtils.isWalletEnabled(context) || PrintUtils.isPrintEnabled()) {
            TextView step2TextView = (TextView) findViewById(R.id.tv_step2);
            if (PrintUtils.isPrintEnabled()) {
                step2TextView.setText(R.string.regist_print_info);
            }

            findViewById(R.id.progressPanelContainer_3steps).setVisibility(View.GONE);
            findViewById(R.id.progressPanelContainer_4steps).setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.progressPanelContainer_3steps).setVisibility(View.VISIBLE);
            findViewById(R.id.progressPanelContainer_4steps).setVisibility(View.GONE);
        }
        // The Japanese extra fields are looked up only here, so onClick and doInBackground read
        // them under the same language check.
        if (Locale.getDefault().getLanguage().equalsIgnoreCase("ja")) {
            findViewById(R.id.jp_info).setVisibility(View.VISIBLE);
            companyEdit = (EditText) findViewById(R.id.edit_company);
            addressEdit = (EditText) findViewById(R.id.edit_address);
            jpPhoneEdit = (EditText) findViewById(R.id.edit_phonenum);
            jpZipcodeEdit = (EditText) findViewById(R.id.edit_jpzipcode);
        } else {
            findViewById(R.id.jp_info).setVisibility(View.GONE);
        }
        registerApi = new RegisterApi(context);
        // Both names are resolved against FileUtils.getDataPath() where they are used.
        codeImageFileName = "codepic.png";
        countryInfoFileName = "countryInfo.ini";
        usernameEdit = (EditText) findViewById(R.id.edit_username);
        if (AppUtils.isBlockChainEdition(context) || AppUtils.isBlockChainDevice(context)) {
            usernameEdit.setHint(R.string.register_hint_username_block_chain);
        }
        passwordEdit = (EditText) findViewById(R.id.edit_password);
        confirmPassEdit = (EditText) findViewById(R.id.edit_confirmpass);
        emailEdit = (EditText) findViewById(R.id.edit_email);
        countrySpinner = (Spinner) findViewById(R.id.country);
        selectedCountry = null;
        zipcodeEdit = (EditText) findViewById(R.id.edit_zipcode);
        identifyEdit = (EditText) findViewById(R.id.edit_identifycode);
        // Caps the picture code at 4 characters, the length at which its watcher sends the check
        // to the server.
        identifyEdit.setFilters(new InputFilter[] { new InputFilter.LengthFilter(4) });
        phoneEdit = (EditText) findViewById(R.id.edit_phone);
        phoneCodeEdit = (EditText) findViewById(R.id.edit_phoneidentifycode);
        phonePanel = (LinearLayout) findViewById(R.id.contentPanel_phone);
        phoneCodePanel = (LinearLayout) findViewById(R.id.contentPanel_phoneidentifycode);
        usernamePanel = (LinearLayout) findViewById(R.id.contentPanel_username);
        // Email registration hides the username and phone panels and presets their flags to true,
        // so the register button's check chain passes them.
        if (AppUtils.isEmailRegister(context)) {
            phoneValid = true;
            usernameValid = true;
            usernamePanel.setVisibility(View.GONE);
            phonePanel.setVisibility(View.GONE);
            findViewById(R.id.contentPanel_phoneidentifycode).setVisibility(View.VISIBLE);
            findViewById(R.id.contentPanel_email).setVisibility(View.VISIBLE);
        }
        identifyPanel = (LinearLayout) findViewById(R.id.contentPanel_identifycode);
        // A ViewStub is replaced by its layout once inflated, so a later lookup returns null and
        // the null check stops a second inflate; the fields found here exist only in this edition,
        // which is why checkServiceStationInfo reads them under the same condition.
        if (AppUtils.isServiceStationEdition(context) && AppUtils.isDomesticEdition(context)) {
            ViewStub viewStub = (ViewStub) findViewById(R.id.view_stub_lqfx_info);
            if (null != viewStub) {
                viewStub.inflate();
            }
            serviceStationEdit = (EditText) findViewById(R.id.edit_service_station);
            companyEdit = (EditText) findViewById(R.id.edit_company);
            addressEdit = (EditText) findViewById(R.id.edit_address);
            contactEdit = (EditText) findViewById(R.id.edit_contacts);
            serviceStationEdit.setOnFocusChangeListener(this);
            companyEdit.setOnFocusChangeListener(this);
            addressEdit.setOnFocusChangeListener(this);
            contactEdit.setOnFocusChangeListener(this);
        }
        // When no zipcode is needed, the field is hidden and counted as valid, and the country
        // picked earlier is restored from countryInfo.ini, which onActivityResult writes.
        if (!AppUtils.isZipcodeRequired(context)) {
            zipcodeEdit.setVisibility(View.GONE);
            zipcodeValid = true;
            String countryPath = FileUtils.getDataPath() + countryInfoFileName;
            if (new File(countryPath).exists()) {
                selectedCountry = readCountryFile(countryPath);
                countryNames.clear();
                countryNames.add(selectedCountry.getDisplay());
                countryCode = selectedCountry.getNcode();
            }
        }
        // Shows countryNames, either the restored country or the placeholder prompt.
        handler.sendEmptyMessage(4);
        identifyImage = (ImageView) findViewById(R.id.image_identifycode);
        // codeImageUrl is still null at this point, so nothing loads until a REQUEST_SEND_CODE
        // response supplies a URL.
        loadCodeImage();

        refreshButton = (Button) findViewById(R.id.btn_refresh);
        refreshButton.setOnClickListener(this);
        registButton = (Button) findViewById(R.id.btn_regist);
        registButton.setOnClickListener(this);
        getCodeButton = (Button) findViewById(R.id.btn_getcode);
        getCodeButton.setOnClickListener(this);
        identifyImage.setOnClickListener(this);
        identifyEdit.setOnClickListener(this);
        usernameEdit.setOnFocusChangeListener(this);
        passwordEdit.setOnFocusChangeListener(this);
        confirmPassEdit.setOnFocusChangeListener(this);
        emailEdit.setOnFocusChangeListener(this);
        zipcodeEdit.setOnFocusChangeListener(this);
        identifyEdit.setOnFocusChangeListener(this);
        phoneEdit.setOnFocusChangeListener(this);
        phoneCodeEdit.setOnFocusChangeListener(this);
        // Initial text is copied into the fields; every later use re-reads the EditTexts.
        username = usernameEdit.getText().toString();
        password = passwordEdit.getText().toString();
        confirmPassword = confirmPassEdit.getText().toString();
        email = emailEdit.getText().toString();
        zipcode = zipcodeEdit.getText().toString();
        // Checks only the local format while typing; whether the name is taken is asked of the
        // server when the field loses focus (onFocusChange).
        usernameEdit.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                String name = RegistActivity.this.usernameEdit.getText().toString();
                if (!StringUtils.isValidUsername(name)) {
                    usernameEdit.setError(getString(R.string.register_username_format));
                    usernameValid = false;
                } else {
                    usernameValid = true;
                    usernameEdit.setError(null);
                }
            }
        });

        passwordEdit.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                checkPassword();
            }
        });

        confirmPassEdit.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                checkConfirmPassword();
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
                // Keeps the email field and emailValid in step with each edit; the valid branch
                // does not clear an error already shown.
                email = emailEdit.getText().toString();
                if (!StringUtils.isEmail(email)) {
                    emailValid = false;
                    emailEdit.setError(getString(R.string.register_email_format));
                } else {
                    emailValid = true;
                }
            }
        });
        // setFilters replaces the whole filter array, so this email filter is the field's only
        // input filter.
        emailEdit.setFilters(new InputFilter[] { StringUtils.getEmailInputFilter() });
        zipcodeEdit.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                checkZipcode();
            }
        });

        // The picture code becomes valid only through the server check in onSuccess; typing three
        // characters marks it invalid, and the fourth sends REQUEST_IDENTIFY_CHECK, but only when
        // the username is valid, because the check is sent with the username.
        identifyEdit.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                identifyCode = identifyEdit.getText().toString();
                if (identifyCode.length() == 4) {
                    username = usernameEdit.getText().toString();
                    if (usernameValid) {
                        DialogUtils.showProgressDialog(context, context.getString(R.string.register_check_identify_code));
                        startRequest(REQUEST_IDENTIFY_CHECK);
                    }
                } else {
                    identifyValid = false;
                    identifyEdit.setError(getString(R.string.register_picture_code));
                }

            }
        });

        // Same rule for the SMS or email code: phoneCodeValid turns true only in onSuccess for
        // REQUEST_PHONE_CODE_CHECK, and the check is sent only when the phone number is already
        // valid.
        phoneCodeEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                phoneCode = phoneCodeEdit.getText().toString();
                if (phoneCode.length() == 4) {
                    phoneNumber = phoneEdit.getText().toString();
                    if (phoneValid) {
                        DialogUtils.showProgressDialog(context, context.getString(R.string.register_check_identify_code));
                        startRequest(REQUEST_PHONE_CODE_CHECK);
                    }
                } else {
                    phoneCodeValid = false;
                    phoneCodeEdit.setError(getString(R.string.register_phone_code));
                }

            }
        });

        // Active only in phone mode; when a valid number is entered while the code button is
        // disabled by a countdown, the code field is cleared, the timer stopped and the button
        // re-enabled, so a new code must be requested for the changed number.
        phoneEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                phoneNumber = phoneEdit.getText().toString();
                if (userType == USER_TYPE_PHONE) {
                    if (!StringUtils.isPhoneNumber(phoneNumber)) {
                        phoneValid = false;
                        phoneEdit.setError(getString(R.string.register_phone_format));
                    } else {
                        phoneValid = true;
                        if (!getCodeButton.isEnabled()) {
                            getCodeButton.setEnabled(true);
                            getCodeButton.setText(getString(R.string.register_get_identify_code));
                            phoneCodeEdit.setText("");
                            phoneCodeValid = false;
                            countdown = COUNTDOWN_MAX_GET_CODE;
                            clearCountdownTimer();
                        }
                    }
                }
            }
        });

        // Maps the spinner position to the server entry by display name, stores its code, records
        // the name in nation.dat for message 1 to restore, and rechecks the zipcode because its
        // validity depends on countryCode.
        countrySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                if (countryList != null) {
                    for (CountryInfo countryInfo : countryList) {
                        if (!countryDisplayList.isEmpty()) {
                            if (countryDisplayList.get(i).equalsIgnoreCase(countryInfo.getDisplay())) {
                                countryCode = countryInfo.getNcode();
                                String countryPath = FileUtils.getDataPath() + "nation.dat";
                                FileUtils.writeFile(countryInfo.getDisplay(), countryPath);
                                checkZipcode();
                            }
                        }
                    }
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });
        // With zipcodes required, the first tap while the list is not loaded fetches it and
        // consumes the event; once loaded the spinner behaves normally. Otherwise a touch-down
        // opens CountrySelectActivity with request code 1 and is consumed so the spinner's own
        // dropdown never opens.
        countrySpinner.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View view, MotionEvent event) {
                if (AppUtils.isZipcodeRequired(context)) {
                    if (countryList == null) {
                        if (event.getAction() == MotionEvent.ACTION_UP) {
                            startRequest(REQUEST_COUNTRY_LIST);
                            return true;
                        }
                        return false;
                    } else {
                        return false;
                    }
                } else {
                    if (event.getAction() == MotionEvent.ACTION_DOWN) {
                        Intent intent = new Intent();
                        intent.setClass(context, CountrySelectActivity.class);
                        startActivityForResult(intent, 1);
                        return true;
                    } else {
                        return false;
                    }
                }
            }
        });

        // Phone and email modes do not use the picture code, so its panel is hidden and its flag
        // preset; picture-code mode hides the code panel and presets both phone flags, keeping the
        // register check chain passable.
        if (userType == USER_TYPE_PHONE || userType == 2) {
            identifyPanel.setVisibility(View.GONE);
            identifyValid = true;
        } else {
            findViewById(R.id.star_phone).setVisibility(View.INVISIBLE);
            phoneCodePanel.setVisibility(View.GONE);
            phoneValid = true;
            phoneCodeValid = true;
        }

        // REGIST_SHOWTIPS is set true by onCreate on a fresh start, by onNewIntent and by the
        // recent-apps receiver, and set false here once the dialog is shown, so each trigger
        // produces one dialog.
        if (PreferenceStore.getInstance(context).getBoolean("REGIST_SHOWTIPS", false)) {
            if (tipsDialog == null || !tipsDialog.isShowing()) {
                Logger.error("jsmith", "弹出弹框...");
                tipsDialog = new ConfirmDialog3(context);
                tipsDialog.show(getString(R.string.common_title_tips), getString(R.string.register_tips));
                PreferenceStore.getInstance(context).putBoolean("REGIST_SHOWTIPS", false);
            }
        }

        agreeCheckBox = (CheckBox) findViewById(R.id.cb_registered);
        agreementLayout = (FlexboxLayout) findViewById(R.id.linearl_service_agreement);
        agreementText = (TextView) findViewById(R.id.tv_service_agreement);
        agreementText.setOnClickListener(this);
        // setFlags replaces all paint flags with underline alone, which is why anti-aliasing is
        // switched back on in the next line; the same applies to the privacy link below.
        agreementText.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        agreementText.getPaint().setAntiAlias(true);
        if (AppUtils.isAgreementHiddenEdition(this) || AppUtils.isAgreementHiddenDevice(this)) {
            agreementText.setVisibility(View.GONE);
        }
        privacyText = (TextView) findViewById(R.id.tv_privacy_policy);
        privacyText.setOnClickListener(this);
        privacyText.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        privacyText.getPaint().setAntiAlias(true);

        if (AppUtils.isAgreementPanelHidden(context)) {
            findViewById(R.id.contentPanel_service_agreement).setVisibility(View.GONE);
        }
    }

    /**
     * 获取验证码图片
     */
    private void loadCodeImage() {
        // Disk and memory caching are both skipped so each call fetches the image from the URL
        // rather than reusing an earlier picture.
        if (codeImageUrl != null) {
            Glide.with(context).load(codeImageUrl).diskCacheStrategy(DiskCacheStrategy.NONE).skipMemoryCache(true).into(identifyImage);
        }
    }

    /**
     * 删除验证码图片文件
     */
    private boolean deleteCodeImageFile() {
        // Returns true when there is no file to delete, otherwise whatever FileUtils.deleteFile
        // reports.
        String codePicFilePath = FileUtils.getDataPath() + codeImageFileName;
        if (new File(codePicFilePath).exists()) {
            return FileUtils.deleteFile(codePicFilePath);
        }
        return true;
    }

    /**
     * Turns a request id into its RegisterApi call. The registration argument lists differ by
     * edition and mode: the username goes in the second or third position, the username also
     * serves as the token, and 11 is passed in every variant.
     */
    @Override
    public Object doInBackground(int id) throws ServiceException {
        switch (id) {
        case REQUEST_REGIST:
            String token_regist = username;
            // The service-station edition also sends company, address, contact and station number,
            // collected by checkServiceStationInfo just before the request.
            if (AppUtils.isServiceStationEdition(context) && AppUtils.isDomesticEdition(context)) {
                if (userType == USER_TYPE_PHONE || userType == 2) {
                    return registerApi.register(countryCode, "", username, phoneNumber, "", phoneCode, password,
                            AppConfig.productType, token_regist, email, 11, zipcode, company, address, contact,
                            phoneNumber, "", serviceStation, "");
                } else {
                    return registerApi.register(countryCode, username, "", "", "", identifyCode, password,
                            AppConfig.productType, token_regist, email, 11, zipcode, company, address, contact,
                            phoneNumber, "", serviceStation, "");
                }
            } else {
                if (userType == USER_TYPE_PHONE || userType == 2) {
                    // The local email shadows the field: only email mode (userType 2) fills the
                    // fifth argument, while both calls pass the field itself in the tenth.
                    String email = "";
                    if (userType == 2) {
                        email = this.email;
                    }
                    return registerApi.register(countryCode, "", username, phoneNumber, email, phoneCode, password,
                            AppConfig.productType, token_regist, this.email, 11, zipcode, "", "", "", phoneNumber, "",
                            "", "");
                } else {
                    // The Japanese locale sends jpZipcode and jpPhone, read from the extra fields
                    // in onClick.
                    if (Locale.getDefault().getLanguage().equalsIgnoreCase("ja")) {
                        return registerApi.register(countryCode, username, "", "", "", identifyCode, password,
                                AppConfig.productType, token_regist, email, 11, jpZipcode, company, address, "",
                                phoneNumber, jpPhone, "", "");
                    } else {
                        return registerApi.register(countryCode, username, "", "", "", identifyCode, password,
                                AppConfig.productType, token_regist, email, 11, zipcode, "", "", "", phoneNumber, "",
                                "", "");
                    }
                }
            }
        case REQUEST_SEND_CODE:
            return registerApi.sendVerifyCode(username, LocaleUtils.getLanguage(), "2");
        case REQUEST_PHONE_CODE:
            // Email mode sends the code to the email address and phone mode to the number;
            // REQUEST_PHONE_CODE_CHECK uses the same target so the check matches where the code
            // went.
            return registerApi.sendVerifyCode(userType == 2 ? email : phoneNumber, LocaleUtils.getLanguage(), "3");
        case REQUEST_COUNTRY_LIST:
            return registerApi.getCountryList(LocaleUtils.getLanguage());
        case REQUEST_IDENTIFY_CHECK:
            return registerApi.checkVerifyCode(username, identifyCode);
        case REQUEST_PHONE_CODE_CHECK:
            return registerApi.checkVerifyCode(userType == 2 ? email : phoneNumber, phoneCode);
        case REQUEST_USERNAME_CHECK:
            return registerApi.checkUsername(username);
        default:
            break;
        }
        // Ids not handled here go to the base class.
        return super.doInBackground(id);
    }

    /**
     * Sets up the layout and picks the registration mode before initStepPanel runs on the first
     * onResume, which depends on userType being set.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (AppUtils.isHdPro(context)) {
            setContentView(R.layout.layout_regist_hd_pro);
        } else {
            setContentView(R.layout.layout_regist);
        }
        setTitle(R.string.user_guide_register);
        if(null==savedInstanceState){
            //只有在非config变更的时候才执行。
            PreferenceStore.getInstance(context).putBoolean("REGIST_SHOWTIPS", true);
        }
        if (GDApplication.needAdjustWindow()) {
            setRegistModeStyle();
        }

        // Domestic, non-blockchain builds use phone registration: the country and email panels are
        // hidden, emailValid is preset, and a fixed countryCode is used since no country is
        // chosen.
        if (AppUtils.isDomesticEdition(context) && !AppUtils.isBlockChainEdition(context)
                && !AppUtils.isBlockChainDevice(context)) {
            userType = USER_TYPE_PHONE;
            countdown = COUNTDOWN_MAX_GET_CODE;
            findViewById(R.id.contentPanel_country).setVisibility(View.GONE);
            findViewById(R.id.contentPanel_email).setVisibility(View.GONE);
            emailValid = true;
            countryCode = "143";
        } else if (AppUtils.isEmailRegister(context)) {
            userType = 2;
            countdown = COUNTDOWN_MAX_GET_CODE;
        } else {
            // Picture-code mode starts with the 10-second countdown used by the refresh button.
            userType = 0;
            countdown = COUNTDOWN_MIN;
        }

        // The title-bar menu item acts as back.
        setMenuClickListener(new ActivityInitListener() {

            @Override
            public void onMenuItemClick(int titleRes, View align) {
                performBack();
            }
        });

        // Listens for the close-system-dialogs broadcast so the tips dialog can be dismissed and
        // queued again when the recent-apps key is pressed.
        systemDialogReceiver = new SystemDialogReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("android.intent.action.CLOSE_SYSTEM_DIALOGS");
        registerReceiver(systemDialogReceiver, filter);
        LinearLayout mParent = (LinearLayout) findViewById(R.id.layout_regist_step);
        if (AppUtils.isWhiteBackground()) {
            StatusBarHelper.setupStepBar(context, mParent, this);
            contentView.setBackgroundResource(com.iwall.cybersdk.R.color.white);
        } else {
            SystemBarHelper.setupRegistStepBar(context, mParent, this);
        }
    }

    @Override
    public void onDestroy() {
        // Setting the field to null after unregistering means a second onDestroy call does not try
        // to unregister again.
        super.onDestroy();
        if (systemDialogReceiver != null) {
            unregisterReceiver(systemDialogReceiver);
            systemDialogReceiver = null;
        }
    }

    /**
     * Returns early when StringUtils.isFastClick(1500, id) reports a repeated click on the same
     * view, so one tap cannot send two requests.
     */
    @Override
    public void onClick(View paramView) {
        if (StringUtils.isFastClick(1500, paramView.getId())) {
            return;
        }
        switch (paramView.getId()) {
        case R.id.tv_privacy_policy:
            AppUtils.openPrivacyPolicy(RegistActivity.this);
            break;
        case R.id.tv_service_agreement:
            AppUtils.openServiceAgreement(RegistActivity.this);
            break;
        // Requests a picture code, or in email registration an emailed code, only for a non-empty
        // username that has passed the format check.
        case R.id.btn_refresh:
            username = usernameEdit.getText().toString();
            if (TextUtils.isEmpty(username)) {
                ToastUtils.showToast(context, R.string.register_input_null);
            } else if (usernameValid) {
                if (AppUtils.isEmailRegister(context)) {
                    startRequest(REQUEST_PHONE_CODE);
                } else {
                    startRequest(REQUEST_SEND_CODE);
                }
            } else {
                usernameEdit.setError(getString(R.string.register_username_format));
            }
            break;
        // Re-reads every field so the request uses the current text, then checks the flags in
        // order and stops at the first failure, showing its error and focusing its field. Phone
        // number and code are checked only in phone mode.
        case R.id.btn_regist:
            if (agreeCheckBox.isChecked()) {
                username = usernameEdit.getText().toString();
                password = passwordEdit.getText().toString();
                confirmPassword = confirmPassEdit.getText().toString();
                email = emailEdit.getText().toString();
                phoneNumber = phoneEdit.getText().toString();
                if (Locale.getDefault().getLanguage().equalsIgnoreCase("ja")) {
                    company = companyEdit.getText().toString();
                    address = addressEdit.getText().toString();
                    jpPhone = jpPhoneEdit.getText().toString();
                    jpZipcode = jpZipcodeEdit.getText().toString();
                }
                // An unrequired zipcode is sent as empty rather than as any text left in the
                // hidden field.
                if (!AppUtils.isZipcodeRequired(context)) {
                    zipcode = "";
                } else {
                    zipcode = zipcodeEdit.getText().toString();
                }
                identifyCode = identifyEdit.getText().toString();
                phoneCode = phoneCodeEdit.getText().toString();
                if (!usernameValid) {
                    usernameEdit.setError(getString(R.string.register_username_format));
                    usernameEdit.requestFocus();
                } else if (!passwordValid) {
                    checkPassword();
                    passwordEdit.requestFocus();
                } else if (!confirmPassValid) {
                    checkConfirmPassword();
                    confirmPassEdit.requestFocus();
                } else if (!emailValid) {
                    emailEdit.setError(getString(R.string.register_email_format));
                    emailEdit.requestFocus();
                } else if (TextUtils.isEmpty(countryCode)) {
                    ToastUtils.showToast(context, R.string.register_select_contury);
                } else if (AppUtils.isZipcodeRequired(context) && !zipcodeValid) {
                    checkZipcode();
                    zipcodeEdit.requestFocus();
                } else if (!identifyValid) {
                    identifyEdit.setError(getString(R.string.register_picture_code));
                    identifyEdit.requestFocus();
                } else if (!checkServiceStationInfo()) {

                } else {
                    if (userType == USER_TYPE_PHONE) {
                        if (!phoneValid) {
                            phoneEdit.setError(getString(R.string.register_phone_format));
                            phoneEdit.requestFocus();
                        } else if (!phoneCodeValid) {
                            phoneCodeEdit.setError(getString(R.string.register_phone_code));
                            phoneCodeEdit.requestFocus();
                        } else {
                            DialogUtils.showProgressDialog(context);
                            startRequest(REQUEST_REGIST);
                        }
                    } else {
                        DialogUtils.showProgressDialog(context);
                        startRequest(REQUEST_REGIST);
                    }
                }
            } else {
                // Without the agreement checkbox nothing is validated; the agreement row shakes to
                // draw attention.
                ToastUtils.showToast(context, R.string.sign_up_reminder);
                Animation shake = AnimationUtils.loadAnimation(this, R.anim.shake_control);
                agreementLayout.startAnimation(shake);
            }
            break;
        // Email mode sends the code without a local check; phone mode sends only for a number that
        // passes StringUtils.isPhoneNumber.
        case R.id.btn_getcode:
            phoneNumber = phoneEdit.getText().toString();
            email = emailEdit.getText().toString();
            if (userType == 2) {
                startRequest(REQUEST_PHONE_CODE);
            } else if (StringUtils.isPhoneNumber(phoneNumber)) {
                startRequest(REQUEST_PHONE_CODE);
            } else {
                ToastUtils.showToast(context, R.string.complete_user_info_mobile_format_error);
            }
            break;
        default:
            break;
        }
    }

    /**
     * 检查邮编
     */
    private void checkZipcode() {
        // Inserts a space after the third character when the text has at least 6 characters, is
        // not already in spaced form, and becomes valid in spaced form (for example "abcdef"
        // becomes "abc def"). setText fires the watcher, which calls this method again; that
        // nested call finds the spaced form and does not rewrite it.
        zipcode = zipcodeEdit.getText().toString();
        if (zipcode.length() >= 6 && !StringUtils.isSpacedZipcode(zipcode)) {
            String code = zipcode.substring(0, 3) + " " + zipcode.substring(3);
            if (StringUtils.isSpacedZipcode(code)) {
                zipcodeEdit.setText(code);
            }
        }
        zipcode = zipcodeEdit.getText().toString();
        // Valid only when the text is non-empty and countryCode is one of three codes whose format
        // it matches: spaced form for the first, plain form for the other two. Any other country
        // code gives the invalid-zipcode error.
        if (zipcode.length() == 0) {
            zipcodeValid = false;
            zipcodeEdit.setError(getString(R.string.register_input_zipcode));

        } else if (zipcode.length() > 0
                && !TextUtils.isEmpty(countryCode)
                && ((countryCode.equalsIgnoreCase("137") && StringUtils.isSpacedZipcode(zipcode))
                        || ((countryCode.equalsIgnoreCase("235") || countryCode.equalsIgnoreCase("325")) && StringUtils
                                .isPlainZipcode(zipcode))))
        {
            zipcodeValid = true;
        } else {
            zipcodeValid = false;
            zipcodeEdit.setError(getString(R.string.register_fail_prompt_300011));
        }
    }
    /**
     * 设置提示
     * 
     * @param errorCode
     */
    private void showPhoneSendError(int errorCode) {
        // Maps a failed code-send reply to feedback: 30030 shows nothing, 110001 marks the phone
        // number invalid with an inline error, and any other code shows a toast.
        int msg = R.string.get_identify_code_fail_prompt;
        switch (errorCode) {
        case 30030:
            return;
        case 30040:
            msg = R.string.more_than_sending_number;
            break;
        case 30031:
            msg = R.string.retrieve_password_operate_frequently;
            break;
        case 110001:
            phoneEdit.setFocusableInTouchMode(true);
            phoneEdit.requestFocusFromTouch();
            phoneValid = false;
            phoneEdit.setError(getString(R.string.register_fail_prompt_phone_regist));
            return;
        default:
            msg = R.string.get_identify_code_fail_prompt;
            break;
        }
        ToastUtils.showToast(context, msg);
    }

    /**
     * Called when the username check reports the name as taken; marks the username invalid and
     * puts the error on its field.
     */
    private void showPhoneUsedError() {
        String error = getString(R.string.get_identify_code_fail_prompt_110001);
        usernameEdit.setFocusableInTouchMode(true);
        usernameEdit.requestFocusFromTouch();
        usernameValid = false;
        usernameEdit.setError(error);
    }

    /**
     * Reuses an existing Timer but always makes a new task, since a cancelled TimerTask cannot be
     * scheduled again; cancelling the old task first keeps a single task ticking. The first tick
     * runs at once, then one per second.
     */
    private void startCountdown() {
        if (countdownTimer != null) {
            if (countdownTask != null) {
                countdownTask.cancel();
                countdownTask = null;
            }
        } else {
            countdownTimer = new Timer();
        }
        countdownTask = new CountdownTask();
        countdownTimer.scheduleAtFixedRate(countdownTask, 0, 1000);
    }

    /**
     * 设置提示
     * 
     * @param errorCode
     */
    private void showUsernameError(int errorCode) {
        // The two rate-limit codes only show a toast; 10001 and 110001 put an inline error on the
        // username and mark it invalid; any other code shows the generic toast.
        EditText editText = usernameEdit;
        String error = null;
        switch (errorCode) {
        case 30040:
            ToastUtils.showToast(context, R.string.more_than_sending_number);
            return;
        case 30031:
            ToastUtils.showToast(context, R.string.retrieve_password_operate_frequently);
            return;
        case 10001:
            error = getString(R.string.get_identify_code_fail_prompt_10001);
            break;
        case 110001:
            error = getString(R.string.get_identify_code_fail_prompt_110001);
            break;
        default:
            if (null != context) {
                ToastUtils.showToast(context, R.string.get_identify_code_fail_prompt);
            }
            return;
        }
        editText.setFocusableInTouchMode(true);
        editText.requestFocusFromTouch();
        usernameValid = false;
        editText.setError(error);
    }

    /**
     * Unlisted codes keep the generic register_fail message.
     */
    private void showRegisterError(int errorCode) {
        int msg = R.string.register_fail;
        switch (errorCode) {
        case ERROR_CODE_1024:
            msg = R.string.register_fail_prompt_1024;
            break;
        case ERROR_CODE_1025:
            msg = R.string.register_fail_prompt_1025;
            break;
        case ERROR_CODE_30001:
            msg = R.string.register_fail_prompt_30001;
            break;
        case ERROR_CODE_30009:
            msg = R.string.register_fail_prompt_30009;
            break;
        case ERROR_CODE_30011:
            msg = R.string.register_fail_prompt_300011;
            break;
        case ERROR_CODE_30006:
            msg = R.string.register_fail_prompt_30006;
            break;
        case ERROR_CODE_30027:
            msg = R.string.register_fail_prompt_30027;
            break;
        case ERROR_CODE_30007:
            msg = R.string.register_fail_prompt_30007;
            break;

        default:
            break;
        }
        ToastUtils.showToast(context, msg);
    }

    /**
     * 获取国家信息
     */
    private CountryInfo readCountryFile(String filePath) {
        // Reads lines of the form display|ncode|is_sms|pre_code, keeping only lines that split
        // into exactly 4 fields, and the last such line wins. split drops trailing empty strings,
        // so "Name|12|1|44|" as written by onActivityResult still gives 4 fields. A number that
        // fails to parse is caught below and a partly filled object is returned.
        CountryInfo info = new CountryInfo();
        BufferedReader br = null;
        try {
            br = new BufferedReader(new FileReader(filePath));
            String line = null;
            while ((line = br.readLine()) != null) {
                String[] datas = line.split("\\|");
                if (datas != null && datas.length == 4) {
                    info.setDisplay(datas[0]);
                    info.setNcode(datas[1]);
                    info.setIs_sms(Integer.parseInt(datas[2]));
                    info.setPre_code(Integer.parseInt(datas[3]));
                }
            }
        } catch (FileNotFoundException e) {
            Logger.logException(e);
        } catch (IOException e) {
            Logger.logException(e);
        } catch (Exception e) {
            Logger.logException(e);
        } finally {
            if (br != null) {
                try {
                    br.close();
                } catch (IOException e) {
                    Logger.logException(e);
                }
            }
        }
        return info;
    }

    /**
     * Does nothing when no timer exists; otherwise cancels the task and the timer and clears both
     * fields, which marks the countdown as stopped.
     */
    private void clearCountdownTimer() {
        if (this.countdownTimer != null) {
            if (null != countdownTask) {
                countdownTask.cancel();
                countdownTask = null;
            }
            this.countdownTimer.cancel();
            this.countdownTimer = null;
        }
    }

    /**
     * Runs on the Timer's thread, so it only posts message 5 and leaves the view updates to the
     * handler.
     */
    public class CountdownTask extends TimerTask {

        @Override
        public void run() {
            handler.sendEmptyMessage(5);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back tells the login screen through a broadcast, and outside zipcode mode deletes
        // countryInfo.ini so the next registration starts without a saved country.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            sendBroadcast(new Intent("LoginActivityKeyBack"));
            if (!AppUtils.isZipcodeRequired(context)) {
                FileUtils.deleteFile(FileUtils.getDataPath() + countryInfoFileName);
            }
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onSuccess(int id, Object result) {
        // contentView is null once the view is gone, and both result callbacks return early then
        // so they do not touch views.
        if(contentView==null){
            return;
        }
        switch (id) {
        case REQUEST_REGIST:
            DialogUtils.dismissProgressDialog(context);
            if (result != null) {
                RegisterResponse response = (RegisterResponse) result;
                if (isSuccess(response.getCode())) {
                    // In email registration the email address is the account name, so it replaces
                    // username for storing and for the next screen.
                    if (AppUtils.isEmailRegister(context)) {
                        username = email;
                    }
                    // Domestic non-blockchain builds add the new account to the cached
                    // username-to-password JSON and, with ERP enabled, the ERP code to the ERP
                    // JSON; a failure while saving is printed and does not stop the registration
                    // flow.
                    if (AppUtils.isDomesticEdition(context) && !AppUtils.isBlockChainEdition(context)) {
                        UserCacheStore cacheStore = new UserCacheStore();
                        erpMap = (cacheStore.getUserMap());
                        erpMap.put(username, password);
                        try {
                            String json = cacheStore.toJson(erpMap);
                            cacheStore.saveUserJson(json);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        if (ErpUtils.isErpEnabled(context)) {
                            HashMap<String, String> ERPMap = cacheStore.getErpMap();
                            ERPMap.put(username, erpCode);
                            try {
                                Logger.error("mlee register_onsuccess_erp", ERPMap);
                                String erpCodes = cacheStore.toJson(ERPMap);
                                Logger.error("mlee register_onsuccess_erp", erpCodes);
                                cacheStore.saveErpJson(erpCodes);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        // The service-station details are kept in preferences for later screens,
                        // and GlobalState.needCheck is cleared.
                        if (AppUtils.isServiceStationEdition(context) && AppUtils.isDomesticEdition(context)) {
                            PreferenceStore.getInstance(context).putString("regist_company", company);
                            PreferenceStore.getInstance(context).putString("regist_address", address);
                            PreferenceStore.getInstance(context).putString("regist_contact", contact);
                            PreferenceStore.getInstance(context).putString("regist_servicestation", serviceStation);
                            PreferenceStore.getInstance(context).putString("regist_mobile", phoneNumber);
                            GlobalState.needCheck = false;
                        }
                    }

                    PreferenceStore.getInstance(context).putString("ERP_SERVICE_STATION_CODE_LOGIN", erpCode);
                    PreferenceStore.getInstance(context).putString("PASSENGER_CAR_ERP", "");
                    PreferenceStore.getInstance(context).putString("COMMERCIAL_CAR_ERP", "");
                    PreferenceStore.getInstance(context).putString("NEW_ENERGY_CAR_ERP", "");
                    ToastUtils.showToast(context, R.string.register_ok);
                    UserInfoStore userinfoStore = new UserInfoStore(context);
                    userinfoStore.setRegistered(true);
                    userinfoStore.saveAccount(username, password);
                    // The next step is chosen by priority: print info first, then wallet, then
                    // activation; this matches the four-step bar chosen in initStepPanel.
                    Class<?> nextActivity;
                    if (PrintUtils.isPrintEnabled()) {
                        nextActivity = PrintEditInfoActivity.class;
                    } else if (DeviceTypeUtils.isWalletEnabled(context)) {
                        nextActivity = RegistWalletActivity.class;
                    } else {
                        nextActivity = ActivateJointActivity.class;
                    }
                    Intent intent = new Intent(context, nextActivity);
                    intent.putExtra("UserName", username);
                    intent.putExtra("PassWord", password);
                    intent.putExtra("email", email);
                    intent.putExtra("phone", phoneNumber);
                    if (selectedCountry != null) {
                        intent.putExtra("country", selectedCountry.getDisplay());
                    }
                    intent.putExtra("FromRegister", true);
                    startActivity(intent);
                    setResult(Activity.RESULT_OK);
                    // Removes the saved country and picture files once registration has succeeded,
                    // as the back key does.
                    if (!AppUtils.isZipcodeRequired(context)) {
                        FileUtils.deleteFile(FileUtils.getDataPath() + countryInfoFileName);
                    }
                    deleteCodeImageFile();
                    finish();
                } else {
                    showRegisterError(response.getCode());
                    setResult(Activity.RESULT_CANCELED);
                }
            }
            break;
        // A rejected picture code shows both an inline error and a toast; a null result leaves
        // identifyValid unchanged.
        case REQUEST_IDENTIFY_CHECK:
            DialogUtils.dismissProgressDialog(context);
            if (result != null) {
                ActivateResponse response = (ActivateResponse) result;
                if (isSuccess(response.getCode())) {
                    identifyValid = true;
                } else {
                    identifyValid = false;
                    identifyEdit.setError(getString(R.string.register_fail_prompt_1025));
                    ToastUtils.showToast(context, R.string.register_fail_prompt_1025);
                }
            }
            break;
        case REQUEST_PHONE_CODE_CHECK:
            DialogUtils.dismissProgressDialog(context);
            if (result != null) {
                ActivateResponse response = (ActivateResponse) result;
                if (isSuccess(response.getCode())) {
                    phoneCodeValid = true;
                } else {
                    phoneCodeValid = false;
                    phoneCodeEdit.setError(getString(R.string.register_fail_prompt_1025));
                }
            }
            break;
        // After a successful send, the countdown starts, the number counts as valid, and the code
        // stays invalid until REQUEST_PHONE_CODE_CHECK confirms it.
        case REQUEST_PHONE_CODE:
            DialogUtils.dismissProgressDialog(context);
            if (result != null) {
                ActivateResponse response = (ActivateResponse) result;
                if (isSuccess(response.getCode())) {
                    String tip;
                    if (userType == 2) {
                        tip = context.getString(R.string.mine_set_verify_email_tips);
                    } else {
                        tip = context.getString(R.string.mine_set_verify_phone_tips, phoneNumber);
                    }
                    ToastUtils.showToast(context, tip);
                    startCountdown();
                    phoneValid = true;
                    phoneCodeValid = false;
                    phoneCodeEdit.setError(getString(R.string.verify_code_tip));
                } else {
                    showPhoneSendError(response.getCode());
                }
            }
            break;
        // The image URL is cut from the data's text form, from its first "http" up to but not
        // including the final character; with "http" at index k in text of length n, characters k
        // to n-2 are kept. identifyValid is cleared because a new picture replaces any earlier
        // code.
        case REQUEST_SEND_CODE:
            DialogUtils.dismissProgressDialog(context);
            if (result != null) {
                ActivateResponse response = (ActivateResponse) result;
                if (isSuccess(response.getCode())) {
                    identifyValid = false;
                    startCountdown();
                    // 从返回数据中截取验证码图片地址
                    codeImageUrl = response.getData().toString().substring(
                            response.getData().toString().indexOf("http"),
                            response.getData().toString().length() - 1);
                    loadCodeImage();
                } else {
                    showUsernameError(response.getCode());
                }
            }
            break;
        // A free name (is_exists 0) is marked valid, and in picture-code mode with no verified
        // code a picture code is requested at once; a taken name goes to showPhoneUsedError. A
        // non-success reply changes nothing.
        case REQUEST_USERNAME_CHECK:
            if (result != null) {
                ExistsResponse response = (ExistsResponse) result;
                if (isSuccess(response.getCode())) {
                    if (response.getData().getIs_exists() == 0) {
                        usernameValid = true;
                        if (userType == 0 && !identifyValid) {
                            if (userType == 2) {
                                startRequest(REQUEST_PHONE_CODE);
                            } else {
                                startRequest(REQUEST_SEND_CODE);
                            }
                        }
                    } else {
                        showPhoneUsedError();
                    }
                }
            }
            break;
        // A null result falls back to the placeholder spinner; a reply with a non-success code
        // leaves the spinner as it is.
        case REQUEST_COUNTRY_LIST:
            if (result != null) {
                CountryListResponse response = (CountryListResponse) result;
                if (isSuccess(response.getCode())) {
                    countryList = (ArrayList<CountryInfo>) response.getData();
                    handler.sendEmptyMessage(1);
                }
            } else {
                handler.sendEmptyMessage(4);
            }
            break;
        default:
            break;
        }
    }

    @Override
    public void onFailure(int id, int code, Object result) {
        if(contentView==null){
            return;
        }
        super.onFailure(id, code, result);
        switch (id) {
        case REQUEST_SEND_CODE:
            DialogUtils.dismissProgressDialog(context);
            break;
        case REQUEST_PHONE_CODE:
            DialogUtils.dismissProgressDialog(context);
            break;
        case REQUEST_COUNTRY_LIST:
            handler.sendEmptyMessage(4);
            break;
        case REQUEST_IDENTIFY_CHECK:
            DialogUtils.dismissProgressDialog(context);
            identifyValid = false;
            break;
        case REQUEST_REGIST:
            setResult(Activity.RESULT_CANCELED);
            DialogUtils.dismissProgressDialog(context);
            break;
        case REQUEST_USERNAME_CHECK:
            DialogUtils.dismissProgressDialog(context);
            break;
        }
    }

    /**
     * Fewer than 8 characters shows the format error without asking the validator; otherwise
     * PasswordValidator judges the password against the username. A valid password also rechecks
     * the confirmation, so a confirmation typed earlier turns valid once the two match.
     */
    private void checkPassword() {

        password = passwordEdit.getText().toString();
        String userName = usernameEdit.getText().toString();
        PasswordValidator validator = PasswordValidator.validate(password, userName);
        int length = password.length();
        if (length < 8) {
            // 密码不能小于8位
            passwordValid = false;
            passwordEdit.setError(this.getString(R.string.password_format));
        } else if (!validator.isValid()) {
            passwordValid = false;
            passwordEdit.setError(validator.getMessage());
        } else {
            passwordValid = true;
            passwordEdit.setError(null);
            checkConfirmPassword();
        }
    }

    /**
     * Checks in order: under 8 characters, a length different from the password, then exact
     * equality. With a 10-character password, a 9-character confirmation gets the length message
     * rather than the mismatch message.
     */
    private void checkConfirmPassword() {

        password = passwordEdit.getText().toString();
        confirmPassword = confirmPassEdit.getText().toString();
        int length = confirmPassword.length();
        if (length < 8) {
            // 密码不能小于8位
            confirmPassValid = false;
            confirmPassEdit.setError(this.getString(R.string.password_format));
        } else if (length != password.length()) {
            // 密码长度不一致
            confirmPassValid = false;
            confirmPassEdit.setError(this.getString(R.string.twice_password_length_inconsistent));
        } else if (confirmPassword.equals(password)) {
            confirmPassValid = true;
            confirmPassEdit.setError(null);
        } else {
            confirmPassValid = false;
            confirmPassEdit.setError(this.getString(R.string.register_password_not_match));
        }
    }

    /**
     * Queues the tips dialog for the next onResume, which uses the else-if branch there because
     * the panel is already built.
     */
    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        PreferenceStore.getInstance(context).putBoolean("REGIST_SHOWTIPS", true);
        Logger.info("tag", "regist: onNewIntent");
    }

    /**
     * On the first resume initStepPanel builds the form and shows the tips itself; later resumes
     * show them only if REGIST_SHOWTIPS was set again. In zipcode mode the country list is fetched
     * on every resume, rebuilding the spinner each time.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (tipsDismissed) {
            tipsDismissed = false;
        }
        if (!panelInited) {
            initStepPanel();
            panelInited = true;
        } else if (PreferenceStore.getInstance(context).getBoolean("REGIST_SHOWTIPS", false)) {
            if (tipsDialog == null || !tipsDialog.isShowing()) {
                tipsDialog = new ConfirmDialog3(context);
                tipsDialog.show(getString(R.string.common_title_tips), getString(R.string.register_tips));
                PreferenceStore.getInstance(context).putBoolean("REGIST_SHOWTIPS", false);
            }
        }
        if (AppUtils.isZipcodeRequired(context)) {
            startRequest(REQUEST_COUNTRY_LIST);
        }
        if (pendingError != null) {
            errorEdit.setError(pendingError);
        }
    }

    /**
     * Saves the error of the first focused field with an error, in this fixed order, and clears it
     * from the field; onResume puts it back. Fields not listed here, and unfocused fields, are not
     * carried over.
     */
    @Override
    public void onPause() {
        super.onPause();
        if (usernameEdit.getError() != null && usernameEdit.isFocused()) {
            pendingError = usernameEdit.getError().toString();
            errorEdit = usernameEdit;
            usernameEdit.setError(null);
        } else if (confirmPassEdit.getError() != null && confirmPassEdit.isFocused()) {
            pendingError = confirmPassEdit.getError().toString();
            errorEdit = confirmPassEdit;
            confirmPassEdit.setError(null);
        } else if (passwordEdit.getError() != null && passwordEdit.isFocused()) {
            pendingError = passwordEdit.getError().toString();
            errorEdit = passwordEdit;
            passwordEdit.setError(null);
        } else if (emailEdit.getError() != null && emailEdit.isFocused()) {
            pendingError = emailEdit.getError().toString();
            errorEdit = emailEdit;
            emailEdit.setError(null);
        } else if (identifyEdit.getError() != null && identifyEdit.isFocused()) {
            pendingError = identifyEdit.getError().toString();
            errorEdit = identifyEdit;
            identifyEdit.setError(null);
        } else if (phoneCodeEdit.getError() != null && phoneCodeEdit.isFocused()) {
            pendingError = phoneCodeEdit.getError().toString();
            errorEdit = phoneCodeEdit;
            phoneCodeEdit.setError(null);
        } else if (phoneEdit.getError() != null && phoneEdit.isFocused()) {
            pendingError = phoneEdit.getError().toString();
            errorEdit = phoneEdit;
            phoneEdit.setError(null);
        } else if (zipcodeEdit.getError() != null && zipcodeEdit.isFocused()) {
            pendingError = zipcodeEdit.getError().toString();
            errorEdit = zipcodeEdit;
            zipcodeEdit.setError(null);
        } else {
            pendingError = null ;
            errorEdit = null ;
        }
    }

    /**
     * Validates a field when it gains or loses focus, complementing the text watchers.
     */
    @Override
    public void onFocusChange(View view, boolean hasFocus) {
        switch (view.getId()) {
        // On losing focus, a well-formed name is sent to the server for an existence check and an
        // empty one gets the empty-input error; a malformed name keeps the error its watcher set.
        // The local variable shadows the field, hence this.username.
        case R.id.edit_username:
            String username = usernameEdit.getText().toString();
            if (!hasFocus) {
                if (StringUtils.isValidUsername(username)) {
                    this.username = username;
                    startRequest(REQUEST_USERNAME_CHECK);
                } else if (username.length() == 0) {
                    usernameValid = false;
                    usernameEdit.setError(getString(R.string.register_input_null));
                }
            } else {
                if (!StringUtils.isValidUsername(username)) {
                    usernameValid = false;
                    usernameEdit.setError(getString(R.string.register_username_format));
                } else {
                    usernameValid = true;
                    usernameEdit.setError(null);
                }
            }
            break;
        case R.id.edit_password:
            checkPassword();
            break;
        case R.id.edit_confirmpass:
            checkConfirmPassword();
            break;
        // Losing focus checks only for empty input; gaining focus checks the format.
        case R.id.edit_email:
            email = emailEdit.getText().toString();
            if (!hasFocus) {
                if (email.length() == 0) {
                    emailValid = false;
                    emailEdit.setError(getString(R.string.register_input_null));
                }
            } else {
                if (!StringUtils.isEmail(email)) {
                    emailValid = false;
                    emailEdit.setError(getString(R.string.register_email_format));
                } else {
                    emailValid = true;
                }
            }
            break;
        // Gaining focus with exactly 4 characters re-sends the server check, as the watcher does
        // on the fourth character.
        case R.id.edit_identifycode:
            identifyCode = identifyEdit.getText().toString();
            int length = identifyCode.length();
            if (!hasFocus) {
                if (length == 0) {
                    identifyValid = false;
                    identifyEdit.setError(getString(R.string.register_input_null));
                }
            } else {
                if (length == 4) {
                    this.username = usernameEdit.getText().toString();
                    if (usernameValid) {
                        DialogUtils.showProgressDialog(context, context.getString(R.string.register_check_identify_code));
                        startRequest(REQUEST_IDENTIFY_CHECK);
                    }
                } else {
                    identifyValid = false;
                    identifyEdit.setError(getString(R.string.register_picture_code));
                }
            }
            break;
        // Only phone mode validates the number here; the other modes return without checking.
        case R.id.edit_phone:
            if (userType != USER_TYPE_PHONE) {
                return;
            }
            phoneNumber = phoneEdit.getText().toString();
            if (!hasFocus) {
                if (phoneNumber.length() == 0) {
                    phoneValid = false;
                    phoneEdit.setError(getString(R.string.register_input_null));
                }
            } else {
                if (!StringUtils.isPhoneNumber(phoneNumber)) {
                    phoneValid = false;
                    phoneEdit.setError(getString(R.string.register_phone_format));
                } else {
                    phoneValid = true;
                }
            }
            break;
        case R.id.edit_phoneidentifycode:
            phoneCode = phoneCodeEdit.getText().toString();
            length = phoneCode.length();
            if (!hasFocus) {
                if (length == 0) {
                    phoneCodeValid = false;
                    phoneCodeEdit.setError(getString(R.string.register_input_null));
                }
            } else {
                if (length == 4) {
                    phoneNumber = phoneEdit.getText().toString();
                    if (phoneValid) {
                        DialogUtils.showProgressDialog(context, context.getString(R.string.register_check_identify_code));
                        startRequest(REQUEST_PHONE_CODE_CHECK);
                    }
                } else {
                    phoneCodeValid = false;
                    phoneCodeEdit.setError(getString(R.string.register_phone_code));
                }
            }
            break;
        default:
            break;

        }
    }

    /**
     * Handles the recent-apps key by cancelling the tips dialog and setting REGIST_SHOWTIPS again
     * so the next onResume shows it anew; the home key leaves the dialog alone.
     */
    public class SystemDialogReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (null == intent)
                return;
            String action = intent.getAction();
            if (Intent.ACTION_CLOSE_SYSTEM_DIALOGS.equals(action)) {

                Logger.info("jsmith", "点击了多任务按键....");
                String reason = intent.getStringExtra("reason");
                Logger.info("jsmith", "reason ------>" + reason);
                if ("homekey".equals(reason)) {
                } else if ("recentapps".equals(reason)) {

                    if (!tipsDismissed && tipsDialog != null && tipsDialog.isShowing()) {
                        Logger.info("jsmith", "提示框消失....");
                        tipsDialog.cancel();
                        tipsDialog = null;
                        tipsDismissed = true;
                        PreferenceStore.getInstance(RegistActivity.this.context).putBoolean("REGIST_SHOWTIPS", true);
                    }
                }
            }
        }
    }

    /**
     * Receives the country picked in CountrySelectActivity (request code 1); is_sms and pre_code
     * arrive as strings and must parse as integers. The country is written to countryInfo.ini in
     * the form readCountryFile expects, and the zipcode is treated as valid because this picker is
     * used only when no zipcode is required.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
        case 1:
            if (resultCode == Activity.RESULT_OK) {
                selectedCountry = new CountryInfo();
                Bundle bundle = data.getExtras();
                selectedCountry.setDisplay(bundle.getString("display"));
                selectedCountry.setNcode(bundle.getString("ncode"));
                selectedCountry.setIs_sms(Integer.parseInt(bundle.getString("is_sms")));
                selectedCountry.setPre_code(Integer.parseInt(bundle.getString("pre_code")));
                String content = selectedCountry.getDisplay() + "|";
                content += (selectedCountry.getNcode() + "|");
                content += (selectedCountry.getIs_sms() + "|");
                content += (selectedCountry.getPre_code() + "|");
                FileUtils.writeFile(content, FileUtils.getDataPath() + countryInfoFileName);
                zipcodeValid = true;
                // the picked country is the one registered with, and the one shown
                countryCode = selectedCountry.getNcode();
                countryNames.clear();
                countryNames.add(selectedCountry.getDisplay());
                handler.sendEmptyMessage(4);
            }
            break;
        default:
            break;
        }
    }

    /**
     * 检查 服务站 公司  联系人  地址 有没有输入 内容
     */
    private boolean checkServiceStationInfo(){
        // Applies only to the domestic service-station edition; station number, company, address
        // and contact must be non-empty, in that order, and the first empty one is reported,
        // focused and makes the method return false.
        if(AppUtils.isServiceStationEdition(context) && AppUtils.isDomesticEdition(context)) {
            company = companyEdit.getText().toString();
            address = addressEdit.getText().toString();
            contact = contactEdit.getText().toString();
            serviceStation=serviceStationEdit.getText().toString();
            if (TextUtils.isEmpty(serviceStation)) {
                ToastUtils.showToast(context, R.string.user_info_service_station_tip);
                serviceStationEdit.requestFocus();
                return false ;
            }
            if (TextUtils.isEmpty(company)) {
                ToastUtils.showToast(context, R.string.user_info_company_tip);
                companyEdit.requestFocus();
                return false ;
            }
            if (TextUtils.isEmpty(address)) {
                ToastUtils.showToast(context, R.string.user_info_address_tip);
                addressEdit.requestFocus();
                return false ;
            }
            if (TextUtils.isEmpty(contact)) {
                ToastUtils.showToast(context, R.string.user_info_contact_tip);
                contactEdit.requestFocus();
                return false ;
            }
        }
        return true ;
    }
    /**
     * Only delegates to the base class, so the activity is not recreated here; the form state and
     * listeners set up by initStepPanel stay in place.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }
}
