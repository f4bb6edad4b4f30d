package com.renvenix.x431pro.activity.diagnose.view;

import android.app.Activity;
import android.content.res.Configuration;
import android.os.Bundle;

import app.diagnose.obdpin.ObdPinCheckView;

/**
 * The OBD pin check screen: the pin diagram of the OBD connector with the levels the check
 * measures, and the button that starts the check (ObdPinCheckView).
 */
public class OBDPinCheckActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ObdPinCheckView pinView = ObdPinCheckView.getInstance();
        pinView.attach(this);
        setContentView(pinView.createView());
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        ObdPinCheckView.getInstance().onConfigurationChanged(newConfig);
    }
}
