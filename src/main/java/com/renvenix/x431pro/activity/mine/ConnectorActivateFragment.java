package com.renvenix.x431pro.activity.mine;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.renvenix.x431.MAX3.R;
import com.renvenix.x431pro.activity.BaseFragment;

import app.core.common.prefs.PreferenceStore;
import shared.core.pro.activity.ActivationManager;

/**
 * The VCI activation entry of the VCI list: it shows the serial number in use and opens the
 * activation screen, which checks the serial number and its code with the vendor cloud.
 */
public class ConnectorActivateFragment extends BaseFragment {

    @Override
    public String getFragmentTitle() {
        return getString(R.string.a9_activate_vci);
    }

    @Override
    public View onCreateFragmentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.a9_fragment_connector_activate, container, false);
        final String serialNo = PreferenceStore.getInstance(mContext).getString("serialNo", "");
        ((TextView) view.findViewById(R.id.a9_tv_activate_serial)).setText(serialNo);
        view.findViewById(R.id.a9_btn_activate).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivationManager.getInstance().showActivation(serialNo);
            }
        });
        return view;
    }
}
