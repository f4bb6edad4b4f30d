package com.renvenix.x431pro.activity.setting;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.renvenix.x431.MAX3.R;
import com.renvenix.x431pro.activity.BaseFragment;

import app.config.AppConfig;
import app.core.common.prefs.PreferenceStore;

/**
 * The setting of the Wi-Fi printer: whether a printer is linked to the tablet (setting
 * AppConfig.PRINTER_CONNECTED_KEY). The report pages print through it only while it is linked, and
 * a failed print opens this page.
 */
public class WifiPrintSettingFragment extends BaseFragment {

    @Override
    public String getFragmentTitle() {
        return getString(R.string.a9_title_wifi_print_setting);
    }

    @Override
    public View onCreateFragmentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.a9_fragment_wifi_print_setting, container, false);
        CheckBox linked = (CheckBox) view.findViewById(R.id.cb_printer_connected);
        linked.setChecked(PreferenceStore.getInstance(getActivity()).getBoolean(AppConfig.PRINTER_CONNECTED_KEY, false));
        linked.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                PreferenceStore.getInstance(getActivity()).putBoolean(AppConfig.PRINTER_CONNECTED_KEY, isChecked);
            }
        });
        return view;
    }
}
