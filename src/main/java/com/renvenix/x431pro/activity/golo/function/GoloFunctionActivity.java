package com.renvenix.x431pro.activity.golo.function;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import com.renvenix.x431.MAX3.R;
import com.renvenix.x431pro.activity.BaseActivity;
import com.renvenix.x431pro.activity.diagnose.CarIconFragmentForBms;

/**
 * The host of the vehicle picker in function mode (opened by the smart-diagnosis screens with the
 * action "ACTION_SELECT_DATA_SOFT" to pick the software of a data-collection session): the
 * picker fills the screen, and may put its search box on the left of the title bar.
 */
public class GoloFunctionActivity extends BaseActivity {
    public static final String ACTION_SELECT_DATA_SOFT = "ACTION_SELECT_DATA_SOFT";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_common_fragment);
        if (savedInstanceState == null) {
            Bundle args = getIntent().getExtras() == null ? new Bundle() : new Bundle(getIntent().getExtras());
            if (ACTION_SELECT_DATA_SOFT.equals(getIntent().getAction())) {
                args.putString("isNormalSelectVehicles", "1");
            }
            args.putString("TRADITION_DIAG", "TRADITION_DIAG");
            addFragment(CarIconFragmentForBms.class.getName(), args);
        }
    }

    /** Puts the view (the picker's search box) on the left of the title bar. */
    public void addTitleLeftView(View view) {
        if (view == null || titleLeftLayout == null) {
            return;
        }
        if (view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        titleLeftLayout.removeAllViews();
        titleLeftLayout.addView(view);
    }
}
