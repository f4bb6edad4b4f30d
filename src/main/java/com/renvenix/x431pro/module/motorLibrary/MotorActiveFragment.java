/*
 * Takes the serial number from the "serialNumber" argument and shows it. When that argument is
 * missing or empty, it falls back to the stored "carSerialNo". The activate button sends that
 * serial number and the trimmed card password, together with the value "1", and writes the message
 * from the callback into the result text.
 */
package com.renvenix.x431pro.module.motorLibrary;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.renvenix.x431.MAX3.R;
import com.renvenix.x431pro.activity.BaseFragment;

import app.core.common.prefs.PreferenceStore;
import motor.activation.MotorActivation;

/**
 * Activates the motor repair service of a serial number with a card: the card's password goes to
 * the cloud (MotorActivation.activateMotor) and its answer is shown.
 */
public class MotorActiveFragment extends BaseFragment {
    private EditText passwordEdit;
    private TextView resultText;
    private String serialNo;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_motor_active, container, false);
        Bundle args = getArguments();
        // Arguments may be absent. A null bundle and a missing key both lead to the stored serial
        // number below.
        serialNo = args == null ? null : args.getString("serialNumber");
        if (TextUtils.isEmpty(serialNo)) {
            serialNo = PreferenceStore.getInstance(mContext).getString("carSerialNo");
        }
        ((TextView) view.findViewById(R.id.tv_motor_serial)).setText(serialNo);
        passwordEdit = (EditText) view.findViewById(R.id.edit_motor_card_password);
        resultText = (TextView) view.findViewById(R.id.tv_motor_result);
        view.findViewById(R.id.btn_motor_activate).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The password is trimmed, so spaces typed around it are not sent. The serial
                // number used is the one resolved when the view was created.
                MotorActivation.activateMotor(mContext, serialNo, passwordEdit.getText().toString().trim(), "1",
                        new MotorActivation.ActivationCallback() {
                            @Override
                            public void onActivationResult(String code, String result, String raw, String message) {
                                // Shows only the callback's message in the result view held from
                                // onCreateView.
                                resultText.setText(message);
                            }
                        });
            }
        });
        return view;
    }
}
