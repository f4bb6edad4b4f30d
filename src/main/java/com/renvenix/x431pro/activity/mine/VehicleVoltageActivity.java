package com.renvenix.x431pro.activity.mine;

import android.app.Activity;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.TextView;

import com.renvenix.x431.MAX3.R;

/**
 * The vehicle voltage monitor. The voltage comes from the VCI, a device this build has no link to
 * (a plain stand-in screen); while it is shown, isMonitoring tells the pickers not to start an
 * automatic diagnosis on a device connection.
 */
public class VehicleVoltageActivity extends Activity {
    /** True while the monitor is on screen. */
    public static boolean isMonitoring;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.voltage_monitor);
        TextView text = new TextView(this);
        text.setGravity(Gravity.CENTER);
        text.setText(R.string.voltage_monitor);
        setContentView(text);
    }

    @Override
    protected void onResume() {
        super.onResume();
        isMonitoring = true;
    }

    @Override
    protected void onPause() {
        super.onPause();
        isMonitoring = false;
    }
}
