/*
 * Hosts the ADAS activation tip screen. It inflates the shared fragment container layout and shows
 * ADASActivateTipFragment only on a fresh start, so a fragment restored after recreation stays in
 * place.
 */
package com.renvenix.x431pro.activity.ADAS;

import android.os.Bundle;

import com.renvenix.x431.MAX3.R;
import com.renvenix.x431pro.activity.ADAS.fragment.ADASActivateTipFragment;
import com.renvenix.x431pro.activity.BaseActivity;

public class ADASActiveActivity extends BaseActivity {
    @Override
    public boolean isRestoreEnabled() {
        return true;
    }

    @Override
    public void onCreate (Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.setContentView(R.layout.layout_common_fragment);
        if (savedInstanceState == null) {
            showFragment(ADASActivateTipFragment.class.getName());
        }
	}
}
