/*
 * Opens the VCI firmware repair fragment as its own screen by writing the fragment's class name,
 * and a default title if none was given, into the intent before the base screen is created.
 */
package com.renvenix.x431pro.activity.diagnose;

import android.os.Bundle;

import com.renvenix.x431pro.activity.MineModelActivity;

/**
 * The VCI firmware repair (FirmwareFixFragment) in a screen of its own.
 */
public class FirmwareFixActivity extends MineModelActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // These extras are written before super.onCreate so they are already in the intent when
        // the base screen starts.
        getIntent().putExtra("fragmentName", "com.renvenix.x431pro.activity.mine.FirmwareFixFragment");
        if (getIntent().getStringExtra("title") == null) {
            getIntent().putExtra("title", getString(com.renvenix.x431.MAX3.R.string.mine_firmware_fix));
        }
        super.onCreate(savedInstanceState);
    }
}
