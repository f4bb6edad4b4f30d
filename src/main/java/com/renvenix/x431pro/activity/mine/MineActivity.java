package com.renvenix.x431pro.activity.mine;

import android.os.Bundle;
import android.view.KeyEvent;

import com.renvenix.x431.MAX3.R;

import app.home.SplitActivity;

/**
 * The personal centre: its rows (MineFragment) in the head panel, a row's page in the right panel
 * beside them.
 */
public class MineActivity extends SplitActivity {
    @Override
    public String getDefaultTitle() {
        return getString(com.launch.core.R.string.personal_center);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState == null) {
            getFragmentManager().beginTransaction().add(R.id.layout_fragment_head,
                    android.app.Fragment.instantiate(this, MineFragment.class.getName()), MineFragment.class.getName()).commit();
        }
    }

    /** A row opened its page: the panels are arranged for it. */
    public void refreshState() {
        updatePanelLayout();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // the page that registered (the report lists leave their full screen first) has the key first
        return (getKeyListener() != null && getKeyListener().onKeyDown(keyCode, event)) || super.onKeyDown(keyCode, event);
    }
}
