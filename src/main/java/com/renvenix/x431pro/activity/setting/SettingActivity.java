package com.renvenix.x431pro.activity.setting;

import android.os.Bundle;

import com.renvenix.x431.MAX3.R;
import com.renvenix.x431pro.activity.BaseFragment;
import com.renvenix.x431pro.activity.setting.fragment.SettingFragmentNew;

import app.home.SplitActivity;

/**
 * The settings of the program: their rows (SettingFragmentNew) in the head panel, a row's page in
 * the right panel beside them (or, named by "fragmentName", the page to open on coming in).
 */
public class SettingActivity extends SplitActivity {
    @Override
    public String getDefaultTitle() {
        return getString(R.string.tab_menu_setting);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState == null) {
            getFragmentManager().beginTransaction().add(R.id.layout_fragment_head,
                    android.app.Fragment.instantiate(this, SettingFragmentNew.class.getName()), SettingFragmentNew.class.getName()).commit();
            if (getIntent().getStringExtra("fragmentName") != null) {
                showFragment(getIntent().getStringExtra("fragmentName"));
            }
        }
        // whichever row opened it, the bar names the page shown in the right panel
        getFragmentManager().registerFragmentLifecycleCallbacks(new android.app.FragmentManager.FragmentLifecycleCallbacks() {
            @Override
            public void onFragmentResumed(android.app.FragmentManager manager, android.app.Fragment fragment) {
                showPageTitle();
            }
        }, false);
    }

    /** Shows the panels for the page a row opened, and that page's title, when it names one. */
    public void updateTitle() {
        getFragmentManager().executePendingTransactions();
        updatePanelLayout();
        showPageTitle();
    }

    private void showPageTitle() {
        android.app.Fragment fragment = getFragmentManager().findFragmentById(R.id.layout_fragment_contanier);
        if (fragment instanceof BaseFragment && ((BaseFragment) fragment).getFragmentTitle() != null) {
            setTitleString(((BaseFragment) fragment).getFragmentTitle());
        }
    }
}
