/*
 * Hosts the online shop icon fragment inside the common single-fragment layout.
 */
package com.renvenix.x431pro.activity.onlineshop;

import android.os.Bundle;

import com.renvenix.x431pro.activity.BaseActivity;
import com.renvenix.x431pro.activity.onlineshop.fragment.OnlineShopFragment;

/**
 * 在线商店 Activity
 */
public class OnlineShopActivity extends BaseActivity {

    @Override
    public boolean isRestoreEnabled() {
        return true;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(com.renvenix.x431.MAX3.R.layout.layout_common_fragment);
        // Add the fragment only on a fresh start. After a restore, which isRestoreEnabled allows,
        // the framework brings back the fragment it already holds.
        if (savedInstanceState == null) {
            addFragment(OnlineShopFragment.class.getName());
        }
    }
}
