/*
 * Opens PersonInformationFragment through MineModelActivity by writing the fragment name into its
 * own intent, plus a default title when the caller sent none. Both extras are set before
 * super.onCreate, so they are present when the base onCreate runs.
 */
package com.renvenix.x431pro.activity.mine;

import android.os.Bundle;

import com.renvenix.x431pro.activity.MineModelActivity;

/**
 * The personal information page of the throttle edition (PersonInformationFragment).
 */
public class ProfileActivityForThrottle extends MineModelActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        getIntent().putExtra("fragmentName", "com.renvenix.x431pro.activity.mine.PersonInformationFragment");
        if (getIntent().getStringExtra("title") == null) {
            getIntent().putExtra("title", getString(com.launch.core.R.string.personal_center));
        }
        super.onCreate(savedInstanceState);
    }
}
