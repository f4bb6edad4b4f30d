/*
 * Shows the account's points wallet. On every resume it reads "wallet_address" from
 * PreferenceStore and shows either the labelled address or the button that creates a wallet, never
 * both. The how-to-get-points link is wired on every resume. One onClick serves both clickable
 * views.
 */
package com.renvenix.x431pro.activity.wallet;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.renvenix.x431.MAX3.R;
import com.renvenix.x431pro.activity.BaseFragment;
import com.renvenix.x431pro.activity.login.RegistWalletActivity;

import app.core.common.prefs.PreferenceStore;

/**
 * The points wallet of the account: the address of the wallet opened for it (setting
 * "wallet_address"), or the way to open one (RegistWalletActivity), and how points are had
 * (WalletPointInstructionsActivity).
 */
public class WalletFragment extends BaseFragment implements View.OnClickListener {

    @Override
    public String getFragmentTitle() {
        return getString(R.string.a9_title_wallet);
    }

    @Override
    public View onCreateFragmentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.a9_fragment_wallet, container, false);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The address is read here rather than at view creation, so coming back from
        // RegistWalletActivity shows the new address. A missing key gives "".
        String address = PreferenceStore.getInstance(getActivity()).getString("wallet_address", "");
        TextView addressView = (TextView) mContentView.findViewById(R.id.tv_wallet_address);
        addressView.setText(getString(R.string.wallet_address_activated) + address);
        addressView.setVisibility(TextUtils.isEmpty(address) ? View.GONE : View.VISIBLE);
        View create = mContentView.findViewById(R.id.btn_regist_wallet);
        create.setVisibility(TextUtils.isEmpty(address) ? View.VISIBLE : View.GONE);
        // Listeners are set again on each resume, which simply replaces the earlier ones.
        create.setOnClickListener(this);
        mContentView.findViewById(R.id.tv_how_get_point).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Only two views are registered with this listener, so any id other than the register
        // button opens WalletPointInstructionsActivity.
        startActivity(new Intent(getActivity(), v.getId() == R.id.btn_regist_wallet
                ? RegistWalletActivity.class : WalletPointInstructionsActivity.class));
    }
}
