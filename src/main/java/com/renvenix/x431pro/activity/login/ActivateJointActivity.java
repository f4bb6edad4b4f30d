/*
 * Binds a 12-character connector serial number and its verification code to the logged-in account
 * as one step of the registration flow. A click on the activate button checks the input, requires
 * login_state "1" in preferences, shows a progress dialog and starts the ACTIVATE request. After a
 * successful activation, the serial is stored in the database and in preferences, MAS registration
 * is started when the device qualifies, and the registration date is queried. An optional
 * activation-time check follows, then RegisterFinishActivity opens. The progress dialog stays up
 * across this chain of requests and is dismissed where the chain ends or fails. In captcha mode
 * the two fields are locked and are filled from the device after the captcha is passed.
 */
package com.renvenix.x431pro.activity.login;

import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renvenix.x431.MAX3.R;
import com.renvenix.x431pro.activity.BaseActivity;
import com.renvenix.x431pro.activity.GDApplication;
import com.renvenix.x431pro.utils.db.SerialNumberDao;
import com.renvenix.x431pro.widget.captcha.Captcha;

import lib.core.app.listener.ActivityInitListener;
import common.base.app.activity.repair.logic.ActivateTimeHelper;
import lib.kit.app.module.activate.time.ActivateTimeSupport;
import lib.kit.app.module.frame.AppBarrierToken;
import lib.core.app.module.user.bar.StatusBarHelper;
import app.listener.SystemBarHelper;
import app.core.pro.module.smartlink.helper.SmartLinkHelper;
import lib.kit.app.module.print.PrintConfig;
import app.core.client.ui.diagnose.support.AppSyncHelper;
import app.core.pro.module.guide.AccountChecker;
import app.mas.action.MasAction;
import app.base.main.module.activate.ActivateResponse;
import e.diag.app.task.request.ActivateTaskListener;
import app.core.diagnose.service.base.BaseResponse;
import app.diagnostic.push.ws.ActivateApi;
import app.core.pro.module.product.model.ProductRegDate;
import app.core.pro.module.product.model.ProductRegDateResponse;
import app.config.PermissionUtils;
import app.util.AppUtils;
import lib.kit.app.utils.DeviceSerialReader;
import app.core.main.device.DeviceTypeUtils;
import app.vds.cdms.ErpUtils;
import app.core.pro.util.PathUtils;
import app.util.StringUtils;
import app.core.pro.utils.db.SerialNumberEntity;
import app.core.pro.utils.db.manager.DaoManager;
import app.core.main.util.FileUtils;
import app.ui.dialog.DialogUtils;
import app.core.common.net.exception.ServiceException;
import app.core.common.prefs.PreferenceStore;
import app.core.common.util.Logger;
import app.core.common.util.ToastUtils;
import app.core.location.AccountManager;
import app.core.location.model.LocationInfo;
import app.serial.ConfigManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Each request id passed to startRequest comes back in doInBackground, which builds the result,
 * and then in onSuccess or onFailure; onSuccess chains the next id, so the ids run in the order
 * ACTIVATE, QUERY_REG_DATE, then ACTIVATE_TIME_CHECK when it applies.
 */
public class ActivateJointActivity extends BaseActivity implements View.OnClickListener, View.OnFocusChangeListener {
    /**
     * Request ids passed to startRequest() and dispatched in doInBackground, onSuccess and onFailure.
     */
    public final int ACTIVATE = 2301;
    public final int QUERY_REG_DATE = 2302;
    /**
     * Started only when activateTimeHelper was created during QUERY_REG_DATE handling;
     * doInBackground relies on that to call submit() on a non-null helper.
     */
    public final int ACTIVATE_TIME_CHECK = 2303;
    public EditText serialNumberEdit;
    public EditText verifyCodeEdit;
    /**
     * Starts as the "serialNo" preference, is overwritten with the submitted serial in
     * doInBackground(ACTIVATE) and with the field text on focus change, and is what the finish
     * screen and the MAS calls receive.
     */
    public String serialNo;
    public ActivateApi activateApi;
    /**
     * When true, the back key sends the "broadcast_no_connector" broadcast before finishing.
     */
    public boolean fromRegister;
    /**
     * Registration details taken from the launching intent (empty string when absent) and passed
     * on to AccountChecker and to MAS device registration.
     */
    public String userName;
    public String password;
    public String phone;
    public String email;
    public String country;
    /**
     * Set by the text watchers and the focus handler to drive field error display; onClick does
     * not read these flags and checks the input again itself.
     */
    public boolean serialValid;
    public boolean verifyCodeValid;
    /**
     * Latest serial-field text, refreshed by the watcher and in onClick; the background activation
     * and onSuccess read this value, not the EditText.
     */
    public String serialNumber;
    public String verifyCode;
    public Button activateButton;
    /**
     * Rebuilt after each successful activation from every stored serial that is a car, heavy-duty
     * or combined serial.
     */
    public List<SerialNumberEntity> matchedSerials;
    public List<SerialNumberEntity> allSerials;
    public PreferenceStore prefs;
    public TextView skipText;
    public SerialNumberDao serialNumberDao;
    public TextView verifyCodeHelpText;
    /**
     * Stays null unless ActivateTimeSupport is enabled; whether it is null decides if
     * ACTIVATE_TIME_CHECK runs or the finish screen opens at once.
     */
    public ActivateTimeHelper activateTimeHelper;
    /**
     * Server result codes; only some have their own case in showActivateError, and the rest (401,
     * 652 and 658 among them) fall to the default branch, which shows the server message.
     */
    public final int errorCodeUnauthorized = 401;
    public final int errorCodeProductNotExists = 405;
    public final int errorCodeServer = 500;
    public final int errorCodeNoSalesRecord = 650;
    public final int errorCodeRegistered = 651;
    public final int errorCodeRegisterConflict = 652;
    public final int errorCodeVerifyCode = 655;
    public final int errorCodeVendorCode = 656;
    public final int errorCodeReserved = 658;
    public final int errorCodeRegisteredByOthers = 659;
    public final int errorCodeConfigNull = 660;
    public final int errorCodeHdModel = 851;
    /**
     * Replaced in loadIntentData by the "venderCode" preference, so this initial value applies
     * only until that runs.
     */
    public String vendorCode = "86X";
    /**
     * Zero for both coordinates means no location yet; the location callback fills them, and
     * doInBackground otherwise falls back to a recent last-known location.
     */
    public double longitude;
    public double latitude;
    public String locationAddress;
    //上传仪器
    private static final int REGISTER_MAS_DIAGNOSIS_EQUIPMENT = 2304;
    /**
     * Default verification-code length; also the number that initViews replaces inside verifyHint
     * when captcha mode raises the length.
     */
    private static final int VERIFY_CODE_LENGTH = 8;
    /**
     * Length used instead of the default when captcha activation is on.
     */
    public int verifyCodeLongLength = 12;
    /**
     * Effective length that the text watcher and focus handler compare the verification code
     * against.
     */
    public int verifyCodeLength = VERIFY_CODE_LENGTH;
    /**
     * Set from a string resource in onCreate before initViews, which may rewrite the length inside
     * it.
     */
    public String verifyHint;
    //验证码
    public Captcha captchaView;
    /**
     * The two layouts are swapped in captcha mode: the normal one is hidden and the verification
     * one is shown.
     */
    public View normalLayout, verifyLayout;

    /**
     * Show error information according to error code.
     *
     * @param code    error code
     * @param message error message
     */
    public final void showActivateError(int code, String message) {
        // The -1 start value never reaches the toast at the end, because every case that breaks
        // out of the switch assigns a string resource first, and every other case returns.
        int resid = -1;
        switch (code) {
            case errorCodeProductNotExists:
                resid = R.string.connector_product_notexists;
                break;
            case errorCodeHdModel:
                // The hardware-model message is formatted with the app name, so it is shown here
                // and returns instead of using resid.
                ToastUtils.showToast(context, getString(R.string.activite_connector_failure_hd_model, getString(R.string.app_name)));
                return;
            case errorCodeServer:
                ToastUtils.showToast(context, R.string.server_error);
                return;
            case errorCodeNoSalesRecord:
                resid = R.string.connector_no_sales_record;
                break;
            case errorCodeRegistered:
                resid = R.string.connector_registered;
                break;
            case errorCodeVerifyCode:
                resid = R.string.connector_vercode_error;
                // Clearing the field and moving focus there lets the user retype the code at once;
                // the cleared text also fires the watcher, which marks the code invalid.
                verifyCodeEdit.setText("");
                verifyCodeEdit.requestFocus();
                break;
            case errorCodeVendorCode:
                ToastUtils.showToast(context, R.string.vendercode_incorrect);
                return;
            case errorCodeRegisteredByOthers:
                resid = R.string.connector_registered_by_others;
                break;
            case errorCodeConfigNull:
                resid = R.string.connector_config_null;
                break;
            default:
                // Unmapped codes show the server's message as it is; with an empty message nothing
                // is shown at all.
                if (StringUtils.isEmpty(message)) {
                    return;
                }
                ToastUtils.showToast(context, message);
                return;
        }
        ToastUtils.showToast(this, resid);
    }

    public final void initViews() {
        // The progress panel shows four steps when the device uses four-step registration or print
        // config is on, and three steps otherwise; with print config on, step two is relabelled.
        setTitle(R.string.user_guide_register);
        if (DeviceTypeUtils.isFourStepRegister(context) || PrintConfig.isEnabled()) {
            TextView step2 = (TextView) findViewById(R.id.tv_step2);
            if (PrintConfig.isEnabled()) {
                step2.setText(R.string.regist_print_info);
            }
            findViewById(R.id.progressPanelContainer_3steps).setVisibility(View.GONE);
            findViewById(R.id.progressPanelContainer_4steps).setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.progressPanelContainer_3steps).setVisibility(View.VISIBLE);
            findViewById(R.id.progressPanelContainer_4steps).setVisibility(View.GONE);
        }
        // Chooses one of three explanation layouts: a general image, the newer envelope and device
        // explanation when SmartLink is supported on such a device, or the normal tip text.
        if (AppUtils.isGeneralImageStyle(this) || AppUtils.isGeneralImageDevice(context)) {
            findViewById(R.id.ll_normal_active_tip).setVisibility(View.GONE);
            findViewById(R.id.tv_active_tip).setVisibility(View.GONE);
            findViewById(R.id.general_image).setVisibility(View.VISIBLE);
        } else if (SmartLinkHelper.isSupported(context) && AppUtils.isNewExplanationDevice(context)) {
            ((TextView) contentView.findViewById(R.id.tv_active_tip)).setText(R.string.connector_explanation_new);
            ((TextView) contentView.findViewById(R.id.tv_envelope)).setVisibility(View.VISIBLE);
            ((TextView) contentView.findViewById(R.id.tv_device)).setVisibility(View.VISIBLE);
            ((ImageView) contentView.findViewById(R.id.iv_code_detail_1)).setImageResource(R.drawable.serial_number_code_detail_2);
            ((ImageView) contentView.findViewById(R.id.iv_code_detail_2)).setImageResource(R.drawable.serial_number_code_detail_device);
        } else {
            findViewById(R.id.ll_normal_active_tip).setVisibility(View.VISIBLE);
            findViewById(R.id.tv_active_tip).setVisibility(View.VISIBLE);
            findViewById(R.id.general_image).setVisibility(View.GONE);
        }
        serialNumberEdit = (EditText) findViewById(R.id.edit_serianumber);
        verifyCodeEdit = (EditText) findViewById(R.id.edit_verify_dcode);
        // In captcha mode the code becomes 12 characters of free text, the length filter stops
        // input beyond that, and the hint is rewritten to match. For example, a hint containing
        // "8" has that "8" replaced by "12".
        if (GDApplication.isCaptchaActivation()) {
            verifyCodeLength = verifyCodeLongLength;
            verifyCodeEdit.setInputType(InputType.TYPE_CLASS_TEXT);
            verifyCodeEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(verifyCodeLength)});
            verifyHint = verifyHint.replace(VERIFY_CODE_LENGTH + "", verifyCodeLength + "");
        }
        activateButton = (Button) findViewById(R.id.btn_activate);
        skipText = (TextView) findViewById(R.id.text_skip);
        // The skip link is hidden if skipping is not allowed, is configured hidden, or
        // registration is forced.
        if (!AppUtils.isSkipAllowed(context) || AppUtils.isSkipHidden(context)
                || AppUtils.isRegisterForced(context)) {
            skipText.setVisibility(View.GONE);
        }
        verifyCodeHelpText = (TextView) findViewById(R.id.tv_veryficode);
        // Reads prefs, so loadIntentData must have run before this method.
        serialNo = prefs.getString("serialNo");
        serialNumberDao = DaoManager.getInstance(context).getDaoSession().getSerialNumberDao();
        List<String> list = FileUtils.listFiles(FileUtils.getRootPath());
        if (list != null) {
            list.size();
        }
        skipText.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        skipText.getPaint().setAntiAlias(true);
        // Skipping just closes this screen without activation.
        skipText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivateJointActivity.this.finish();
            }
        });
        activateButton.setOnClickListener(this);
        verifyCodeHelpText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(ActivateJointActivity.this, HowToGetJointVerifyCodeActivity.class);
                ActivateJointActivity.this.startActivity(i);
            }
        });
        verifyCodeEdit.setOnFocusChangeListener(this);
        // Pressing Done on the keyboard acts as a tap on the activate button, running the same
        // checks in onClick.
        verifyCodeEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    activateButton.performClick();
                    return true;
                }
                return false;
            }
        });
        serialNumberEdit.addTextChangedListener(new TextWatcher() {
            public void onTextChanged(CharSequence s, int start,
                                      int before, int count) {
            }

            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {
            }

            // Checks the serial on each edit. For example, "ABC" (3 characters) shows the length
            // tip; 12 characters in a valid format that is a car, heavy-duty or combined serial
            // marks it valid; any other 12-character value, or more than 12 characters, shows the
            // wrong-serial error.
            public void afterTextChanged(Editable s) {
                serialNumber = serialNumberEdit.getText().toString();
                if (serialNumber.length() < 12) {
                    serialValid = false;
                    serialNumberEdit.setError(getString(R.string.connector_serial_tips));
                } else if (serialNumber.length() == 12 && StringUtils.isValidFormat(serialNumber)) {
                    if (AppUtils.isCarSerial(serialNumber, context) || AppUtils.isHeavyDutySerial(serialNumber, context) || AppUtils.isCarAndHeavyDutySerial(serialNumber, context)) {
                        serialValid = true;
                    } else {
                        serialValid = false;
                        serialNumberEdit.setError(getString(R.string.connector_serialno_wrong));
                    }
                } else {
                    serialValid = false;
                    serialNumberEdit.setError(getString(R.string.connector_serialno_wrong));
                }
            }
        });
        verifyCodeEdit.addTextChangedListener(new TextWatcher() {
            public void onTextChanged(CharSequence s, int start,
                                      int before, int count) {
            }

            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {
            }

            public void afterTextChanged(Editable s) {
                verifyCode = verifyCodeEdit.getText().toString();
                // Only an exact length is valid. With the default length of 8, a 7- or 9-character
                // code shows the hint; in captcha mode only 12 is accepted.
                if (verifyCode.length() < verifyCodeLength || verifyCode.length() > verifyCodeLength) {
                    verifyCodeValid = false;
                    verifyCodeEdit.setError(verifyHint);
                } else {
                    verifyCodeValid = true;
                }
            }
        });
        normalLayout = contentView.findViewById(R.id.layout_normal);
        verifyLayout = contentView.findViewById(R.id.layout_vertify);
        captchaView = (Captcha) contentView.findViewById(R.id.captcha);
        // The user cannot type in either field here; both are filled by the serial read below once
        // the captcha succeeds.
        if (GDApplication.isCaptchaActivation()) {
            serialNumberEdit.setEnabled(false);
            verifyCodeEdit.setEnabled(false);
            verifyLayout.setVisibility(View.VISIBLE);
            normalLayout.setVisibility(View.GONE);
            captchaView.setCaptchaListener(new Captcha.CaptchaListener() {
                @Override
                public String onFailed(int iMethodRev) {
                    return getString(R.string.vertify_failure);
                }

                @Override
                public String onMaxFailed() {
                    return getString(R.string.vertify_failure);
                }

                @Override
                public String onSuccess(long uRequestTime) {
                    DialogUtils.showProgressDialog(context);
                    final DeviceSerialReader deviceSerialReader = new DeviceSerialReader(context);
                    deviceSerialReader.readSerial(new ActivateTaskListener() {
                        @Override
                        public void onFailure(int what) {
                            ToastUtils.showToast(context, R.string.get_serial_info_error);
                            DialogUtils.dismissProgressDialog(context);
                            // Resetting the captcha lets the user try again, because the fields
                            // stay disabled and empty.
                            captchaView.reset(true);
                        }

                        @Override
                        public void onSuccess(Bundle data) {
                            DialogUtils.dismissProgressDialog(context);
                            // Only a result tagged with the "readSerial" action fills the fields;
                            // any other result just closes the dialog.
                            if (data != null && "readSerial".equalsIgnoreCase(data.getString("action"))) {
                                String serialNumber = data.getString("serialNum");
                                String password = data.getString("password");
                                // Setting the text fires the text watchers, which update
                                // serialNumber, verifyCode and their validity flags as if the user
                                // had typed them.
                                serialNumberEdit.setText(serialNumber);
                                verifyCodeEdit.setText(password);
                                Logger.debug("dev", "deviceSerialNo=" + serialNumber);
                                prefs.putString("deviceSerialNo", serialNumber);
                            }
                        }
                    });
                    return getString(R.string.vertify_success);
                }
            });
        }
    }

    /**
     * Missing extras leave the registration strings null; extras that are present but lack a key
     * give an empty string instead.
     */
    public final void loadIntentData() {
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            fromRegister = extras.getBoolean("FromRegister", false);
            this.userName = extras.getString("UserName", "");
            this.password = extras.getString("PassWord", "");
            this.phone = extras.getString("phone", "");
            this.email = extras.getString("email", "");
            this.country = extras.getString("country", "");
        }
        activateApi = new ActivateApi(this);
        // prefs must be set here before initViews and before any request reads preferences.
        prefs = PreferenceStore.getInstance(context);
        vendorCode = prefs.getString("venderCode");
    }

    /**
     * CLEAR_TOP removes activities above an existing finish screen in the task, and the serial
     * passed is the one set by the activation request.
     */
    public final void gotoRegisterFinish() {
        Intent intent = new Intent(this, RegisterFinishActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("serialNo", serialNo);
        startActivity(intent);
        finish();
    }

    /**
     * Order matters: verifyHint is set before initViews rewrites it, and loadIntentData creates
     * prefs and the API before initViews and the click handler use them.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(AppUtils.isHdProLayout(context) ? R.layout.layout_activate_joint_hdpro : R.layout.layout_activate_joint);
        if (GDApplication.isImmersive()) {
            setRegistModeStyle();
        }
        verifyHint = getString(R.string.connector_registcode_tips);
        loadIntentData();
        initViews();
        setMenuClickListener(new ActivityInitListener() {
            @Override
            public void onMenuItemClick(int what, View view) {
                ActivateJointActivity.this.performBack();
            }
        });
        // The location is requested asynchronously; if it fails or has not arrived when activation
        // runs, the coordinates stay zero and doInBackground tries the last known location.
        AccountManager.getInstance().requestLocation(context, new AccountManager.LocationCallback() {
            @Override
            public void onFailure() {

            }

            @Override
            public void onLocation(LocationInfo locationInfo) {
                if (locationInfo != null) {
                    Logger.info("msp", "locationInfo:" + locationInfo.toString());
                    longitude = locationInfo.getLon();
                    latitude = locationInfo.getLat();
                    locationAddress = locationInfo.getLocationAddress();
                }
            }
        });
        // White-themed devices use the status-bar step helper and a white background; others use
        // the system-bar step helper.
        LinearLayout mLinLayoutStep = (LinearLayout) findViewById(R.id.layout_regist_step);
        if (AppUtils.isWhiteTheme(context)) {
            StatusBarHelper.setupStepBar(context, mLinLayoutStep, this);
            contentView.setBackgroundResource(R.color.white);
        } else {
            SystemBarHelper.setupRegistStepBar(context, mLinLayoutStep, this);
        }
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Checks run in a fixed order: empty serial, then empty code, then serial length, format and
     * product class; only the first failing check shows a toast. The code's length is not checked
     * here.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_activate) {
            serialNumber = serialNumberEdit.getText().toString();
            verifyCode = verifyCodeEdit.getText().toString();
            if (TextUtils.isEmpty(serialNumber)) {
                ToastUtils.showToast(this, R.string.connector_fill_in_serialno);
                return;
            } else if (TextUtils.isEmpty(verifyCode)) {
                ToastUtils.showToast(this, R.string.connector_fill_in_vercode);
                return;
            } else if (serialNumber.length() != 12 || !StringUtils.isValidFormat(serialNumber)
                    || !(AppUtils.isCarSerial(serialNumber, context) || AppUtils.isHeavyDutySerial(serialNumber, context) || AppUtils.isCarAndHeavyDutySerial(serialNumber, context))) {
                ToastUtils.showToast(this, R.string.connector_serialno_wrong);
                return;
            }
            // This dialog stays open across the chained requests and is closed in the success or
            // failure handler where the chain stops.
            DialogUtils.showProgressDialog(this);
            String login_state = prefs.getString("login_state", "0");
            // Activation is only sent when the stored login state is "1", the default being "0";
            // otherwise the dialog is closed again right away.
            if (login_state != null && login_state.equals("1")) {
                startRequest(ACTIVATE);
            } else {
                ToastUtils.showToast(this, R.string.login_tip);
                DialogUtils.dismissProgressDialog(this);
            }
        }
    }

    @Override
    public void onSuccess(int what, Object obj) {
        switch (what) {
            case ACTIVATE:
                if (obj != null) {
                    // A non-success code leaves the user on this screen with an error shown by
                    // showActivateError.
                    BaseResponse response = (ActivateResponse) obj;
                    if (isSuccess(response.getCode())) {
                        // The wallet-points message replaces the usual success message only when
                        // permission is granted, wallets are supported, and a wallet address is
                        // stored.
                        if (PermissionUtils.hasPermission(context) && DeviceTypeUtils.isWalletSupported(context) && !StringUtils.isEmpty(PreferenceStore.getInstance(context).getString("wallet_address"))) {
                            ToastUtils.showToast(context, R.string.send_wallet_integral_success);
                        } else {
                            ToastUtils.showToast(this, R.string.activate_joint_succeed);
                        }
                        // Updates the locally cached account for the new serial, marking it
                        // activated with the current user name and password.
                        AccountChecker localCacheCheck = new AccountChecker(context, serialNumber);
                        localCacheCheck.setUserName(userName);
                        localCacheCheck.setPassword(password);
                        localCacheCheck.setActivated(true);
                        localCacheCheck.check();
                        // MAS registration runs alongside the rest of this chain; its own result
                        // is handled in the REGISTER_MAS_DIAGNOSIS_EQUIPMENT cases.
                        if (AppUtils.isMasRegisterDevice(context) || AppUtils.isMasRegisterProduct(context) || AppUtils.isMasRegisterBuild()) {
                            // 上传仪器信息
                            startRequest(REGISTER_MAS_DIAGNOSIS_EQUIPMENT);
                        }
                        new AppBarrierToken(context).reset();
                        prefs.putString("savedUpgradeSerialNo", serialNumber);
                        // insertOrReplace keeps a single row per key, so activating an already
                        // stored serial again replaces its row instead of adding a second one.
                        SerialNumberEntity serialNumberEntity = new SerialNumberEntity();
                        serialNumberEntity.setUserId(prefs.getString("user_id"));
                        serialNumberEntity.setValid(true);
                        serialNumberEntity.setUserDevice(true);
                        serialNumberEntity.setSerialNo(serialNumber);
                        serialNumberDao.insertOrReplace(serialNumberEntity);
                        // This preference must be written before startRequest(QUERY_REG_DATE) below,
                        // because that query reads "serialNo" from preferences in doInBackground,
                        // not from the field.
                        prefs.putString("serialNo", serialNumber);
                        // Keeps the per-type serial preferences consistent. For example,
                        // activating a car serial stores it as carSerialNo, clears
                        // heavydutySerialNo if that held a combined serial, and always clears
                        // carAndHeavydutySerialNo; a combined serial fills all three.
                        if (AppUtils.isCarSerial(serialNumber, context)) {//汽车序列号
                            prefs.putString("carSerialNo", serialNumber);
                            if (AppUtils.isCarAndHeavyDutySerial(prefs.getString("heavydutySerialNo"), context)) {//大卡序列号
                                prefs.putString("heavydutySerialNo", "");
                            }
                            prefs.putString("carAndHeavydutySerialNo", "");
                        } else if (AppUtils.isHeavyDutySerial(serialNumber, context)) {//大卡序列号
                            prefs.putString("heavydutySerialNo", serialNumber);
                            if (AppUtils.isCarAndHeavyDutySerial(prefs.getString("carSerialNo"), context)) {//汽车大卡序列号
                                prefs.putString("carSerialNo", "");
                            }
                            prefs.putString("carAndHeavydutySerialNo", "");
                        } else if (AppUtils.isCarAndHeavyDutySerial(serialNumber, context)) {//汽车大卡序列号
                            prefs.putString("carAndHeavydutySerialNo", serialNumber);
                            prefs.putString("carSerialNo", serialNumber);
                            prefs.putString("heavydutySerialNo", serialNumber);
                        }
                        prefs.putString("serialNo", serialNumber);
                        AppSyncHelper.getInstance(context).refresh();
                        // When no stored serial is of a known type, the dialog is closed early,
                        // but the registration-date query below is started either way.
                        allSerials = serialNumberDao.loadAll();
                        matchedSerials = new ArrayList<>();
                        for (SerialNumberEntity serialNumberEntities : allSerials) {
                            if (AppUtils.isCarSerial(serialNumberEntities.getSerialNo(), context) || AppUtils.isHeavyDutySerial(serialNumberEntities.getSerialNo(), context) || AppUtils.isCarAndHeavyDutySerial(serialNumberEntities.getSerialNo(), context)) {
                                matchedSerials.add(serialNumberEntities);
                            }
                        }

                        if (matchedSerials.size() <= 0) {
                            DialogUtils.dismissProgressDialog(this);
                        }
                        startRequest(QUERY_REG_DATE);
                    } else {
                        DialogUtils.dismissProgressDialog(this);
                        showActivateError(response.getCode(), response.getMsg());
                    }
                } else {
                    DialogUtils.dismissProgressDialog(this);
                }
                break;
            case QUERY_REG_DATE:
                if (ActivateTimeSupport.isEnabled(context)) {
                    activateTimeHelper = new ActivateTimeHelper(this);
                    // The helper is first updated with an empty date and the activated serial,
                    // then updated again below with the server's date when one is returned.
                    activateTimeHelper.update("", serialNo);
                }
                if (obj == null) {
                    DialogUtils.dismissProgressDialog(this);
                    ToastUtils.showToast(this, R.string.connector_getactivatetime_failure);
                } else {
                    ProductRegDateResponse response = (ProductRegDateResponse) obj;
                    if (isSuccess(response.getCode())) {
                        List<ProductRegDate> regDates = response.getProductsRegDateDTOs();
                        // Only the first entry is used, since the query was sent with a single
                        // serial.
                        if (regDates.size() > 0) {
                            ProductRegDate regDate = regDates.get(0);
                            ConfigManager.getInstance().saveRegDate(regDate.getSerialNo(), regDate.getRegDate());
                            if (activateTimeHelper != null) {
                                activateTimeHelper.update(regDate.getRegDate(), regDate.getSerialNo());
                            }
                        } else {
                            DialogUtils.dismissProgressDialog(this);
                        }
                    } else {
                        ToastUtils.showToast(this, R.string.connector_getactivatetime_failure);
                        DialogUtils.dismissProgressDialog(this);
                    }
                }
                // With a time helper the chain goes on to the time check; without one it ends here
                // and the finish screen opens.
                if (activateTimeHelper != null) {
                    startRequest(ACTIVATE_TIME_CHECK);
                } else {
                    DialogUtils.dismissProgressDialog(this);
                    gotoRegisterFinish();
                    finish();
                }
                break;
            case ACTIVATE_TIME_CHECK:
                DialogUtils.dismissProgressDialog(this);
                gotoRegisterFinish();
                break;
            // These four codes end handling here; any other code, an empty code or a null result
            // saves the registration data locally through saveUnregisteredInfo.
            case REGISTER_MAS_DIAGNOSIS_EQUIPMENT:
                if (obj != null) {
                    String response = (String) obj;
                    String code = ErpUtils.getJsonString(response, "code");
                    Logger.debug("ActivateJointActivity", "register_mas_diagnosis_equipment code=", code);
                    if (!StringUtils.isEmpty(code) && (code.equals("200") || code.equals("201") || code.equals("303") || code.equals("305"))) {
                        return;
                    }
                }
                MasAction.getInstance(context).saveUnregisteredInfo(serialNo, userName, email, phone, country);
                break;
            default:
                break;
        }
    }

    @Override
    public void onFailure(int what, int status, Object obj) {
        // A failed activation only closes the dialog and keeps this screen open for a retry, while
        // failures later in the chain still move on to the finish screen, since activation itself
        // has already succeeded.
        super.onFailure(what, status, obj);
        switch (what) {
            case ACTIVATE:
                DialogUtils.dismissProgressDialog(this);
                break;
            case QUERY_REG_DATE:
            case ACTIVATE_TIME_CHECK:
                DialogUtils.dismissProgressDialog(this);
                gotoRegisterFinish();
                break;
            case REGISTER_MAS_DIAGNOSIS_EQUIPMENT:
                //上传仪器信息，失败时将该数据存到本地
                MasAction.getInstance(context).saveUnregisteredInfo(serialNo, userName, email, phone, country);
                break;
            default:
                break;
        }
    }

    @Override
    public Object doInBackground(int what) throws ServiceException {
        switch (what) {
            case ACTIVATE:
                // Both coordinates being zero is taken to mean that no location callback has
                // arrived yet.
                if (longitude == 0 && latitude == 0) {
                    LocationInfo locationInfo = AccountManager.getInstance().getLastLocation(context);
                    // use the last known location only if it is less than 15 minutes old
                    if (locationInfo != null && System.currentTimeMillis() - locationInfo.getLocationTime() < 900000L) {
                        Logger.info("msp", "lastlocationInfo:" + locationInfo.toString());
                        longitude = locationInfo.getLon();
                        latitude = locationInfo.getLat();
                        locationAddress = locationInfo.getLocationAddress();
                    }
                }
                // Recording the submitted serial here makes the finish screen, the time helper and
                // the MAS calls use the serial that was actually activated.
                serialNo = serialNumber;
                return activateApi.activate(serialNumber, vendorCode, verifyCode, longitude, latitude, locationAddress);
            case QUERY_REG_DATE:
                List<String> serialNumbers = new ArrayList<>();
                // Reads the preference written in onSuccess just before this request was started,
                // so it holds the newly activated serial.
                serialNumbers.add(prefs.getString("serialNo"));
                return activateApi.queryRegDate(serialNumbers);
            case ACTIVATE_TIME_CHECK:
                return activateTimeHelper.submit();
            case REGISTER_MAS_DIAGNOSIS_EQUIPMENT:
                MasAction masAction = MasAction.getInstance(context);
                return masAction.registerDevice(serialNo, userName, email, phone, country);
            default:
                break;
        }
        // Any id not listed here is left to the base class.
        return super.doInBackground(what);
    }

    /**
     * Back finishes only this screen; when opened from registration it first broadcasts that no
     * connector was bound.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            if (fromRegister) {
                Intent intent = new Intent("broadcast_no_connector");
                context.sendBroadcast(intent);
            }
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * initViews attaches this listener only to the verification field; the serial branch reads the
     * serial field's text into serialNo.
     */
    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        int id = v.getId();
        if (id == R.id.edit_serianumber) {
            serialNo = serialNumberEdit.getText().toString();
            int serialNoLen = serialNo.length();
            if (hasFocus) {
                if (serialNoLen < 12) {
                    serialValid = false;
                    serialNumberEdit.setError(getString(R.string
                            .connector_serial_tips));
                } else if (serialNumber.length() == 12 && StringUtils.isValidFormat
                        (serialNumber)) {
                    if (AppUtils.isCarSerial(serialNumber, context) || AppUtils.isHeavyDutySerial(serialNumber, context) || AppUtils.isCarAndHeavyDutySerial(serialNumber, context)) {
                        serialValid = true;
                    } else {
                        serialValid = false;
                        serialNumberEdit.setError(getString(R.string
                                .connector_serialno_wrong));
                    }
                } else {
                    serialValid = false;
                    serialNumberEdit.setError(getString(R.string
                            .connector_serialno_wrong));
                }
            } else {
                if (serialNoLen == 0) {
                    serialValid = false;
                    serialNumberEdit.setError(getString(R.string
                            .register_input_null));
                }
            }
        } else if (id == R.id.edit_verify_dcode) {
            verifyCode = verifyCodeEdit.getText().toString();
            int length = verifyCode.length();
            // Gaining focus with a code shorter than the required length shows the hint, and any
            // longer code counts as valid here; losing focus with an empty field shows the
            // empty-input error and leaves a non-empty code's flag unchanged.
            if (hasFocus) {
                if (length < verifyCodeLength) {
                    verifyCodeValid = false;
                    verifyCodeEdit.setError(verifyHint);
                } else {
                    verifyCodeValid = true;
                }
            } else {
                if (length == 0) {
                    verifyCodeValid = false;
                    verifyCodeEdit.setError(getString(R.string
                            .register_input_null));
                }
            }
        }
    }

}
