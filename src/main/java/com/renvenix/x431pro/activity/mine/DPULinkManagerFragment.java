/*
 * Shows which link mode is in force and lets the user pick another one. The radio group is
 * preselected from the current mode, and only then is the listener attached. Each later pick
 * rewrites both link-mode flags. Bluetooth has no flag of its own: it is the state in which both
 * flags are false.
 */
package com.renvenix.x431pro.activity.mine;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioGroup;

import com.renvenix.x431.MAX3.R;
import com.renvenix.x431pro.activity.BaseFragment;

import app.core.common.prefs.PreferenceStore;
import app.serial.ContextUtil;

/**
 * The VCI link manager: the user picks how the tablet links the VCI (Bluetooth, Wi-Fi or the
 * serial port). The choice is kept in the link-mode settings the link classes read
 * (link_mode_wifi_switch, link_mode_serialport_switch).
 */
public class DPULinkManagerFragment extends BaseFragment implements RadioGroup.OnCheckedChangeListener {

    @Override
    public String getFragmentTitle() {
        return getString(R.string.text_dpu_link_manager);
    }

    @Override
    public View onCreateFragmentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.a9_fragment_dpu_link_manager, container, false);
        RadioGroup modes = (RadioGroup) view.findViewById(R.id.a9_rg_link_mode);
        // The serial port is tested before Wi-Fi, so if both flags read true the serial-port
        // button wins. Bluetooth is checked only when neither flag holds.
        if (ContextUtil.isSerialPortLinkMode(mContext)) {
            modes.check(R.id.a9_rb_link_serialport);
        } else if (ContextUtil.isWifiLinkMode(mContext)) {
            modes.check(R.id.a9_rb_link_wifi);
        } else {
            modes.check(R.id.a9_rb_link_bluetooth);
        }
        // This is attached after the initial check(). RadioGroup.check notifies a listener that is
        // already set, so attaching it first would rewrite the settings just by opening the page.
        modes.setOnCheckedChangeListener(this);
        return view;
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        PreferenceStore store = PreferenceStore.getInstance(mContext);
        // Both flags are written on every pick, so at most one is true. Picking Wi-Fi stores
        // wifi=true and serialport=false; picking Bluetooth stores false for both.
        store.putBoolean("link_mode_wifi_switch", checkedId == R.id.a9_rb_link_wifi);
        store.putBoolean("link_mode_serialport_switch", checkedId == R.id.a9_rb_link_serialport);
    }
}
