/*
 * Shows the same screens as ReportShowBaseActivity, and logs a marker line on creation through
 * either onCreate variant.
 */
package com.renvenix.x431pro.activity;

import android.os.Bundle;
import android.os.PersistableBundle;

import app.core.common.util.Logger;

public class ReportShowUSActivity extends ReportShowBaseActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Logger.info("devuser","--ReportShowUSActivity--");
    }

    /**
     * The platform calls this variant only for activities declared to persist across reboots.
     */
    @Override
    public void onCreate(Bundle savedInstanceState, PersistableBundle persistentState) {
        super.onCreate(savedInstanceState, persistentState);
        Logger.info("devuser","--ReportShowUSActivity--");
    }
}
