package com.renvenix.x431pro.activity.diagnose;

import android.os.Bundle;

import com.renvenix.x431.MAX3.R;
import com.renvenix.x431pro.activity.BaseActivity;
import com.renvenix.x431pro.activity.GDApplication;

/**
 * The new-energy diagnose entry: the picker of the serial number's new-energy vehicle softwares
 * (CarIconFragmentForAll with the "newEnergy" argument, the one CarIconActivity opens for the
 * "newEnergy" extra). New-energy editions come back here when their picker is left at its root,
 * and the diagnosis comes back here after new-energy reset sessions.
 */
public class NewEnergyActivity extends BaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_common_fragment);
        if (!GDApplication.isNoTitleBar()) {
            setTitle(R.string.new_energy_diagnose);
        }
        if (savedInstanceState == null) {
            Bundle bundle = new Bundle();
            bundle.putString("newEnergy", "newEnergy");
            addFragment(CarIconFragmentForBms.class.getName(), bundle);
        }
    }
}
