package com.renvenix.x431pro.activity.mine;

import android.os.Bundle;

import com.renvenix.x431.MAX3.R;
import com.renvenix.x431pro.activity.BaseActivity;

/**
 * Changing the signed-in user's password, on a page of its own (ModifyPasswordFragment). When the
 * change makes the user sign in again, the page closes with result 1 and "result" true.
 */
public class ModifyPasswordActivity extends BaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_common_fragment);
        if (savedInstanceState == null) {
            addFragment(ModifyPasswordFragment.class.getName(), getIntent().getExtras());
        }
    }
}
