/*
 * Inflates the subscription layout, shows the device's serial number and opens the renewal shop
 * for that serial when the renew button is tapped.
 */
package com.renvenix.x431pro.activity.setting.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.renvenix.x431.MAX3.R;
import com.renvenix.x431pro.activity.BaseActivity;
import com.renvenix.x431pro.activity.BaseFragment;

import app.home.HomeMenuController;
import app.util.AppUtils;

/**
 * The entry to renew and order the subscription of the device's serial number: its button opens
 * the renewal shop for it (HomeMenuController.openRenewalShop).
 */
public class ManageSubscriptionFragment extends BaseFragment {

    @Override
    public String getFragmentTitle() {
        return getString(R.string.a9_title_manage_subscription);
    }

    @Override
    public View onCreateFragmentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.a9_fragment_manage_subscription, container, false);
        // Read once when the view is inflated and captured as final, so the label and the shop
        // request use the same serial for this view.
        final String serialNo = AppUtils.getSerialNumber(getActivity());
        ((TextView) view.findViewById(R.id.tv_subscription_serial)).setText(serialNo);
        view.findViewById(R.id.btn_subscription_renew).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new controller is made on each tap. The cast requires the host activity to be
                // a BaseActivity; any other host throws ClassCastException.
                new HomeMenuController((BaseActivity) getActivity()).openRenewalShop(serialNo);
            }
        });
        return view;
    }
}
