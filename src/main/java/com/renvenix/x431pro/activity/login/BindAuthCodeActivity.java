/*
 * Lets the user type an authorization code of up to eight characters and submit it for binding,
 * then closes the screen on success or shows an error toast on failure. onCreate inflates the
 * layout and calls initViews, which creates the handler and wires the buttons and input filter.
 * onClick passes non-empty input to BindAuthCodeLogic with that handler attached, and the result
 * comes back as a Message. The handler is static and holds the activity only weakly, so a result
 * that is still queued does not keep a closed screen alive. onDestroy clears any pending messages.
 */
package com.renvenix.x431pro.activity.login;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.StateListDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputFilter;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.renvenix.x431.MAX3.R;

import app.core.common.util.Logger;
import app.core.common.util.ToastUtils;
import core.shared.pro.logic.login.BindAuthCodeLogic;
import app.util.AppUtils;
import app.util.StringUtils;

import java.lang.ref.WeakReference;

public class BindAuthCodeActivity extends Activity implements View.OnClickListener {
    /**
     * Created in initViews, so it is null until onCreate has run; onDestroy checks for that.
     */
    public AuthCodeHandler handler;
    public Button cancelButton, startButton;
    public EditText authCodeInput;
    /**
     * Set to this in initViews; the static handler reaches it through getActivityContext.
     */
    public Context context;

    public static Context getActivityContext(BindAuthCodeActivity activity) {
        return activity.context;
    }

    public final void initViews() {
        context = this;
        handler = new AuthCodeHandler(this);
        cancelButton = (Button) findViewById(R.id.bt_cancel_auth);
        cancelButton.setOnClickListener(this);
        StateListDrawable backgroundSelector = AppUtils.createButtonSelector(context, true);
        cancelButton.setBackgroundDrawable(backgroundSelector);
        startButton = (Button) findViewById(R.id.bt_start_auth);
        startButton.setOnClickListener(this);
        authCodeInput = (EditText) findViewById(R.id.edit_auth_code);
        // LengthFilter trims anything typed or pasted beyond eight characters, e.g. pasting ten
        // characters keeps the first eight.
        authCodeInput.setFilters(new InputFilter[]{new InputFilter.LengthFilter(8)});
    }

    @Override
    public void onClick(View v) {
        if (v == cancelButton) {
            Logger.info("BindAuthCodeActivity", "bt_cancel click");
            finish();
        }
        if (v == startButton) {
            String authCode = authCodeInput.getText().toString();
            // Empty input never reaches the binding logic; it shows a hint instead.
            if (!StringUtils.isEmpty(authCode)) {
                // Each tap creates a new logic object, so repeated taps start separate requests
                // that all report to the same handler.
                BindAuthCodeLogic task = new BindAuthCodeLogic(context);
                task.setHandler(handler);
                task.bindAuthCode(authCode, true);
            } else {
                ToastUtils.showToast(context, getResources().getString(R.string.auth_code_input_tips));
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_bind_auth_code);
        Logger.info("BindAuthCodeActivity", "onCreate");
        initViews();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (handler != null) {
            // Passing null removes every queued callback and message, so results already posted
            // are not delivered after destruction.
            handler.removeCallbacksAndMessages(null);
        }
    }

    public static class AuthCodeHandler extends Handler {
        public final WeakReference<BindAuthCodeActivity> activityRef;

        public AuthCodeHandler(BindAuthCodeActivity activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            BindAuthCodeActivity activity = activityRef.get();
            // If the activity has already been collected, the result is dropped.
            if (activity == null) {
                return;
            }
            switch (msg.what) {
                // result of binding the auth code, arg1 == 1 on success
                case 516: {
                    // Any other arg1, e.g. 0, counts as failure: the toast is shown and the screen
                    // stays open so the user can retry.
                    boolean success = msg.arg1 == 1;
                    if (!success) {
                        ToastUtils.showToast(getActivityContext(activity), activity.getResources().getString(R.string.auth_code_error_tips));
                    } else {
                        activity.finish();
                    }
                    break;
                }
            }
            // Messages with other what values are only passed to the base Handler.
            super.handleMessage(msg);
        }
    }
}
