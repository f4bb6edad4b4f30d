package com.renvenix.x431pro.activity.mine;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.EditText;

import com.renvenix.x431.MAX3.R;
import com.renvenix.x431pro.activity.BaseFragment;

import app.core.common.prefs.PreferenceStore;
import app.core.common.util.ToastUtils;
import app.util.AppUtils;

/**
 * The communication settings (personal centre's row where the edition has them): whether the emission
 * check results go up to the inspection station's server ("ipport_switch": 0 on, 1 off as the result page
 * reads it) and that server's "server_ip" and "server_port". With the switch on, an address or port the
 * result page would refuse is refused here.
 */
public class HttSocketSettingFragment extends BaseFragment implements View.OnClickListener {

    public CompoundButton ipportSwitch;
    public EditText ipEdit;
    public EditText portEdit;

    @Override
    public String getFragmentTitle() {
        return getString(R.string.a9_title_htt_socket_setting);
    }

    @Override
    public View onCreateFragmentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.mine_fragment_socket_setting, container, false);
        PreferenceStore prefs = PreferenceStore.getInstance(inflater.getContext());
        ipportSwitch = (CompoundButton) view.findViewById(R.id.sw_ipport);
        ipEdit = (EditText) view.findViewById(R.id.et_server_ip);
        portEdit = (EditText) view.findViewById(R.id.et_server_port);
        ipportSwitch.setChecked(prefs.getInt("ipport_switch", 1) != 1);
        ipEdit.setText(prefs.getString("server_ip"));
        portEdit.setText(prefs.getString("server_port"));
        view.findViewById(R.id.btn_socket_save).setOnClickListener(this);
        return view;
    }

    @Override
    public void onClick(View v) {
        String ip = ipEdit.getText().toString().trim();
        String port = portEdit.getText().toString().trim();
        if (ipportSwitch.isChecked() && !AppUtils.isValidIp(ip)) {
            ipEdit.setError(getString(R.string.mine_server_ip_error));
            return;
        }
        if (ipportSwitch.isChecked() && !AppUtils.isValidPort(port)) {
            portEdit.setError(getString(R.string.mine_server_port_error));
            return;
        }
        PreferenceStore prefs = PreferenceStore.getInstance(mContext);
        prefs.putInt("ipport_switch", ipportSwitch.isChecked() ? 0 : 1);
        prefs.putString("server_ip", ip);
        prefs.putString("server_port", port);
        ToastUtils.showToast(mContext, R.string.mine_setting_saved);
    }
}
