package com.renvenix.x431pro.activity.setting;

import android.os.Bundle;

import com.renvenix.x431pro.activity.BaseFragment;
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

    /** The title of the page now shown (a settings page opened from the hub), when it names one. */
    public void updateTitle() {
        getFragmentManager().executePendingTransactions();
        android.app.Fragment fragment = getFragmentManager().findFragmentById(com.renvenix.x431.MAX3.R.id.layout_fragment_contanier);
        if (fragment instanceof BaseFragment && ((BaseFragment) fragment).getFragmentTitle() != null) {
            setTitleString(((BaseFragment) fragment).getFragmentTitle());
        }
    }
}
