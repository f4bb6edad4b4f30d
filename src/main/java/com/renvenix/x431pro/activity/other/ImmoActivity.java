/*
 * Hosts ToolsSecondFragment in the common fragment layout and hands it the launching intent's
 * extras.
 */
package com.renvenix.x431pro.activity.other;

import android.os.Bundle;

import com.renvenix.x431.MAX3.R;
import com.renvenix.x431pro.activity.BaseActivity;
import com.renvenix.x431pro.activity.tools.ToolsSecondFragment;

public class ImmoActivity extends BaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_common_fragment);
        // Adding only on a fresh start avoids a second copy when recreation restores the fragment.
        if (savedInstanceState == null) {
            this.addFragment(ToolsSecondFragment.class.getName(), getIntent().getExtras());
        }
    }
}
