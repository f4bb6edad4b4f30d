package com.renvenix.x431pro.activity.wallet;

import android.os.Bundle;

import com.renvenix.x431pro.activity.MineModelActivity;

/**
 * The wallet and its recommendation rewards (WalletFragment) in a screen of their own.
 */
public class WalletRecommendActivity extends MineModelActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        getIntent().putExtra("fragmentName", "com.renvenix.x431pro.activity.wallet.WalletFragment");
        if (getIntent().getStringExtra("title") == null) {
            getIntent().putExtra("title", getString(com.renvenix.x431.MAX3.R.string.wallet_recommend));
        }
        super.onCreate(savedInstanceState);
    }
}
