/*
 * Shows the chain-user login form and checks that the user name, password and serial number are
 * filled in. Outside demo mode it also checks the serial against the connector types, then hands
 * all three to an FcaTokenResult whose login callbacks this activity implements. onCreate
 * registers the activity for those callbacks before building the views, and onDestroy unregisters
 * it. The remembered name lives under the preference key login_chain_username: it is restored on
 * start, written after a successful login only while remembering is on, and blanked whenever
 * remembering is off. The back key asks for confirmation, then logs out, writes the recorded log
 * to a file and exits the app.
 */
package com.renvenix.x431pro.activity.login;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.IBinder;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import com.renvenix.newgolo.manager.GoloLightManager;
import com.renvenix.x431.MAX3.R;
import com.renvenix.x431pro.activity.BaseActivity;
import com.renvenix.x431pro.activity.GDApplication;

import app.framework.ActivityStack;
import app.core.common.prefs.PreferenceStore;
import app.core.base.util.LogRecorder;
import app.core.common.util.Logger;
import app.core.common.util.ToastUtils;
import app.base.remote.client.FcaTokenResult;
import app.util.NetworkUtils;
import app.ui.dialog.ConfirmDialog;
import app.ui.dialog.DialogUtils;
import app.config.AppConfig;
import app.util.AppUtils;
import app.core.main.util.FileUtils;
import app.core.pro.utils.date.DateFormatter;
import app.listener.UserManager;

/**
 * @category 登录连锁用户的Activity
 */
public class LoginChainUserActivity extends BaseActivity implements FcaTokenResult.LoginCallback {
    /**
     * Fields and checkbox are bound in initViews, so every method that reads them assumes onCreate
     * has already run.
     */
    public EditText editUsername;
    public EditText editPassword;
    public EditText editSerialNo;
    public CheckBox saveUsernameCheckBox;
    /**
     * Set in onCreate before initViews, because restoreSavedUsername and the checkbox listener
     * both write through it.
     */
    public PreferenceStore preferences;
    /**
     * Created on the first login attempt that passes validation and reused for every later
     * attempt.
     */
    public FcaTokenResult loginTask;
    /**
     * Trimmed name from the last attempt, kept so onSuccess can store it once the login succeeds.
     */
    public String username;

    /**
     * 隐藏输入法
     *
     * @param windowToken
     */
    public void hideSoftInput(IBinder windowToken) {
        // A null token means there is no window to take the keyboard from, so nothing is done.
        if (windowToken != null) {
            InputMethodManager manage = (InputMethodManager) getSystemService(
                    Context.INPUT_METHOD_SERVICE);
            if (manage != null) {
                manage.hideSoftInputFromWindow(windowToken, InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }
    }

    /**
     * 恢复用户保存的账号,用户选择了记住帐号就恢复账号
     */
    public final void restoreSavedUsername() {
        boolean isRemember = AppUtils.isRememberUsername(context);
        // The checkbox mirrors the stored remember flag before the name field is filled or the key
        // is cleared.
        saveUsernameCheckBox.setChecked(isRemember);
        if (isRemember) {
            editUsername.setText(preferences.getString("login_chain_username"));
        } else {
            //清空用户选择了不记住帐号时,重置user账号信息
            preferences.putString("login_chain_username", "");
        }
    }

    public final void initViews() {
        TextView serviceCenter = (TextView) findViewById(R.id.tv_equipment_manage);
        TextView forgetPassword = (TextView) findViewById(R.id.tv_forget);
        TextView register = (TextView) findViewById(R.id.tv_regist);
        Button login = (Button) findViewById(R.id.btn_login);
        serviceCenter.setOnClickListener(this);
        forgetPassword.setOnClickListener(this);
        register.setOnClickListener(this);
        login.setOnClickListener(this);

        editUsername = (EditText) findViewById(R.id.edit_username);
        editPassword = (EditText) findViewById(R.id.edit_password);
        editSerialNo = (EditText) findViewById(R.id.edit_serial_no);
        // The serial field is pre-filled from the chain_serial_no preference; this screen reads
        // that key but does not write it.
        editSerialNo.setText(PreferenceStore.getInstance(this).getString("chain_serial_no"));
        saveUsernameCheckBox = (CheckBox) findViewById(R.id.cb_save_user_name);
        // Toggling stores the remember flag at once, and unchecking also erases the saved name so
        // it is not restored next time.
        saveUsernameCheckBox
                .setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        AppUtils.setRememberUsername(context, isChecked);
                        if (!isChecked) {
                            preferences.putString("login_chain_username", "");
                        }
                    }
                });
        // Runs after the listener is attached, so if setChecked changes the box state the listener
        // fires and rewrites the same flag.
        restoreSavedUsername();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String appName = getResources().getString(com.example.tpns.R.string.app_name);

        String message = "";
        // If the package lookup fails, message stays empty and the title ends in a bare " V".
        try {
            PackageInfo pi = getPackageManager().getPackageInfo(getPackageName(), 0);
            message = pi.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            Logger.logException(e);
        }
        appName += " V" + message;

        // Registered before any login can start and paired with unregister in onDestroy.
        FcaTokenResult.register(this);
        // Must be assigned before initViews, which reaches it through restoreSavedUsername.
        preferences = PreferenceStore.getInstance(context);
        setTitleAndLayout(appName, 0, R.layout.activity_login_chain_user, 0);
        initViews();
    }

    /**
     * Called when a view has been clicked.
     *
     * @param v The view that was clicked.
     */
    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.btn_login:
                attemptLogin();
                break;

            case R.id.tv_equipment_manage:
                // CLEAR_TOP brings back an existing LoginActivity in the task and drops the
                // screens above it, rather than stacking a new one.
                Intent intent = new Intent(context, LoginActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                break;

            case R.id.tv_forget:
                startActivity(new Intent(context, FindPasswordActivity.class));
                break;

            case R.id.tv_regist:
                Intent registIntent = new Intent(context, RegisterActivity.class);
                registIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                // Request code 257 is matched in onActivityResult, where a RESULT_OK from
                // registration closes this screen as well.
                startActivityForResult(registIntent, 257);
                break;
            default:
                break;
        }
    }

    /**
     * 尝试登录,登录之前对帐号,密码,序列号进行有效性验证,验证通过了才进行登录处理
     */
    public final void attemptLogin() {
        username = editUsername.getText().toString().trim();
        String password = editPassword.getText().toString().trim();
        String serialNo = editSerialNo.getText().toString().trim();

        // Fields are checked in the order user name, password, serial; the first empty one shows
        // its prompt and stops the attempt.
        if (TextUtils.isEmpty(username)) {
            ToastUtils.showToast(context, R.string.login_input_username);
            return;
        }
        if (TextUtils.isEmpty(password)) {
            ToastUtils.showToast(context, R.string.login_input_password);
            return;
        }
        if (TextUtils.isEmpty(serialNo)) {
            ToastUtils.showToast(context, R.string.login_input_serial);
            return;
        }
        // Demo mode skips the serial-type check; otherwise the serial must pass at least one of
        // the car, heavy-duty or combined checks.
        if (!GDApplication.isDemoMode()) {
            if (!AppUtils.isCarSerial(serialNo, context)
                    && !AppUtils.isHeavyDutySerial(serialNo, context)
                    && !AppUtils.isCarAndHeavyDutySerial(serialNo, context)) {
                ToastUtils.showToast(context, R.string.connector_serialno_wrong);
                return;
            }
        }
        if (loginTask == null) {
            loginTask = new FcaTokenResult(context);
        }
        // The outcome is handled in the LoginCallback methods below, which onCreate registered.
        loginTask.login(username, password, serialNo, true);

    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // Only ACTION_DOWN is examined, so the keyboard is hidden at most once per touch; every
        // event still goes to super so the touched view receives it.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            View v = getCurrentFocus();
            if (v != null && isTouchOutsideEditText(v, event)) {
                hideSoftInput(v.getWindowToken());
            }
        }
        return super.dispatchTouchEvent(event);
    }

    /**
     * 判断触摸点是否落在输入框之外
     *
     * @param v
     * @param event
     * @return
     */
    public boolean isTouchOutsideEditText(View v, MotionEvent event) {
        // Any view that is not an EditText yields false, so the keyboard is only hidden when an
        // edit field has focus.
        boolean res = false;
        if (v != null && (v instanceof EditText)) {
            int[] l = {0, 0};
            v.getLocationInWindow(l);
            // Bounds are in window coordinates, and the strict comparisons count the edges as
            // outside; for a field at left 100 and width 200, x=100 and x=300 both count as
            // outside.
            int left = l[0], top = l[1], bottom = top + v.getHeight(), right = left + v.getWidth();
            res = !(event.getX() > left && event.getX() < right && event.getY() > top && event.getY() < bottom);
        }
        return res;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // A back press never reaches super: it opens the exit confirmation and consumes the key.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            new ConfirmDialog() {

                @Override
                public void onConfirm() {
                    // Logout, log flush and broadcast share one try, so a failure in any step
                    // skips the steps after it but exitApp still runs.
                    try {
                        UserManager.getInstance().logout(
                                LoginChainUserActivity.this.context, "");
                        GoloLightManager.release();
                        LogRecorder.getInstance().record(
                                "-------Exit App-------");
                        String content = "" + LogRecorder.getInstance().getLog();
                        // The name is Golo_ plus a yyyyMMdd_HH timestamp, so exits within the same
                        // hour write to the same file name.
                        String fileName = FileUtils.getLogDir() + "Golo_" + DateFormatter.format("yyyyMMdd_HH", System.currentTimeMillis()) + ".txt";
                        FileUtils.writeFile(content, fileName);
                        PreferenceStore.getInstance(LoginChainUserActivity.this.context).putBoolean("isRemindedAppUsageNum", false);

                        // 退出应用发送此action广播
                        Intent intent = new Intent("com.renvenix.golo.action.seller.pro.logout");
                        LoginChainUserActivity.this.sendBroadcast(intent);

                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    ActivityStack.getInstance().exitApp(LoginChainUserActivity.this.context);
                }

                @Override
                public void onCancel() {
                }
            }.show(context, R.string.common_exit_dialog_title, R.string.common_exit_dialog_content, true);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 257 && resultCode == RESULT_OK) {
            finish();
        }
    }

    @Override
    public void onDestroy() {
        FcaTokenResult.unregister(this);
        super.onDestroy();
    }

    @Override
    public void onSuccess(Object response) {
        //保存用户名
        if (AppUtils.isRememberUsername(context)) {
            if (!TextUtils.isEmpty(username)) {
                preferences.putString("login_chain_username", username);
            }
        } else {
            preferences.putString("login_chain_username", "");
        }
        DialogUtils.dismissProgressDialog(context);
        // A successful login closes this screen.
        finish();
    }

    @Override
    public void onFailure(Object response) {

    }

    @Override
    public void logout() {

    }
}
