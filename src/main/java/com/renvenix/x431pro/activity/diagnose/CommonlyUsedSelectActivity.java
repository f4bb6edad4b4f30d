package com.renvenix.x431pro.activity.diagnose;

import android.os.Bundle;

import com.renvenix.x431.MAX3.R;
import com.renvenix.x431pro.activity.BaseActivity;

/**
 * Picks the commonly used cars: the vehicle picker (CarIconFragmentForBms) in its commonly-used
 * mode, opened from the add tile of its commonly used page ("CommonlyUsed", and "guard_theft" for
 * the anti-theft cars).
 */
public class CommonlyUsedSelectActivity extends BaseActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_common_fragment);
        if (savedInstanceState == null) {
            Bundle bundle = new Bundle();
            if (getIntent().getExtras() != null) {
                bundle.putString("CommonlyUsed", getIntent().getExtras().getString("CommonlyUsed"));
                if (getIntent().getExtras().getString("guard_theft") != null) {
                    bundle.putString("guard_theft", getIntent().getExtras().getString("guard_theft"));
                }
            }
            addFragment(CarIconFragmentForBms.class.getName(), bundle);
        }
    }
}
