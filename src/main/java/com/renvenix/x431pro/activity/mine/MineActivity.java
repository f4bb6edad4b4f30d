package com.renvenix.x431pro.activity.mine;

import android.os.Bundle;

import com.renvenix.x431pro.activity.MineModelActivity;

/**
 * The personal centre: the Mine page (MineFragment) in a screen of its own.
 */
public class MineActivity extends MineModelActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        getIntent().putExtra("fragmentName", "com.renvenix.x431pro.activity.mine.MineFragment");
        if (getIntent().getStringExtra("title") == null) {
            getIntent().putExtra("title", getString(com.launch.core.R.string.personal_center));
        }
        super.onCreate(savedInstanceState);
    }

    /** The Mine page reads the user's state again (after a login, a logout or a serial change). */
    public void refreshState() {
        android.app.Fragment fragment = getFragmentManager().findFragmentById(com.renvenix.x431.MAX3.R.id.layout_fragment_contanier);
        if (fragment instanceof com.renvenix.x431pro.activity.BaseFragment) {
            ((com.renvenix.x431pro.activity.BaseFragment) fragment).onReloadRequested(0);
        }
    }
}
