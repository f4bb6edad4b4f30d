package com.renvenix.x431pro.activity.setting;

import android.os.Bundle;

import com.renvenix.x431pro.activity.MineModelActivity;

/**
 * The settings of the program (SettingFragmentNew) in a screen of their own.
 */
public class SettingActivity extends MineModelActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        getIntent().putExtra("fragmentName", "com.renvenix.x431pro.activity.setting.fragment.SettingFragmentNew");
        if (getIntent().getStringExtra("title") == null) {
            getIntent().putExtra("title", getString(com.renvenix.x431.MAX3.R.string.tab_menu_setting));
        }
        super.onCreate(savedInstanceState);
    }
}
