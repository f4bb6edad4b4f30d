package com.renvenix.x431pro.module.rtu;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import com.renvenix.x431.MAX3.R;

import app.core.common.prefs.PreferenceStore;

/**
 * The first-run guide of a new VCI: it tells the user to download the vehicle software of the
 * VCI before the first diagnosis. Its button closes it and marks the first run as done.
 */
public class HomeStartActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.a9_activity_home_start);
        findViewById(R.id.a9_btn_start).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PreferenceStore.getInstance(HomeStartActivity.this).putBoolean("isFirstRun", false);
                finish();
            }
        });
    }
}
